/*
 * Plain holder for a user profile read from JSON; with no constructor, text fields stay null and
 * is_first_login stays false until initWithJson sees their keys.
 */
package com.gartetia.taxi.core.worthentity;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public String name;
	public String avatar;
	public String weixin_id;
	public String mobile;
	public String real_name;
	public String gender;
	public String token;
	public boolean is_first_login;

	/**
	 * Each field changes only when its key is present, so a second call with a partial object
	 * keeps the earlier values of the missing keys.
	 */
	public void initWithJson(JSONObject a_json) throws JSONException, MalformedURLException, ParseException 
	{
		if (a_json.has("name")) {
			this.name = a_json.optString("name");
		}
		if (a_json.has("avatar")) {
			this.avatar = a_json.optString("avatar");
		}
		if (a_json.has("token")) {
			this.token = a_json.optString("token");
		}
		if (a_json.has("weixin_id")) {
			this.weixin_id = a_json.optString("weixin_id");
		}
		if (a_json.has("mobile")) {
			this.mobile = a_json.optString("mobile");
		}
		if (a_json.has("real_name")) {
			this.real_name = a_json.optString("real_name");
		}
		if (a_json.has("gender")) {
			this.gender = a_json.optString("gender");
		}
		if (a_json.has("is_first_login")) {
			this.is_first_login = a_json.optBoolean("is_first_login");
		}
	}
}
