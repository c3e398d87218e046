/*
 * Holds one car entry, an id, a name and a first letter, filled from a JSON object with all three
 * starting as empty strings.
 */
package com.gartetia.taxi.core_pc.entity_pc;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CECar_PC implements Serializable, Cloneable {
	
	private static final long serialVersionUID = 1L;
	
	public String mID = ""; //汽车id
	public String mName = ""; //名称
	public String mLetter = ""; //首字母
	
	/**
	 * Copies only keys that are present, so absent keys keep their previous values and a second
	 * call overlays the fields rather than resetting them.
	 */
	public void initWithJson(JSONObject pJsonObject) throws JSONException, MalformedURLException, ParseException {
		//汽车id
		if (pJsonObject.has("id"))
			this.mID = pJsonObject.getString("id");
		//名称
		if (pJsonObject.has("name"))
			this.mName = pJsonObject.getString("name");
		//name首字母
		if (pJsonObject.has("letter"))
			this.mLetter = pJsonObject.getString("letter");
	}
	
}
