/*
 * Models one ride order parsed from JSON: identifiers, status and type strings, times, route
 * coordinates and descriptions, price, rider and city ids, and a list of CEMatch_PC built from the
 * match field. Parsing goes through initWithJson(JSONObject), either directly or through the
 * String overload that wraps it and swallows failures. Status and type stay raw strings and are
 * interpreted only when read, by getStatus and the type checks. Fields whose keys are absent keep
 * the constructor defaults or whatever an earlier call set.
 */
package com.gartetia.taxi.core_pc.entity_pc;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CEOrder_PC implements Serializable, Cloneable {
	
	//订单状态
	public static enum PCOrderStatus {
		UNKNOWN, //未识别
		WAITING, //等待
		COMING, //进行中
		INVALID, //无效
		
	}
	
	private static final long serialVersionUID = 1L;
	
	//订单状态
	private static final String ORDER_STATUS_WAITING = "WAITING"; //等待
	private static final String ORDER_STATUS_COMING = "COMING"; //进行中
	private static final String ORDER_STATUS_INVALID = "INVALID"; //无效
	
	public String mID; //订单id
	public String mNO; //订单编号
	public String mOrderStatus; //订单状态
	public String mOrderType; //订单类型
	public long mCreateTime; //订单创建时间
	public long mStartTime; //发车时间
	public String mOrderFrom; //订单来源
	public double mPrice; //价格
	public double mFromLng; //经度
	public double mFromLat; //纬度
	public String mFromPos; //口语化描述
	public double mToLng; //经度
	public double mToLat; //纬度
	public String mToPos; //口语化描述
	public int mUserID; //乘客id
	public int mCityID; //城市id
	public int mOwnerID;
	public String mAudioText; //语音识别文字介绍
	public int mMatchNum; //匹配数
	public CEUser_PC mFriends;
	
	public ArrayList<CEMatch_PC> mMatchList;
	public ArrayList<CEOrder_PC> mArrGeoPoints;
	
	public CEOrder_PC() {
		
		this.mID = "";
		// mNO alone starts as null rather than empty, so callers that read it before order_no is
		// parsed must handle null.
		this.mNO = null;
		this.mOrderStatus = "";
		this.mOrderType = "";
		this.mCreateTime = 0;
		this.mStartTime = 0;
		this.mOrderFrom = "";
		this.mPrice = 0;
		this.mFromLng = 0;
		this.mFromLat = 0;
		this.mFromPos = "";
		this.mToLng = 0;
		this.mToLat = 0;
		this.mToPos = "";
		this.mUserID = 0;
		this.mCityID = 0;
		this.mOwnerID = 0;
		this.mAudioText = "";
		this.mMatchNum = 0;
	}
	
	public boolean isOrderTypeUser() {
		// Case-insensitive, so "USER" and "User" both match; a null type yields false.
		return this.mOrderType != null && this.mOrderType.equalsIgnoreCase("user");
	}
	
	public boolean isOrderTypePartner() {
		return this.mOrderType != null && this.mOrderType.equalsIgnoreCase("partner");
	}
	
	public void setOwner(int pOwnerID) {
		this.mOwnerID = pOwnerID;
	}
	
	public boolean isValid() {
		return this.mID != null && this.mID.length() > 0;
	}
	
	public PCOrderStatus getStatus() {
		// equalsIgnoreCase is called on mOrderStatus itself, so it must not be null; it starts as
		// "". For example "coming" gives COMING, and "" falls through to UNKNOWN.
		if (this.mOrderStatus.equalsIgnoreCase(ORDER_STATUS_COMING))
			return PCOrderStatus.COMING;
		else if (this.mOrderStatus.equalsIgnoreCase(ORDER_STATUS_INVALID))
			return PCOrderStatus.INVALID;
		else if (this.mOrderStatus.equalsIgnoreCase(ORDER_STATUS_WAITING))
			return PCOrderStatus.WAITING;
		else
			return PCOrderStatus.UNKNOWN;
	}
	
	public CEMatch_PC getFirstMatch() {
		// Returns null both when no match field was parsed and when the field held an empty array.
		if(this.mMatchList!=null && this.mMatchList.size()>0)
			return this.mMatchList.get(0);
		else
			return null;
	}
	
	public void initWithJson(String pJson) throws JSONException, MalformedURLException, ParseException {
		
		// Any exception, including malformed JSON or a bad number, is caught and dropped. Fields
		// assigned before the failure stay set and the rest keep their old values, and the
		// declared checked exceptions never leave this method.
		try {
			JSONObject tJsonObject = new JSONObject(pJson);
			this.initWithJson(tJsonObject);
		} catch (Exception e) {
			//解析失败时忽略
		}
		
	}
	
	public void initWithJson(JSONObject pJsonObject) throws JSONException, MalformedURLException, ParseException {
		
		//发起时发车id
		if (pJsonObject.has("id"))
			this.mID = pJsonObject.getString("id");
		
		//订单编号
		if (pJsonObject.has("order_no"))
			this.mNO = pJsonObject.getString("order_no");
		
		//创建时间
		if (pJsonObject.has("create_time")) {
			String tCreateTime = pJsonObject.getString("create_time");
			if (tCreateTime != null && tCreateTime.length() > 0)
				this.mCreateTime = Integer.parseInt(tCreateTime);
		}
		
		//发车时间
		if (pJsonObject.has("start_time")) {
			String tStartTime = pJsonObject.getString("start_time");
			if (tStartTime != null && tStartTime.length() > 0)
				this.mStartTime = Integer.parseInt(tStartTime);
		}
		
		//订单状态
		if (pJsonObject.has("status"))
			this.mOrderStatus = pJsonObject.getString("status");
		
		//订单类型
		if (pJsonObject.has("type"))
			this.mOrderType = pJsonObject.getString("type");
		
		//订单来源
		if (pJsonObject.has("create_from"))
			this.mOrderFrom = pJsonObject.getString("create_from");
		
		//起点口语化位置
		if (pJsonObject.has("pos"))
			this.mFromPos = pJsonObject.getString("pos");
		
		//目的地口语化位置
		if (pJsonObject.has("to_pos"))
			this.mToPos = pJsonObject.getString("to_pos");
		
		//起点经度
		if (pJsonObject.has("lng") && !pJsonObject.isNull("lng")) {
			// JSON null and empty strings both leave the coordinate at its current value instead
			// of reaching Double.parseDouble.
			String tLng = pJsonObject.getString("lng");
			if (tLng != null && tLng.length() != 0)
				this.mFromLng = Double.parseDouble(tLng);
		}
		
		//起点纬度
		if (pJsonObject.has("lat") && !pJsonObject.isNull("lat")) {
			String tLat = pJsonObject.getString("lat");
			if (tLat != null && tLat.length() != 0)
				this.mFromLat = Double.parseDouble(tLat);
		}
		
		//目的地经度
		if (pJsonObject.has("to_lng") && !pJsonObject.isNull("to_lng")) {
			String tLng = pJsonObject.getString("to_lng");
			if (tLng != null && tLng.length() != 0)
				this.mToLng = Double.parseDouble(tLng);
		}
		
		//目的地纬度
		if (pJsonObject.has("to_lat") && !pJsonObject.isNull("to_lat")) {
			String tLat = pJsonObject.getString("to_lat");
			if (tLat != null && tLat.length() != 0)
				this.mToLat = Double.parseDouble(tLat);
		}
		
		//价格处理
		if (pJsonObject.has("price") && !pJsonObject.isNull("price")) {
			String tPrice = pJsonObject.getString("price");
			if (tPrice != null && tPrice.length() != 0)
				this.mPrice = Double.parseDouble(tPrice);
		}
		
		//乘客id
		if (pJsonObject.has("user_id")) {
			String tUserID = pJsonObject.getString("user_id");
			if (tUserID != null && tUserID.length() > 0)
				this.mUserID = Integer.parseInt(tUserID);
		}
		
		//城市id
		if (pJsonObject.has("city_id")) {
			String tCityID = pJsonObject.getString("city_id");
			if (tCityID != null && tCityID.length() > 0)
				this.mCityID = Integer.parseInt(tCityID);
		}
		
		//语音识别文字
		if (pJsonObject.has("audio_txt")) {
			this.mAudioText = pJsonObject.getString("audio_txt");
		}
		
		//匹配数量
		if (pJsonObject.has("match_num")) {
			// getInt throws when match_num cannot be read as a number, which stops the parse
			// before the match list.
			this.mMatchNum = pJsonObject.getInt("match_num");
		}
		
		//匹配列表
		if (pJsonObject.has("match")) {
			
			// The match value is read as a string and reparsed as a JSONArray; an empty string
			// skips everything and leaves mMatchList as it was, possibly null.
			String tMatch = (String)pJsonObject.getString("match");
			if (tMatch.length() > 0) {
				
				JSONArray tJsonObject = new JSONArray(tMatch);
				
				//可能为多个
				this.mMatchList = new ArrayList<CEMatch_PC>();
				
				int tCount = tJsonObject.length();
				if (tCount > 0) {
					
					for (int i = 0; i < tCount; i++) {
						
						CEMatch_PC tOrder = new CEMatch_PC();
						// Each element must be a JSON object; one failing element aborts the loop,
						// with the matches before it already added.
						tOrder.initWithJson(tJsonObject.getJSONObject(i));
						this.mMatchList.add(tOrder);
					}
					
				}
			}
			
		}
	}
}
