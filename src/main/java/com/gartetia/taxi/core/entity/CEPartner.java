/*
 * Parses a partner profile from JSON: an id, a token taken from uid, credential, contact and
 * vehicle strings, and order and flower counts. The constructor sets every field to zero or empty,
 * and initWithJson overwrites only the fields whose keys appear. getTitle joins three of them for
 * display.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中介
 *
 */
public class CEPartner implements Serializable {
	private static final long serialVersionUID = 1L;

	public long mID;
	public String mToken;

	public String mPassword;
	public String mAvatar;
	public String mCard;
	public String mName;
	public String mMobile;
	public String mPlateno;
	public String mCertificate;
	public String mCompany;
	public long mOrderNumber;
	public long mFlowerNumber;

	public CEPartner() {
		mID = 0;
		mToken = "";
		mPassword = "";
		mAvatar = "";
		mCard = "";
		mName = "";
		mMobile = "";
		mPlateno = "";
		mCertificate = "";
		mCompany = "";
		mOrderNumber = 0;
		mFlowerNumber = 0;
	}

	/**
	 * Joins the parts with hyphens, so name "N", company "C" and plate "P" give "N-C-P"; empty
	 * parts still leave their hyphens.
	 */
	public String getTitle() {
		return mName + "-" + mCompany + "-" + mPlateno;
	}

	public void initWithJson(JSONObject json) throws JSONException, MalformedURLException, ParseException {
		// The id is looked up under id, then user_id, then userid. The first key present wins even
		// if its value is empty, and an empty value leaves mID unchanged.
		String idStr = null;
		if(json.has("id")){
			idStr = json.getString("id");
		}else if(json.has("user_id")){
			idStr = json.getString("user_id");
		}else if(json.has("userid")){
			idStr = json.getString("userid");
		}
		if(idStr!=null && idStr.length()>0){
			// Integer.valueOf parses as int before widening to long, so a non-numeric value or one
			// beyond int range throws NumberFormatException.
			mID = Integer.valueOf(idStr);
		}
		if(json.has("uid")){
			mToken = json.getString("uid");
		}
		if(json.has("password")){
			mPassword = json.getString("password");
		}
		if(json.has("avatar")){
			mAvatar = json.getString("avatar");
		}
		if(json.has("card")){
			mCard = json.getString("card");
		}
		if(json.has("mobile")){
			mMobile = json.getString("mobile");
		}
		if(json.has("name")){
			mName = json.getString("name");
		}
		if(json.has("plateno")){
			mPlateno = json.getString("plateno");
		}
		if(json.has("certificate")){
			mCertificate = json.getString("certificate");
		}
		if(json.has("company")){
			mCompany = json.getString("company");
		}
		if(json.has("order_number")){
			String orderStr = json.getString("order_number");
			if(orderStr!=null && orderStr.length()>0){
				mOrderNumber = Integer.valueOf(orderStr);
			}
		}
		if(json.has("flower")){
			String flowerStr = json.getString("flower");
			if(flowerStr!=null && flowerStr.length()>0){
				mFlowerNumber = Integer.valueOf(flowerStr);
			}
		}
	}
}
