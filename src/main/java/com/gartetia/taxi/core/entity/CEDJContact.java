/*
 * Holds a contact's name, time and phone from JSON; optString makes each field empty, never null,
 * when its key is missing.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJContact implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name = "";
	public String time = "";

	public String phone = "";

	public void initWithJson(JSONObject ajo) throws JSONException,
	MalformedURLException, ParseException {
		// Each call overwrites all three fields, even with empty text.
		this.name = ajo.optString("name");
		this.time = ajo.optString("time");
		this.phone = ajo.optString("phone");
	}
	
}
