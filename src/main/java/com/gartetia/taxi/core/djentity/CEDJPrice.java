/*
 * Parses a city price configuration. Notice texts and mileage strings are read from the top-level
 * object only when present, so absent keys keep the constructor or earlier values. The "qb" and
 * "notice" values are parsed again as JSON array text, into a list of CEDJQibu tiers and a list of
 * strings. The same top-level object is then passed to a fresh CEDJPrices for the detailed fare
 * fields.
 */
package com.gartetia.taxi.core.djentity;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CEDJPrice extends CEDJBase {

	private static final long serialVersionUID = 2L;

	public String mCityKey = null; // 城市key
	public ArrayList<String> mArrNotice = null; // 服务信息
	public ArrayList<CEDJQibu> mArrQibu = null; // 起步数据
	public String mHxCost = "";// 行驶里程费
	public String mHxStep = "";// 行驶里程分布公里

	public CEDJPrices prices = new CEDJPrices();

	public String thdt_notice;
	public boolean has_thdt;
	public String area_img;

	// 起步价提示
	public String qbj_notice;

	public CEDJPrice() {
		mCityKey = "";
		mArrNotice = null;
		mArrQibu = null;
		mHxCost = "";
		mHxStep = "";
	}

	@Override
	public void initWithJson(JSONObject jsonObj) throws JSONException,
	MalformedURLException, ParseException {
		String strJson = "";
		int lenJson = 0;

		if (jsonObj.has("thdt_notice"))
			thdt_notice = jsonObj.getString("thdt_notice");

		if (jsonObj.has("has_thdt"))
			has_thdt = jsonObj.optBoolean("has_thdt");

		if (jsonObj.has("area_img"))
			area_img = jsonObj.getString("area_img");

		if (jsonObj.has("qbj_notice"))
			qbj_notice = jsonObj.getString("qbj_notice");

		if (jsonObj.has("hxstep"))
			mHxStep = jsonObj.getString("hxstep");

		if (jsonObj.has("hxcost"))
			mHxCost = jsonObj.getString("hxcost");

		if (jsonObj.has("id"))
			mCityKey = jsonObj.getString("id");

		// The list is created whenever the key exists, so an empty "qb" string gives an empty list
		// while a missing key leaves it null, and callers must handle both.
		if (jsonObj.has("qb")) {
			mArrQibu = new ArrayList<CEDJQibu>();
			strJson = jsonObj.getString("qb");
			lenJson = strJson.length();
			if (lenJson > 0) {
				JSONArray arrJson = new JSONArray(strJson);
				lenJson = arrJson.length();
				if (lenJson > 0) {
					// Each element goes to CEDJQibu.initWithJson and is appended in array order,
					// so index 0 is the first tier in the response.
					for (int ix = 0; ix < lenJson; ix++) {
						CEDJQibu obj = new CEDJQibu();
						obj.initWithJson(arrJson.getJSONObject(ix));
						mArrQibu.add(obj);
					}
				}
			}
		}

		if (jsonObj.has("notice")) {
			mArrNotice = new ArrayList<String>();
			strJson = jsonObj.getString("notice");
			lenJson = strJson.length();
			if (lenJson > 0) {
				JSONArray arrNotice = new JSONArray(strJson);
				lenJson = arrNotice.length();
				if (lenJson > 0) {
					for (int nx = 0; nx < lenJson; nx++) {
						String objNoice = arrNotice.getString(nx);
						mArrNotice.add(objNoice);
					}
				}
			}
		}

		// A new CEDJPrices replaces the previous one on every call, so no fare value from an
		// earlier parse survives.
		this.prices = new CEDJPrices();
		this.prices.initWithJson(jsonObj);

	}

}
