/*
 * Parses a price reply: two notice strings, a has_thdt flag, a qb list of time/price rows and a
 * list of notice lines. The outer initWithJson builds one Qb for each qb element and lets it copy
 * its own keys; on both levels, each field is set only when its key is present.
 */
package com.gartetia.taxi.core.entity;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CEDJPrices
{
	public boolean has_thdt;
	public String thdt_notice;
	
	public String qbj_notice;
	public List<Qb> qbList;
	
	public List<String> notice;
	
	public String duantu_qbdis;
	
	public class Qb
	{
		public String time;
		public String price;
		public String thdt_price;
		/**
		 * False unless the row sends selected true.
		 */
		public boolean selected;
		
		public void initWithJson(JSONObject json) throws JSONException, MalformedURLException, ParseException
		{
			if (json.has("thdt_price"))
				thdt_price = json.optString("thdt_price");
			
			if (json.has("time"))
				time = json.optString("time");
			
			if (json.has("price"))
				price = json.optString("price");
			
			if (json.has("selected"))
				selected = json.optBoolean("selected");
		}
	}
	
	public void initWithJson(JSONObject json) throws JSONException, MalformedURLException, ParseException
	{
		if (json.has("thdt_notice"))
			thdt_notice = json.optString("thdt_notice");
		
		if (json.has("has_thdt"))
			has_thdt = json.optBoolean("has_thdt");
		
		if (json.has("qbj_notice"))
			qbj_notice = json.optString("qbj_notice");
		
		if (json.has("duantu_qbdis"))
			duantu_qbdis = json.optString("duantu_qbdis");
		
		if (json.has("qb"))
		{
			JSONArray qbArray = json.optJSONArray("qb");
			
			// The list is rebuilt on each call that carries qb, so earlier entries are dropped.
			qbList = new ArrayList<CEDJPrices.Qb>();
			for(int i=0;i<qbArray.length();i++)
			{
				Qb aQb = new Qb();
				aQb.initWithJson(qbArray.optJSONObject(i));
				qbList.add(aQb);
			}
		}
		
		if (json.has("notice"))
		{
			notice = new ArrayList<String>();
			JSONArray array = json.optJSONArray("notice");
			for(int i=0;i<array.length();i++)
			{
				// Each notice element is cast to String, so a number or object in the array throws
				// ClassCastException.
				notice.add((String)array.opt(i));
			}
		}
	}
}
