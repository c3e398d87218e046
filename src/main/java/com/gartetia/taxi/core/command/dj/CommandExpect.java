/*
 * Sends an "expect" command with the caller's parameters and, on code 200, delivers an Expect
 * object built from the whole reply. excute merges and signs the parameters, calls the server
 * synchronously and hands one CoreMsg to the listener from its finally block.
 */
package com.gartetia.taxi.core.command.dj;

import android.text.TextUtils;

import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.HttpsURLConnectionUtils;
import com.gartetia.taxi.core.command.CommandBase;
import com.gartetia.taxi.core.entity.Expect;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandExpect extends CommandBase {
	private final String TAG = getClass().getSimpleName();
	private final String COMMAND_TYPE = "expect";
	private final int COMMAND_EVT_TYPE = 491;

	@Override
	public void excute(CoreMsgListener delegate, CoreData coreData,
			HashMap<String, String> params) {

		this.m_delegate = delegate;
		this.m_cmsg = new CoreMsg();
		// This is only an initial code; a parsed reply, an empty result or an exception each
		// overwrites it.
		this.m_cmsg.mEventCode = 8001;
		this.m_cmsg.mEventType = COMMAND_EVT_TYPE;

		try {
			this.m_params = HttpsURLConnectionUtils.addParams(params, this.m_params);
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

		JSONObject json = new JSONObject(jsonStr);
		// Here the code is read before the error text, so a reply missing "code" fails first; a
		// reply missing either key ends as 7003.
		int code = json.getInt("code");
		this.m_cmsg.mEventMsg = json.getString("error");
		if (code == 200) {
			this.m_cmsg.mEventCode = 200;
			Expect expectObject = new Expect();
			// Expect.initWithJson receives the full response, not a nested object.
			expectObject.initWithJson(json);
			this.m_cmsg.mEventObject = expectObject;
		}
		// Non-200 replies carry only the server's code and error text, with no event object set.
		if (code != 200)
			this.m_cmsg.mEventCode = code;
	}

}
