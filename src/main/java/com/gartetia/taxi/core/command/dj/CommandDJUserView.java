/*
 * Fetches a user's order view under command type "user_view" and builds a CEDJDataBox with paging
 * figures, an order list, an action and an optional order detail. excute merges the parameters,
 * signs them, sends them synchronously and delivers one CoreMsg from a finally block. parse fills
 * the box, and on non-200 codes replaces it with a box from getObjectWithType.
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
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandDJUserView extends CommandBase {
	private final String TAG = getClass().getSimpleName();
	private final String COMMAND_TYPE = "user_view";
	private final int COMMAND_EVT_TYPE = 428;

	// 中转参数集合
	private HashMap<String, String> back_params = new HashMap<String, String>();

	@Override
	public void excute(CoreMsgListener delegate, CoreData coreData,
			HashMap<String, String> params) {

		this.m_delegate = delegate;
		this.m_cmsg = new CoreMsg();
		this.m_cmsg.mEventCode = 8001;
		this.m_cmsg.mEventType = COMMAND_EVT_TYPE;

		try {
			this.m_params = HttpsURLConnectionUtils.addParams(params,
					this.m_params);
			
			String httpUrl = GrtHttpUrl(COMMAND_TYPE, coreData);
			String httpSign = getHttpSign(this.m_params);
			String result = HttpsURLConnectionUtils.connect(httpSign, httpUrl);
			if (!TextUtils.isEmpty(result)) {
				try {
					parse(result);
				} catch (Exception e) {
					this.m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
					this.m_cmsg.mEventCode = 7003;
				}
			} else {
				this.m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
				this.m_cmsg.mEventCode = 7001;
			}
		} catch (Exception e) {
			this.m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
			this.m_cmsg.mEventCode = 7002;
		} finally {
			if (this.m_delegate != null)
				this.m_delegate.onCoreMsg(this.m_cmsg);
		}
	}

	/**
	 * Builds the payload for non-200 replies so the listener still receives a CEDJDataBox; mAction
	 * is set only when back_params holds an "action" key.
	 */
	private CEDJDataBox getObjectWithType() {
		CEDJDataBox dataBox = new CEDJDataBox();
		// 带回中转参数中的 action
		if (back_params.containsKey("action"))
			dataBox.mAction = back_params.get("action");

		return dataBox;
	}

	@Override
	public void parse(String jsonStr) throws JSONException,
			MalformedURLException, ParseException {

		// The raw reply is stored on the message before any parsing, so it remains available even
		// when parsing later throws and the code becomes 7003.
		this.m_cmsg.jsonStr = jsonStr;
		JSONObject json = new JSONObject(jsonStr);
		CEDJDataBox dataObject = new CEDJDataBox();
		this.m_cmsg.mEventMsg = json.getString("error");
		int code = json.getInt("code");
		if (code == 200) {
			ArrayList<CEDJOrderInfo> OrderInfos = null;
			// Each paging and money field is optional; an absent key leaves that field of the box
			// untouched.
			if (json.has("page")) {
				dataObject.mPage = json.getLong("page");
			}
			if (json.has("total")) {
				dataObject.mTotal = json.getLong("total");
			}
			if (json.has("total_page")) {
				dataObject.mPageTotal = json.getLong("total_page");
			}
			if (json.has("money")) {
				dataObject.mMoney = json.getDouble("money");
			}

			if (json.has("orders")) {
				String OrderInfoContent = json.getString("orders");
				if (OrderInfoContent.length() > 0) {
					JSONArray OrderInfoArray = new JSONArray(OrderInfoContent);
					OrderInfos = new ArrayList<CEDJOrderInfo>();
					int OrderInfoCount = OrderInfoArray.length();
					if (OrderInfoCount > 0) {
						for (int index = 0; index < OrderInfoCount; index++) {
							CEDJOrderInfo cedjOrder = new CEDJOrderInfo();
							// Every array element must carry "order", "info" and "partner"
							// objects. If any one is missing, getJSONObject throws and the whole
							// reply is reported as 7003.
							cedjOrder.mOrder.initWithJson(OrderInfoArray
									.getJSONObject(index).getJSONObject("order"));
							cedjOrder.mInfo.initWithJson(OrderInfoArray
									.getJSONObject(index).getJSONObject("info"));
							cedjOrder.mPartner.initWithJson(OrderInfoArray
									.getJSONObject(index).getJSONObject(
											"partner"));

							OrderInfos.add(cedjOrder);
						}
					}
				}
			}
			dataObject.mUserOrderList = OrderInfos;

			if (json.has("action")) {
				dataObject.mAction = json.getString("action");
			}

			// A top-level "order" key triggers a detail object, and the whole response object, not
			// just that key, is handed to CEDJOrderInfo.initWithJson.
			if (json.has("order")) {
				CEDJOrderInfo cedjOrder = new CEDJOrderInfo();
				cedjOrder.initWithJson(json);
				dataObject.mOrderDetail = cedjOrder;
			}

			this.m_cmsg.mEventObject = dataObject;
			this.m_cmsg.mEventCode = 200;
		} else {
			this.m_cmsg.mEventMsg = json.getString("error");
		}

		// 服务端返错误提示消息
		if (code != 200) {
			this.m_cmsg.mEventCode = code;
			// On a non-200 code the listener receives the server's code and error text together
			// with this fallback box instead of the parsed data.
			this.m_cmsg.mEventObject = getObjectWithType();
		}
	}

}
