/*
 * Holds one partner record (personal details, location, balance, counters and a phone list) and
 * fills it from a JSON object. The constructor gives most fields non-null defaults and an empty
 * family list. initWithJson then overwrites only the fields whose keys are present, so it can load
 * a fresh object or merge newer data into one already filled. Numbers arrive as strings and are
 * parsed in key order. A malformed number throws part way through, leaving the fields handled
 * before it already changed.
 */
package com.gartetia.taxi.core.djentity;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CEDJPartner extends CEDJBase {
	private static final long serialVersionUID = 3;
	
	// 基本信息
	public long mID;					// id
	/**
	 * Parsed from "year" with Integer.valueOf, so a value outside int range throws even though the
	 * field is a long.
	 */
	public long mYear;					//服役年限
	/**
	 * These strings, like face_id, work_type, mDriverID and the IM fields, get no constructor
	 * default and stay null until initWithJson finds their key.
	 */
	public String distance_time;		//离开时间
	public String honour;				//荣誉称号
	public String face_id;				//人脸识别
	public String out_name;				//退伍人名称
	public String out_avatar;			//退伍人头像
	public String mToken;				// uid
	public String mName;				// 名称
	public String mMobile;				// 手机
	public String mPassword;			// 密码
	public String mAvatar;				// 头像
	public String mIDCard;				// 身份证
	public String mCity;				// 城市
	public String mDomicile;			// 户籍
	public String mDriverID;			// 专车上的司机ID
	public long mLevel;					// 等级
	/**
	 * Unlike mLevel, which is parsed from "level" as an int, this is parsed from "level2" as a
	 * double, so "4.5" keeps its fraction.
	 */
	public double mLevel2;				// 等级
	/**
	 * mDrivingTypes and mCompany start empty rather than null, so they can be read before any JSON
	 * load.
	 */
	public String mDrivingTypes = "";	// 平台信息
	public String mCompany = "";		// 所属公司
	public long mIsBack;				// 是否退役
	public long mIsHelp;				// 是否救援司机
	public String mImUser;				// 登录IM信息
	public String mImPwd;				// 登录IM信息
	public double mLatitude;			// 纬度
	public double mLongitude;			// 经度
	
	/**
	 * initWithJson never reads this field, and the "name" key goes to mName, not to the field
	 * name; both keep their empty default unless assigned directly.
	 */
	public String template_id = "";		// 模板ID
	
	// PartnerSecond
	public double mBalance;				// 钱包
	public double mDistance;			// 距离
	public String mInviteCode;			// 邀请码
	public String name = "";			// 师傅名称
	public String is_zd;				// 是否总代
	public String mStatus;				// 状态
	
	// App
	public long mCommentCount;			// 评价
	public long mOrderCount;			// 订单数
	public boolean mIsAdmin;			// 是否管理员
	
	public String work_type;			// 工种
	
	// 客户
	public List<String> mFamilyNumbers;	// 电话本
	
	/**
	 * Sets the string fields that get defaults to empty, except city and domicile, which get a
	 * fixed place name. It also creates the family list that initWithJson later clears and
	 * refills.
	 */
	public CEDJPartner(){
		mID = 0;
		
		out_name="";
		out_avatar="";
		mToken = "";
		mName = "";
		mMobile = "";
		mPassword = "";
		mAvatar = "";
		mLevel = 0;
		mLevel2 = 0;
		mCity = "北京";
		mDomicile = "北京";
		mIDCard = "";
		mDistance = 0;
		mCommentCount = 0;
		mStatus = "";
		mYear = 0;
        mBalance = 0;
        mInviteCode = "";
        is_zd = "";
        
		mFamilyNumbers = new ArrayList<String>();
	}
	
	@Override
	public String getTitle() {
		// Returns the partner's name, which is empty until a "name" key is loaded.
		return mName;
	}
	
	/**
	 * A key that is absent leaves its field unchanged. Each integer goes through Integer.valueOf,
	 * so "12" gives 12, but "12.0" or anything above 2147483647 throws NumberFormatException. An
	 * empty string is skipped, so the field keeps its old value.
	 */
	public void initWithJson(JSONObject jsonObject) throws JSONException, MalformedURLException, ParseException{
		String aID = null;
		// The id comes from the first of "id", "user_id" and "userid" that is present. For
		// example, {"user_id":"5","userid":"9"} gives mID 5. If that key holds an empty string,
		// mID keeps its old value.
		if (jsonObject.has("id")){
			aID = jsonObject.optString("id");
		}
		else if (jsonObject.has("user_id")){
			aID = jsonObject.optString("user_id");
		}
		else if (jsonObject.has("userid")){
			aID = jsonObject.optString("userid");
		}
		if (aID != null && aID.length() > 0){
			mID = Integer.valueOf(aID).intValue();
		}
		String aYear = null;
		if (jsonObject.has("year")){
			aYear = jsonObject.optString("year");
		}
		if (aYear != null && aYear.length() > 0){
			mYear = Integer.valueOf(aYear).intValue();
		}
		if (jsonObject.has("distance_time")){
			distance_time = jsonObject.optString("distance_time");
		}
		if (jsonObject.has("honour")){
			honour = jsonObject.optString("honour");
		}
		if (jsonObject.has("uid")){
			mToken = jsonObject.optString("uid");
		}
		if (jsonObject.has("work_type")){
			work_type = jsonObject.optString("work_type");
		}
		if (jsonObject.has("is_zd")){
			is_zd = jsonObject.optString("is_zd");
		}
		if (jsonObject.has("password")){
			mPassword = jsonObject.optString("password");
		}
		if (jsonObject.has("picture")){
			mAvatar = jsonObject.optString("picture");
		}
		// Checked after "picture", so when both keys exist the "avatar" value wins. "idCard" over
		// "card" and "mobile" over "phone" follow the same rule.
		if (jsonObject.has("avatar")){
			mAvatar = jsonObject.optString("avatar");
		}
		if (jsonObject.has("card")){
			mIDCard = jsonObject.optString("card");
		}
		if (jsonObject.has("idCard")){
			mIDCard = jsonObject.optString("idCard");
		}
		if (jsonObject.has("phone")){
			mMobile = jsonObject.optString("phone");
		}
		if (jsonObject.has("mobile")){
			mMobile = jsonObject.optString("mobile");
		}
		if (jsonObject.has("face_id")){
			face_id = jsonObject.optString("face_id");
		}
		if (jsonObject.has("name")){
			mName = jsonObject.optString("name");
		}
		if (jsonObject.has("city")){
			mCity = jsonObject.optString("city");
		}
		if (jsonObject.has("domicile")){
			mDomicile = jsonObject.optString("domicile");
		}
		if (jsonObject.has("out_name")){
			out_name = jsonObject.optString("out_name");
		}
		if (jsonObject.has("out_avatar")){
			out_avatar = jsonObject.optString("out_avatar");
		}
		if (jsonObject.has("driver_id")){
			mDriverID = jsonObject.optString("driver_id");
		}
		if (jsonObject.has("comment_count")){
			String aCommentCount = jsonObject.optString("comment_count");
			if (aCommentCount != null && aCommentCount.length() > 0){
				mCommentCount = Integer.valueOf(aCommentCount).intValue();
			}
		}
		if (jsonObject.has("order_count")){
			String aOrderCount = jsonObject.optString("order_count");
			if (aOrderCount != null && aOrderCount.length() > 0){
				mOrderCount = Integer.valueOf(aOrderCount).intValue();
			}
		}
		if (jsonObject.has("status")){
			mStatus = jsonObject.optString("status");
		}
		if (jsonObject.has("driving_types")){
			mDrivingTypes = jsonObject.optString("driving_types");
		}
		if (jsonObject.has("level")){
			String aLevel = jsonObject.optString("level");
			if (aLevel != null && aLevel.length() > 0){
				mLevel = Integer.valueOf(aLevel).intValue();
			}
		}
		if (jsonObject.has("level2")){
			String aLevel2 = jsonObject.optString("level2");
			if (aLevel2 != null && aLevel2.length() > 0){
				mLevel2 = Double.valueOf(aLevel2);
			}
		}
		// 经纬度
		if (jsonObject.has("longitude")){
			String aLongitude = jsonObject.optString("longitude");
			if (aLongitude != null && aLongitude.length() > 0){
				mLongitude = Double.valueOf(aLongitude);
			}
		}
		if (jsonObject.has("latitude")){
			String aLatitude = jsonObject.optString("latitude");
			if (aLatitude != null && aLatitude.length() > 0){
				mLatitude = Double.valueOf(aLatitude);
			}
		}
		// 余额
		if (jsonObject.has("balance")){
			String aBalance = jsonObject.optString("balance");
			if (aBalance != null && aBalance.length() > 0){
				mBalance = Double.valueOf(aBalance);
			}
		}
		// 距离
		if (jsonObject.has("distance")){
			String aDistance = jsonObject.optString("distance");
			if (aDistance != null && aDistance.length() > 0){
				mDistance = Double.valueOf(aDistance);
			}
		}
		if (jsonObject.has("invite_code")){
			mInviteCode = jsonObject.optString("invite_code");
		}
		if (jsonObject.has("company")){
			mCompany = jsonObject.optString("company");
		}
		if (jsonObject.has("family")){
			// getJSONArray throws JSONException if "family" is not an array. The old numbers are
			// cleared only when it is one. Each element is cast to String, so a numeric entry
			// throws ClassCastException. Empty strings are dropped, so ["a","","b"] yields a list
			// of two.
			JSONArray aArray = jsonObject.getJSONArray("family");
			if (aArray != null){
				mFamilyNumbers.clear();
				for (int i=0 ; i!=aArray.length() ; i++){
					String aNumber = (String)aArray.get(i);
					if (aNumber != null && !aNumber.equals("")){
						mFamilyNumbers.add(aNumber);
					}
				}
			}
		}
		if (jsonObject.has("is_back")){
			String aIsBack = jsonObject.optString("is_back");
			if (aIsBack != null && aIsBack.length() > 0){
				mIsBack = Integer.valueOf(aIsBack).intValue();
			}
		}
		// The key read here is spelled exactly like the field, "mIsHelp", unlike the snake_case
		// keys used above.
		if (jsonObject.has("mIsHelp")){
			String aIsHelp = jsonObject.optString("mIsHelp");
			if (aIsHelp != null && aIsHelp.length() > 0){
				mIsHelp = Integer.valueOf(aIsHelp).intValue();
			}
		}
		if (jsonObject.has("im_user")){
			mImUser = jsonObject.optString("im_user");
		}
		if (jsonObject.has("im_pwd")){
			mImPwd = jsonObject.optString("im_pwd");
		}
		if (jsonObject.has("is_admin")){
			// optBoolean accepts a boolean or the string "true"/"false" and yields false for any
			// other value.
			mIsAdmin = jsonObject.optBoolean("is_admin");
		}
	}
}
