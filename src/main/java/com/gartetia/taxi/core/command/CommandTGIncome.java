/*
 * Sends the "tg_income" request and delivers its outcome to the listener as a CoreMsg of event
 * type 529. excute merges the parameters, builds the URL from the command name and core data, and
 * sends the signed parameters. It then passes a non-empty reply to parse, which sets the code and
 * message and, on 200, attaches a CEDJAccount. Failures use local codes: 7001 for an empty reply,
 * 7003 for a parse exception, and 7002 for an exception during the request.
 */
package com.gartetia.taxi.core.command;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.entity.CEDJAccount;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandTGIncome extends CommandBase{

	private final String TAG = getClass().getSimpleName();
	
	private final String COMMAND_TYPE = "tg_income";
	private final int COMMAND_EVT_TYPE = 529;
	
	
	public void excute(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String,String> a_params)
	{          
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();		   
		// Starting code; each completed branch overwrites it.
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;

		try {
			m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
			String httpUrl = GrtHttpUrl(COMMAND_TYPE, a_coredata);
			String jsonStr = HttpsURLConnectionUtils.connect(getHttpSign(m_params), httpUrl);
			
			if (!TextUtils.isEmpty(jsonStr))
			{
				try
				{
					parse(jsonStr);
				}
				catch(Exception e)
				{
					m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
					m_cmsg.mEventCode = 7003;
				}
			}
			else
			{
				m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
				m_cmsg.mEventCode = 7001;
			}
			
		}catch(Exception e){
			m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
			m_cmsg.mEventCode = 7002;
		}finally{
			
			// Called from finally, so the listener hears about every exit, including the 7001,
			// 7002 and 7003 failures.
			if (m_delegate != null)
				m_delegate.onCoreMsg(m_cmsg);
		}
	}

	@Override
	public void parse(String jsonStr) throws JSONException,
			MalformedURLException, ParseException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		m_cmsg.mEventMsg = jsonObject.getString("error");
			
		int statusCode = jsonObject.getInt("code");
		if(statusCode == 200)
		{
			m_cmsg.mEventCode = 200;
			
			CEDJAccount cedJtuiguang = new CEDJAccount();
			// Filled from the whole top-level reply rather than a nested key, so its fields are
			// read at the same level as "code".
			cedJtuiguang.initWithJson(jsonObject);
			
			m_cmsg.mEventObject = cedJtuiguang;
			
		}
		else
		{
			// Any code other than 200 is passed through as is: {"code":401,"error":"denied"} ends
			// with code 401, message "denied", and no account object.
			m_cmsg.mEventCode = statusCode;
			m_cmsg.mEventMsg = jsonObject.getString("error");
		}
		
		if(statusCode != 200)
		{
			m_cmsg.mEventCode = statusCode;
		}

	}

}
