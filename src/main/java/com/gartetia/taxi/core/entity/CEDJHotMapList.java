/*
 * Parses a hot-map reply: a center point from latitude and longitude, then the orders array, with
 * each element turned into a CEDJHotMap. Coordinates follow the same empty-string rule as
 * CEDJHotMap.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CEDJHotMapList implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public double latitude;
	public double longitude;
	
	public ArrayList<CEDJHotMap> hotMaps;
	
	public void initWithJson(JSONObject json) throws JSONException, MalformedURLException, ParseException
	{
		if (json.has("latitude"))
		{
			String temp = json.optString("latitude");
			if (temp != null && temp.length() > 0)
				latitude = Double.valueOf(temp);
		}
		
		if (json.has("longitude"))
		{
			String temp = json.optString("longitude");
			if (temp != null && temp.length() > 0)
				longitude = Double.valueOf(temp);
		}
		
		// optString gives "" when orders is absent and the array's JSON text when present, and new
		// JSONArray then re-parses that text.
		String ordersString = json.optString("orders");
		if (ordersString.length() > 0)
		{
			JSONArray orderArray = new JSONArray(ordersString);
			int orderCount = orderArray.length();
			// hotMaps is created only for a non-empty array, so for an absent or [] orders it
			// stays null.
			if(orderCount > 0)
			{
				hotMaps = new ArrayList<CEDJHotMap>();
				for(int j=0;j<orderCount;j++)
				{
					CEDJHotMap aHotMap = new CEDJHotMap();
					aHotMap.initWithJson(orderArray.getJSONObject(j));
					hotMaps.add(aHotMap);
				}
			}
		}
	}
}
