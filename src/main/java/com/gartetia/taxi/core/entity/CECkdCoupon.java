/*
 * Models one coupon parsed from a JSON object. initWithJson fills the fields from several optional
 * keys, then maps the status text to a TXCouponStatus through getStatus_obj. Apart from status, an
 * absent key leaves the field's previous or default value in place, so an object can be re-read
 * without being cleared.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CECkdCoupon implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mID = "";
	public String mCouponCode = "";
	public String mName = "";
	public boolean choosed = false;
	public boolean chooseDaijia = false;
	public boolean chooseBoche = false;

	public String mCategory = "";
	public String name2;

	// 状态码转status
	public static TXCouponStatus getStatus_obj(String a_status) {
		TXCouponStatus ret = TXCouponStatus.CS_NOTKNOWN;

		if (a_status != null) {
			if (a_status.equalsIgnoreCase("WAITING"))
				ret = TXCouponStatus.CS_WAITING;
			else if (a_status.equalsIgnoreCase("TIMEOUT"))
				ret = TXCouponStatus.CS_TIMEOUT;
			else if (a_status.equalsIgnoreCase("USED"))
				ret = TXCouponStatus.CS_USED;
			else if (a_status.equalsIgnoreCase("VALID"))
				ret = TXCouponStatus.CS_VALID;
			else if (a_status.equalsIgnoreCase("expired"))
				ret = TXCouponStatus.CS_EXPIRED;
		}
		return ret;
	}

	public TXCouponStatus mCouponStatus = TXCouponStatus.CS_NOTKNOWN;
	public int mCouponValue = 0;
	public String discount="0";
	public Long mDueTime = null;
	public Long mConsumeTime = null;
	
	public static final String NOTKNOWN = "";
	public static final String WAITING = "WAITING";
	public static final String TIMEOUT = "TIMEOUT";
	public static final String USED = "USED";
	public static final String VALID = "VALID";
	public static final String EXPIRED = "expired";
	public static enum TXCouponStatus {
		CS_NOTKNOWN, CS_WAITING, CS_TIMEOUT, CS_USED, CS_VALID,CS_VALIDALL,CS_EXPIRED
	}

	public void initWithJson(JSONObject ajo) throws JSONException,
			MalformedURLException, ParseException {
		String datas = null;
		// The id comes from the first of id, coupon_id and couponid that is present; an empty
		// value leaves mID unchanged.
		if (ajo.has("id"))
			datas = ajo.getString("id");
		else if (ajo.has("coupon_id"))
			datas = ajo.getString("coupon_id");
		else if (ajo.has("couponid"))
			datas = ajo.getString("couponid");
	 
		if (datas != null && datas.length() > 0)
			mID = datas;
		if (ajo.has("price"))
			mCouponValue = ajo.getInt("price");
		if (ajo.has("expire_time"))
			mDueTime = ajo.getLong("expire_time");
		if (ajo.has("discount"))
			discount = ajo.optString("discount");
		// mCouponCode is read only from id, so a coupon keyed by coupon_id keeps an empty code.
		if (ajo.has("id"))
			mCouponCode = ajo.getString("id");
		if (ajo.has("name"))
			mName = ajo.getString("name");
		if (ajo.has("name2"))
			name2 = ajo.getString("name2");
		if (ajo.has("category"))
			mCategory = ajo.getString("category");
		String data = null;
		// A missing status passes null, which resets mCouponStatus to CS_NOTKNOWN on every call.
		if (ajo.has("status"))
			data = ajo.getString("status");
		this.mCouponStatus = getStatus_obj(data);

		// A consume_time that getLong cannot read is stored as 0 instead of failing the whole
		// parse.
		try {

			if (ajo.has("consume_time"))
				mConsumeTime = ajo.getLong("consume_time");
		} catch (Exception ex) {
			mConsumeTime = (long) 0;
		}

	}

}
