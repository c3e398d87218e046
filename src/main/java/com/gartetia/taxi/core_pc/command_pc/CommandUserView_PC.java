/*
 * Fetches the user's view with the user_view request and delivers it as a CoreMsg of event type
 * 205. excute follows the shared command flow: merge parameters, sign, connect, parse, map
 * failures to 7001, 7002 or 7003, and notify the listener in finally. For a 200 reply, parse
 * builds a CEDataBox_PC that holds the order list, an action string and a pushed order with its
 * matches. For any other code, the event object is a box built by getObjectWithType from
 * back_params.
 */
package com.gartetia.taxi.core_pc.command_pc;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core_pc.entity_pc.CEDataBox_PC;
import com.gartetia.taxi.core_pc.entity_pc.CEMatch_PC;
import com.gartetia.taxi.core_pc.entity_pc.CEOrder_PC;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandUserView_PC extends CommandBase {
	private final String TAG = getClass().getSimpleName();
	//协议路径
	private final String COMMAND_TYPE = "user_view";
	//对应事件类型
	private final int COMMAND_EVT_TYPE = 205;
	/**
	 * Read only by getObjectWithType; its "action" entry, if present, becomes the action of the
	 * box sent with non-200 replies.
	 */
	private HashMap<String, String> back_params = new HashMap<String, String>() ; ;
	public void excute(CoreMsgListener a_delegate, CoreData a_coredata ,HashMap<String, String> a_params) {
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		try {
			//保存传入的键值，并添加一些默认的信息
			m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
			//连接的url
			String aims_url = GrtHttpUrl(COMMAND_TYPE, a_coredata);
			//获取连接上的结果，返回字符串
			String result = HttpsURLConnectionUtils.connect(CommandBase.getHttpSign( m_params), aims_url);
			//解析
			if( !TextUtils.isEmpty(result)){
				try{
					parse(result);
				}catch (Exception e) {
					m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
					m_cmsg.mEventCode = 7003;
				}
			}else{
				m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001" +"!";
				m_cmsg.mEventCode = 7001;
			}
		} catch (Exception e) {
			m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
			m_cmsg.mEventCode = 7002;
		}finally{
			//返回结果给调用的model处理
			if(m_delegate != null){
				m_delegate.onCoreMsg(m_cmsg);
			}
		}
	}
	
	public void parse(String result) throws JSONException, MalformedURLException, ParseException{
		JSONObject  jsonobj = new JSONObject(result);
		CEDataBox_PC type = new CEDataBox_PC();

		// getString throws on a missing "error" key, so a reply without it is reported by excute
		// as 7003.
		m_cmsg.mEventMsg = jsonobj.getString("error");

		int code = jsonobj.getInt("code");
		if( code == 200){
			//订单列表
			if(jsonobj.has("orders")){
				// The array is fetched as text and parsed again. An empty string leaves
				// mArrUserOrders unset, while "[]" gives an empty list.
				String orders = jsonobj.getString("orders");
				if(orders.length()>0){
					JSONArray jsonarr = new JSONArray(orders);
					ArrayList<CEOrder_PC> orderlist = new ArrayList<CEOrder_PC>();
					int orderCounts = jsonarr.length();
					if(orderCounts > 0){
						for(int i = 0 ; i< orderCounts ; i++){
							CEOrder_PC order = new CEOrder_PC();
							JSONObject  jo =  jsonarr.getJSONObject(i);
							order.initWithJson(jo);
							orderlist.add(order);
						}
					}
					type.mArrUserOrders = orderlist;
				}
			}

			if(jsonobj.has("action")){
				type.mAction = jsonobj.getString("action");
			}

			// The pushed order must be created before "match" is read, because the matches are
			// stored on it.
			if(jsonobj.has("order")){
				type.mPushOrder = new CEOrder_PC();
				JSONObject jo = jsonobj.getJSONObject("order");
				type.mPushOrder.initWithJson(jo);
			}
			// "match" is ignored when the reply has no "order" key. An order plus a two-element
			// match array gives an mMatchList of size 2.
			if(jsonobj.has("match")){
				if(type.mPushOrder != null){
					String match = jsonobj.getString("match");
					if(match.length() > 0){
						JSONArray jsonarr = new JSONArray(match);
						type.mPushOrder.mMatchList = new ArrayList<CEMatch_PC>();
						int matchCounts = jsonarr.length();
						if(matchCounts > 0){
							for(int i = 0 ; i< matchCounts ; i++){
								CEMatch_PC match_pc = new CEMatch_PC();
								JSONObject  jo =  jsonarr.getJSONObject(i);
								match_pc.initWithJson(jo);
								type.mPushOrder.mMatchList.add(match_pc);
							}
						}
					}
				}
			}


			m_cmsg.mEventObject = type;
			m_cmsg.mEventCode = 200;
		}else{
			m_cmsg.mEventMsg = jsonobj.getString("error");
		}
		
		if(code!=200){
			m_cmsg.mEventCode = code;
			// A failed reply still carries a box, holding only the action copied from back_params.
			m_cmsg.mEventObject = getObjectWithType();
		}

	}
	
	private CEDataBox_PC getObjectWithType(){
		CEDataBox_PC type = new CEDataBox_PC();
		if(back_params.containsKey("action") ){
			 type.mAction = back_params.get("action");
		}

		
		return type;
	}
}
