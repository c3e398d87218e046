/*
 * Sends the glu request (event type 604) and reports the result to the listener. excute builds the
 * request from the caller's parameters and CoreData, sends it through HttpsURLConnectionUtils and
 * hands a non-empty reply to parse. Every outcome, including network and parse failures, ends in
 * one onCoreMsg call with the shared m_cmsg when a listener is set.
 */
package com.gartetia.taxi.core.command.ty;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.tyentity.CETYDataBox;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandTYUserGlu extends CommandBase {
	private final String TAG = this.getClass().getSimpleName();

	private final String COMMAND_TYPE = "glu";
	private final int COMMAND_EVT_TYPE = 604;

	public CommandTYUserGlu(){
	}
	
	/**发送请求并回调结果*/
	public void excute(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String,String> a_params){
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		try {
			m_params = HttpsURLConnectionUtils.addParams(a_params,m_params);
			String url = GrtHttpUrl(COMMAND_TYPE, a_coredata);
			String response = HttpsURLConnectionUtils.connect(CommandBase.getHttpSign(m_params), url);
			//判断解析内容
			if (!TextUtils.isEmpty(response)) {
				try {
					parse(response);
				} catch (Exception e) {
					m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
					m_cmsg.mEventCode = 7003;
				}
			}else{
				m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
				m_cmsg.mEventCode = 7001;
			}
		}catch(Exception e){
			m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
			m_cmsg.mEventCode = 7002;
		}finally{
			if (m_delegate != null) {
				m_delegate.onCoreMsg(m_cmsg);
			}
		}
	}

	/**解析服务器返回的业务包*/	
	public void parse(String a_params) throws JSONException, MalformedURLException, ParseException {
		JSONObject json_root;
		json_root = new JSONObject(a_params); 

		CETYDataBox box = new CETYDataBox();

		int errCode;

		// optString makes "error" optional on success, where an absent key gives an empty string.
		// The else branch reads it again with getString, so a non-200 reply without "error" throws
		// and becomes 7003.
		m_cmsg.mEventMsg = json_root.optString("error");
		errCode = json_root.getInt("code");
		if(errCode == 200){
			// On 200 an empty CETYDataBox is attached; nothing else from the reply is parsed.
			m_cmsg.mEventObject = box;
			m_cmsg.mEventCode = 200;
		}else{
			m_cmsg.mEventMsg = json_root.getString("error");
		}
		if(errCode != 200){
			m_cmsg.mEventCode = errCode;
		}
	}
	

	
}
