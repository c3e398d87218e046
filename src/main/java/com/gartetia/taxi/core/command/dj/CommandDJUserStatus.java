/*
 * Requests the user's status from the server under command type "user_status" and turns the reply
 * into a CEDJDataBox holding an optional message list. excute merges the caller's parameters into
 * the inherited m_params, signs them and sends them synchronously. It then runs parse on any
 * non-empty reply, and its finally block hands the single CoreMsg to the listener on the calling
 * thread.
 */
package com.gartetia.taxi.core.command.dj;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJMessage;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandDJUserStatus extends CommandBase {
	private final String TAG = getClass().getSimpleName();
	private final String COMMAND_TYPE = "user_status";
	private final int COMMAND_EVT_TYPE = 430;

	@Override
	public void excute(CoreMsgListener delegate, CoreData coreData,
			HashMap<String, String> params) {

		this.m_delegate = delegate;
		this.m_cmsg = new CoreMsg();
		// 8001 is only a starting value: every path below that ends normally or through an
		// Exception overwrites the code before delivery.
		this.m_cmsg.mEventCode = 8001;
		this.m_cmsg.mEventType = COMMAND_EVT_TYPE;

		try {
			// The caller's params are merged before getHttpSign runs, so the signature is computed
			// over them as well as over any parameters already held.
			this.m_params = HttpsURLConnectionUtils.addParams(params,
					this.m_params);
			
			String httpUrl = GrtHttpUrl(COMMAND_TYPE, coreData);
			String httpSign = getHttpSign(this.m_params);
			String result = HttpsURLConnectionUtils.connect(httpSign, httpUrl);
			// A null or empty reply skips parsing and becomes 7001. A parse failure of any kind
			// becomes 7003, replacing whatever parse had already written to the message text.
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
			// This runs on every outcome, so the listener receives exactly one CoreMsg per call;
			// with a null delegate the result is simply not delivered.
			if (this.m_delegate != null)
				this.m_delegate.onCoreMsg(this.m_cmsg);
		}
	}

	@Override
	public void parse(String jsonStr) throws JSONException,
			MalformedURLException, ParseException {

		JSONObject json = new JSONObject(jsonStr);
		CEDJDataBox dataObject = new CEDJDataBox();
		// The error text is read before the code, so a reply lacking "error" throws here and is
		// reported as 7003 even when its code is 200.
		this.m_cmsg.mEventMsg = json.getString("error");
		int code = json.getInt("code");
		if (code == 200) {
			// 解析消息列表
			ArrayList<CEDJMessage> messages = null;
			if (json.has("messages")) {
				// The value is read as text and re-parsed as an array. A missing key or an empty
				// string leaves the list null, while an empty array gives an empty, non-null list.
				String msgContent = json.getString("messages");
				if (msgContent.length() > 0) {
					JSONArray msgArray = new JSONArray(msgContent);
					messages = new ArrayList<CEDJMessage>();
					int msgCount = msgArray.length();
					if (msgCount > 0) {
						for (int index = 0; index < msgCount; index++) {
							CEDJMessage message = new CEDJMessage();
							message.initWithJson(msgArray
									.getJSONObject(index));
							messages.add(message);
						}
					}
				}
			}
			dataObject.mArrMessage = messages;
			
			this.m_cmsg.mEventObject = dataObject;
			this.m_cmsg.mEventCode = 200;
		} else {
			this.m_cmsg.mEventMsg = json.getString("error");
		}

		// 服务端返错误提示消息
		if (code != 200)
			this.m_cmsg.mEventCode = code;
	}

}
