package com.gartetia.taxi.core.command;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import com.gartetia.taxi.core.CoreConsts;
import com.gartetia.taxi.core.CoreData;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;

/**
 * One server call: excute() merges the caller's parameters into m_params, posts them to the URL of
 * GrtHttpUrl() and hands the reply to parse(), which fills m_cmsg for m_delegate.
 */
public abstract class CommandBase {

	protected CoreMsgListener m_delegate = null;
	protected CoreMsg m_cmsg = null;
	protected HashMap<String, String> m_params = new HashMap<String, String>();

	public CommandBase() {
	}

	/** The API's URL for this command type, with the client's fields in its query. */
	protected String GrtHttpUrl(String type, CoreData coredata) throws UnsupportedEncodingException {
		HashMap<String, String> query = new HashMap<String, String>();
		query.put("type", type);
		query.put("client_agent", coredata.mClientAgent);
		query.put("market", coredata.mMarket);
		query.put("client_app", coredata.mClientApp);
		query.put("uuid", coredata.mDevice_uuid);
		query.put("ua", coredata.mDevice_ua);
		query.put("client_version", coredata.mAppVersion);
		query.put("version_code", String.valueOf(coredata.mAppVerCode));
		return CoreConsts.API_URL + "?" + getHttpSign(query);
	}

	/** The url-encoded form body of the parameters. */
	protected static String getHttpSign(HashMap<String, String> params) throws UnsupportedEncodingException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return body.toString();
	}

	public abstract void excute(CoreMsgListener a_delegate, CoreData a_coredata, HashMap<String, String> a_params);

	public abstract void parse(String jsonString) throws JSONException, MalformedURLException, ParseException;
}
