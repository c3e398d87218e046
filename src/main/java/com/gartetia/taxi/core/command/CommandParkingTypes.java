/*
 * Requests "parking_types" and, on success, converts the reply's "types" array into
 * CEDJParkingType objects and stores "parking_name" in jsonStr, delivered as event type 480.
 * excute signs and sends the request, parses non-empty replies, and maps failures to 7001, 7002 or
 * 7003. The finally block hands the result to a non-null listener.
 */
package com.gartetia.taxi.core.command;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.djentity.CEDJParkingType;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取车位类型
 */
public class CommandParkingTypes extends CommandBase {
	private final String TAG = getClass().getSimpleName();

	private final String COMMAND_TYPE = "parking_types";
	private final int COMMAND_EVT_TYPE = 480;

	public void excute(CoreMsgListener a_delegate, CoreData a_coredata,
			HashMap<String, String> a_params) {
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		String httpUrl = "";

		try {
			// The merge must come before getHttpSign, which reads the combined m_params.
			m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
			// 获取url
			httpUrl = GrtHttpUrl(COMMAND_TYPE, a_coredata);
			// 获取httpsign
			String sign = CommandBase.getHttpSign(m_params);

			String result = HttpsURLConnectionUtils.connect(sign, httpUrl);
			// An empty or null reply gives 7001, an exception in parse gives 7003, and anything
			// thrown earlier gives 7002.
			if (!TextUtils.isEmpty(result)) {
				try {
					parse(result);
				} catch (Exception e) {
					m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
					m_cmsg.mEventCode = 7003;
				}
			} else {
				m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
				m_cmsg.mEventCode = 7001;
			}
		} catch (Exception e) {
			m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
			m_cmsg.mEventCode = 7002;
		} finally {
			if (m_delegate != null) {
				m_delegate.onCoreMsg(m_cmsg);
			}
		}
	}

	/**
	 * 服务器返回json解析
	 * 
	 * @param serverString
	 * @throws JSONException
	 * @throws MalformedURLException
	 * @throws ParseException
	 */
	public void parse(String serverString) throws JSONException,
			MalformedURLException, ParseException {
		JSONObject data = new JSONObject(serverString);
		// getString throws when "error" is missing, so such a reply ends as 7003 even with code
		// 200.
		m_cmsg.mEventMsg = data.getString("error");
		int retcode = data.getInt("code");

		if (retcode == 200) {
			m_cmsg.mEventCode = 200;
			ArrayList<CEDJParkingType> ds = new ArrayList<CEDJParkingType>();
			// mEventObject is assigned only inside this block. A 200 reply without "types" leaves
			// it unassigned, while an empty array gives an empty list.
			if (data.has("types")) {
				JSONArray typearr = data.getJSONArray("types");
				for (int i = 0; i < typearr.length(); i++) {
					CEDJParkingType type = new CEDJParkingType();
					// getJSONObject throws for a non-object entry, which turns the whole reply
					// into 7003 and drops the types already parsed.
					type.initWithJson(typearr.getJSONObject(i));
					ds.add(type);
				}
				m_cmsg.mEventObject=ds;
			}
			if (data.has("parking_name")) {
				// The parking name travels in jsonStr, separately from the list, and is set only
				// when the key exists.
				m_cmsg.jsonStr=data.optString("parking_name");
			}
		} else {
			m_cmsg.mEventCode = retcode;
			m_cmsg.mEventMsg = data.getString("error");
		}

		// This repeats the else branch's assignment, so mEventCode equals the server's non-200
		// code.
		if (retcode != 200) {
			m_cmsg.mEventCode = retcode;
		}
	}

}
