/*
 * Parses a user's id, mobile, a token from uid and three order counts from JSON. All fields start
 * at zero or empty, so absent keys keep those defaults.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEUser implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public int mID;
	public String mMobile;
	public String mToken;
	public int mOrderTotal;
	public int mOrderShow;
	public int mOrderNoshow;
	
	public CEUser(){
		mID = 0;
		mMobile = "";
		mToken = "";
		mOrderTotal = 0;
		mOrderShow = 0;
		mOrderNoshow = 0;
	}
	
	public void initWithJson(JSONObject json) throws JSONException, MalformedURLException, ParseException{
		// The id comes from id, user_id or userid, in that order. An empty value leaves mID at 0,
		// and a non-numeric one makes Integer.valueOf throw NumberFormatException.
		String idStr=null;
		if(json.has("id")){
			idStr = json.getString("id");
		}else if(json.has("user_id")){
			idStr = json.getString("user_id");
		}else if(json.has("userid")){
			idStr = json.getString("userid");
		}
		if(idStr!=null && idStr.length()>0){
			mID = Integer.valueOf(idStr);
		}
		if(json.has("mobile")){
			mMobile = json.getString("mobile");
		}
		if(json.has("uid")){
			mToken = json.getString("uid");
		}
		if(json.has("total")){
			mOrderTotal = json.getInt("total");
		}
		if(json.has("show")){
			mOrderShow = json.getInt("show");
		}
		if(json.has("noshow")){
			mOrderNoshow = json.getInt("noshow");
		}
	}

}
