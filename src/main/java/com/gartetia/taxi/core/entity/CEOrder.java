/*
 * Models one order: its id, extra price and time amounts, a timestamp, a count and a status.
 * initWithJson copies each key that exists and always recomputes the status, because getStatus_obj
 * runs even when status is absent.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CEOrder implements Serializable {
	private static final long serialVersionUID = 1L;

	public static enum TXOrderStatus {
		ORDER_STATUS_SUCCESS,
		ORDER_STATUS_WAITING,					//等待司机来接
		ORDER_STATUS_TIMEOUT,
		ORDER_STATUS_DEAL,							//中介有订单
		ORDER_STATUS_COMING,					    //司机来找过我
		ORDER_STATUS_UNKNOWN
	}
	public int mID;
	public double mPricePlus;
	public double mTimePlus;
	public Date   mTime;
	public int       mToNum;
	/**
	 * This stays null until initWithJson runs, because the constructor leaves it unset.
	 */
	public TXOrderStatus mOrderStatus;

	public CEOrder() {
		mID = 0;
		mPricePlus = 0.0;
		mTimePlus = 0.0;
		mTime = null;
		mToNum = 0;
	}

	/**
	 * Matching ignores case, so "Deal" gives ORDER_STATUS_DEAL. Null and the empty string both
	 * give ORDER_STATUS_WAITING, and any other unmatched text gives ORDER_STATUS_UNKNOWN.
	 */
	public static TXOrderStatus getStatus_obj(String status) {
		if (status != null) {
			if (status.equalsIgnoreCase("success")) {
				return TXOrderStatus.ORDER_STATUS_SUCCESS;
			}else if (status.equalsIgnoreCase("coming")) {
				return TXOrderStatus.ORDER_STATUS_COMING;
			}else if (status.equalsIgnoreCase("waiting")) {
				return TXOrderStatus.ORDER_STATUS_WAITING;
			}else if (status.equalsIgnoreCase("deal")) {
				return TXOrderStatus.ORDER_STATUS_DEAL;
			}else if (status.equalsIgnoreCase("timeout")) {
				return TXOrderStatus.ORDER_STATUS_TIMEOUT;
			}else if (status.equalsIgnoreCase("")) {
				return TXOrderStatus.ORDER_STATUS_WAITING;
			}else {
				return TXOrderStatus.ORDER_STATUS_UNKNOWN;
			}
		} else {
			return TXOrderStatus.ORDER_STATUS_WAITING;
		}
	}

	public void initWithJson(JSONObject json) throws JSONException, MalformedURLException, ParseException {
		if(json.has("id")){
			mID = json.getInt("id");
		}
		if(json.has("priceplus")){
			mPricePlus = json.getDouble("priceplus");
		}
		if(json.has("timeplus")){
			mTimePlus = json.getDouble("timeplus");
		}
		if(json.has("time")){
			// time is read as seconds and scaled to milliseconds for Date, so 60 becomes 60000 ms
			// after the epoch; the product is computed in long.
			long timecc = json.getLong("time");
			mTime = new Date(timecc*1000);
		}
		if(json.has("tonum")){
			mToNum = json.getInt("tonum");
		}
		String status = null;
		if(json.has("status")){
			status = json.getString("status");
		}
		this.mOrderStatus = getStatus_obj(status);
	}
}
