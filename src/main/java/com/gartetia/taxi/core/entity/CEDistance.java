/*
 * Parses a distance update: distance values, a correction time, an overflow price, a time-billing
 * flag and a voice text.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDistance implements Serializable
{
	private static final long serialVersionUID = 1L;

	public double distance;
	public double discha;
	public int jiupian_time;

	public int overflow_price;
	/**
	 * The has-flags record whether their keys arrived, so callers can tell an absent
	 * overflow_price or count_bytime from a sent 0 or false.
	 */
	public boolean hasoverflow_price;

	public boolean count_bytime; // 是否按时间计费
	public boolean hasovercount_bytime; // 是否下发了count_bytime

	public String voice;

	public void initWithJson(JSONObject json) throws JSONException,
			MalformedURLException, ParseException
	{
		if (json.has("voice"))
			voice = json.optString("voice");

		if (json.has("overflow_price"))
		{
			// optInt gives 0 for a non-numeric value, yet the flag is still set.
			overflow_price = json.optInt("overflow_price");
			hasoverflow_price = true;
		}

		if (json.has("count_bytime"))
		{
			hasovercount_bytime = true;
			count_bytime = json.optBoolean("count_bytime");
		}
		if (json.has("distance"))
			distance = json.optDouble("distance");

		if (json.has("jiupian_time"))
			jiupian_time = json.optInt("jiupian_time");

		if (json.has("discha"))
			discha = json.optDouble("discha");
	}
}
