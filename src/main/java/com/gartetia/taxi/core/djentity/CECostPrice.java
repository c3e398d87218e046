/*
 * Fills a price breakdown from a JSON object, reading each key only when it is present, so absent
 * keys keep the field defaults. The "nvs" key becomes a list of name/value entries. Fields read
 * with getDouble, getInt or getString make the whole call throw if a value cannot be converted.
 * Fields read with optDouble or optBoolean fall back instead of throwing.
 */
package com.gartetia.taxi.core.djentity;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CECostPrice extends CEDJBase {
    private static final long serialVersionUID = 3L;

    /**
     * pay_daofu defaults to true and stays true when the key is absent. Because it is read with
     * optBoolean, a non-boolean value gives false.
     */
    public boolean pay_daofu = true;

    public String saoma_tip;
    public String syt_msg;
    public boolean need_more_money;
    public boolean only_saomapay;
    public int is_self_order;
    public double mQb = 0;
    public double moling = 0;
    public double mDistance = 0.0;
    public double mDistanceValue = 0.0;
    public double mWait = 0;
    public String mQbValue = "";
    public String mQbDistance = "";
    public int mWaitValue = 0;
    public double mDj;
    public double mOrigin;
    public String mDiscount = "0";
    public String mFanli = "0";
    public String mOneOrigin = "0";
    public double mTotal;
    public int mUseCoupon;
    public double mCoupon;
    public double mTotal_n;
    public String cost_time_desc = "";
    public long end_time = 0;
    public int djx = 0;
    public ArrayList<CEDJCostPriceNvs> mNvs;

    @Override
    public void initWithJson(JSONObject jsonObject) throws JSONException, MalformedURLException, ParseException {
        if (jsonObject.has("pay_daofu"))
            pay_daofu = jsonObject.optBoolean("pay_daofu");
        if (jsonObject.has("saoma_tip"))
            saoma_tip = jsonObject.optString("saoma_tip");
        if (jsonObject.has("syt_msg"))
            syt_msg = jsonObject.optString("syt_msg");

        if (jsonObject.has("need_more_money"))
            need_more_money = jsonObject.optBoolean("need_more_money");

        if (jsonObject.has("only_saomapay"))
            only_saomapay = jsonObject.optBoolean("only_saomapay");

        if (jsonObject.has("is_self_order"))
            is_self_order = jsonObject.optInt("is_self_order");
        if (jsonObject.has("qb"))
            mQb = jsonObject.getDouble("qb");
        if (jsonObject.has("moling"))
            moling = jsonObject.getDouble("moling");
        if (jsonObject.has("qb_value"))
            mQbValue = jsonObject.getString("qb_value");
        if (jsonObject.has("qb_distance"))
            mQbDistance = jsonObject.getString("qb_distance");
        // Unlike qb or distance, wait is read with optDouble, so a non-numeric value gives NaN
        // rather than an exception.
        if (jsonObject.has("wait"))
            mWait = jsonObject.optDouble("wait");
        if (jsonObject.has("wait_value"))
            mWaitValue = jsonObject.getInt("wait_value");
        if (jsonObject.has("djx"))
            djx = jsonObject.getInt("djx");
        if (jsonObject.has("distance"))
            mDistance = jsonObject.getDouble("distance");
        if (jsonObject.has("distance_value"))
            mDistanceValue = jsonObject.getDouble("distance_value");
        if (jsonObject.has("dj"))
            mDj = jsonObject.optDouble("dj");
        if (jsonObject.has("origin"))
            mOrigin = jsonObject.optDouble("origin");
        if (jsonObject.has("discount"))
            mDiscount = jsonObject.getString("discount");
        if (jsonObject.has("fanli"))
            mFanli = jsonObject.getString("fanli");
        if (jsonObject.has("one_origin"))
            mOneOrigin = jsonObject.getString("one_origin");
        if (jsonObject.has("total"))
            mTotal = jsonObject.getDouble("total");
        if (jsonObject.has("use_coupon"))
            mUseCoupon = jsonObject.getInt("use_coupon");
        if (jsonObject.has("coupon")) {
            try{
                mCoupon = jsonObject.optDouble("coupon");
            }
            catch(Exception e) {
                mCoupon = 0;
            }
        }
        if (jsonObject.has("total_n"))
            mTotal_n = jsonObject.optDouble("total_n");
        // A present "nvs" key always replaces mNvs with a new list, even when its text is empty.
        // When the key is absent, mNvs keeps its earlier value, which is null on a fresh object.
        // The value is taken as text and parsed again as a JSON array. Each element must be an
        // object, or getJSONObject throws.
        if (jsonObject.has("nvs")) {
            mNvs = new ArrayList<CEDJCostPriceNvs>();
            String tmpnvs = jsonObject.getString("nvs");
            if (tmpnvs!=null && tmpnvs.length() > 0) {
                JSONArray nvsJsonArray = new JSONArray (tmpnvs);
                int nvslen = nvsJsonArray.length();
                if (nvslen > 0) {
                    for (int i = 0; i < nvslen; i++) {
                        CEDJCostPriceNvs nvs = new CEDJCostPriceNvs();
                        JSONObject featureJson = nvsJsonArray.getJSONObject(i);
                        nvs.initWithJson(featureJson);
                        mNvs.add(nvs);
                    }
                }
            }
        }
        // These two fields are set on every call: a missing key gives an empty string and 0.
        cost_time_desc = jsonObject.optString("cost_time_desc");
        end_time = jsonObject.optLong("end_time");
    }
}
