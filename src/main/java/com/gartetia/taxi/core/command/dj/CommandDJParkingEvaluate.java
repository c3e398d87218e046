/*
 * Fetches "parking_evaluate" reviews and reports them through a CoreMsg. On code 200 mEventObject
 * is an ArrayList of CEDJParkingEvaluate, and jsonStr holds the total page count when the reply
 * has one. On any other code mEventObject is a CEDJDataBox that carries the "action" entry from
 * back_params. Transport and parse failures map to 7001, 7002 or 7003, as in the other commands.
 */
package com.gartetia.taxi.core.command.dj;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJParkingEvaluate;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandDJParkingEvaluate extends CommandBase {
	private final String TAG = getClass().getSimpleName();
	private final String COMMAND_TYPE = "parking_evaluate";
	private final int COMMAND_EVT_TYPE = 478;
	/**
	 * Read only by getObjectWithType, which copies its "action" entry onto error results.
	 */
	private HashMap<String, String> back_params = new HashMap<String, String>();
	public void excute(CoreMsgListener a_delegate, CoreData a_coredata,
			HashMap<String, String> a_params) {
		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();
		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;
		try {
			// 1 url
			m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
			String url = GrtHttpUrl(COMMAND_TYPE, a_coredata);
			// 2 connect
			String jsonLoginInfo = HttpsURLConnectionUtils.connect(CommandBase.getHttpSign(m_params), url);
			if (!TextUtils.isEmpty(jsonLoginInfo)) {
				try {
					parse(jsonLoginInfo);
				} catch (Exception e) {
					m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7003";
					m_cmsg.mEventCode = 7003;
				}
			} else {
				m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7001!";
				m_cmsg.mEventCode = 7001;
			}
		} catch (Exception ex) {
			m_cmsg.mEventMsg = "无法连接到服务器，请检查你的网络或稍后重试！7002";
			m_cmsg.mEventCode = 7002;
		} finally {
			if (m_delegate != null) {
				m_delegate.onCoreMsg(m_cmsg);
			}
		}
	} 

	/**
	 * Builds the object for non-200 replies; mAction is set only when back_params contains
	 * "action", otherwise the box keeps its default.
	 */
	private CEDJDataBox getObjectWithType() {
		CEDJDataBox ret = new CEDJDataBox();
		if (back_params.containsKey("action"))		{
			ret.mAction = back_params.get("action");
		}
		return ret;
	}

	// parse json
	public void parse(String jsonString) throws JSONException,MalformedURLException, ParseException {
		// Raw reply is stored first; on success it may be replaced by the page count below.
		m_cmsg.jsonStr = jsonString;
		JSONObject root = new JSONObject(jsonString);
		// error
		m_cmsg.mEventMsg = root.getString("error");
		int jsonRetCode = root.getInt("code");		
		if (jsonRetCode == 200) {
			// Example: a reply containing "total_page": 3 leaves jsonStr as "3"; without the key,
			// jsonStr keeps the raw JSON.
			if (root.has("total_page")) {
				 // jsonStr carries the page count on success
				 m_cmsg.jsonStr = "" + root.getLong("total_page");
			}
			// The list is always created, so a 200 reply without "evaluates" still yields an empty
			// list rather than no object.
			ArrayList<CEDJParkingEvaluate> list=new ArrayList<CEDJParkingEvaluate>();
			if (root.has("evaluates")) {
				JSONArray arr_root = root.getJSONArray("evaluates");
				for (int i = 0; i < arr_root.length(); i++) {
					CEDJParkingEvaluate evaluate= new CEDJParkingEvaluate();
					// Every element must be a JSON object; otherwise getJSONObject throws,
					// mEventObject is never assigned and excute reports 7003.
					JSONObject obj_fee = arr_root.getJSONObject(i);
					evaluate.initWithJson(obj_fee);
					list.add(evaluate);
				}	
			}
			m_cmsg.mEventObject =list;
			m_cmsg.mEventCode = 200;
		} else {
			m_cmsg.mEventMsg = root.getString("error");
		}
		if (jsonRetCode != 200) {
			m_cmsg.mEventCode = jsonRetCode;
			// Error replies still carry a data box, so listeners receive a non-null object for
			// both outcomes.
			m_cmsg.mEventObject = getObjectWithType();
		}
	}
}
