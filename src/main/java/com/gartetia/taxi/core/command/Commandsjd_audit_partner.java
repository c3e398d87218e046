/*
 * Sends the same "audit_partner" command as Commandaudit_partner, with the same event type 518,
 * but on code 200 parses the whole reply into a single CEDJAudit_partner carried as mEventObject.
 * A set listener receives one CoreMsg per excute call from the finally block, with 7001, 7002 or
 * 7003 set for an empty reply, a request failure or a parse failure.
 */
package com.gartetia.taxi.core.command;

import android.text.TextUtils;

import com.gartetia.taxi.core.CEDJAudit_partner;
import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Commandsjd_audit_partner extends CommandBase {
	private final String TAG = this.getClass().getSimpleName();

	private final String COMMAND_TYPE = "audit_partner";
	private final int COMMAND_EVT_TYPE = 518;

	public Commandsjd_audit_partner() {
	}

	public void excute(CoreMsgListener delegate, CoreData coreData,
			HashMap<String, String> params) {
		m_delegate = delegate;
		m_cmsg = new CoreMsg();
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;

		try {
			m_params = HttpsURLConnectionUtils.addParams(params, m_params);
			String ret = "";
			String url = GrtHttpUrl(COMMAND_TYPE, coreData);
			ret = HttpsURLConnectionUtils.connect(
					CommandBase.getHttpSign(m_params), url);

			if (!TextUtils.isEmpty(ret)) {
				try {
					parse(ret);
				} catch (Exception ee) {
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

	public void parse(String data) throws JSONException,
			MalformedURLException, ParseException {
		JSONObject job = new JSONObject(data);

		// Read before "code", so a reply without "error" fails the parse with 7003 regardless of
		// its code.
		m_cmsg.mEventMsg = job.getString("error");

		int code = job.getInt("code");

		if (code == 200) {
			m_cmsg.mEventCode = 200;

			// initWithJson reads from the top-level reply object; a JSONException from it
			// propagates out of parse and is reported as 7003.
			CEDJAudit_partner audit_partner = new CEDJAudit_partner();
			audit_partner.initWithJson(job);
			m_cmsg.mEventObject = audit_partner;
		} else {
			m_cmsg.mEventCode = code;
			m_cmsg.mEventMsg = job.getString("error");
		}

		if (code != 200)
			m_cmsg.mEventCode = code;
	}
}
