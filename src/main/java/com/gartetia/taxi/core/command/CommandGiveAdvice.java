/*
 * Sends the "advise" command and reports only the outcome. The listener receives a CoreMsg of
 * event type 102 carrying the server's code and "error" text, with no event object. excute follows
 * the usual sequence of merging parameters, building the URL, calling connect and parsing. An
 * empty reply gives 7001, a request failure gives 7002 and a parse failure gives 7003.
 */
package com.gartetia.taxi.core.command;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//建议请求
public class CommandGiveAdvice extends CommandBase {
	private final String TAG = getClass().getSimpleName();

	private final String COMMAND_TYPE = "advise";

	private final int COMMAND_EVT_TYPE = 102;

	/**
	 * 建议请求
	 * */
	@Override
	public void excute(CoreMsgListener delegate, CoreData coreData,
			HashMap<String, String> params) {
		m_delegate = delegate;
		m_cmsg = new CoreMsg();
		// This is a placeholder; each path below overwrites it before the listener is called.
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		try {
			m_params = HttpsURLConnectionUtils.addParams(params, m_params);
			String urlstr = GrtHttpUrl(COMMAND_TYPE, coreData);
			String context = HttpsURLConnectionUtils.connect(
					getHttpSign(m_params), urlstr);
			if (!TextUtils.isEmpty(context)) {
				try {
					parse(context);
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
			// Called in every outcome, after the message is final.
			if (null != m_delegate)
				m_delegate.onCoreMsg(m_cmsg);
		}
	}

	@Override
	public void parse(String context) throws JSONException,
			MalformedURLException, ParseException {
		JSONObject jo = new JSONObject(context);
		// getString throws when "error" is missing, so a reply without that key ends as 7003 even
		// if its code is 200.
		m_cmsg.mEventMsg = jo.getString("error");
		int code = jo.getInt("code");

		if (code == 200) {
			m_cmsg.mEventCode = 200;
		} else {
			m_cmsg.mEventMsg = jo.getString("error");
		}
		// Non-200 codes pass through unchanged; for example, 500 in the reply reaches the listener
		// as 500.
		if (code != 200) {
			m_cmsg.mEventCode = code;
		}
	}
}
