/*
 * Builds a user profile from a JSON object. Most keys are copied only when present, so fields keep
 * their initializers or earlier values otherwise. Numeric counters, balance and coordinates arrive
 * as strings and are parsed, and empty strings are skipped. The id is looked up under three
 * alternative keys. The last five profile strings are read unconditionally and become "" when
 * absent. A non-numeric value in any parsed field throws NumberFormatException out of
 * initWithJson.
 */
package com.gartetia.taxi.core.djentity;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJUser extends CEDJBase {

	private static final long serialVersionUID = 2L;

	public int mID = 0;
	public String mMobile = "";
	public String mToken = "";
	public int mOrderTotal = 0;
	public int mOrderShow = 0;
	public int mOrderNoshow = 0;
	public String mInviteCode = "";
	public double mBalance = 0;
	public long mScore = 0;
	public int mCouponNum = 0;
	public String mGender = "1";
	public String mName = "";
	public String mAddress = "";
	public double mAddressLat = 0;
	public double mAddressLng = 0;
	public String mWorkAddress = "";
	public double mWorkAddressLat = 0;
	public double mWorkAddressLng = 0;

	public String city_id;		//城市id
	public String gkx_id;
	public String is_parking_manage;
	public String check_audit_status;//审核
	public String parking_id;

	public String fanli_type;

	public int max_num;

	public String sub_mobile = "";

	public String avatar = "";

	public String daijia_type = ""; // 类型 21专职 25兼职 11企业

	public String company = "";

	public String id_card = "";

	public String company_id = "" ;

	public String template_id;

	public String mImUser;// 聊天账号

	public String mImPwd;// 聊天密码

	public String recommender = "";//推荐人

	public String max_yongjin = "";//最大抽佣

	public String audit_status;

	public String create_from;

	public double money;

	public CEDJUser() {

	}

	@Override
	public void initWithJson(JSONObject jsonObj) throws JSONException, MalformedURLException, ParseException {

		// strValue is shared by every parsed field below; each block assigns it again before
		// testing it.
		String strValue = null;
		String key = null;

		// the user id may come under one of three keys
		key = "id";
		// The first key found wins: with both "id" and "userid" present, only "id" is used.
		if (jsonObj.has(key))
			strValue = jsonObj.getString(key);
		else {

			key = "user_id";
			if (jsonObj.has(key))
				strValue = jsonObj.getString(key);
			else {
				key = "userid";
				if (jsonObj.has(key))
					strValue = jsonObj.getString(key);
			}
		}

		// An empty or absent id leaves mID at its previous value (0 on a new object), and text
		// such as "12a" throws NumberFormatException.
		if (strValue != null && strValue.length() > 0)
			mID = Integer.valueOf(strValue);

		key = "mobile";
		if (jsonObj.has(key))
			mMobile = jsonObj.getString(key);

		if(jsonObj.has("city_id"))
			city_id = jsonObj.getString("city_id");

		if(jsonObj.has("gkx_id"))
			gkx_id = jsonObj.getString("gkx_id");

		if(jsonObj.has("is_parking_manage"))
			is_parking_manage = jsonObj.getString("is_parking_manage");
		if(jsonObj.has("check_audit_status"))
			check_audit_status = jsonObj.getString("check_audit_status");

		if(jsonObj.has("recommender"))
			recommender = jsonObj.getString("recommender");

		if(jsonObj.has("sub_mobile"))
			sub_mobile = jsonObj.getString("sub_mobile");

		// The token is taken from the key "uid".
		if (jsonObj.has("uid")) {
			mToken = jsonObj.getString("uid");

		}


		if(jsonObj.has("audit_status"))
			audit_status = jsonObj.getString("audit_status");



		// total, show and noshow set the order counters only when their text is non-empty; an
		// empty string leaves the counter unchanged.
		key = "total";
		if (jsonObj.has(key)) {
			strValue = jsonObj.getString(key);
			if (strValue != null && strValue.length() > 0)
				mOrderTotal = Integer.parseInt(strValue);
		}

		key = "show";
		if (jsonObj.has(key)) {
			strValue = jsonObj.getString(key);
			if (strValue != null && strValue.length() > 0)
				mOrderShow = Integer.parseInt(strValue);
		}

		key = "noshow";
		if (jsonObj.has(key)) {
			strValue = jsonObj.getString(key);
			if (strValue != null && strValue.length() > 0)
				mOrderNoshow = Integer.parseInt(strValue);
		}

		key = "invite_code";
		if (jsonObj.has(key))
			mInviteCode = jsonObj.getString(key);

		if (jsonObj.has("fanli_type")) {
			fanli_type = jsonObj.getString("fanli_type");
		}

		// The "money" key fills mBalance through Double.parseDouble; for example, "12.50" gives
		// 12.5.
		if (jsonObj.has("money")) {
			strValue = jsonObj.getString("money");
			if (strValue != null && strValue.length() > 0) {
				mBalance = Double.parseDouble(strValue);
			}
		}

		// Unlike the other counters, an empty score resets mScore to 0. The text is parsed as an
		// int, so a value beyond the int range throws even though mScore is a long.
		key = "score";
		if (jsonObj.has(key)) {
			strValue = jsonObj.getString(key);
			if (strValue != null && strValue.length() > 0)
				mScore = Integer.parseInt(strValue);
			else
				mScore = 0;
		}

		key = "coupons";
		if (jsonObj.has(key)) {
			// getInt throws JSONException when coupons is present but not convertible to an int,
			// which stops the rest of the parse.
			mCouponNum = jsonObj.getInt(key);
		}

		if (jsonObj.has("template_id")) {
			template_id = jsonObj.getString("template_id");
		}

		key = "gender";
		if (jsonObj.has(key))
			mGender = jsonObj.getString(key);

		key = "name";
		if (jsonObj.has(key))
			mName = jsonObj.getString(key);

		key = "address";
		if (jsonObj.has(key))
			mAddress = jsonObj.getString(key);

		if (jsonObj.has("create_from")) {
			create_from = jsonObj.getString("create_from");
		}

		// Coordinates are parsed with Double.valueOf, and empty text keeps the previous
		// coordinate, which is 0 on a fresh object.
		key = "address_lat";
		if (jsonObj.has(key)) {
			strValue = jsonObj.getString(key);
			if (strValue != null && strValue.length() > 0)
				mAddressLat = Double.valueOf(strValue);
		}

		key = "address_lng";
		if (jsonObj.has(key)) {
			strValue = jsonObj.getString(key);
			if (strValue != null && strValue.length() > 0)
				mAddressLng = Double.valueOf(strValue);
		}

		key = "workaddr";
		if (jsonObj.has(key))
			mWorkAddress = jsonObj.getString(key);

		key = "workaddress_lat";
		if (jsonObj.has(key)) {
			strValue = jsonObj.getString(key);
			if (strValue != null && strValue.length() > 0)
				mWorkAddressLat = Double.valueOf(strValue);
		}

		key = "workaddress_lng";
		if (jsonObj.has(key)) {
			strValue = jsonObj.getString(key);
			if (strValue != null && strValue.length() > 0)
				mWorkAddressLng = Double.valueOf(strValue);
		}

		if (jsonObj.has("im_user")) {
			mImUser = jsonObj.getString("im_user");
		}

		if (jsonObj.has("im_pwd")) {
			mImPwd = jsonObj.getString("im_pwd");
		}
		if(jsonObj.has("parking_id")) {
			parking_id = jsonObj.getString("parking_id");
		}


		// These five reads overwrite unconditionally, so a response lacking, say, avatar or
		// company_id resets that field to "".
		avatar = jsonObj.optString("avatar");
		daijia_type = jsonObj.optString("daijia_type");
		company = jsonObj.optString("company");
		id_card = jsonObj.optString("id_card");
		company_id = jsonObj.optString("company_id");


	}
}
