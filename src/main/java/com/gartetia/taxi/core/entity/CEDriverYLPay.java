/*
 * Holds two strings from a payment reply: txnType is taken from the mMode key and tn from tn;
 * absent keys leave them null.
 */
package com.gartetia.taxi.core.entity;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDriverYLPay
{
	
	
	public String txnType;
	public String tn;
	
	public void initWithJson(JSONObject json) throws JSONException, MalformedURLException, ParseException
	{
		if (json.has("mMode"))
		{
			txnType = json.optString("mMode");
		}
		
		if (json.has("tn"))
		{
			tn = json.optString("tn");
		}
		
	}
}
