/*
 * Holds the result of a check-in response: a success flag and a score string.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CECheckin implements Serializable {
	private static final long serialVersionUID = 1L;
	public String score = "";
	public boolean success;

 
	public CECheckin()
	{
	 
	}
			
	public void initWithJson(JSONObject ajo) throws JSONException,MalformedURLException, ParseException {
		 // Boolean.valueOf is true only for the text "true" in any case, so a missing or other
		 // value gives false.
		 success = Boolean.valueOf(ajo.optString("success")).booleanValue();
		 score = ajo.optString("score");
	}

}
