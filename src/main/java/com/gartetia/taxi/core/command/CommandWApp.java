/*
 * Requests the wapp endpoint and returns the CEOpenType entries from its "open_types" array as a
 * list in a CoreMsg. excute merges and signs the parameters, sends them and hands a non-empty
 * response to parse. Caught failures are reported as 7001, 7002 or 7003, and the listener, when
 * present, is notified once in finally.
 */
package com.gartetia.taxi.core.command;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.djentity.CEOpenType;
import com.gartetia.taxi.core.entity.CEVersion;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取开放类型列表
 */
public class CommandWApp extends CommandBase {
	
	private final String TAG = getClass().getSimpleName();
	
	private final String COMMAND_TYPE = "wapp";
	private final int COMMAND_EVT_TYPE = 508;
	
	public CommandWApp() {
		super();
	}
	
	
	@Override
	public void excute(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_params) {
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		
		try {
			m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
			String strUrl = GrtHttpUrl(COMMAND_TYPE, a_coredata);
			String ret = HttpsURLConnectionUtils.connect(CommandWApp.getHttpSign(m_params),strUrl);
			// A null or empty body skips parse and is reported as 7001.
			if(!TextUtils.isEmpty(ret)) {
				try {
					parse(ret);
				} catch (Exception e) {
					m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
					m_cmsg.mEventCode = 7003;	
				}
			} else {
                m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
                m_cmsg.mEventCode = 7001;
			}
			
		} catch(Exception exp){
            m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
            m_cmsg.mEventCode = 7002;
		} finally {
			if(m_delegate != null) {
				m_delegate.onCoreMsg(m_cmsg);
			}
		}
	}
	
	public void parse(String ret) throws JSONException, MalformedURLException, ParseException {
		JSONObject root = new JSONObject(ret);
		m_cmsg.mEventMsg = root.getString("error");
		int code = root.getInt("code");
		if(code == 200){
			m_cmsg.mEventCode = 200;
			// A 200 response without "open_types" leaves the event object unset, so a success can
			// arrive with no list.
			if(root.has("open_types")){
				CEVersion mVersion = new CEVersion();
				List<CEOpenType> mList = new ArrayList<CEOpenType>();
				// If "open_types" is not an array, optJSONArray returns null and the length call
				// throws; an element that is not an object fails the cast. In either case parse
				// throws and excute reports 7003.
				JSONArray array = root.optJSONArray("open_types");
				for (int j = 0; j < array.length(); j++) {
					CEOpenType loc = new CEOpenType();
					loc.initWithJson((JSONObject) array.opt(j));
					mList.add(loc);
				}
				m_cmsg.mEventObject = mList;
			}
		}
		// For any other code, only the error text read above and the server's code are delivered.
		if(code!=200){
			m_cmsg.mEventCode = code;
		}
	}

}
