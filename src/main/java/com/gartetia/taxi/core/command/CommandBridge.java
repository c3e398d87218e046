/*
 * Fetches configuration from the "config" endpoint and splits the reply into a CEDJBridge and a
 * CEDJCity. excute merges and signs the parameters, connects, and sends any non-empty reply to
 * parse. parse attaches the bridge as mEventObject and the city as mObject of the same CoreMsg.
 * excute's finally block then delivers that message to the listener, whatever the outcome.
 */
package com.gartetia.taxi.core.command;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.djentity.CEDJBridge;
import com.gartetia.taxi.core.djentity.CEDJCity;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取配置参数（loading_bridge 与城市）
 * 
 */
public class CommandBridge extends CommandBase
{
	private final String TAG = getClass().getSimpleName();
	private final String COMMAND_TYPE = "config";
	private final int COMMAND_EVT_TYPE = 454;

	public CommandBridge()
	{
	}

	public void excute(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_params)
	{
		this.m_delegate = a_delegate;
		this.m_cmsg = new CoreMsg();
		// Replaced on every path that ends normally or by an Exception: 7001 for an empty reply,
		// 7002 when the request fails, 7003 when parsing fails, otherwise the server's code.
		this.m_cmsg.mEventCode = 8001;
		this.m_cmsg.mEventType = 454;
		try
		{
			this.m_params = HttpsURLConnectionUtils.addParams(a_params, this.m_params);
			String url = GrtHttpUrl("config", a_coredata);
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
			this.m_cmsg.mEventCode = 200;

			CEDJBridge bridge = new CEDJBridge();
			// Each element of "loading_bridge" is passed in turn to the same CEDJBridge instance,
			// so the result depends on how initWithJson handles repeated calls. When the key is
			// absent, a default CEDJBridge is still returned.
			if (dataJsonObject.has("loading_bridge"))
			{
				JSONArray loadingBridgeJsonArray = dataJsonObject.optJSONArray("loading_bridge");
				if (loadingBridgeJsonArray.length() > 0)
				{
					for (int i = 0; i < loadingBridgeJsonArray.length(); i++)
					{
						bridge.initWithJson(loadingBridgeJsonArray.getJSONObject(i));
					}
				}
			}

			// The city fields are only set for keys present in "city"; for example
			// {"city":{"name":"A"}} gives a CEDJCity whose name is "A" and whose id keeps its
			// default.
			CEDJCity city = new CEDJCity();
			if (dataJsonObject.has("city"))
			{
				JSONObject cityObject = dataJsonObject.optJSONObject("city");
				if (cityObject.has("id"))
				{
					city.id = cityObject.optString("id");
				}
				if (cityObject.has("name"))
				{
					city.mName = cityObject.optString("name");
				}
			}

			// Listeners have to read both fields: the bridge data is in mEventObject and the city
			// is in mObject.
			this.m_cmsg.mEventObject = bridge;
			this.m_cmsg.mObject = city;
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
