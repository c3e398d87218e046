/*
 * Fetches the saved addresses through the fav_address command and reports them to a listener as
 * one CoreMsg of event type 524. excute sends the merged parameters and passes the reply to parse.
 * On code 200, parse builds a CEDJAddressList from the whole reply object and attaches it as
 * mEventObject. Delivery happens from the finally block after every outcome.
 */
package com.gartetia.taxi.core.command;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.entity.CEDJAddressList;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandFav_AddressList extends CommandBase {
	
	private final String TAG=this.getClass().getSimpleName();
	private final String COMMAND_TYPE = "fav_address";
	private final int COMMAND_EVT_TYPE=524;
	
	public CommandFav_AddressList() {
		super();
	}

	@Override
	public void excute(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_params) {
		m_delegate = a_delegate;
		
		m_cmsg = new CoreMsg();
		m_cmsg.mEventCode=8001;
		m_cmsg.mEventType=COMMAND_EVT_TYPE;
		try {
			//提交http请求
			m_params=HttpsURLConnectionUtils.addParams(a_params, m_params);
			String url = GrtHttpUrl(COMMAND_TYPE, a_coredata);
			String returnStr = HttpsURLConnectionUtils.connect(getHttpSign(m_params),url);
			// A null or empty reply becomes 7001; a reply that parse throws on becomes 7003.
			if(!TextUtils.isEmpty(returnStr)) {
				try {
					this.parse(returnStr);
				} catch (Exception e) {
					m_cmsg.mEventMsg="无法连接到服务器，请检查你的网络或稍后重试！7003";
					m_cmsg.mEventCode=7003;
				}
			} else{
				m_cmsg.mEventMsg="无法连接到服务器，请检查你的网络或稍后重试！7001!";
				m_cmsg.mEventCode=7001;
			}
		} catch (Exception e) {
			m_cmsg.mEventMsg="无法连接到服务器，请检查你的网络或稍后重试！7002";
			m_cmsg.mEventCode=7002;
		} finally{
			if(m_delegate != null) m_delegate.onCoreMsg(m_cmsg);
		}
		
	}
	
	@Override
	public void parse(String jsonStr) throws JSONException, MalformedURLException,
			ParseException {
		JSONObject json =new JSONObject(jsonStr);
		m_cmsg.mEventMsg=json.getString("error");
		int code=json.getInt("code");
		
		if(code == 200){
			CEDJAddressList list = new CEDJAddressList();
			// The list reads from the full reply, not from a nested field. If it throws, excute
			// sets the code to 7003 and no list is attached.
			list.initWithJson(json);			
			m_cmsg.mEventObject=list;
			m_cmsg.mEventCode=200;
			m_cmsg.time=json.optLong("time");
		} else {
			m_cmsg.mEventCode=code;
			m_cmsg.mEventMsg=json.getString("error");
		}
		if (code != 200) {
			m_cmsg.mEventCode=code;
		}
		
		
	}

}
