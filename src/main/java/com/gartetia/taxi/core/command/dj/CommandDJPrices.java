/*
 * Fetches a price table from the server for the command type "prices" and reports the outcome to a
 * CoreMsgListener as one CoreMsg. excute merges the caller's parameters into m_params, signs them
 * and sends them to the URL built from the command type and CoreData, then hands any non-empty
 * reply to parse. parse fills the same m_cmsg that excute created, so the two must run in that
 * order on one instance, and the finished message is delivered from the finally block.
 */
package com.gartetia.taxi.core.command.dj;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.djentity.CEDJPrices;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandDJPrices extends CommandBase {
	@SuppressWarnings("unused")
	private final String TAG = getClass().getSimpleName();
	private final String COMMAND_TYPE="prices";
	private final int COMMAND_EVT_TYPE=442;
	
	@Override
	public void excute(CoreMsgListener a_delegate,CoreData a_coredata, HashMap<String, String> a_params) {
		m_delegate = a_delegate;
		m_cmsg=new CoreMsg();
		// 8001 is only the starting value; each branch below that ends normally replaces it with
		// the server's code or with 7001, 7002 or 7003.
		m_cmsg.mEventCode=8001;
		m_cmsg.mEventType=COMMAND_EVT_TYPE;
		
		String tempGrtHttpUrl=null;
		String tempHtml=null;
		try {
			m_params=HttpsURLConnectionUtils.addParams(a_params, m_params);
			tempGrtHttpUrl=GrtHttpUrl(COMMAND_TYPE,a_coredata);
			tempHtml=HttpsURLConnectionUtils.connect(CommandBase.getHttpSign(m_params), tempGrtHttpUrl);
			if(!TextUtils.isEmpty(tempHtml))
			{
				try{
					// If parse throws, the code and message it has already written are replaced by
					// 7003, so a reply with "code" 200 but no "prices" object still ends as 7003
					// with no CEDJPrices attached.
					parse(tempHtml);
				}
				catch (Exception e){
					m_cmsg.mEventMsg="\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u6216\u7a0d\u540e\u91cd\u8bd5\uff017003"; //"无法连接到服务器，请检查你的网络或稍后重试！7003";
					m_cmsg.mEventCode=7003;
				}
			}
			else
			{
				m_cmsg.mEventMsg="\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u6216\u7a0d\u540e\u91cd\u8bd5\uff017001!"; //"无法连接到服务器，请检查你的网络或稍后重试！7001!";
				m_cmsg.mEventCode=7001;
			}
		} catch (Exception e) {
			m_cmsg.mEventMsg="\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u6216\u7a0d\u540e\u91cd\u8bd5\uff017002"; //"无法连接到服务器，请检查你的网络或稍后重试！7002";
			m_cmsg.mEventCode=7002;
		}
		finally{
			if(m_delegate!=null){m_delegate.onCoreMsg(m_cmsg);}
		}
	}

	@Override
	public void parse(String a_doxml) throws JSONException, MalformedURLException, ParseException {
		JSONObject jsonobject = new JSONObject(a_doxml);
		int temp_code=jsonobject.getInt("code");
		m_cmsg.mEventCode=temp_code;
		m_cmsg.mEventMsg=jsonobject.getString("error");
			
		if(temp_code==200){
			CEDJPrices ceh=new CEDJPrices();
			JSONObject tmpjson=jsonobject.getJSONObject("prices");
			ceh.initWithJson(tmpjson);
			m_cmsg.mEventObject=ceh;
		}
		else
		{
			m_cmsg.mEventMsg=jsonobject.getString("error");
		}

	}

}
