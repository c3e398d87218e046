/*
 * Tracks a driver's status as an enum and converts it to and from the server's ONLINE, OFFLINE and
 * WORKING strings. It also parses a status reply with online time, photo and face checks, an
 * unhandled order count and lottery links. initWithJson routes status text through
 * setDriverStatus(String), which maps it through getStatus_data.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDriverStatus implements Serializable
{
	public static final String ONLINE = "ONLINE";
	public static final String OFFLINE = "OFFLINE";
	public static final String WORKING = "WORKING";
	public static final String NOTKNOWN = "";

	public enum DriverStatus
	{
		DS_NOTKNOWN, DS_ONLINE, DS_OFFLINE, DS_WORKING
	}

	private static final long serialVersionUID = 1L;

	public int time;
	public int mOnlineTime = 0;
	public boolean need_photo; // 是否需要上传照片接单
	public boolean need_face; // 是否需要上传面部照识别
	public int ungrab_num; // 服务器上未处理的订单中的个数
	// 司机抽奖
	public String url;
	public String img;

	public CEDriverStatus()
	{
		setDriverStatus(DriverStatus.DS_NOTKNOWN);
	}

	/**
	 * Inverse of getStatus_data; DS_NOTKNOWN or null gives the empty NOTKNOWN string.
	 */
	public static String getStatus_string(DriverStatus status)
	{
		if (status == DriverStatus.DS_ONLINE)
			return ONLINE;
		if (status == DriverStatus.DS_OFFLINE)
			return OFFLINE;
		if (status == DriverStatus.DS_WORKING)
			return WORKING;

		return NOTKNOWN;
	}

	/**
	 * Case-insensitive, so "online" gives DS_ONLINE; any other text gives DS_NOTKNOWN, while a
	 * null argument throws NullPointerException.
	 */
	public static DriverStatus getStatus_data(String status)
	{
		if (status.equalsIgnoreCase(ONLINE))
			return DriverStatus.DS_ONLINE;
		if (status.equalsIgnoreCase(OFFLINE))
			return DriverStatus.DS_OFFLINE;
		if (status.equalsIgnoreCase(WORKING))
			return DriverStatus.DS_WORKING;

		return DriverStatus.DS_NOTKNOWN;
	}

	public DriverStatus getDriverStatus()
	{
		return this.mDriverStatus;
	}

	public void setDriverStatus(DriverStatus driverStatus)
	{
		this.mDriverStatus = driverStatus;
	}

	public void setDriverStatus(String driverStatus)
	{
		this.mDriverStatus = getStatus_data(driverStatus);
	}

	private DriverStatus mDriverStatus;

	public void initWithJson(JSONObject json) throws JSONException,
			MalformedURLException, ParseException
	{
		if (json.has("time"))
		{
			// Integer.valueOf throws NumberFormatException on non-integer text such as "12.5"; an
			// empty string leaves the field at its previous value.
			String temp = json.getString("time");
			if (temp != null && temp.length() > 0)
				time = Integer.valueOf(temp);
		}

		if (json.has("ot"))
		{
			String temp = json.getString("ot");
			if (temp != null && temp.length() > 0)
				mOnlineTime = Integer.valueOf(temp);
		}

		if (json.has("need_photo"))
			need_photo = json.optBoolean("need_photo");

		if (json.has("need_face"))
			need_face = json.optBoolean("need_face");

		if (json.has("status"))
			setDriverStatus(json.getString("status"));

		// Read after status, so when both keys are present partner_status decides the stored
		// status.
		if (json.has("partner_status"))
			setDriverStatus(json.getString("partner_status"));

		// Assigned unconditionally: a reply without ungrab_num resets it to 0.
		ungrab_num = json.optInt("ungrab_num");

		if (json.has("luck_draw"))
		{
			// getJSONObject throws JSONException if luck_draw is not an object.
			JSONObject drawJson = json.getJSONObject("luck_draw");
			if (drawJson.has("url"))
				url = drawJson.optString("url");
			if (drawJson.has("img"))
				img = drawJson.optString("img");
		}
	}

}
