/*
 * Loads a partner's order view from the partner_view endpoint and reports it to the listener as a
 * CEDJDataBox. excute merges and signs the parameters, sends them, and parses a non-empty reply.
 * It always delivers m_cmsg to the delegate from the finally block: 7001 for an empty reply, 7003
 * for a parse failure, 7002 for any other exception. parse copies paging fields, an order list,
 * the partner and comments into the box, and on a non-200 reply still attaches a box.
 */
package com.gartetia.taxi.core.command.dj;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.djentity.CEDJComment;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJOrderInfo;
import com.gartetia.taxi.core.djentity.CEDJPartner;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandDJPartnerView extends CommandBase {

	private final String TAG = this.getClass().getSimpleName();
	
	private final String COMMAND_TYPE = "partner_view"; 
	private final int COMMAND_EVT_TYPE = 408;
	
	/**
	 * Read only by getObjectWithType; its "action" entry, if any, labels the box sent back on
	 * error.
	 */
	private HashMap<String, String> back_params = new HashMap<String, String>();
	
	@Override
	public void excute(CoreMsgListener a_delegate, CoreData a_coredata,
			HashMap<String, String> a_params) {
		
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		
		try {

            m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);

			
			String url = GrtHttpUrl(COMMAND_TYPE,a_coredata);
			
			String response = HttpsURLConnectionUtils.connect(getHttpSign(m_params), url);
            if (!TextUtils.isEmpty(response)){
                try{
                    parse(response);
                }catch(Exception e){
                    m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
                    m_cmsg.mEventCode = 7003;
                }
            }else{
                m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
                m_cmsg.mEventCode = 7001;
            }

		} catch (Exception e) {
            m_cmsg.mEventMsg ="无法连接到服务器，请检查你的网络或稍后重试！7002";
			m_cmsg.mEventCode = 7002;
		} finally {
			
			if (m_delegate != null) {
				m_delegate.onCoreMsg(m_cmsg);
			}	
		}
	}
	
	/**
	 * Builds the event object for non-200 replies: an otherwise empty box whose mAction comes from
	 * back_params, or stays unset when that map has no action.
	 */
	private CEDJDataBox getObjectWithType() {
		CEDJDataBox dataBox = new CEDJDataBox();
		if(back_params.containsKey("action")){
			dataBox.mAction = back_params.get("action");
		}
		return dataBox;
	}
	
	@Override
	public void parse(String a_string) throws JSONException,
			MalformedURLException, ParseException {
		
		JSONObject root = new JSONObject(a_string);

		CEDJDataBox box = new CEDJDataBox();

		m_cmsg.mEventMsg = root.getString("error");
		int code = -1;
		code = root.getInt("code");
		if(code == 200){
			
			if (root.has("page")) {
				box.mPage = root.getLong("page");
			}
			if (root.has("total")) {
				box.mTotal = root.getLong("total");
			}
			if (root.has("total_page")) {
				box.mPageTotal = root.getLong("total_page");
			}
			
			if (root.has("money")) {
				box.mMoney = root.getDouble("money");
			}
			
			ArrayList<CEDJOrderInfo> list = null;
			// "order" wins over "orders" when both exist, and the value's text is re-parsed as a
			// JSONArray. If that text is empty the list stays null rather than empty.
			if (root.has("orders") || root.has("order")) {
				String json = root.optString("orders");
				if(root.has("order")){
					json = root.getString("order");
				}
				if(json.length()>0){
					JSONArray orders = new JSONArray(json);
					list = new ArrayList<CEDJOrderInfo>();
					int size = orders.length();
					if(size>0){
						for(int i = 0; i<size;i++){
							CEDJOrderInfo info = new CEDJOrderInfo();
							// Each flat order record feeds all four parts of CEDJOrderInfo, each
							// taking the fields it needs from the same object.
							info.mOrder.initWithJson(orders.getJSONObject(i));
							info.mInfo.initWithJson(orders.getJSONObject(i));
							info.mPartner.initWithJson(orders.getJSONObject(i));
							info.mUser.initWithJson(orders.getJSONObject(i));
							list.add(info);
						}
					}
				}
			}
			String action = null;
			if (root.has("action")) {
				action = root.getString("action");
			} 
			// Only a case-insensitive "pending_order" routes the list to mPendingOrderList; a
			// missing or any other action files it under mOrderList as "view_order". For example,
			// action "PENDING_ORDER" with two orders gives mPendingOrderList of size 2 and a null
			// mOrderList.
			if(action!= null && action.equalsIgnoreCase("pending_order")){
				box.mPendingOrderList = list;
				box.mAction = "pending_order";
			}else{
				box.mOrderList = list;
				box.mAction = "view_order";
			}
			if (root.has("user")) {
				box.mPartner = new CEDJPartner();
				JSONObject json = root.getJSONObject("user");
				box.mPartner.initWithJson(json);
			}
			
			// The comment list is created as soon as the key exists, so an empty text or a
			// zero-length array yields an empty list rather than null.
			if (root.has("comments")) {
				box.mCommentList = new ArrayList<CEDJComment>();
				String json = root.getString("comments");
				if(json.length()>0){
					JSONArray comments = new JSONArray(json);
					int size = comments.length();
					if(size>0){
						for(int i = 0; i<size;i++){
							CEDJComment comment = new CEDJComment();
							comment.initWithJson(comments.getJSONObject(i));
						    box.mCommentList.add(comment);
						}
					}
				}
			}
		

            m_cmsg.mEventObject = box;
            m_cmsg.mEventCode = 200;

        }else{

            m_cmsg.mEventMsg = root.getString("error");

        }
        // Unlike the success path, errors carry a box from getObjectWithType instead of null.
        if (code != 200) {
            m_cmsg.mEventCode = code;
            m_cmsg.mEventObject = getObjectWithType();
        }
		
	}

}
