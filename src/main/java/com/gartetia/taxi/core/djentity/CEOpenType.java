/*
 * A serializable key/value pair read from "k" and "v". Each is copied only when present, so a
 * missing key leaves "". Unlike the other entities it does not extend CEDJBase.
 */
package com.gartetia.taxi.core.djentity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEOpenType implements Serializable{

	private static final long serialVersionUID = 1L;

	public String k = "";
	public String v = "";

	public void initWithJson(JSONObject jsonObj) throws JSONException, MalformedURLException, ParseException {
		if (jsonObj.has("k"))
			this.k = jsonObj.optString("k");
		if (jsonObj.has("v"))
			this.v = jsonObj.optString("v");
	}

}
