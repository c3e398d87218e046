/*
 * Sends the partner_edit command and, on code 200, returns the updated partner as a CEPartner. The
 * CEPartner's mToken is taken from the reply's "uid" field. excute prepares and sends the signed
 * request, hands a non-empty reply to parse, and reports through the listener in its finally
 * block. parse and excute share m_cmsg, so the last assignment made by either decides what the
 * listener sees. Failure codes are 7001 for an empty reply, 7002 for exceptions before parsing,
 * and 7003 for parse errors.
 */
package com.gartetia.taxi.core.command;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.entity.CEPartner;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** 司机更新个人信息 **/
public class CommandPartnerEdit extends CommandBase {

	private final String TAG = getClass().getSimpleName();

	private final String COMMAND_TYPE = "partner_edit";

	/**
	 * Sent as mEventType (303) so the shared listener can recognise edit results.
	 */
	private final int COMMAND_EVT_TYPE = 303;

	public void excute(CoreMsgListener a_delegate, CoreData a_coredata,
			HashMap<String, String> a_params) {
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		try {
			m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
			String grtHttpUrl = GrtHttpUrl(COMMAND_TYPE, a_coredata);
			String urlstr = HttpsURLConnectionUtils.connect(
					CommandBase.getHttpSign(m_params), grtHttpUrl);
			// Only a non-empty reply is parsed. A null or "" reply is reported as 7001.
			if (!TextUtils.isEmpty(urlstr)) {
				try {
					parse(urlstr);
				} catch (Exception e) {
					m_cmsg.mEventMsg = "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u6216\u7a0d\u540e\u91cd\u8bd5\uff017003";
					m_cmsg.mEventCode = 7003;
				}
			} else {
				m_cmsg.mEventMsg = "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u6216\u7a0d\u540e\u91cd\u8bd5\uff017001!";
				m_cmsg.mEventCode = 7001;
			}
		} catch (Exception e) {
			m_cmsg.mEventMsg = "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u6216\u7a0d\u540e\u91cd\u8bd5\uff017002";
			m_cmsg.mEventCode = 7002;
		} finally {
			if (m_delegate != null) {
				m_delegate.onCoreMsg(m_cmsg);
			}
		}
	}

	public void parse(String args) throws JSONException,
			MalformedURLException, ParseException {
		JSONObject jsonObject = new JSONObject(args);
		// The partner object is created before the code is checked, but it is attached to m_cmsg
		// only on success.
		CEPartner partner = new CEPartner();
		// "error" must be present even on success, since getString throws otherwise and excute
		// then reports 7003.
		m_cmsg.mEventMsg = jsonObject.getString("error");
		int retcode = jsonObject.getInt("code");
		if (retcode == 200) {
			// A 200 reply lacking a "partner" object, or lacking "uid" on the next line, throws.
			// mEventCode then becomes 7003 and no partner is delivered.
			partner.initWithJson(jsonObject.getJSONObject("partner"));
			// This overwrites whatever mToken initWithJson may have set, so the token always comes
			// from the top-level "uid".
			partner.mToken = jsonObject.getString("uid");
			m_cmsg.mEventObject = partner;
			m_cmsg.mEventCode = 200;
		} else {
			m_cmsg.mEventMsg = jsonObject.getString("error");
		}
		// A non-200 reply keeps the server's own code, for example 403, as mEventCode.
		if (retcode != 200) {
			m_cmsg.mEventCode = retcode;
		}
	}
}
