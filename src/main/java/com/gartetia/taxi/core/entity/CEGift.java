/*
 * Holds one message string read from the msg key of a JSON object; mMsg stays empty when the key
 * is absent.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEGift implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mMsg = "";

	public void initWithJson(JSONObject json) throws JSONException, MalformedURLException, ParseException {
		if (json.has("msg")) {
			this.mMsg = json.getString("msg");
		}
	}
}
