/*
 * Carries position data for a taxi side and a user side, parsed from one JSON object. The
 * constructor zeroes every number and empties every string, so absent keys leave defined defaults.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	//司机信息
	public double mTaxiLatitude;
	public double mTaxiLongitude;
	public String  mTaxiPos;
	public double   mTaxiDistance;
	//租客信息
	public double   mUserLatitude;
	public double  mUserLongitude;
	public String mUserPos;
	public double mUserDistance;
	public String mUserAudio;
	public String mUserMsg;

	public CEInfo() {
		mTaxiLatitude = 0.0;
		mTaxiLongitude = 0.0;
		mTaxiPos = "";
		mTaxiDistance = 0.0;
		mUserLatitude = 0.0;
		mUserLongitude = 0.0;
		mUserPos = "";
		mUserDistance = 0.0;
		mUserAudio = "";
		mUserMsg = "";
	}

	public void initWithJson(JSONObject json) throws JSONException, MalformedURLException, ParseException {
		// The plain latitude key wins over taxi_lat. taxi_lat is read only when it is present and
		// its string value is non-empty, so "" keeps 0.0 instead of making getDouble throw.
		if(json.has("latitude")){
			mTaxiLatitude = json.getDouble("latitude");
		}else if(json.has("taxi_lat") && json.getString("taxi_lat").length()>0){
			mTaxiLatitude = json.getDouble("taxi_lat");
		}
		if(json.has("longitude")){
			mTaxiLongitude = json.getDouble("longitude");
		}else if(json.has("taxi_lng") && json.getString("taxi_lng").length()>0){
			mTaxiLongitude =  json.getDouble("taxi_lng");
		}
		// This uses the same empty-string guard as the coordinates, so a taxi_distance of ""
		// leaves mTaxiDistance at its prior value.
		if(json.has("taxi_distance") && json.getString("taxi_distance").length()>0){
			mTaxiDistance = json.getDouble("taxi_distance");
		}
		if(json.has("taxi_pos")){
			mTaxiPos  =json.getString("taxi_pos");
		}
		
		// The user-side keys have no empty-string guard, so an empty or non-numeric value makes
		// getDouble throw JSONException.
		if(json.has("user_distance")){
			mUserDistance = json.getDouble("user_distance");
		}
		if(json.has("user_lat")){
			mUserLatitude = json.getDouble("user_lat");
		}
		if(json.has("user_lng")){
			mUserLongitude = json.getDouble("user_lng");
		}
		if(json.has("user_pos")){
			mUserPos = json.getString("user_pos");
		}
		if(json.has("audio")){
			mUserAudio = json.getString("audio");
		}
		if(json.has("msg")){
			mUserMsg = json.getString("msg");
		}

	}
}
