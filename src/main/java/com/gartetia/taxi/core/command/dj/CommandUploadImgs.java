/*
 * Sends an upload_imgs request and reports the result to a listener as a CoreMsg with event type
 * 451. excute signs and sends the request and parses any non-empty reply. A failed request, an
 * empty reply or an unreadable reply becomes 7002, 7001 or 7003, and the listener is called from
 * finally either way. On a 200 reply with an "order" block, parse builds a CEDJOrderInfo from the
 * order, info, partner and user blocks, wraps it in a CEDJDataBox and sets that as the event
 * object.
 */
package com.gartetia.taxi.core.command.dj;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJOrderInfo;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandUploadImgs extends CommandBase {
	@SuppressWarnings("unused")
	private final String TAG = getClass().getSimpleName();
	
	private final String COMMAND_TYPE     = "upload_imgs";
	private final int COMMAND_EVT_TYPE    = 451;
	
	@Override
	public void excute(CoreMsgListener a_delegate , CoreData a_coredata , HashMap<String,String> a_params)
	{
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		// Starting code, which a 200 reply lacking "order" leaves in place.
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		
		try 
		{
			m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
		    String urlStr = GrtHttpUrl( COMMAND_TYPE, a_coredata);
		    
			String sign = getHttpSign(m_params);
			String result = HttpsURLConnectionUtils.connect(sign,urlStr);
			// Null or empty text goes to the 7001 branch without parsing.
			if(!TextUtils.isEmpty(result))
			{
				try
				{
					parse(result);
				}catch(Exception e)
				{
					m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
					m_cmsg.mEventCode = 7003;
				}
			}
			else
			{
				m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
				m_cmsg.mEventCode = 7001;
			}
		} 
		catch (Exception e) 
		{
			m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
			m_cmsg.mEventCode = 7002;
		}
		finally{
			// Called on success and on each failure path so the listener is not left waiting.
			if(m_delegate != null)
				m_delegate.onCoreMsg(m_cmsg);
		}
	}
	
	@Override
	public void parse(String result) throws JSONException,MalformedURLException, ParseException
	{
		JSONObject jsonroot = new JSONObject(result);
		CEDJDataBox dj = new CEDJDataBox();
		// A missing "error" or "code" key throws here and becomes 7003.
		m_cmsg.mEventMsg = jsonroot.getString("error");
		int code = jsonroot.getInt("code");
		if( code == 200)
		{
			// Without an "order" key a 200 reply sets no event object, and mEventCode stays 8001.
			if(jsonroot.has("order"))
			{
				dj.mNewOrder = new CEDJOrderInfo();
				if(jsonroot.has("order"))
				{
					JSONObject js_order = jsonroot.getJSONObject("order");
					dj.mNewOrder.mOrder.initWithJson(js_order);
				}
				// The info and partner blocks are optional; a missing key leaves that member as
				// CEDJOrderInfo created it.
				if(jsonroot.has("info"))
				{
					JSONObject js_info = jsonroot.getJSONObject("info");
					dj.mNewOrder.mInfo.initWithJson(js_info);
				}
				if(jsonroot.has("partner"))
				{
					JSONObject js_partner = jsonroot.getJSONObject("partner");
					dj.mNewOrder.mPartner.initWithJson(js_partner);
				}
				// The order block is parsed above, so the fallback below copies a mobile number
				// already read from it.
				if(jsonroot.has("user"))
				{
					JSONObject js_user = jsonroot.getJSONObject("user");
					dj.mNewOrder.mUser.initWithJson(js_user);
				}
				else
				{
					// no user block: fall back to the mobile number on the order
					dj.mNewOrder.mUser.mMobile = dj.mNewOrder.mOrder.mMobile;
				}
				// The code becomes 200 only here, after the order has been filled in.
				m_cmsg.mEventObject = dj;
				m_cmsg.mEventCode = 200;
			}
			
		}
		else
		{
			m_cmsg.mEventMsg = jsonroot.getString("error");
		}
		if( code != 200)
		{
			// Any other server code passes through with the server's error text and no event
			// object.
			m_cmsg.mEventCode = code;
		}
	}
}
