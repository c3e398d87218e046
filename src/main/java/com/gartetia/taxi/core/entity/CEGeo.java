/*
 * Fills a location record from a JSON object. Each district and city key is copied only when
 * present, so absent keys keep their earlier values; city, city_ename and fullpos stay null until
 * first seen.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CEGeo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String displayname = "";
	public String fullpos;
	public String city_ename;
	public String city;//北京
	public String city_id = "";
	public String district_id = "";
	public void initWithJson(JSONObject json) throws JSONException, MalformedURLException, ParseException {
		if (json.has("district_id")) {
			district_id = json.optString("district_id");
		}
		if (json.has("city_ename")) {
			this.city_ename = json.optString("city_ename");
		}
		if (json.has("city")) {
			this.city = json.optString("city");
		}
		if (json.has("city_id")) {
			this.city_id = json.optString("city_id");
		}
		if (json.has("fullpos")) {
			this.fullpos = json.optString("fullpos");
		}
		// Only the first element of result is read, and getJSONObject(0) throws JSONException on
		// an empty array. Its displayname and address are joined with a hyphen, so "Station" and
		// "Road 1" give "Station-Road 1".
		if (json.has("result")) {
			JSONArray array = json.getJSONArray("result");
			JSONObject obj = array.getJSONObject(0);
			displayname = obj.getString("displayname") + "-" + obj.getString("address");
		}
	}

}
