/*
 * Sends a "nearby_pickup" request and turns the reply into a CoreMsg of event type 503 carrying a
 * list of partners. excute follows the same sequence as the other commands here: merge params into
 * m_params, build the URL, sign, connect, then parse into the shared m_cmsg. Transport and parse
 * failures map to 7001, 7002 or 7003, and the delegate, when set, always receives m_cmsg from the
 * finally block.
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

public class CommandJSPickupNearby extends CommandBase {
	private final String TAG = this.getClass().getSimpleName();

	private final String COMMAND_TYPE = "nearby_pickup";
	private final int COMMAND_EVT_TYPE = 503;

	public CommandJSPickupNearby() {

	}

	@Override
	public void excute(CoreMsgListener a_delegate, CoreData a_coredata,
			HashMap<String, String> a_params) {

		m_delegate = a_delegate;
		m_cmsg = new CoreMsg();

		m_cmsg.mEventCode = 8001;
		m_cmsg.mEventType = COMMAND_EVT_TYPE;

		try {
			m_params = HttpsURLConnectionUtils.addParams(a_params, m_params);
			String url = GrtHttpUrl(COMMAND_TYPE, a_coredata);
			// getHttpSign receives the merged m_params, so values from a_params are included in
			// the signed request.
			String jsonString = HttpsURLConnectionUtils.connect(CommandBase
					.getHttpSign(m_params), url);

			if (!TextUtils.isEmpty(jsonString)) {
				try {
					parse(jsonString);
				} catch (Exception e) {
					m_cmsg.mEventMsg = "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u6216\u7a0d\u540e\u91cd\u8bd5\uff017003";
					m_cmsg.mEventCode = 7003;
				}
			} else {
				m_cmsg.mEventMsg = "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u6216\u7a0d\u540e\u91cd\u8bd5\uff017001!";
				m_cmsg.mEventCode = 7001;
			}

		} catch (Exception e) {
			m_cmsg.mEventMsg = "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u6216\u7a0d\u540e\u91cd\u8bd5\uff017002";
			m_cmsg.mEventCode = 7002;
		} finally {
			if (m_delegate != null) {
				m_delegate.onCoreMsg(m_cmsg);
			}
		}
	}

	@Override
	public void parse(String jsonString) throws JSONException,
			MalformedURLException, ParseException {
		JSONObject json = new JSONObject(jsonString);

		CEDJDataBox dataBox = new CEDJDataBox();
		int code = json.getInt("code");
		// The server code is copied immediately, so a non-200 reply keeps it even though the else
		// branch adds nothing else.
		m_cmsg.mEventCode = code;
		m_cmsg.mEventMsg = json.getString("error");

		if (code == 200) {
			ArrayList<CEDJPartner> pickupPartnerList = new ArrayList<CEDJPartner>();

			// "partner" is read as a string and reparsed as a JSONArray; a missing key makes
			// getString throw, which excute reports as 7003.
			String driverInfoOfString = json.getString("partner");
			if (driverInfoOfString.length() > 0) {
				JSONArray driverInfoOfJson = new JSONArray(
						driverInfoOfString);
				int driverLength = driverInfoOfJson.length();
				// Example: a "partner" array of three objects yields three CEDJPartner entries in
				// the same order; "[]" yields an empty list.
				if (driverLength > 0) {
					for (int i = 0; i < driverLength; ++i) {
						CEDJPartner driver = new CEDJPartner();
						driver.initWithJson(driverInfoOfJson.getJSONObject(i));
						pickupPartnerList.add(driver);
					}
				}
			}
			// On a 200 reply the list is never null; at worst it is empty.
			dataBox.mPickupPartnerList = pickupPartnerList;
			m_cmsg.mEventObject = dataBox;
		} else {
			m_cmsg.mEventMsg = json.getString("error");
		}
		if (code != 200) {
			m_cmsg.mEventCode = code;
		}
	}

}
