/*
 * Holds one hot-spot coordinate parsed from JSON, where lat and lng may arrive as strings or
 * numbers and are converted to doubles.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJHotMap implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/** 纬度 */
	public double lat;
	
	/** 经度 */
	public double lng;
	
	public void initWithJson(JSONObject json) throws JSONException, MalformedURLException, ParseException
	{
		if (json.has("lat"))
		{
			String latString = json.optString("lat");
			// optString turns a number 31.2 into "31.2", so both forms parse; an empty value
			// leaves the coordinate at 0.0, and non-numeric text throws NumberFormatException.
			if (latString != null && latString.length() > 0)
				lat = Double.valueOf(latString);
		}
		if (json.has("lng"))
		{
			String lngString = json.optString("lng");
			if (lngString != null && lngString.length() > 0)
				lng = Double.valueOf(lngString);
		}
	}
	
}
