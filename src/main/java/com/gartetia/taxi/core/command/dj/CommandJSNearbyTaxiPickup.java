/*
 * Asks the server for nearby partners under command type "nearby_taxi_pickup" and delivers them as
 * a list inside a CEDJDataBox. excute merges and signs the parameters, performs the request
 * synchronously, parses any non-empty reply and notifies the listener once from its finally block.
 * It maps empty replies to 7001, request exceptions to 7002 and parse exceptions to 7003.
 */
package com.gartetia.taxi.core.command.dj;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJPartner;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandJSNearbyTaxiPickup extends CommandBase {
	private final String TAG = getClass().getSimpleName();
	private final String COMMAND_TYPE = "nearby_taxi_pickup";
	private final int COMMAND_EVT_TYPE = 504;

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

	@Override
	public void parse(String jsonStr) throws JSONException,
			MalformedURLException, ParseException {

		JSONObject object = new JSONObject(jsonStr);
		CEDJDataBox dataBox = new CEDJDataBox();

		// 解析服务端返回状态码
		int code = object.getInt("code");
		// The server's code is stored before anything else is parsed, so only a later parse
		// failure can replace it, with 7003.
		m_cmsg.mEventCode = code;
		this.m_cmsg.mEventMsg = object.getString("error");

		if (code == 200) {
			// The list is created before the reply is examined, so a 200 reply that parses always
			// yields a non-null list. A "partner" value that is an empty string or an empty array
			// gives size 0, while a missing "partner" key throws and becomes 7003.
			ArrayList<CEDJPartner> taxiList = new ArrayList<CEDJPartner>();
			String taxis = object.getString("partner");
			if (taxis.length() > 0) {
				JSONArray taxiArray = new JSONArray(taxis);
				int count = taxiArray.length();
				if (count > 0) {
					for (int index = 0; index < count; index++) {
						CEDJPartner partner = new CEDJPartner();
						// A non-object element in the array throws from getJSONObject, which
						// discards the whole list and ends as 7003.
						partner.initWithJson(taxiArray.getJSONObject(index));
						taxiList.add(partner);
					}
				}
			}
			dataBox.mTaxiPickupPartnerList = taxiList;
			m_cmsg.mEventObject = dataBox;
		} else {
			this.m_cmsg.mEventMsg = object.getString("error");
		}

		// 服务端返错误提示消息
		if (code != 200)
			m_cmsg.mEventCode = code;
	}

}
