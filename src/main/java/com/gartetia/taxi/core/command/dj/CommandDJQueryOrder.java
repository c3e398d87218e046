/*
 * Queries orders from the server with command type "query_order" and delivers a CoreMsg with event
 * type 416 that holds a CEDJDataBox on success. excute performs the shared request, failure-code
 * and notify steps. parse keeps the raw reply text, then fills the box with a list of orders from
 * "orders", an optional own order from "myorder", and optional "id" and "status" values. The box
 * is attached only after every field has been read, so a parse failure never attaches a partly
 * filled box.
 */
package com.gartetia.taxi.core.command.dj;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMisc;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJOrderInfo;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandDJQueryOrder extends CommandBase {
	@SuppressWarnings("unused")
	private final String TAG = getClass().getSimpleName();
	private final String COMMAND_TYPE="query_order";
	private final int COMMAND_EVT_TYPE=416;
	@Override
	public void excute(CoreMsgListener a_delegate,CoreData a_coredata, HashMap<String, String> a_params) {
		m_delegate = a_delegate;
		m_cmsg=new CoreMsg();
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
		// Stored before any parsing, so the raw text stays on the message even when parsing later
		// fails and the code becomes 7003.
		m_cmsg.jsonStr=a_doxml;
		JSONObject jsonobject = new JSONObject(a_doxml);
		int temp_code=jsonobject.getInt("code");
		m_cmsg.mEventCode=temp_code;
		m_cmsg.mEventMsg=jsonobject.getString("error");
		
		CEDJDataBox db=new CEDJDataBox();
		
		if(temp_code==200){
			int tmplen=0;
			// The list is created before "orders" is read, so a successful reply with an empty
			// "orders" string still yields an empty, non-null list.
			db.mPrimeOrderList= new ArrayList<CEDJOrderInfo>();
			
			String dx=jsonobject.getString("orders");
			// An empty string skips the array, while a missing "orders" key throws and ends as
			// 7003; elements are added in array order.
			if(dx.length()>0)
			{
				JSONArray msgjsonarray =new JSONArray(dx);
				tmplen=msgjsonarray.length();
				if(tmplen>0)
				{
					for (int i = 0; i < tmplen; i++) {
						JSONObject tmpjson = msgjsonarray.getJSONObject(i);
						CEDJOrderInfo whl=new CEDJOrderInfo();
						whl.initWithJson(tmpjson);
						db.mPrimeOrderList.add(whl);
					}
				}
			}
			
			if(jsonobject.has("myorder")) {
				
				db.mNewOrder=new CEDJOrderInfo();
				
				JSONObject zjsonobject=jsonobject.getJSONObject("myorder");
				// Each of the four parts is filled only when its key exists; an absent key leaves
				// that part as the CEDJOrderInfo constructor set it.
				if(zjsonobject.has("order")){
					JSONObject temp=zjsonobject.getJSONObject("order");
					db.mNewOrder.mOrder.initWithJson(temp);
				}
				
				if(zjsonobject.has("info")){
					JSONObject temp=zjsonobject.getJSONObject("info");
					db.mNewOrder.mInfo.initWithJson(temp);
				}
				
				if(zjsonobject.has("partner")){
					JSONObject temp=zjsonobject.getJSONObject("partner");
					db.mNewOrder.mPartner.initWithJson(temp);
				}
				
				if(zjsonobject.has("user")){
					JSONObject temp=zjsonobject.getJSONObject("user");
					db.mNewOrder.mUser.initWithJson(temp);
				}
				
			}
			
			if(jsonobject.has("id"))
			{
				String tid=jsonobject.getString("id");
				// Text such as "1024" becomes 1024 and an empty string leaves mPrimeOrderID unset;
				// non-numeric text throws NumberFormatException, which excute reports as 7003.
				if(tid !=null && tid.length()>0){db.mPrimeOrderID=Integer.parseInt(tid);}
			}
			
			if(jsonobject.has("status"))
			{
				String tstatus=jsonobject.getString("status");
				db.mPrimeOrderStatus=CoreMisc.getStatus_obj(tstatus);
			}
			
			db.mMessage=m_cmsg.mEventMsg;
			m_cmsg.mEventObject=db;
		}
		else{
			m_cmsg.mEventMsg=jsonobject.getString("error");
		}
		if(temp_code!=200){m_cmsg.mEventCode=temp_code;}
	}

}
