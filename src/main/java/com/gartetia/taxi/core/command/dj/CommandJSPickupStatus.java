/*
 * Sends a "pickup_partner_status" request and turns the reply into a CoreMsg of event type 502
 * holding a driver status and an optional money value. excute merges params, signs them, connects
 * and passes a non-empty reply to parse, which writes into the shared m_cmsg. Replies with code
 * 200 and 8009 both produce the same data box, differing only in the event code. Failures map to
 * 7001, 7002 or 7003, and the finally block delivers m_cmsg to a non-null delegate.
 */
package com.gartetia.taxi.core.command.dj;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.entity.CEDriverStatus;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandJSPickupStatus extends CommandBase {
	private final String TAG = this.getClass().getSimpleName();

	private final String COMMAND_TYPE = "pickup_partner_status";
	private final int COMMAND_EVT_TYPE = 502;

	public CommandJSPickupStatus() {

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
		int code = 0;

		m_cmsg.mEventMsg = json.getString("error");
		code = json.getInt("code");

		// The driver status is read from the whole top-level object, not from a nested key.
		if (code == 200) {
			m_cmsg.mEventCode = 200;
			dataBox.mDriverStatus = new CEDriverStatus();
			dataBox.mDriverStatus.initWithJson(json);
			// "money" is optional: a non-empty value such as "12.5" becomes 12.5, an empty string
			// becomes -1, and an absent key leaves mMoney at the data box's initial value. A
			// non-numeric string makes parseDouble throw, which excute reports as 7003.
			if (json.has("money")) {
				String money = json.getString("money");
				if (money != null && money.length() > 0) {
					dataBox.mMoney = Double.parseDouble(money);
				} else {
					dataBox.mMoney = -1;
				}
			}
			m_cmsg.mEventObject = dataBox;
		} else {
			m_cmsg.mEventMsg = json.getString("error");
		}

		if (code != 200) {
			m_cmsg.mEventCode = code;
			// 8009 repeats the 200 parsing so the listener still gets status and money, but the
			// event code stays 8009; any other non-200 code gets no data box.
			if (m_cmsg.mEventCode == 8009) {
				dataBox.mDriverStatus = new CEDriverStatus();
				dataBox.mDriverStatus.initWithJson(json);
				if (json.has("money")) {
					String money = json.getString("money");
					if (money != null && money.length() > 0) {
						dataBox.mMoney = Double.parseDouble(money);
					} else {
						dataBox.mMoney = -1;
					}
				}
				m_cmsg.mEventObject = dataBox;
			}
		}

	}

}
