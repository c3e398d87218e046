/*
 * Parking space record filled from JSON, with a string value for every field; each key is copied
 * only when present.
 */
package com.gartetia.taxi.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJParkingSpace
{
	public String id;
	public String parking_id;
	public String type;
	/**
	 * 是否可以换车位，0不可换  1可换
	 */
	public String is_using = "1";
	/**
	 * max_num and now_num are kept as text and are not parsed into numbers here.
	 */
	public String max_num;
	public String now_num;
	public String price_type;
	public String price_mode;
	/**
	 * 价格方案类型，0别人的，1自己的
	 */
	public String price_mode_type = "0";
	public String coupon;
	public String comment;
	
	
	/**
	 * Absent keys keep the field defaults, so a reply lacking is_using reads as "1" and one
	 * lacking price_mode_type reads as "0"; other absent fields stay null.
	 */
	public void initWithJson(JSONObject json) throws JSONException
	{
		if (json.has("id"))
			id = json.getString("id");
		if (json.has("price_mode_type"))
			price_mode_type = json.getString("price_mode_type");
		if (json.has("coupon"))
			coupon = json.getString("coupon");
		if (json.has("is_using"))
			is_using = json.getString("is_using");
		if (json.has("parking_id"))
			parking_id = json.getString("parking_id");
		if (json.has("type"))
			type = json.getString("type");
		if (json.has("max_num"))
			max_num = json.getString("max_num");
		if (json.has("now_num"))
			now_num = json.getString("now_num");
		if (json.has("price_type"))
			price_type = json.getString("price_type");
		if (json.has("price_mode"))
			price_mode = json.getString("price_mode");
		if (json.has("comment"))
			comment = json.getString("comment");
		
	}
}
