/*
 * Sends the partner_docs command to the server and turns the "docs" array of its JSON reply into a
 * list of CEDJBmd objects for a listener. excute builds the request and passes any non-empty reply
 * to parse. parse fills the m_cmsg that excute created. Whatever happens, the finally block hands
 * m_cmsg to the delegate. Each failure stage sets its own code: 7001 for an empty reply, 7002 for
 * an exception before parsing, and 7003 for a parse failure.
 */
package com.gartetia.taxi.core.command;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.djentity.CEDJBmd;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机个人中心司机资料获取
 * 
 */
public class CommandParnerDocs extends CommandBase {

	private final String TAG = getClass().getSimpleName();

	private final String COMMAND_TYPE = "partner_docs";

	/**
	 * Copied into mEventType so a listener shared by several commands can tell this reply (505)
	 * from, say, a check-in reply (449).
	 */
	private final int COMMAND_EVT_TYPE = 505;

	public void excute(CoreMsgListener a_delegate, CoreData a_coredata,
			HashMap<String, String> a_params) {
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		// This is a placeholder code. Every path that completes or throws an Exception overwrites
		// it with 200, the server's code, or 7001 to 7003.
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		try {
			// a_params and m_params are combined by addParams, signed by getHttpSign, and sent to
			// the URL built from COMMAND_TYPE and a_coredata. An exception in any of these calls
			// lands in the outer catch as 7002.
			m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
			String grtHttpUrl = GrtHttpUrl(COMMAND_TYPE, a_coredata);
			String result = HttpsURLConnectionUtils.connect(
					CommandBase.getHttpSign(m_params), grtHttpUrl);
			// TextUtils.isEmpty covers both null and "", so either kind of reply skips parse and
			// is reported as 7001.
			if (!TextUtils.isEmpty(result)) {
				try {
					parse(result);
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
			// The finally block runs on every path, so the listener gets one message per excute
			// call. With a null delegate the result is simply dropped.
			if (m_delegate != null) {
				m_delegate.onCoreMsg(m_cmsg);
			}
		}
	}

	public void parse(String args) throws JSONException,
			MalformedURLException, ParseException {
		JSONObject jsonData = new JSONObject(args);
		// "error" is read with getString before "code" is checked. A reply lacking "error"
		// therefore throws even when its code is 200, and excute reports that as 7003.
		m_cmsg.mEventMsg = jsonData.getString("error");
		int retcode = jsonData.getInt("code");
		if (retcode == 200) {
			List<CEDJBmd> list = new ArrayList<CEDJBmd>();
			m_cmsg.mEventCode = 200;
			// A 200 reply without "docs", or with an empty array, still succeeds and carries an
			// empty list.
			if (jsonData.has("docs")) {
				JSONArray jsonArray = jsonData.optJSONArray("docs");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						CEDJBmd bmd = new CEDJBmd();
						bmd.initWithJson(jsonArray.optJSONObject(i));
						list.add(bmd);
					}
				}

			}
			// The list is set only on code 200, so listeners may treat mEventObject as a List of
			// CEDJBmd only when mEventCode is 200.
			m_cmsg.mEventObject = list;
		} else {
			m_cmsg.mEventCode = retcode;
			m_cmsg.mEventMsg = jsonData.getString("error");
		}
		// This repeats the else branch's assignment. Either way a reply with code 401, for
		// example, leaves 401 in mEventCode.
		if (retcode != 200) {
			m_cmsg.mEventCode = retcode;
		}
	}
}
