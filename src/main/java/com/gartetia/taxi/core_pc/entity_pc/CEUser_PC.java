/*
 * Models a user or car owner parsed from JSON: contact and token, order counters, invite code,
 * balance, score, profile fields, car details and a location point. The constructor fills every
 * field with zero or empty, except the type, which starts as "user", and it creates an empty
 * CEGeoPoint_PC. initWithJson overlays only the keys that are present and converts numeric strings
 * as it goes. The small is* methods read the raw strings afterward.
 */
package com.gartetia.taxi.core_pc.entity_pc;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEUser_PC implements Serializable, Cloneable {
	
	private static final long serialVersionUID = 2L;
	
	public int mID; //用户id
	public String mMobile; //用户手机号
	public String mToken; //用户token
	public int mOrderTotal; //订单总数
	public int mOrderShow; //订单已完成
	public int mOrderNoshow; //订单不在场
	public String mInviteCode; //邀请码
	public double mBalance; //账户余额
	public long mScore; //分值
	public String mName; //用户姓名
	public String mGender; //性别
	public String mType; //用户类型 user人、partner车
	public String mPlateno; // 车牌号
	public String mCard; //代驾者,IdCard；车主, Driving License
	public double mLevel2;
	public String mAvatar;
	public String mNickName;
	public String mArea;
	public String mWeiboID; //微博id
	public String mWeiboReason; //微博信息
	public String mMatchOption; //匹配选项
	public String mCarBrand; //汽车品牌
	public String mCarModel; //汽车型号
	
	public CEGeoPoint_PC mGeoPoint; //位置点
	
	public CEUser_PC() {
		
		this.mID = 0;
		this.mMobile = "";
		this.mToken = "";
		this.mOrderTotal = 0;
		this.mOrderShow = 0;
		this.mOrderNoshow = 0;
		this.mInviteCode = "";
		this.mBalance = 0;
		this.mScore = 0;
		this.mName = "";
		this.mGender = "";
		this.mType = "user"; //默认为user
		this.mPlateno = "";
		this.mCard = "";
		this.mLevel2 = 0;
		this.mAvatar = "";
		this.mNickName = "";
		this.mArea = "";
		this.mWeiboID = "";
		this.mWeiboReason = "";
		this.mMatchOption = "";
		this.mCarBrand = "";
		this.mCarModel = "";
		
		// Created here so mGeoPoint is non-null right after construction; initWithJson leaves it
		// untouched.
		this.mGeoPoint = new CEGeoPoint_PC();
	}
	
	public boolean isTypeUser() {
		return this.mType != null && this.mType.equalsIgnoreCase("user");
	}
	
	public boolean isTypePartner() {
		return this.mType != null && this.mType.equalsIgnoreCase("partner");
	}
	
	public boolean isWeiboVerified() {
		// Counts as verified when a non-empty weibo id was parsed, and nothing more is checked.
		return this.mWeiboID != null && this.mWeiboID.length() > 0;
	}
	
	public boolean isGenderMan() {
		// Gender codes are strings: "1" counts as man, "2" as woman, and anything else, including
		// empty, as neither.
		return this.mGender != null && this.mGender.equalsIgnoreCase("1");
	}
	
	public boolean isGenderWoman() {
		return this.mGender != null && this.mGender.equalsIgnoreCase("2");
	}
	
	/**
	 * Fields are assigned in key order, so an exception partway through leaves earlier fields
	 * updated and later ones untouched.
	 */
	public void initWithJson(JSONObject pJsonObject) throws JSONException, MalformedURLException, ParseException {
		
		//用户id
		String tID = null;
		// The id comes from the first key present among id, user_id and userid. If that key holds
		// an empty string, the later keys are not tried and mID stays unchanged.
		if (pJsonObject.has("id"))
			tID = pJsonObject.getString("id");
		else if (pJsonObject.has("user_id"))
			tID = pJsonObject.getString("user_id");
		else if (pJsonObject.has("userid"))
			tID = pJsonObject.getString("userid");
		
		if (tID != null && tID.length() > 0) {
			// Integer.valueOf is unboxed into the int field; a non-numeric id such as "abc" throws
			// NumberFormatException and stops the parse.
			this.mID = Integer.valueOf(tID);
		}
		
		//手机号码
		if (pJsonObject.has("mobile"))
			this.mMobile = pJsonObject.getString("mobile");
		
		//uid
		if (pJsonObject.has("uid"))
			this.mToken = pJsonObject.getString("uid");
		
		//订单总计
		if (pJsonObject.has("total")) {
			String tTotal = pJsonObject.getString("total");
			// Order counters keep their previous value when the string is empty; otherwise
			// Integer.parseInt must succeed or the whole parse stops.
			if (tTotal != null && tTotal.length() > 0)
				this.mOrderTotal = Integer.parseInt(tTotal);
		}
		
		//show
		if (pJsonObject.has("show")) {
			String tShow = pJsonObject.getString("show");
			if (tShow != null && tShow.length() > 0)
				this.mOrderShow = Integer.parseInt(tShow);
		}
		
		//noshow
		if (pJsonObject.has("noshow")) {
			String tNoshow = pJsonObject.getString("noshow");
			if (tNoshow != null && tNoshow.length() > 0)
				this.mOrderNoshow = Integer.parseInt(tNoshow);
		}
		//邀请码
		if (pJsonObject.has("invite_code"))
			this.mInviteCode = pJsonObject.getString("invite_code");
		
		//余额
		if (pJsonObject.has("money")) {
			String tBalance = pJsonObject.getString("money");
			// Balance goes through Double.parseDouble, so "12.50" becomes 12.5; an empty string
			// keeps the previous balance.
			if (tBalance != null && tBalance.length() > 0)
				this.mBalance = Double.parseDouble(tBalance);
		}
		
		//分值
		if (pJsonObject.has("score")) {
			String tBalance = pJsonObject.getString("score");
			// Unlike the other counters, an empty score resets mScore to 0 rather than keeping the
			// old value. The string goes through Integer.parseInt, so scores beyond int range
			// throw.
			if (tBalance != null && tBalance.length() > 0)
				this.mScore = Integer.parseInt(tBalance);
			else
				this.mScore = 0;
		}
		
		//用户姓名
		if (pJsonObject.has("name"))
			this.mName = pJsonObject.getString("name");
		
		//用户性别
		if (pJsonObject.has("gender"))
			this.mGender = pJsonObject.getString("gender");
		
		//用户类型 user人、partner车
		if (pJsonObject.has("type"))
			this.mType = pJsonObject.getString("type");
		
		//车牌号
		if (pJsonObject.has("plateno"))
			this.mPlateno = pJsonObject.getString("plateno");
		
		//代驾者,IdCard；车主, Driving License
		if (pJsonObject.has("card"))
			this.mCard = pJsonObject.getString("card");
		
		//等级
		if (pJsonObject.has("level")) {
			// The level key lands in mLevel2 as a double, so "3.5" is kept as 3.5.
			String tLevel = pJsonObject.getString("level");
			if (tLevel != null && tLevel.length() > 0)
				this.mLevel2 = Double.parseDouble(tLevel);
		}
		
		//头像
		if (pJsonObject.has("avatar"))
			this.mAvatar = pJsonObject.getString("avatar");
		
		//区域
		if (pJsonObject.has("district"))
			this.mArea = pJsonObject.getString("district");
		
		//昵称
		if (pJsonObject.has("user_name"))
			this.mNickName = pJsonObject.getString("user_name");
		
		//微博id
		if (pJsonObject.has("weibo_id"))
			this.mWeiboID = pJsonObject.getString("weibo_id");
		
		//匹配选项
		if (pJsonObject.has("match_option"))
			this.mMatchOption = pJsonObject.getString("match_option");
		
		//汽车品牌
		if (pJsonObject.has("car_brand"))
			this.mCarBrand = pJsonObject.getString("car_brand");
		
		//汽车型号
		if (pJsonObject.has("car_model"))
			this.mCarModel = pJsonObject.getString("car_model");
		
	}
}
