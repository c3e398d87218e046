/*
 * Runs the "update" request for a user and reports the result to the delegate as a CoreMsg. excute
 * merges the caller's parameters into the inherited map, signs them and sends them to the URL
 * built for this command. parse then fills the same m_cmsg that excute created, so it depends on
 * excute having run first. The message is posted from the finally block whenever a delegate is
 * set, whatever the outcome.
 */
package com.gartetia.taxi.core.command.ty;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.tyentity.CETYDataBox;
import com.gartetia.taxi.core.tyentity.CETYUser;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandTYUserUpdate extends CommandBase{
	private final String TAG = this.getClass().getSimpleName();
	private final String COMMAND_TYPE = "update";
	private final int COMMAND_EVT_TYPE = 603;	
	

	/**
	 * The event code tells the outcomes apart. It stays 8001 if nothing replaces it. It is 7001
	 * for an empty reply and 7002 when merging, building the URL or connecting throws. It is 7003
	 * when parse throws, and otherwise it is the server's own code.
	 */
	@Override
	public void excute(CoreMsgListener a_delegate, CoreData a_coredata,HashMap<String, String> a_params) {
		m_delegate = a_delegate;
		CoreMsg cmsg = new CoreMsg();
		m_cmsg = cmsg;
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		//add params
		String url = "";


		try{
				m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
			url = GrtHttpUrl(COMMAND_TYPE, a_coredata);

			//here we handle the msg
			String result = HttpsURLConnectionUtils.connect(getHttpSign(m_params), url);
			if (!TextUtils.isEmpty(result) ) {
				try {
					parse(result);
				} catch (Exception e) {
					m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
					m_cmsg.mEventCode = 7003;
				}
				
			}else{
		    	//post a failed msg to the delegate
		    	m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
		    	m_cmsg.mEventCode = 7001;
			}
	    }catch(Exception e){
	    	//post a failed msg to the delegate
	    	m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
	    	m_cmsg.mEventCode = 7002;
	    }finally{
	    	if(m_delegate!=null)
	    		m_delegate.onCoreMsg(m_cmsg);
	    }
	}
	

	/**
	 * The "code" key is required: if it is absent, getInt throws and excute reports 7003. Any
	 * "error" text is copied before the code is read, so it stays even on success. A user object
	 * is attached only when the code is 200 and a "user" key exists.
	 */
	@Override
	public void parse(String result) throws JSONException, MalformedURLException, ParseException {
		JSONObject jsonresult = new JSONObject(result);
		CETYDataBox dataBox = new CETYDataBox();
		int dataCode;
		String dataMsg = "";
		if(jsonresult.has("error")){
			dataMsg = jsonresult.getString("error");
			m_cmsg.mEventMsg = dataMsg;
		}
		 dataCode = jsonresult.getInt("code");
		 m_cmsg.mEventCode = dataCode;
		 if (dataCode == 200) {
				if (jsonresult.has("user")){
					dataBox.mUser = new CETYUser();
					
					JSONObject userJson = jsonresult.getJSONObject("user");
					dataBox.mUser.initWithJson(userJson);
					m_cmsg.mEventObject = dataBox;
				}

			}
		 if (dataCode != 200) {
				m_cmsg.mEventCode = dataCode;
		}
	}

}
