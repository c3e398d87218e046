/*
 * Holds one start-price tier, built by CEDJPrice from one element of its "qb" array. Each of the
 * five keys is copied only when present, so a missing key leaves the "" set by the constructor.
 */
package com.gartetia.taxi.core.djentity;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJQibu extends CEDJBase {

	private static final long serialVersionUID = 2L;

	public String mQbTime = null; // 起步时长
	public String mQbPrice = null; // 起步公里
	public String mQbCost = "";// 起步价
	public String mQbStep = "";// 起步价分布公里
	public String thdt_price = ""; // 特惠代驾起步价

	public CEDJQibu() {
		mQbTime = "";
		mQbPrice = "";
		mQbCost = "";
		mQbStep = "";
		thdt_price = "";
	}

	@Override
	public void initWithJson(JSONObject jsonObj) throws JSONException,
	MalformedURLException, ParseException {
		if (jsonObj.has("thdt_price"))
			thdt_price = jsonObj.getString("thdt_price");

		// Values are taken with getString and kept as text, so any numeric conversion is left to
		// the code that reads these fields.
		if (jsonObj.has("time"))
			mQbTime = jsonObj.getString("time");

		if (jsonObj.has("price"))
			mQbPrice = jsonObj.getString("price");

		if (jsonObj.has("qbcost"))
			mQbCost = jsonObj.getString("qbcost");

		if (jsonObj.has("qbstep"))
			mQbStep = jsonObj.getString("qbstep");
	}

}
