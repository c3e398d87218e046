/*
 * Models a coupon read from JSON: an id, a code, a value, due and creation dates, and a status.
 * getStatus_obj maps the server's status string into TXCouponStatus. The constructor sets zero,
 * empty or CS_NOTKNOWN defaults, and initWithJson overwrites only the fields whose keys are
 * present.
 */
package com.gartetia.taxi.core.djentity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJCoupon implements Serializable{
    private static final long serialVersionUID = 1L;

    public static final String NOTKNOWN = "";
    public static final String WAITING = "WAITING";//"待定";
    public static final String TIMEOUT = "TIMEOUT";// 超时无效";
    public static final String USED = "USED";//"已使用";
    public static final String VALIDALL = "VALIDALL";
    public static final String VALID = "VALID";
    public enum TXCouponStatus {
        CS_NOTKNOWN,
        CS_VALID,
        CS_TIMEOUT,
        CS_USED,
        CS_VALIDALL;
        TXCouponStatus(){};
    }

    public int mID;
    public String mCouponCode;
    public TXCouponStatus mCouponStatus;
    public double mCouponValue;
    public Date mDueTime;
    public Date mCreateTime;

    public CEDJCoupon() {
        mID = 0;
        mCouponCode = "";
        mCouponStatus = TXCouponStatus.CS_NOTKNOWN;
        mCouponValue = 0.0;
        mDueTime = null;
        mCreateTime = null;

    }

    public void initWithJson(JSONObject jsonObject) throws JSONException,
            MalformedURLException, ParseException {
        // The id comes from the first present key among "id", "coupon_id" and "couponid". An empty
        // value keeps 0, and non-numeric text makes Integer.valueOf throw NumberFormatException.
        String cid= null;
        if(jsonObject.has("id"))
            cid = jsonObject.getString("id");
        else if(jsonObject.has("coupon_id"))
            cid = jsonObject.getString("coupon_id");
        else if(jsonObject.has("couponid"))
            cid = jsonObject.getString("couponid");
        if(cid!=null && cid.length() >0){
            mID = Integer.valueOf(cid);
        }
        // "price" is read after "value", so when both exist, price wins.
        if (jsonObject.has("value"))
            mCouponValue = jsonObject.getDouble("value");
        if (jsonObject.has("price"))
            mCouponValue = jsonObject.getDouble("price");
        // Timestamps are in seconds and are multiplied by 1000 for Date, so 60 becomes 60000 ms.
        // "expire_time" is read last and overrides "time".
        if (jsonObject.has("time")) {
            long time = jsonObject.getLong("time");
            mDueTime = new Date(time * 1000);
        }
        if (jsonObject.has("expire_time")) {
            long time = jsonObject.getLong("expire_time");
            mDueTime = new Date(time * 1000);
        }
        if (jsonObject.has("reate_time")) {
            long time = jsonObject.getLong("reate_time");
            mCreateTime = new Date(time * 1000);
        }
        if (jsonObject.has("coupon_code"))
            mCouponCode = jsonObject.getString("coupon_code");
        if (jsonObject.has("status"))
            mCouponStatus = getStatus_obj(jsonObject.getString("status"));
    }
    /**
     * Matching ignores case, so "waiting" and "WAITING" give the same result. Both WAITING and
     * VALID map to CS_VALID, and null or any unlisted string yields CS_NOTKNOWN.
     */
    public static TXCouponStatus getStatus_obj(String a_status) {
        TXCouponStatus status = TXCouponStatus.CS_NOTKNOWN;
        if (a_status == null)
            status = TXCouponStatus.CS_NOTKNOWN ;
        else if (a_status.equalsIgnoreCase(WAITING))
            status = TXCouponStatus.CS_VALID;
        else if (a_status.equalsIgnoreCase(TIMEOUT))
            status = TXCouponStatus.CS_TIMEOUT;
        else if (a_status.equalsIgnoreCase(USED))
            status = TXCouponStatus.CS_USED;
        else if (a_status.equalsIgnoreCase(VALIDALL))
            status = TXCouponStatus.CS_VALIDALL;
        else if (a_status.equalsIgnoreCase(VALID))
            status = TXCouponStatus.CS_VALID;
        return status;
    }
}
