/*
 * Checks for an app version update and reports the result to a listener as one CoreMsg of event
 * type 463. excute merges parameters, builds the URL for "update_version", sends the signed
 * request and passes a non-empty reply to parse. The finally block delivers m_cmsg to the listener
 * if there is one. On success the reply is read into a CEDJPartnerConfig, the same entity type
 * used for partner configuration.
 */
package com.gartetia.taxi.core.command.dj;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJPartnerConfig;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandDJUpdateVersion extends CommandBase {
	private final String TAG = getClass().getSimpleName();
	private final String COMMAND_TYPE = "update_version";
	private final int COMMAND_EVT_TYPE = 463;

	public void excute(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_params) {
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		// Placeholder code that every normal and exception path replaces before the listener sees
		// it.
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = 463;

		try {
			m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
			String url = GrtHttpUrl(COMMAND_TYPE, a_coredata);
			String response = HttpsURLConnectionUtils.connect(getHttpSign(m_params), url);
			// A null or empty reply skips parsing and reports 7001.
			if (!TextUtils.isEmpty(response)) {
				try {
					parse(response);
				} catch (Exception e) {
					m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
					m_cmsg.mEventCode = 7003;
				}
			} else {
				m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
				m_cmsg.mEventCode = 7001;
			}
		} catch (Exception e) {
			// Covers failures before parsing; errors thrown inside parse are caught by the inner
			// handler as 7003.
			m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
			m_cmsg.mEventCode = 7002;
		} finally {
			if (m_delegate != null) {
				m_delegate.onCoreMsg(m_cmsg);
			}
		}
	}

	public void parse(String jsonString) throws JSONException, MalformedURLException, ParseException {
		JSONObject jsonobj = new JSONObject(jsonString);
		CEDJDataBox databox = new CEDJDataBox();
		// getString throws when "error" is absent, so that key is required for every reply,
		// successful or not.
		m_cmsg.mEventMsg = jsonobj.getString("error");

		int code = jsonobj.getInt("code");

		if (code == 200) {
			databox.mPartnerConfig = new CEDJPartnerConfig();
			// Version data is read from the whole top-level reply into the partner config.
			databox.mPartnerConfig.initWithJson(jsonobj);
			m_cmsg.mEventObject = databox;
			m_cmsg.mEventCode = 200;
		} else {
			m_cmsg.mEventMsg = jsonobj.getString("error");
		}

		// For example, {"code":401,"error":"expired"} yields code 401, message "expired" and no
		// event object.
		if (code != 200) {
			m_cmsg.mEventCode = code;
		}
	}

}
