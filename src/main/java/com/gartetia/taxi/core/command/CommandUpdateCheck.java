/*
 * Runs the "update_check" request and reports its outcome to the listener as one CoreMsg. excute
 * merges the caller's parameters, builds the URL from the command type and core data, and sends
 * the signed parameters. A non-empty reply goes to parse, which writes into the same message.
 * Empty replies, failed requests and unparseable replies each get their own code.
 */
package com.gartetia.taxi.core.command;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandUpdateCheck extends CommandBase{
	private final String TAG = getClass().getSimpleName();
	private final String COMMAND_TYPE = "update_check";
	/**
	 * Copied into mEventType so the listener can tell this command's result apart from other
	 * commands'.
	 */
	private final int COMMAND_EVT_TYPE = 507;
	
	public CommandUpdateCheck() {
		
	}

	@Override
	public void excute(final CoreMsgListener a_delegate,
			final CoreData a_coredata, HashMap<String, String> a_params) {
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		
		try{
			m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
			
			String m_httpsURLString = GrtHttpUrl(COMMAND_TYPE, a_coredata);
    		String m_httpsRet = HttpsURLConnectionUtils.connect(
    				getHttpSign(m_params),
    				m_httpsURLString);

    		// A null or empty reply gives 7001 and a reply that parse rejects gives 7003. An
    		// exception from building, signing or sending the request skips to the outer catch as
    		// 7002.
    		if (!TextUtils.isEmpty(m_httpsRet)) {
    			try {
    				parse(m_httpsRet);
    			} catch (Exception e) {
    				m_cmsg.mEventMsg   = "无法连接到服务器，请检查你的网络或稍后重试！7003";
					m_cmsg.mEventCode  = 7003;
    			}
			}
			else{
				m_cmsg.mEventMsg   = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
				m_cmsg.mEventCode  = 7001;
			}
		}
		catch(Exception e){
			m_cmsg.mEventMsg   = "无法连接到服务器，请检查你的网络或稍后重试！7002";
			m_cmsg.mEventCode  = 7002;
		}
		finally{
			if (m_delegate != null)
				m_delegate.onCoreMsg(m_cmsg);
		}
	}
	
	public void parse(String jsonString) throws JSONException,
			MalformedURLException, ParseException {
		JSONObject json_obj = new JSONObject(jsonString);
	
		// getString throws when "error" is absent, so such a reply ends as 7003 in excute even if
		// its "code" is 200.
		m_cmsg.mEventMsg = json_obj.getString("error");
		
		int code = json_obj.getInt("code");
		if(code == 200){
			m_cmsg.mEventCode = 200;
		}
		else{
			m_cmsg.mEventCode = code;
			m_cmsg.mEventMsg = json_obj.getString("error");
		}
		
		if(code != 200)
			m_cmsg.mEventCode = code;
	}

}
