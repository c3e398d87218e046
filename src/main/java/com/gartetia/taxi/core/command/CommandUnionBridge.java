/*
 * Fetches two banner lists from "union_bridge" and delivers them to the listener inside a
 * CEYZBridge. excute merges and signs the parameters, posts them, parses a non-empty reply into
 * its fresh CoreMsg and delivers that message once from the finally block. Codes 7001, 7002 and
 * 7003 mark an empty reply, a request failure and a parse failure. parse fills "bridge" and
 * "loading_bridge" the same way: each entry becomes an ADInfo, with its img as the URL and its
 * link as the link.
 */
package com.gartetia.taxi.core.command;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.djentity.CEYZBridge;
import com.gartetia.taxi.core.entity.ADInfo;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandUnionBridge extends CommandBase
{
	private final String TAG=this.getClass().getSimpleName();

	private final String COMMAND_TYPE="union_bridge";
	
	private final int COMMAND_EVT_TYPE=487;
	
	@Override
	public void excute(CoreMsgListener a_delegate, CoreData a_coredata,
			HashMap<String, String> a_params) 
	{
		m_delegate=a_delegate;
		m_cmsg=new CoreMsg();
		m_cmsg.mEventCode=8001;
		m_cmsg.mEventType=COMMAND_EVT_TYPE;

		
		try 
		{
			m_params=HttpsURLConnectionUtils.addParams(a_params, m_params);
			// 向服务器请求数据
			String strUrl = GrtHttpUrl(COMMAND_TYPE, a_coredata);
			String signStr=CommandBase.getHttpSign(m_params);
			String tempStr = HttpsURLConnectionUtils.connect(signStr, strUrl);
			if (!TextUtils.isEmpty(tempStr))
			{
				try 
				{
					parse(tempStr);
				} catch (Exception e)
				{
					m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
					m_cmsg.mEventCode=7003;
				}
			} else 
			{
				m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
				m_cmsg.mEventCode=7001;
			}
			
		} catch (Exception e)
		{
			m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
			m_cmsg.mEventCode=7002;
		} 
		finally
		{
			if (m_delegate != null)
				m_delegate.onCoreMsg(m_cmsg);
		}
	}

	@Override
	public void parse(String reponseStr) throws JSONException,
			MalformedURLException, ParseException 
	{
		JSONObject rootObj = new JSONObject(reponseStr);
		m_cmsg.mEventMsg = rootObj.getString("error");
		int code = rootObj.getInt("code");
		
		if(code==200)
		{
			m_cmsg.mEventCode =200;
			CEYZBridge item=new CEYZBridge();
			
			// A list is set only when the key exists and holds at least one entry; otherwise the
			// field keeps whatever CEYZBridge starts with. For example,
			// "bridge":[{"img":"a.png","link":"x"}] yields one ADInfo with URL a.png and link x.
			if(rootObj.has("bridge"))
			{
				// If the key holds something other than an array, optJSONArray returns null and
				// the length check throws, which excute reports as 7003.
				JSONArray bridgeArray=rootObj.optJSONArray("bridge");
				if (bridgeArray.length()>0)
				{
					ArrayList<ADInfo> adinfoes=new ArrayList<ADInfo>();
					for(int i=0;i< bridgeArray.length();i++)
					{
						ADInfo adinfo=new ADInfo();
						JSONObject timeObj=bridgeArray.getJSONObject(i);
						// optString returns an empty string for a missing img or link, so such an
						// entry still becomes an ADInfo without throwing.
						adinfo.setUrl(timeObj.optString("img"));
						adinfo.setLink(timeObj.optString("link"));
						adinfoes.add(adinfo);
					}
					item.bridge=adinfoes;
				}
			}
			
			if(rootObj.has("loading_bridge"))
			{
				JSONArray bridgeArray=rootObj.optJSONArray("loading_bridge");
				if (bridgeArray.length()>0)
				{
					ArrayList<ADInfo> adinfoes=new ArrayList<ADInfo>();
					for(int i=0;i< bridgeArray.length();i++)
					{
						ADInfo adinfo=new ADInfo();
						JSONObject timeObj=bridgeArray.getJSONObject(i);
						adinfo.setUrl(timeObj.optString("img"));
						adinfo.setLink(timeObj.optString("link"));
						adinfoes.add(adinfo);
					}
					item.loading_bridge=adinfoes;
				}
			}
			m_cmsg.mEventObject=item;
		}else
		{
			m_cmsg.mEventMsg = rootObj.getString("error");
		}
		
		if (code != 200)
			m_cmsg.mEventCode = code;
	}

}
