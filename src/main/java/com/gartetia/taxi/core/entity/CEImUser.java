/*
 * Holds a user's name and avatar string, parsed from the JSON keys name and avatar; a missing key
 * leaves the field empty, or at its earlier value on repeated calls.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEImUser implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mName = "";
	public String mAvatar = "";
	
	public void initWithJson(JSONObject json) throws JSONException, MalformedURLException, ParseException {
		if (json.has("name")) {
			mName = json.getString("name");
		}
		if (json.has("avatar")) {
			mAvatar = json.getString("avatar");
		}
	}
}
