/*
 * Sends the "check_version" request and reports the outcome to a CoreMsgListener as one CoreMsg of
 * event type 101. excute builds the URL from CoreData, signs the parameters, calls the server and
 * passes a non-empty reply to parse. parse fills in the message text, the code and, when the reply
 * has one, a CEVersion. Failures become codes 7001, 7002 or 7003.
 */
package com.gartetia.taxi.core.command;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.entity.CEVersion;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查版本
 */
public class CommandCheckVersion extends CommandBase
{
	@SuppressWarnings("unused")
	private final String TAG = getClass().getSimpleName();

	/**
	 * COMMAND_TYPE
	 */
	private final String COMMAND_TYPE = "check_version";
	/**
	 * COMMAND_EVT_TYPE
	 */
	private final int COMMAND_EVT_TYPE = 101;

	/**
	 * 
	 * 构造函数
	 * 
	 */
	public CommandCheckVersion()
	{
		super();
	}

	@Override
	public void excute(CoreMsgListener a_delegate, CoreData a_coredata,
			HashMap<String, String> a_params)
	{
		// These are kept in inherited fields so that parse writes into this same CoreMsg. 8001 is
		// only a starting value, and each outcome below replaces it.
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;

		try
		{
			m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);

			// 获取Http Url
			String http_url = GrtHttpUrl(COMMAND_TYPE, a_coredata);

			// 发出Http请求
			String http_json_result = HttpsURLConnectionUtils.connect(
					getHttpSign(m_params), http_url);

			// 处理结果
			if (!TextUtils.isEmpty(http_json_result))
			{
				// If the reply is not valid JSON, or lacks the "error" or "code" key, parse
				// throws, and the outcome is reported as 7003.
				try
				{
					parse(http_json_result);
				}
				catch (Exception e)
				{
					m_cmsg.mEventMsg = "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u6216\u7a0d\u540e\u91cd\u8bd5\uff017003";
					m_cmsg.mEventCode = 7003;
				}
			}
			else
			{
				m_cmsg.mEventMsg = "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u6216\u7a0d\u540e\u91cd\u8bd5\uff017001!";
				m_cmsg.mEventCode = 7001;
			}
		}
		catch (Exception e)
		{
			// Failures while building the URL, signing or connecting end up here as 7002.
			m_cmsg.mEventMsg = "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u6216\u7a0d\u540e\u91cd\u8bd5\uff017002";
			m_cmsg.mEventCode = 7002;
		}
		finally
		{
			// This runs on every path, so the listener hears once per call, even after an error.
			if (null != m_delegate)
			{
				m_delegate.onCoreMsg(m_cmsg);
			}
		}
	}

	@Override
	public void parse(String a_json_txt) throws JSONException,
			MalformedURLException, ParseException
	{
		JSONObject obj = new JSONObject(a_json_txt);
		m_cmsg.mEventMsg = obj.getString("error");

		int code = obj.getInt("code");
		if (code == 200)
		{
			m_cmsg.mEventCode = 200;

			// A 200 reply without "version" leaves mEventObject as the new CoreMsg had it, so
			// listeners must allow for code 200 with no CEVersion.
			if (obj.has("version"))
			{
				CEVersion version = new CEVersion();
				version.initWithJson(obj.getJSONObject("version"));
				m_cmsg.mEventObject = version;
			}

		}

		if (code != 200)
		{
			m_cmsg.mEventCode = code;
		}

	}
}
