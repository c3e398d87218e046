/*
 * Builds a user profile from a JSON object; each key is optional, and a missing one keeps the
 * constructor default: an empty string for text fields, 0 for mID and 1 for mIsNew.
 */
package com.gartetia.taxi.core.tyentity;

import com.gartetia.taxi.core.djentity.CEDJBase;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CETYUser extends CEDJBase {
	private static final long serialVersionUID = 2L;

	public int mID;
	public String mMobile;
	public String mToken;
	public String mInviteCode;

	public String mGender;
	public String mHeight;
	public String mWeight;
	
	public String mAge;
	public int mIsNew;

	public CETYUser() {
		super();
		this.mID = 0;
		this.mMobile = "";
		this.mToken = "";
		this.mInviteCode = "";
		
		this.mGender = "";
        this.mHeight = "";
        this.mWeight = "";
        
		this.mAge = "";
		this.mIsNew = 1;
	}

	public void initWithJson(JSONObject a_json) throws JSONException,
			MalformedURLException, ParseException {
		String strUserID = null;
		// The id comes from the first present key among id, user_id and userid, in that order;
		// once one is found, the later keys are ignored.
		if (a_json.has("id")) {
			strUserID = a_json.getString( "id");
		} else if (a_json.has("user_id")) {
			strUserID = a_json.getString( "user_id");
		}else if (a_json.has("userid")) {
			strUserID = a_json.getString( "userid");
		}
		
		// An empty id string keeps mID at 0; non-numeric text such as "a1" makes Integer.valueOf
		// throw NumberFormatException.
		if( strUserID != null && strUserID.length() > 0) {
			this.mID = Integer.valueOf( strUserID);
		}

		if (a_json.has("mobile")) {
			this.mMobile = a_json.getString("mobile");
		}

		// Some fields read keys with other names: mToken reads uid, and mAge reads year.
		if (a_json.has("uid")) {
			this.mToken = a_json.getString("uid");
		}

		if (a_json.has("invite_code")) {
			this.mInviteCode = a_json.getString("invite_code");
		}
		
		if (a_json.has("gender")) {
			this.mGender = a_json.getString( "gender");
		}

		if (a_json.has("year")) {
			this.mAge = a_json.getString( "year");
		}
		
		if (a_json.has("height")) {
			this.mHeight = a_json.getString( "height");
		}
		
		if (a_json.has("weight")) {
			this.mWeight = a_json.getString( "weight");
		}
		
		if( a_json.has( "_newReg")) {
			this.mIsNew = a_json.getInt( "_newReg");
		}
	}

}
