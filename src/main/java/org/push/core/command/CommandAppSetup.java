/*
 * Sends the app_setup command: merges the caller's parameters, posts them to the API URL and reads
 * code and error from the JSON reply into a CoreMsg. That CoreMsg goes to the delegate in every
 * case, on the calling thread.
 */
package org.push.core.command;

import java.util.HashMap;

import org.json.JSONObject;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;

/** Registers the app with the push service. */
public class CommandAppSetup extends CommandBase {
	private final String COMMAND_TYPE = "app_setup";

	public void excute(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_params) {
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		// 8001 is the starting code, and parse overwrites it with the server's code. Failures
		// replace it: 7001 for an empty or non-200 reply, 7002 for an exception while building or
		// sending the request, and 7003 for a reply without a valid JSON "code".
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = CoreMsg.KJC_EVT_TYPE_APP_SETUP;

		try {
			m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
			String url = GrtHttpUrl(COMMAND_TYPE, a_coredata);
			String response = HttpsURLConnectionUtils.connect(getHttpSign(m_params), url);
			if (!TextUtils.isEmpty(response)) {
				try {
					parse(response);
				} catch (Exception e) {
					m_cmsg.mEventCode = 7003;
				}
			} else {
				m_cmsg.mEventCode = 7001;
			}
		} catch (Exception e) {
			m_cmsg.mEventCode = 7002;
		} finally {
			if (m_delegate != null) {
				m_delegate.onCoreMsg(m_cmsg);
			}
		}
	}

	public void parse(String jsonString) throws org.json.JSONException {
		JSONObject jsonobj = new JSONObject(jsonString);
		m_cmsg.mEventCode = jsonobj.getInt("code");
		m_cmsg.mEventMsg = jsonobj.optString("error");
	}
}
