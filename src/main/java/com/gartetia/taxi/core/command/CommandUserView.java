/*
 * Fetches the user's profile with the user request and reports it as a CEDJDataBox inside a
 * CoreMsg. excute merges, signs and sends the parameters, then parses the response. Caught
 * failures become code 7001 for an empty response, 7002 for a request error or 7003 for a parse
 * error, and the message is delivered once in finally. parse fills the box according to the
 * server's code, and codes 200, 8008 and 8009 each carry different fields.
 */
package com.gartetia.taxi.core.command;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJPartner;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息
 */
public class CommandUserView extends CommandBase {
	
	private final String TAG = getClass().getSimpleName();
	
	private final String COMMAND_TYPE = "user";
	private final int COMMAND_EVT_TYPE = 510;
	
	public CommandUserView() {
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
			String ret = HttpsURLConnectionUtils.connect(CommandUserView.getHttpSign(m_params),strUrl);
			if(!TextUtils.isEmpty(ret)) {
				try {
					parse(ret);
				} catch (Exception e) {
					m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
					m_cmsg.mEventCode = 7003;	
				}
			} else {
                // A null or empty response is reported as 7001 without calling parse.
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
		CEDJDataBox box = new CEDJDataBox();
		m_cmsg.mEventMsg = root.getString("error");
		int code = root.getInt("code");
		if(code == 200){
			CEDJPartner  mPartner = new CEDJPartner();
			// On 200 the "partner" object and "uid" are required; if either is missing, the
			// exception escapes parse and excute reports 7003.
			JSONObject partner = root.getJSONObject("partner");
			mPartner.initWithJson(partner);
			mPartner.mToken = root.getString("uid");
			box.mPartner = mPartner;
			// These optional fields fall back to the org.json defaults: an empty string, false and
			// 0.
			box.mobile = root.optString("mobile");
			box.need_face = root.optBoolean("need_face");
			box.max_invoice = root.optInt("max_invoice");
			m_cmsg.mEventObject = box;
			m_cmsg.mEventCode = 200;
		}else if(code==8008){
			// For 8008 the partner is optional. box.mPartner is set only after every step
			// succeeds, so a missing partner or uid leaves it unset, while the code and the box
			// are still reported.
			try {
				CEDJPartner  mPartner = new CEDJPartner();
				JSONObject partner = root.getJSONObject("partner");
				mPartner.initWithJson(partner);
				mPartner.mToken = root.getString("uid");
				box.mPartner = mPartner;
			} catch (Exception e) {
				e.printStackTrace();
			}
			m_cmsg.mEventCode = code;
			m_cmsg.mEventObject = box;
			m_cmsg.mEventMsg = root.optString("error");
		}else if(code==8009){
			// For 8009 the box carries only the mobile number.
			try {
				m_cmsg.mEventCode = code;
				box.mobile = root.optString("mobile");
				m_cmsg.mEventObject = box;
				m_cmsg.mEventMsg = root.getString("error");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else{
			// Other codes deliver no event object, only the server's error text.
			m_cmsg.mEventMsg = root.getString("error");
		}
		if(code!=200){
			m_cmsg.mEventCode = code;
		}
	}

}
