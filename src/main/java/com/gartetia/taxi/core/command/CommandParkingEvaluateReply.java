/*
 * Sends the parking_evaluate request and reports only the outcome to a listener as a CoreMsg of
 * event type 479; parse sets no event object. excute merges and signs the caller's parameters,
 * sends them to the command URL, and hands a non-empty reply to parse. On code 200, parse records
 * the reply's time value; otherwise it stores the server's code and error text. A non-null
 * delegate gets the message once per call from the finally block: 7001 for an empty reply, 7002
 * when the request throws, and 7003 when parsing throws.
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

public class CommandParkingEvaluateReply extends CommandBase
{
	private final String TAG = this.getClass().getSimpleName();
	
	private final String	COMMAND_TYPE =	"parking_evaluate";
	
	private final int		COMMAND_EVT_TYPE = 479;
	
	@Override
	public void excute(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_params)
	{
		m_delegate	= a_delegate;
		m_cmsg		= new CoreMsg();
		
		m_cmsg.mEventCode	= 8001;
		m_cmsg.mEventType	= COMMAND_EVT_TYPE;
		
		try
		{
			m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
			
			String strUrl	= GrtHttpUrl(COMMAND_TYPE, a_coredata);
			String strTmp	= HttpsURLConnectionUtils.connect(getHttpSign(m_params), strUrl);
			if(!TextUtils.isEmpty(strTmp))
			{
				try
				{
					parse(strTmp);
				}
				catch(Exception ex)
				{
					m_cmsg.mEventMsg = "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u6216\u7a0d\u540e\u91cd\u8bd5\uff017003";
					m_cmsg.mEventCode = 7003;
				}
			}
			else
			{
				m_cmsg.mEventMsg  = "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u6216\u7a0d\u540e\u91cd\u8bd5\uff017001!";
				m_cmsg.mEventCode = 7001;
			}
		}
		catch(Exception ex)
		{
			m_cmsg.mEventMsg  = "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u6216\u7a0d\u540e\u91cd\u8bd5\uff017002";
			m_cmsg.mEventCode = 7002;
		}
		finally
		{
			//事件通知
			if(null!=m_delegate)
			{
				m_delegate.onCoreMsg(m_cmsg);
			}
		}
	}
	
	@Override
	public void parse(String JSONString)throws JSONException, MalformedURLException, ParseException
	{
		JSONObject jsonObj = new JSONObject(JSONString);
		// Both "error" and "code" are required; a reply missing either throws JSONException, and
		// the call ends with 7003 instead of the server's result.
		m_cmsg.mEventMsg = jsonObj.getString("error");
		int code = jsonObj.getInt("code");
		if(200==code)
		{
			m_cmsg.mEventCode = 200;
			// optLong gives 0 when "time" is missing or cannot be read as a number.
			m_cmsg.time = jsonObj.optLong("time");
		}
		else
		{
			m_cmsg.mEventCode = code;
			m_cmsg.mEventMsg  = jsonObj.getString("error");
		}
		
		//重置状态码，否则统一认为是200
		if(code!=200) m_cmsg.mEventCode	= code;
	}
}
