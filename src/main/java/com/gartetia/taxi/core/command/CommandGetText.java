/*
 * Requests a text entry with command "get_text" and delivers the outcome to a CoreMsgListener as
 * event type 111. excute merges the caller's parameters into the inherited m_params, signs them,
 * posts them to the URL from GrtHttpUrl, and passes a non-empty reply to parse. parse fills the
 * shared m_cmsg with a CEText. A non-null delegate gets exactly one callback, from finally.
 */
package com.gartetia.taxi.core.command;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.entity.CEText;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandGetText extends CommandBase{
	private final String TAG = this.getClass().getSimpleName();
	private final String COMMAND_TYPE = "get_text";
	private final int COMMAND_EVT_TYPE = 111;
	
	
	private HashMap<String, String> back_params;
	
	public CommandGetText() {
		back_params = new HashMap<String, String>();
	}

	public void excute(CoreMsgListener a_delegate,CoreData a_coredata,HashMap<String,String> a_params) {
		this.m_delegate = a_delegate;
		this.m_cmsg = new CoreMsg();
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		try {
			//任务执行 开始
			m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
			String urlPath = GrtHttpUrl(COMMAND_TYPE,a_coredata);
			String result = HttpsURLConnectionUtils.connect(CommandBase.getHttpSign(m_params),urlPath);
			if (TextUtils.isEmpty(result)) {
				m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
				m_cmsg.mEventCode = 7001;
			}else {
				try {
					parse(result);
				} catch (Exception e) {
					m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
					m_cmsg.mEventCode = 7003;
				}
			}
		} catch (Exception e) {
			m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
			m_cmsg.mEventCode = 7002;
		}finally{
			if(null!=m_delegate)m_delegate.onCoreMsg(m_cmsg);
		}
		//任务执行 结束
	}

	@Override
	public void parse(String json) throws JSONException,MalformedURLException, ParseException {
		JSONObject jo0=new JSONObject(json);
		// Both keys are read before any check, so a reply missing "error" or "code" throws here,
		// and excute turns that into 7003.
		m_cmsg.mEventMsg = jo0.getString("error");
		int errorCode = jo0.getInt("code");
		if (errorCode==200) {
			if (jo0.has("text")) {
				errorCode = 200;
				m_cmsg.mEventCode = 200;
				JSONObject text = jo0.getJSONObject("text");
				CEText ceText = new CEText();
				ceText.initWithJson(text);
				m_cmsg.mEventObject = ceText;
			}
		}
		// Any server code other than 200 is passed on unchanged; for example, code 401 yields
		// mEventCode 401 with the server's "error" text.
		if (errorCode!=200) {
			m_cmsg.mEventCode = errorCode;	
		}
	}
}
