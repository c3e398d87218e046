/*
 * Holds one match for a ride: the matched user, start time, start and end coordinates with their
 * descriptions, price, a spoken-text note and the match degree. The constructor sets every scalar
 * field to zero or empty while mMatchUser stays null. initWithJson then overwrites only the keys
 * found in the JSON, so a missing key keeps the default. CEOrder_PC builds one of these for each
 * element of its match array.
 */
package com.gartetia.taxi.core_pc.entity_pc;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEMatch_PC implements Serializable, Cloneable {
	
	private static final long serialVersionUID = 1L;
	
	public CEUser_PC mMatchUser; //所有者
	public long mStartTime; //发车时间
	public String mID; //匹配id
	public double mFromLng; //经度
	public double mFromLat; //纬度
	public String mFromPos; //口语化描述
	public double mToLng; //经度
	public double mToLat; //纬度
	public String mToPos; //口语化描述
	public String mFromDesc; //起点口语化描述
	public String mToDesc; //目的地口语化描述
	public double mPrice; //程序化价格
	public String mAudioText; //匹配理由语音识别文字介绍
	public int mDegree; //匹配度
	
	public CEMatch_PC() {
		
		this.mStartTime = 0;
		this.mID = "";
		this.mFromLng = 0;
		this.mFromLat = 0;
		this.mFromPos = "";
		this.mToLng = 0;
		this.mToLat = 0;
		this.mToPos = "";
		this.mFromDesc = "";
		this.mToDesc = "";
		this.mPrice = 0;
		this.mAudioText = "";
		this.mDegree = 0;
	}
	
	/**
	 * True only when a user was parsed and its name is non-empty; mMatchUser stays null unless the
	 * JSON carried a user key.
	 */
	public boolean isValidMatchUser() {
		return this.mMatchUser != null && (this.mMatchUser.mName.length() > 0);
	}
	
	public void initWithJson(JSONObject pJsonObject) throws JSONException, MalformedURLException, ParseException {
		
		//接单时间
		if (pJsonObject.has("start_time")) {
			String tStartTime = pJsonObject.getString("start_time");
			// Parsed with Integer.parseInt, so a value beyond int range or with a fraction throws
			// NumberFormatException instead of filling the long field; an empty string leaves 0.
			if (tStartTime != null && tStartTime.length() > 0)
				this.mStartTime = Integer.parseInt(tStartTime);
		}
		
		//发车id
		if (pJsonObject.has("id"))
			this.mID = pJsonObject.getString("id");
		
		//发车起点口语化描述
		if (pJsonObject.has("start_desc"))
			this.mFromDesc = pJsonObject.getString("start_desc");
		
		//发车目的地口语化描述
		if (pJsonObject.has("to_desc"))
			this.mToDesc = pJsonObject.getString("to_desc");
		
		//起点口语化位置
		if (pJsonObject.has("pos"))
			this.mFromPos = pJsonObject.getString("pos");
		
		//目的地口语化位置
		if (pJsonObject.has("to_pos"))
			this.mToPos = pJsonObject.getString("to_pos");
		
		//匹配上时司机距离起点的距离
		if (pJsonObject.has("start_dis")) {
			
		}
		
		//匹配上时起点距离司机的距离
		if (pJsonObject.has("to_dis")) {
			
		}
		
		//经度
		if (pJsonObject.has("lng") && !pJsonObject.isNull("lng")) {
			// The isNull check and the length test both skip the assignment, so JSON null or an
			// empty string leaves the coordinate at 0, while a string like "116.4" becomes 116.4.
			String tLng = pJsonObject.getString("lng");
			if (tLng != null && tLng.length() != 0)
				this.mFromLng = Double.parseDouble(tLng);
		}
		
		//纬度
		if (pJsonObject.has("lat") && !pJsonObject.isNull("lat")) {
			String tLat = pJsonObject.getString("lat");
			if (tLat != null && tLat.length() != 0)
				this.mFromLat = Double.parseDouble(tLat);
		}
		
		//目的地经度
		if (pJsonObject.has("to_lng") && !pJsonObject.isNull("to_lng")) {
			String tLng = pJsonObject.getString("to_lng");
			if (tLng != null && tLng.length() != 0)
				this.mToLng = Double.parseDouble(tLng);
		}
		
		//目的地纬度
		if (pJsonObject.has("to_lat") && !pJsonObject.isNull("to_lat")) {
			String tLat = pJsonObject.getString("to_lat");
			if (tLat != null && tLat.length() != 0)
				this.mToLat = Double.parseDouble(tLat);
		}

		//匹配度
		if (pJsonObject.has("degree")) {
			// getInt throws JSONException when the value cannot be read as a number, which stops
			// the parse before user, audio text and price are read.
			this.mDegree = pJsonObject.getInt("degree");
		}
		
		//匹配用户
		if (pJsonObject.has("user")) {
			// A fresh user replaces any earlier one, and its own parse errors propagate out of
			// this method.
			this.mMatchUser = new CEUser_PC();
			this.mMatchUser.initWithJson(pJsonObject.getJSONObject("user"));
		}
		
		//语音类信息
		if (pJsonObject.has("audio_txt")) {
			this.mAudioText = pJsonObject.getString("audio_txt");
		}
		
		//价格处理
		if (pJsonObject.has("price") && !pJsonObject.isNull("price")) {
			String tPrice = pJsonObject.getString("price");
			if (tPrice != null && tPrice.length() != 0)
				this.mPrice = Double.parseDouble(tPrice);
		}
		
	}
}
