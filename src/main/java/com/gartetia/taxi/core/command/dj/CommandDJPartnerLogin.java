/*
 * Logs a partner in and reports the result to the listener as one CoreMsg carrying a CEDJDataBox.
 * excute sends the request and passes a non-empty reply to parse. parse picks a branch by the
 * server code (200, 8008, 8009 or any other) and writes into the m_cmsg that excute created.
 */
package com.gartetia.taxi.core.command.dj;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJPartner;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandDJPartnerLogin extends CommandBase {

	private final String TAG = getClass().getSimpleName();
	private final String COMMAND_TYPE = "partner_login";
	private final int COMMAND_EVT_TYPE = 401;

	public CommandDJPartnerLogin() {
		super();
	}

	@Override
	public void excute(CoreMsgListener a_delegate, CoreData a_coredata,
			HashMap<String, String> a_params) {
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		try {
			String url;
			String result;
			m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
			url = GrtHttpUrl(COMMAND_TYPE, a_coredata);

			result = HttpsURLConnectionUtils.connect(
					CommandBase.getHttpSign(m_params), url);
			if (!TextUtils.isEmpty(result)) {
				try {
					parse(result);
				} catch (Exception e) {
					m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
					m_cmsg.mEventCode = 7003;
				}
			} else {
				m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
				m_cmsg.mEventCode = 7001;
			}

		} catch (Exception e) {
			m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
			m_cmsg.mEventCode = 7002;
		} finally {
			if (m_delegate != null) {
				m_delegate.onCoreMsg(m_cmsg);
			}
		}
	}

	public void parse(String a_data) throws JSONException,
			MalformedURLException, ParseException {
		JSONObject json = new JSONObject(a_data);
		CEDJDataBox cdata = new CEDJDataBox();
		m_cmsg.mEventMsg = json.getString("error");
		int ecode = json.getInt("code");
		// Read with optString before branching, so the data box attached on every branch carries
		// the mobile value, or the library default when the key is absent.
		cdata.mobile = json.optString("mobile");
		if (ecode == 200) {
			CEDJPartner item = new CEDJPartner();
			item.initWithJson(json.getJSONObject("partner"));
			// The token comes from the top-level "uid", not from inside "partner". A missing "uid"
			// or "partner" throws here, and excute reports 7003.
			item.mToken=json.getString("uid");
			cdata.mPartner = item;
			// optBoolean yields false when "need_face" is absent.
			cdata.need_face = json.optBoolean("need_face");
			m_cmsg.mEventObject = cdata;
			m_cmsg.mEventCode = 200;
		} else if (ecode == 8008){
			// Partner parsing is optional on this branch: if it fails, the stack trace is printed
			// and the message still carries code 8008 with a data box lacking mPartner.
			try { 
				CEDJPartner item = new CEDJPartner();
				item.initWithJson(json.getJSONObject("partner"));
				item.mToken=json.getString("uid");
				cdata.mPartner = item;
			} catch (Exception e) {
				e.printStackTrace();
			}
			m_cmsg.mEventCode = ecode;
			m_cmsg.mEventObject = cdata;
			m_cmsg.mEventMsg = json.optString("error");
		} else if (ecode ==8009 ){
			try {
				m_cmsg.mEventCode = ecode;
				m_cmsg.mEventObject = cdata;
				m_cmsg.mEventMsg = json.getString("error");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else{
			// Any other code, for example 500 with error "x", still attaches the box holding only
			// mobile and reports 500 with message "x".
			m_cmsg.mEventObject = cdata;
			m_cmsg.mEventMsg = json.getString("error");
		}
		if (ecode != 200)
			m_cmsg.mEventCode = ecode;
	}
}
