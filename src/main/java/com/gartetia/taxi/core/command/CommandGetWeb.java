/*
 * Fetches a set of string values with command "h5" and returns them to the listener as event type
 * 457, inside an LMClerkAndYJ held by a CEDJDataBox. excute sends the signed parameters and
 * notifies a non-null delegate from finally. It uses 7001 for an empty reply, 7002 for a failure
 * before parsing and 7003 for a parse error. parse reads the values from the top level of a reply
 * whose code is 200.
 */
package com.gartetia.taxi.core.command;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.entity.LMClerkAndYJ;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandGetWeb extends CommandBase{
	private final String TAG = this.getClass().getSimpleName();
	private final String COMMAND_TYPE = "h5";
	private final int COMMAND_EVT_TYPE = 457;
	

	public CommandGetWeb() {
	}

	public void excute(CoreMsgListener a_delegate,CoreData a_coredata,HashMap<String,String> a_params) {
		this.m_delegate = a_delegate;
		this.m_cmsg = new CoreMsg();
		// Every Exception path below sets its own code, so 8001 reaches the listener only if a
		// Throwable that is not an Exception escapes the try and finally still runs.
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
		CEDJDataBox ceDJDataBox = new CEDJDataBox();
		m_cmsg.mEventMsg = jo0.getString("error");
		int errorCode = jo0.getInt("code");
		if (errorCode==200) {
			m_cmsg.mEventCode = 200;
			LMClerkAndYJ lmClerkAndYJ = new LMClerkAndYJ();
			// Missing keys are skipped rather than treated as errors, so a 200 reply carrying only
			// some of these keys still succeeds, with the rest left as LMClerkAndYJ initialises
			// them.
			if (jo0.has("clerk")) lmClerkAndYJ.clerk = jo0.getString("clerk");
			if (jo0.has("chongzhi")) lmClerkAndYJ.chongzhi = jo0.getString("chongzhi");
			if (jo0.has("yongjin")) lmClerkAndYJ.yongjin = jo0.getString("yongjin");
			if (jo0.has("customer")) lmClerkAndYJ.customer = jo0.getString("customer");
			if (jo0.has("add_customer")) lmClerkAndYJ.add_customer = jo0.getString("add_customer");
			if (jo0.has("money_log")) lmClerkAndYJ.money_log = jo0.getString("money_log");
			if (jo0.has("more")) lmClerkAndYJ.more = jo0.getString("more");
			ceDJDataBox.lmClerkAndYJ = lmClerkAndYJ;
			m_cmsg.mEventObject = ceDJDataBox;
		}else {
			m_cmsg.mEventMsg = jo0.getString("error");
		}
		// For example, a reply with code 500 gives mEventCode 500, the server's "error" text and
		// no mEventObject.
		if (errorCode!=200) {
			m_cmsg.mEventCode = errorCode;	
		}
	}
}
