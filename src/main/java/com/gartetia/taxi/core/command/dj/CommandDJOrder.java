/*
 * Sends an "order_taxi" request and turns the JSON reply into a CoreMsg for the listener. excute
 * merges the caller's params into m_params, builds the URL, sends the signed params and hands a
 * non-empty reply to parse. Every failure becomes code 7001, 7002 or 7003, and the finally block
 * passes the message to the delegate whenever one is set. On code 200 the reply's order, info,
 * partner and user objects fill a CEDJDataBox; on 8100 a CEDJAgreement is returned instead.
 */
package com.gartetia.taxi.core.command.dj;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJOrderInfo;
import com.gartetia.taxi.core.entity.CEDJAgreement;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandDJOrder extends CommandBase {
	private final String TAG = getClass().getSimpleName();
	private final String COMMAND_TYPE = "order_taxi";
	private final int COMMAND_EVT_TYPE = 414;
	
	public void excute(CoreMsgListener a_delegate,CoreData a_coredata, HashMap<String,String> a_params) {
		m_delegate  = a_delegate;		
		m_cmsg      = new CoreMsg();
		// Preset code that every later path replaces: parse stores the server's code, and each
		// error branch sets 7001, 7002 or 7003.
		m_cmsg.mEventCode = 8001; 
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		try{					
			//1 url
			m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
			String url = GrtHttpUrl(COMMAND_TYPE, a_coredata); 
			
			//2 connect
			String jsonLoginInfo = HttpsURLConnectionUtils.connect(CommandBase.getHttpSign(m_params), url);
		 	// A null or empty reply is never parsed and is reported as 7001.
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
		} catch(Exception ex){
			m_cmsg.mEventMsg  = "无法连接到服务器，请检查你的网络或稍后重试！7002"; 
			m_cmsg.mEventCode = 7002; 
		} finally {
 
			// Runs after success and after every caught failure, so the listener gets one callback
			// per excute call.
			if (m_delegate != null) {
				m_delegate.onCoreMsg(m_cmsg);
			}
		}		
	}
		
	// parse json 	  
	public void parse(String jsonString) throws JSONException,MalformedURLException,ParseException {
		// Raw reply is kept on the message before parsing, so it is present even for non-200
		// codes.
		m_cmsg.jsonStr = jsonString;
		JSONObject root = new JSONObject(jsonString);
		//error
		int jsonRetCode = root.getInt("code");
		m_cmsg.mEventCode = jsonRetCode;
		// "error" is required here; if it is absent, getString throws and excute reports 7003.
		m_cmsg.mEventMsg  = root.getString("error");
		//obj
		CEDJDataBox box = new CEDJDataBox();
		// Each sub-object is optional; a missing key leaves that member of the new CEDJOrderInfo
		// as it was constructed.
		if (jsonRetCode == 200) {
			box.mUserOrder=new CEDJOrderInfo();
			if(root.has("order")){
				JSONObject order_root = root.getJSONObject("order");
				box.mUserOrder.mOrder.initWithJson(order_root);
			}
			if(root.has("info")){
				JSONObject info_root = root.getJSONObject("info");
				box.mUserOrder.mInfo.initWithJson(info_root);
			}
			if(root.has("partner")){
				JSONObject partner_root = root.getJSONObject("partner");
				box.mUserOrder.mPartner.initWithJson(partner_root);
			}
			if(root.has("user")){
				JSONObject user_root = root.getJSONObject("user");
				box.mUserOrder.mUser.initWithJson(user_root);
			}
			box.mMessage = m_cmsg.mEventMsg;
			m_cmsg.mEventObject = box;
		}else if(jsonRetCode == 8100){//服务协议
			// The agreement is built from the whole root object, not from a nested key.
			CEDJAgreement agreement=new  CEDJAgreement();
			agreement.initWithJson(root);
			m_cmsg.mEventObject = agreement;
			m_cmsg.mEventMsg  = root.getString("error");
		} else {
			m_cmsg.mEventMsg  = root.getString("error");

		}
		if (jsonRetCode != 200) {
			m_cmsg.mEventCode = jsonRetCode;
		}
	}	

}
