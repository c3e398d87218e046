/*
 * Holds a position text and a latitude and longitude parsed from JSON strings by initWithJson,
 * each field changing only when its key carries a non-empty value.
 */
package com.gartetia.taxi.core.djentity;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJPartnerGeo extends CEDJBase
{
	public String	mPosition	= null;
	public double	mLatitude	= 0.0;
	public double	mLongitude	= 0.0;

	public CEDJPartnerGeo()
	{
		mPosition = "";
	}

	public void initWithJson(JSONObject json) throws JSONException, MalformedURLException, ParseException
	{
		String sPos = null;
		if (json.has("latitude"))
		{
			sPos = json.getString("latitude");
		}
		// sPos starts null, so this parses only when latitude was present, for example "31.2"
		// gives 31.2.
		if ((sPos != null) && sPos.length() > 0)
		{
			mLatitude = Double.parseDouble(sPos);
		}
		if (json.has("longitude"))
		{
			sPos = json.getString("longitude");
			if ((sPos != null) && sPos.length() > 0)
			{
				mLongitude = Double.parseDouble(sPos);
			}
		}
		if (json.has("pos"))
		{
			sPos = json.getString("pos");
			if ((sPos != null) && sPos.length() > 0)
			{
				mPosition = sPos;
			}
		}
	}
}
