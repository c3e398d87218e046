/*
 * Models a simpler coupon variant parsed from JSON, with an integer id, a numeric value, a due
 * date and a three-state status mapped by getStatus_obj.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CECoupon implements Serializable {

	private static final long serialVersionUID = 1L;

	// 状态码转status
	public static TXCouponStatus getStatus_obj(String a_status) {
		TXCouponStatus ret = TXCouponStatus.CS_NOTKNOWN;

		// Only WAITING, TIMEOUT and USED are recognised, ignoring case; anything else, including
		// null, gives CS_NOTKNOWN.
		if (a_status != null) {
			if (a_status.equalsIgnoreCase("WAITING"))
				ret = TXCouponStatus.CS_WAITING;
			else if (a_status.equalsIgnoreCase("TIMEOUT"))
				ret = TXCouponStatus.CS_TIMEOUT;
			else if (a_status.equalsIgnoreCase("USED"))
				ret = TXCouponStatus.CS_USED;
		}
		return ret;
	}

	public int mID = 0;
	public String mCouponCode = "";
	public TXCouponStatus mCouponStatus = TXCouponStatus.CS_NOTKNOWN;
	public double mCouponValue = 0;
	public Date mDueTime = null;

	public static final String NOTKNOWN = "";
	public static final String WAITING = "WAITING";
	public static final String TIMEOUT = "TIMEOUT";
	public static final String USED = "USED";

	public static enum TXCouponStatus {
		CS_NOTKNOWN, CS_WAITING, CS_TIMEOUT, CS_USED
	}

	public void initWithJson(JSONObject ajo) throws JSONException,
			MalformedURLException, ParseException {
		String datas = null;
		if (ajo.has("id"))
			datas = ajo.getString("id");
		else if (ajo.has("coupon_id"))
			datas = ajo.getString("coupon_id");
		else if (ajo.has("couponid"))
			datas = ajo.getString("couponid");

		// Integer.valueOf throws NumberFormatException for a non-numeric id, and that unchecked
		// exception leaves the method.
		if (datas != null && datas.length() > 0)
			mID = Integer.valueOf(datas);
		if (ajo.has("value"))
			mCouponValue = ajo.getDouble("value");
		if (ajo.has("time")) {

			// 秒转毫秒
			long time = ajo.getLong("time");
			// For example time 90 gives new Date(90000), 90000 ms after the epoch.
			mDueTime = new Date(time * 1000);
		}
		if (ajo.has("coupon_code"))
			mCouponCode = ajo.getString("coupon_code");

		String data = null;
		if (ajo.has("status"))
			data = ajo.getString("status");
		// Called even when status is absent, so the status is reset to CS_NOTKNOWN.
		this.mCouponStatus = getStatus_obj(data);

	}

}
