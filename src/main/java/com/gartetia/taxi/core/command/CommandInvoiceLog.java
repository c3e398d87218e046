/*
 * Fetches the "invoice_log" list and delivers it to a listener as a CoreMsg of event type 526.
 * excute merges and signs the parameters, posts them, parses a non-empty reply, and notifies the
 * listener once from finally. It reports 7001 for an empty reply, 7003 for a parse failure and
 * 7002 for any earlier exception. parse turns each element of the "log" array into a
 * CEDJInvoiceLog.
 */
package com.gartetia.taxi.core.command;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.djentity.CEDJInvoiceLog;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandInvoiceLog extends CommandBase
{
	private final String TAG = this.getClass().getSimpleName();
	private final String COMMAND_TYPE = "invoice_log";
	private final int COMMAND_EVT_TYPE = 526;
	
	@Override
	public void excute(CoreMsgListener a_delegate,  CoreData a_coredata, HashMap<String, String> a_params)
	{
		this.m_delegate = a_delegate;
		this.m_cmsg = new CoreMsg();
		this.m_cmsg.mEventCode = 8001;
		this.m_cmsg.mEventType = COMMAND_EVT_TYPE;

		try
		{
			this.m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);

			String grturl = GrtHttpUrl(COMMAND_TYPE, a_coredata);

			String HttpSign = HttpsURLConnectionUtils.connect(getHttpSign(m_params),
					grturl);

			// An empty or null reply skips parsing and is reported as 7001.
			if (!TextUtils.isEmpty(HttpSign))
			{
				try
				{
					parse(HttpSign);
				}
				catch (Exception e)
				{
					this.m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
					this.m_cmsg.mEventCode = 7003;
				}
			}
			else
			{
				this.m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
				this.m_cmsg.mEventCode = 7001;
			}
		}
		catch (Exception e)
		{
			this.m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
			this.m_cmsg.mEventCode = 7002;
		}
		finally
		{
			if (this.m_delegate != null)
			{
				this.m_delegate.onCoreMsg(this.m_cmsg);
			}
		}
	}

	@Override
	public void parse(String a_json) throws JSONException,
			MalformedURLException, ParseException
	{
		int EventCode;

		JSONObject json = new JSONObject(a_json);

		this.m_cmsg.mEventMsg = json.getString("error");
		EventCode = json.getInt("code");

		if (EventCode == 200)
		{
			this.m_cmsg.mEventCode = 200;
			// Starting with an empty list means a 200 reply always carries a non-null list, which
			// is empty when "log" is missing or has no elements.
			List<CEDJInvoiceLog> entitys = new ArrayList<CEDJInvoiceLog>();
			if (json.has("log"))
			{
				// If "log" is present but is not an array, optJSONArray returns null, the length
				// call throws, and excute reports 7003.
				JSONArray arr = json.optJSONArray("log");
				if (arr.length() > 0)
				{
					entitys = new ArrayList<CEDJInvoiceLog>();
					for (int i = 0; i < arr.length(); i++)
					{
						CEDJInvoiceLog entity = new CEDJInvoiceLog();
						entity.initWithJson(arr.optJSONObject(i));
						entitys.add(entity);
					}
				}
			}
			this.m_cmsg.mEventObject = entitys;
		}
		else
		{
			this.m_cmsg.mEventMsg = json.getString("error");
		}

		if (EventCode != 200)
		{
			this.m_cmsg.mEventCode = EventCode;
		}
	}
}
