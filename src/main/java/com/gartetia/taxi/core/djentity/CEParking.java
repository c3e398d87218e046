/*
 * Holds one parking location read from a JSON object; initWithJson copies six string keys, and
 * optString leaves a field empty rather than null when its key is missing.
 */
package com.gartetia.taxi.core.djentity;

import org.json.JSONObject;

public class CEParking extends CEDJBase {
	private static final long serialVersionUID = 3L;
	public String id = "";
	public String code = "";
	public String name = "";
	public String lat = "";
	public String lng = "";
	public String address = "";
	
	public void initWithJson(JSONObject a_jsonObject)	throws Exception {
		id = a_jsonObject.optString("id");
		name = a_jsonObject.optString("name");
		code = a_jsonObject.optString("code");
		lat = a_jsonObject.optString("lat");
		lng = a_jsonObject.optString("lng");
		address = a_jsonObject.optString("address");
	}
}
