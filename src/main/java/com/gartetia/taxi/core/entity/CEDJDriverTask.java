/*
 * Parses a driver task JSON reply into header strings plus two lists of key/value rows, one for
 * weeks and one for months. The outer initWithJson copies week_name, month_name and desc, then
 * walks the data object and builds a Week or Month for each array element, and each row fills
 * itself through its own initWithJson. Every field is set only when its key is present, so absent
 * keys leave earlier values untouched.
 */
package com.gartetia.taxi.core.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CEDJDriverTask
{
	public String week_name;
	public String month_name;
	public String desc;
	public List<Week> weeks;
	public List<Month> months;
	
	public class Week
	{
		/**
		 * Stays true unless the row explicitly sends k1_ok.
		 */
		public boolean k1_ok = true;
		public String k1;
		public String v1;
		public String k2;
		public String v2;
		
		public void initWithJson(JSONObject json)
		{
			if (json.has("k1_ok"))
				k1_ok = json.optBoolean("k1_ok");
			if (json.has("k1"))
				k1 = json.optString("k1");
			if (json.has("v1"))
				v1 = json.optString("v1");
			if (json.has("k2"))
				k2 = json.optString("k2");
			if (json.has("v2"))
				v2 = json.optString("v2");
		}
	}
	
	public class Month
	{
		public boolean k1_ok = true;
		public String k1;
		public String v1;
		public String k2;
		public String v2;
		
		public void initWithJson(JSONObject json)
		{
			if (json.has("k1_ok"))
				k1_ok = json.optBoolean("k1_ok");
			if (json.has("k1"))
				k1 = json.optString("k1");
			if (json.has("v1"))
				v1 = json.optString("v1");
			if (json.has("k2"))
				k2 = json.optString("k2");
			if (json.has("v2"))
				v2 = json.optString("v2");
		}
	}
	
	public void initWithJson(JSONObject json) throws JSONException
	{
		if (json.has("week_name"))
			week_name = json.optString("week_name");
		if (json.has("month_name"))
			month_name = json.optString("month_name");
		if (json.has("desc"))
			desc = json.optString("desc");
		if (json.has("data"))
		{
			JSONObject dataJson = json.optJSONObject("data");
			if (dataJson.has("week"))
			{
				JSONArray jsonArray = dataJson.getJSONArray("week");
				// A new list replaces any earlier one; when data lacks week, weeks keeps its
				// previous value, which is null on a fresh object.
				weeks = new ArrayList<CEDJDriverTask.Week>();
				for (int i=0; i<jsonArray.length(); i++)
				{
					// Week is an inner class, so it is created inside this instance method, which
					// supplies the enclosing object.
					Week week = new Week();
					week.initWithJson(jsonArray.getJSONObject(i));
					weeks.add(week);
				}
			}
			if (dataJson.has("month"))
			{
				JSONArray jsonArray = dataJson.getJSONArray("month");
				months = new ArrayList<CEDJDriverTask.Month>();
				for (int i=0; i<jsonArray.length(); i++)
				{
					Month month = new Month();
					month.initWithJson(jsonArray.getJSONObject(i));
					months.add(month);
				}
			}
		}
	}
}
