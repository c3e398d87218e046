/*
 * Posts a "user_evaluate" request and reports only a status; parse never sets an event object or
 * jsonStr. excute follows the same merge, sign, connect and parse steps as the other commands,
 * mapping failures to 7001, 7002 or 7003. On code 200 the server's text is replaced with a fixed
 * success message.
 */
package com.gartetia.taxi.core.command.dj;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.djentity.CEDJDataBox;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandDJOrderComment extends CommandBase {
	
	private final String TAG = getClass().getSimpleName();
	
	private final String COMMAND_TYPE = "user_evaluate";
	private final int COMMAND_EVT_TYPE = 458;
	
	public void excute(CoreMsgListener a_delegate,CoreData a_coredata, HashMap<String,String> a_params) {
		m_delegate  = a_delegate;		
		m_cmsg      = new CoreMsg();
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		try{					
			//1 url
			m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
			String url = GrtHttpUrl(COMMAND_TYPE, a_coredata); 
			
			//2 connect
			String jsonLoginInfo = HttpsURLConnectionUtils.connect(CommandBase.getHttpSign(m_params), url);
		 	if(!TextUtils.isEmpty(jsonLoginInfo)){
		 		try {
		 			parse(jsonLoginInfo);		
				} catch (Exception e) {
					m_cmsg.mEventMsg  = "无法连接到服务器，请检查你的网络或稍后重试！7003"; 
					m_cmsg.mEventCode = 7003; 
				}
		 	}else{
		 		m_cmsg.mEventMsg  = "无法连接到服务器，请检查你的网络或稍后重试！7001!"; 
				m_cmsg.mEventCode = 7001; 
		 	}
		}catch(Exception ex){
            
			m_cmsg.mEventMsg  = "无法连接到服务器，请检查你的网络或稍后重试！7002"; 
			m_cmsg.mEventCode = 7002; 
            
		} finally {
 
			if (m_delegate != null) {
				m_delegate.onCoreMsg(m_cmsg);
			}
		}		
	}
		
	/**
	 * Unlike the order command, the raw reply is not copied to jsonStr.
	 */
	public void parse(String msg) throws JSONException, MalformedURLException, ParseException {
 
		 
		JSONObject object = new JSONObject(msg);
		
   	 	CEDJDataBox ret = new CEDJDataBox();

		//检查是否有error字段
		if(object.has("error"))		
		{
		    m_cmsg.mEventMsg = object.getString("error");
		}

		// "code" is required; a missing or non-numeric value throws, which excute reports as 7003.
		int code= object.getInt("code");		
		m_cmsg.mEventCode = code;
		
		// On success the fixed text overrides any "error" text read above.
		if (code == 200) {
			m_cmsg.mEventMsg = "提交成功";
		} 
		
		if(code!=200){
			m_cmsg.mEventCode=code;
		}
		
	}
	
	
}
