/*
 * Requests the group list from the "chat_group" endpoint and delivers it as a HashMap from each
 * JSON key to a CEChatGroup. excute prepares the CoreMsg, signs and sends the merged parameters,
 * and calls parse on a non-empty reply. parse fills the message, and excute's finally block hands
 * it to the listener.
 */
package com.gartetia.taxi.core.command;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.djentity.CEChatGroup;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取群聊列表
 * 
 */
public class CommandChatGroup extends CommandBase
{
	private final String TAG = getClass().getSimpleName();
	private final String COMMAND_TYPE = "chat_group";
	private final int COMMAND_EVT_TYPE = 200002;

	public CommandChatGroup()
	{
	}

	public void excute(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_params)
	{
		this.m_delegate = a_delegate;
		this.m_cmsg = new CoreMsg();
		// This starting code is replaced on every path that ends normally or by an Exception: 7001
		// for an empty reply, 7002 for a request failure, 7003 for a parse failure, otherwise the
		// server's code.
		this.m_cmsg.mEventCode = 8001;
		this.m_cmsg.mEventType = 200002;
		try
		{
			this.m_params = HttpsURLConnectionUtils.addParams(a_params, this.m_params);
			String url = GrtHttpUrl("chat_group", a_coredata);
			String strRes = HttpsURLConnectionUtils.connect(getHttpSign(this.m_params), url);
			if (!TextUtils.isEmpty(strRes))
			{
				try
				{
					parse(strRes);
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
		catch (Exception e1)
		{
			this.m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
			this.m_cmsg.mEventCode = 7002;
		} finally
		{
			if (this.m_delegate != null)
			{
				this.m_delegate.onCoreMsg(this.m_cmsg);
			}
		}
	}

	public void parse(String result) throws JSONException, MalformedURLException, ParseException
	{
		JSONObject dataJsonObject = new JSONObject(result);
		this.m_cmsg.mEventMsg = dataJsonObject.getString("error");
		int code = dataJsonObject.getInt("code");
		if (code == 200)
		{
			// For {"code":200,"error":"","groups":{"g1":{...},"g2":{...}}} the map holds keys "g1"
			// and "g2", each with a CEChatGroup built from its object. HashMap keeps no order, so
			// the server's key order is lost.
			HashMap<String, CEChatGroup> groups = new HashMap<String, CEChatGroup>();
			// If "groups" is missing or any entry is not an object, getJSONObject throws and
			// excute reports 7003 instead of a partial map.
			JSONObject grtJSONObject = dataJsonObject.getJSONObject("groups");
			for (Iterator iter = grtJSONObject.keys(); iter.hasNext();)
			{
				String key = (String) iter.next();
				JSONObject item = grtJSONObject.getJSONObject(key);
				CEChatGroup group = new CEChatGroup();
				group.initWithJson(item);
				groups.put(key, group);
			}
			this.m_cmsg.mEventObject = groups;
			// The code is set to 200 only after every group has been built, so a successful code
			// always comes with a complete map.
			this.m_cmsg.mEventCode = 200;
		}
		else
		{
			this.m_cmsg.mEventMsg = dataJsonObject.getString("error");
		}
		// 转换全局code
		if (code != 200)
		{
			this.m_cmsg.mEventCode = code;
		}
	}

}
