/*
 * Holds one order as a serializable bag of public fields, filled either from a pushed JSON string
 * or from a CEDJOrderInfo entity. initWithJson parses the JSON and sets push_type from its "type".
 * It then passes each known sub-object ("order", "info", "user", "report", "gift", "sleep") to its
 * own init method in a fixed order, so a later section overwrites any field an earlier one set.
 * initWithCEDJOrderInfo copies the same fields from the entity instead. updateUserDistance
 * recomputes a kilometre distance from a position the caller supplies, and clone gives a shallow
 * copy.
 */
package com.gallano.weidaijia.util;

import android.text.format.DateFormat;

import com.gartetia.taxi.core.CoreMisc;
import com.gartetia.taxi.core.djentity.CEDJBase;
import com.gartetia.taxi.core.djentity.CEDJCostPriceNvs;
import com.gartetia.taxi.core.djentity.CEDJOrder;
import com.gartetia.taxi.core.djentity.CEDJOrderInfo;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo implements Serializable,Cloneable{
	/**
	 * Bump this whenever the serialized field layout changes, or previously serialized instances
	 * will fail to deserialize.
	 */
	private static final long serialVersionUID = 3L;
	
	public boolean is_youtui;
	public String jiejia;
	public int coupon;
	public int yongjin;
	public String createFrom;
	public String create_from_name;
	public int mUseCoupon;
	public ArrayList<CEDJOrder.GroupInfo> groupAdmin;
	public ArrayList<CEDJOrder.GroupInfo> groupUsers;
	/**
	 * Set only from the CEDJOrderInfo path, never from JSON.
	 */
	public int taxi_num;//可抢数量
	public String push_note;//推送备注
	public int receive_assign_countdown;//强制接单的倒计时
	public long receiveTime;
	public int price;
	public String title = "";
	public int reward = 0;
	/**
	 * Starts empty but is replaced by the entity's own list reference in initWithCEDJOrderInfo, so
	 * the two then share one list.
	 */
	public ArrayList<String> imgL = new ArrayList<String>();
	public String dj_mobile = "";
	public String type_name = "";
	public String topos = "";
	public double topos_lat = 0;
	public double topos_lng = 0;
	public String dd_name = "";
	public String dd_phone = "";
	public String password = "";
	public String comment = "";
	public boolean jump_togo = false;
	public String car = "";
	public String order_tonum = "";
	public boolean assign_push = false;
	/**
	 * initWithCEDJOrderInfo forces this back to true on every call.
	 */
	public boolean isShowGrab = true;
	public int one_origin;
	
	public String flight_detail = "";
	public String flight_detail_link = "";
	public boolean isShowDetail = false;

	public String from = "";
	public String create_from = "";
	public boolean isLm = false;
	public String templateUrl = "";

	/**
	 * Written by updateUserDistance only when the r_lat/r_lng point is set, and copied straight
	 * from the entity in initWithCEDJOrderInfo.
	 */
	public double r_distance;
	public long order_start;
	@Override
	public Object clone() {
		OrderInfo o = null;
		try {
			// The class implements Cloneable, so this call succeeds and the null fallback below is
			// reached only if super.clone throws.
			o = (OrderInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
	
	/**
	 * Gives every field a defined starting value so that JSON input lacking a key leaves a
	 * predictable default rather than null. Several fields also have initializers, and these
	 * assignments run after them.
	 */
	public OrderInfo (){
		sh_yongjin = ""; // 需要支付的佣金（给调度员的部分）
		min_yongjin = 0; // 最低钱
		group_zz = 0;
		need_paydesc = "";
		need_zipai = false;
		zipai_front = false;
		baoxian = "";
		order_id = 0;
		order_no = ""; // 订单在调度系统中的流水号
		order_status = CoreMisc.TXOrderStatus.ORDER_STATUS_UNKNOWN; // 订单状态
		price_plus = 0; // 加价
		time_plus = 0; // 加时
		user_distance = 0.0; // 车与客户之间的距离(km)
		user_pos = ""; // 客户所在位置描述文本
		user_lng = 0.0;
		user_lat = 0.0;
		user_msg = "";
		audio_url = "";
		user_msg = "";
		user_notice = "";
		user_name = ""; // 订单来源名称
		user_mobile = ""; // 订单联系电话
		// Both countdown copies start at 40 seconds and are overwritten together whenever a
		// "countdown" key arrives.
		valid_time = 40; // 订单有效倒计时(秒)
		valid_time1 = 40;
		is_played = false;
		audio_name = "";
		create_time = 0; // 下单时间
		call_time = 0;
		order_time = 0; // 预约用车时间
		user_plateno = ""; // 车牌号
		startloc = ""; // 起始点
		endloc = ""; // 目的地
		startmeter = 0.0; // 起始表读数
		endmeter = 0.0; // 结束表读数
		distance = 0.0; // 总里程
		waitfee = 0.0; // 等待费
		originfee = 0.0; // 起步价
		totalfee = 0.0; // 总费用
		budget = 0.0; // 预计总费用
		discount = 0.0; // 折扣
		invoicetitle = ""; // 发票抬头
		invoicecontent = ""; // 发票内容
		invoiceaddress = "";
		invoicepostcode = ""; // 邮编
		ordersrc = ""; // 订单来源描述
		starttime = 0L; // 开始时间
		endtime = 0L; // 结束时间
		memo = ""; // 备注，用于标识调度或其他信息
		discountdesc = ""; // 折扣说明（如用于显示：现金支付 9.8折）
		car_type = ""; // 司机端需要上传的车型，暂时区分是快车还是专车
		trans_type = ""; // 司机端需要上传的运输类型，现在是整车配货
		order_type = CEDJBase.OrderType.Drunk;
		r_lat = 0;
		r_lng = 0;
		start_time = 0;
		end_time = 0;
		company = "";
		distance_limit = "";
		mSleep = 0;
		mID = "";
		mVip = 0;
		income = "";
		count_origin = "";
		service_fee = "";
		baodan_no="";
		result_url="";
		sub_create_from = "";
	}

	/**
	 * A null id is ignored and the previous mID is kept. Call this before initWithJson, because
	 * the "sleep" section matches its keys against mID.
	 */
	public void setID(String id){
		if(id != null)
			mID = id;
	}

	/**
	 * The first argument is used as latitude and the second as longitude. Coordinates of 0.1 or
	 * below on either side are treated as unset and skip that step. When both the customer point
	 * and the r point are set, the second block runs last, so user_distance ends up measured from
	 * r_lat/r_lng.
	 */
	public void updateUserDistance(double dJWD, double dWJD){
		if (dJWD > 0.1 && dWJD > 0.1 && user_lat > 0.1 && user_lng > 0.1) {
			LatLng sourceLatLng = new LatLng(user_lat,user_lng);
			LatLng destLatLng = new LatLng(dJWD, dWJD);
			// DistanceUtil returns metres; dividing by 1000 stores kilometres, e.g. 2500 m becomes
			// 2.5.
			user_distance=DistanceUtil.getDistance(sourceLatLng, destLatLng)/1000.0;
		}
		if(dJWD > 0.1 && dWJD > 0.1 && r_lat > 0.1 && r_lng > 0.1){
			LatLng sourceLatLng = new LatLng(r_lat,r_lng);
			LatLng destLatLng = new LatLng(dJWD, dWJD);
			user_distance=DistanceUtil.getDistance(sourceLatLng, destLatLng)/1000.0;
			// Kept in step with user_distance only when the r point is known; otherwise r_distance
			// keeps its earlier value.
			r_distance = user_distance;
		}
		
	}
	
	public String getAudioUrlTs(){
		
		// Formats the current time to the second, so calls made in different seconds give
		// different query strings for the same audio_url.
		String dateStr = DateFormat.format("yyyy-MM-dd-HH-mm-ss", System.currentTimeMillis()).toString();
		
		// The timestamp is appended with "?ts=" whatever audio_url already contains.
		return audio_url + "?ts=" + dateStr;
	}
	
    /**
     * Wraps initWithJsonData and prints checked exceptions instead of rethrowing them. Fields
     * assigned before the failure keep their new values, so a bad payload can leave the object
     * partly updated. Unchecked exceptions, such as NumberFormatException from the numeric parses,
     * are not caught here and reach the caller.
     */
    public void initWithJson(String jsonStr){
    	try {
			initWithJsonData(jsonStr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    /**
     * Each block copies only when its part of the entity is non-null, so absent parts leave the
     * current field values untouched. Lists and other objects are copied by reference, not
     * duplicated.
     */
    public void initWithCEDJOrderInfo(CEDJOrderInfo orderInfo){

    	if(orderInfo.mOrder != null){
			is_youtui = orderInfo.mOrder.is_youtui;
			taxi_id = orderInfo.mOrder.taxi_id;
			jiejia = orderInfo.mOrder.jiejia;
			group_zz = orderInfo.mOrder.group_zz;
			need_zipai = orderInfo.mOrder.need_zipai;
			sub_create_from = orderInfo.mOrder.sub_create_from;
			need_paymoney = orderInfo.mOrder.need_paymoney;
			mNvs = orderInfo.mOrder.mNvs;
			order_no = orderInfo.mOrder.mNO; // 订单在调度系统中的流水号
			order_id = orderInfo.mOrder.mID;
			income = orderInfo.mOrder.income;
			reward = orderInfo.mOrder.reward;
			need_paydesc = orderInfo.mOrder.need_paydesc;
			count_origin = orderInfo.mOrder.count_origin;
			service_fee = orderInfo.mOrder.service_fee;
			sh_yongjin = orderInfo.mOrder.sh_yongjin;
			min_yongjin = orderInfo.mOrder.min_yongjin;
			baoxian = orderInfo.mOrder.baoxian;
			baodan_no = orderInfo.mOrder.baodan_no;
			result_url = orderInfo.mOrder.result_url;
			create_time = orderInfo.mOrder.mCreateTime; // 下单时间
			order_time = orderInfo.mOrder.mOrderTime; // 预约用车时间
			call_time = orderInfo.mOrder.mCallTime; // 实际呼叫时间
			partner_name = orderInfo.mOrder.partner_name;
			// Maps the source code case-insensitively to a display label, e.g. "web" or "WEB"
			// gives the web label. Any code not listed gets the catch-all label.
			if(orderInfo.mOrder.mOrderFrom.equalsIgnoreCase("CALLCENTER")){
				ordersrc = "呼叫中心";
			} else if (orderInfo.mOrder.mOrderFrom.equalsIgnoreCase("CUSTOMERCALL")){
				ordersrc = "客户直接呼叫";
			} else if (orderInfo.mOrder.mOrderFrom.equalsIgnoreCase("WEB")){
				ordersrc = "网页";
			} else if (orderInfo.mOrder.mOrderFrom.equalsIgnoreCase("APP")){
				ordersrc = "客户端";
			} else {
				ordersrc ="其它";
			}
			startloc = orderInfo.mOrder.mStartLoc; // 起始点
			endloc = orderInfo.mOrder.mEndLoc; // 目的地
			user_name = orderInfo.mOrder.mUsername;
			user_plateno = orderInfo.mOrder.mPlateNo;
			user_mobile = orderInfo.mOrder.mMobile;
			discount = orderInfo.mOrder.mDiscount;
			mVip = orderInfo.mOrder.mVip;
			discountdesc = orderInfo.mOrder.mDiscountDesc;
			budget = orderInfo.mOrder.mBudget;
			car_type = orderInfo.mOrder.car_type;
			trans_type = orderInfo.mOrder.trans_type;
			order_type = orderInfo.mOrder.order_type;
			r_lat = orderInfo.mOrder.r_lat;
			r_lng = orderInfo.mOrder.r_lng;
			start_time = orderInfo.mOrder.start_time;
			end_time = orderInfo.mOrder.end_time;
			r_distance = orderInfo.mOrder.r_distance;
			distance_limit = orderInfo.mOrder.mDistanceLimit;
			mChatGroup = orderInfo.mOrder.mChatGroup;
			mUseCoupon = orderInfo.mOrder.mUseCoupon;
			mClientAgent = orderInfo.mOrder.mClientAgent;
			groupAdmin = orderInfo.mOrder.groupAdmin;
			groupUsers = orderInfo.mOrder.groupUsers;
			imgL = orderInfo.mOrder.imgL;
			coupon = orderInfo.mOrder.mCoupon;
			createFrom = orderInfo.mOrder.create_from;
			create_from_name = orderInfo.mOrder.create_from_name;
			taxi_num = orderInfo.mOrder.taxi_num;
			dj_mobile = orderInfo.mOrder.dj_mobile;
			type_name = orderInfo.mOrder.type_name;
			topos = orderInfo.mOrder.topos;
			topos_lat = orderInfo.mOrder.topos_lat;
			topos_lng = orderInfo.mOrder.topos_lng;
			dd_name = orderInfo.mOrder.dd_name;
			dd_phone = orderInfo.mOrder.dd_phone;
			password = orderInfo.mOrder.password;
			comment = orderInfo.mOrder.comment;
			jump_togo = orderInfo.mOrder.jump_togo;
			order_start = orderInfo.mOrder.order_start;
			isLm = orderInfo.mOrder.isLm;
			yongjin = orderInfo.mOrder.yongjin;
			one_origin = orderInfo.mOrder.one_origin;
			// Only a present car replaces car, built as name, one space, colour; otherwise the
			// previous value stays.
			if(orderInfo.mOrder.ceCar != null)
				car = orderInfo.mOrder.ceCar.car_name + " " + orderInfo.mOrder.ceCar.color;
			order_tonum = orderInfo.mOrder.order_tonum;
			flight_detail = orderInfo.mOrder.flight_detail;
			flight_detail_link = orderInfo.mOrder.flight_detail_link;
    	}

    	if(orderInfo.mInfo != null){
    		user_lat = orderInfo.mInfo.mUserLatitude;
    		user_lng = orderInfo.mInfo.mUserLongitude;
    		user_pos = orderInfo.mInfo.mUserPos;
    		user_distance = orderInfo.mInfo.mUserDistance;
			user_msg = orderInfo.mInfo.mUserMsg;
			audio_url = orderInfo.mInfo.mUserAudio;
		}
    	
    	// The user's mobile overrides the order's mMobile copied above, but only when it is
    	// non-null and non-empty.
    	if(orderInfo.mUser != null && orderInfo.mUser.mMobile != null && orderInfo.mUser.mMobile.length() > 0)
    		user_mobile = orderInfo.mUser.mMobile;
    	
    	if(orderInfo.mPartner != null){
    		company = orderInfo.mPartner.mCompany;
    	}

    	isShowGrab = true;
    }
    
    /**
     * optInt yields 0 when "id" holds something not convertible to an int, so a present but bad id
     * resets order_id to 0 rather than failing.
     */
    public void initReportWithJson(JSONObject theReportData) throws JSONException{
    	
    	if(theReportData.has("id"))
    		order_id = theReportData.optInt("id");

    	if(theReportData.has("audio")){
    		String audioUrl = theReportData.getString("audio");
    		audio_url = audioUrl;
    		// audio_name is the text after the last '/', e.g. "a/b/c.mp3" gives "c.mp3". With no
    		// '/', lastIndexOf returns -1, so the whole string is kept.
    		audio_name = audioUrl.substring(audioUrl.lastIndexOf("/") + 1);
    	}
    }
    
    /**
     * Unlike the report handler, getInt here throws JSONException when a present value cannot be
     * read as an int.
     */
    public void initGiftWithJson(JSONObject theReportData) throws JSONException{

    	if(theReportData.has("id"))
    		order_id = theReportData.getInt("id");

    	if(theReportData.has("price"))
    		price = theReportData.getInt("price");
    	
    	if(theReportData.has("countdown"))
    		valid_time1 = valid_time = theReportData.getInt("countdown");    		
    }
    
    /**
     * Each key is applied only when present, so missing keys keep earlier values. Exceptions are
     * "status", which defaults to timeout, and the opt* reads near the end, which reset to 0 or
     * false.
     */
    public void initOrderWithJson(JSONObject theOrderData) throws JSONException, MalformedURLException, ParseException{
    	
    	if(theOrderData.has("is_youtui"))
    		is_youtui = theOrderData.optBoolean("is_youtui");

    	if(theOrderData.has("id"))
    		order_id = theOrderData.getInt("id");

    	if(theOrderData.has("jiejia"))
    		jiejia = theOrderData.getString("jiejia");

    	if(theOrderData.has("order_no"))
    		order_no = theOrderData.getString("order_no");

    	if(theOrderData.has("push_note"))
    		push_note = theOrderData.getString("push_note");
    	
    	if(theOrderData.has("status")){
    		String statusStr = theOrderData.getString("status");
    		order_status = CoreMisc.getStatus_obj(statusStr);
    	}
    	else{
    		// A payload with no "status" is treated as timed out, not unknown.
    		order_status = CoreMisc.TXOrderStatus.ORDER_STATUS_TIMEOUT;
    	}

    	if(theOrderData.has("priceplus"))
    		price_plus = (int)theOrderData.getDouble("priceplus");
    	
    	if(theOrderData.has("timeplus"))
    		time_plus = (int)theOrderData.getDouble("timeplus");
    	
    	if(theOrderData.has("countdown"))
    		valid_time1 = valid_time = theOrderData.getInt("countdown");    		
    	
    	if(theOrderData.has("type")){
			if (!theOrderData.isNull("type")) {
				String type = theOrderData.getString("type");
    			// An empty type string leaves order_type unchanged, while an unrecognised type or
    			// a JSON null falls back to Drunk.
    			if(type != null && type.length() != 0){
    				if(type.equalsIgnoreCase("rdrunk"))
    					order_type = CEDJBase.OrderType.RDrunk;
    				else if(type.equalsIgnoreCase("business"))
    					order_type = CEDJBase.OrderType.Business;
    				else if(type.equalsIgnoreCase("training"))
    					order_type = CEDJBase.OrderType.Training;
    				else if(type.equalsIgnoreCase("long"))
    					order_type = CEDJBase.OrderType.Long;
					else if(type.equalsIgnoreCase("baoche"))
						order_type = CEDJBase.OrderType.Baoche;
					else if(type.equalsIgnoreCase("zhisong"))
						order_type = CEDJBase.OrderType.ZhiSong;
					else if(type.equalsIgnoreCase("parking"))
						order_type = CEDJBase.OrderType.Parking;
					else if(type.equalsIgnoreCase("pickup"))
						order_type = CEDJBase.OrderType.Pickup;
    				else
    					order_type = CEDJBase.OrderType.Drunk;
    			}
			} else {
				order_type = CEDJBase.OrderType.Drunk;
			}
    	}
    	
    	if(theOrderData.has("car_type") && !theOrderData.isNull("car_type")){
    		String carType = theOrderData.getString("car_type");
    		if(carType != null && carType.length() != 0){
    			car_type = carType;
    		}
    	}

    	if(theOrderData.has("trans_type") && !theOrderData.isNull("trans_type")){
    		String transType = theOrderData.getString("trans_type");
    		if(transType != null && transType.length() != 0){
    			trans_type = transType;
    		}
    	}

    	// For start and end locations, a JSON null or an empty string becomes the fixed
    	// placeholder text rather than keeping the previous value.
    	if(theOrderData.has("startloc")){
			if (!theOrderData.isNull("startloc")) {
				String sLocStr = theOrderData.getString("startloc");
				if (sLocStr != null && sLocStr.length() != 0)
					startloc = sLocStr;
				else
					startloc = "未知";
			} else {
				startloc="未知";
			}
    	}
    	
    	if(theOrderData.has("endloc")){
			if (!theOrderData.isNull("endloc")) {
				String eLocStr = theOrderData.getString("endloc");
				if (eLocStr != null && eLocStr.length() != 0)
					endloc = eLocStr;
				else
					endloc = "未知";
			} else {
				endloc ="未知";
			}
    	}

    	// The value is read as a string and parsed. Text that is not a number throws
    	// NumberFormatException out of this method.
    	if(theOrderData.has("latitude") && !theOrderData.isNull("latitude")){
    		String lat = theOrderData.getString("latitude");
    		if(lat != null && lat.length() != 0){
	    		double d_lat = Double.parseDouble(lat);
	    		r_lat = d_lat;
    		}
    	}

    	if(theOrderData.has("longitude") && !theOrderData.isNull("longitude")){
    		String lng = theOrderData.getString("longitude");
    		if(lng != null && lng.length() != 0){
	    		double d_lng = Double.parseDouble(lng);
	    		r_lng = d_lng;
    		}
    	}

    	// Times are parsed as whole numbers with Long.parseLong, so a decimal or non-numeric
    	// string throws.
    	if(theOrderData.has("start_time") && !theOrderData.isNull("start_time")){
    		String stime = theOrderData.getString("start_time");
    		if(stime != null && stime.length() != 0)
    			start_time = Long.parseLong(stime);
    	}

    	if(theOrderData.has("end_time") && !theOrderData.isNull("end_time")){
    		String etime = theOrderData.getString("end_time");
    		if(etime != null && etime.length() != 0)
    			end_time = Long.parseLong(etime);
    	}
    	  	
    	if(theOrderData.has("ordertime") && !theOrderData.isNull("ordertime")){
    		String oTimeStr = theOrderData.getString("ordertime");
    		if(oTimeStr != null && oTimeStr.length() != 0){
    			order_time = Long.parseLong(oTimeStr);
    		}
    	}

    	// Runs after "ordertime", so when both keys are present this one wins.
    	if(theOrderData.has("order_time") && !theOrderData.isNull("order_time")){
    		String oTimeStr = theOrderData.getString("order_time");
    		if(oTimeStr != null && oTimeStr.length() != 0){
    			order_time = Long.parseLong(oTimeStr);
    		}
    	}

    	if(theOrderData.has("distance_limit") && !theOrderData.isNull("distance_limit")){
    		String dL = theOrderData.getString("distance_limit");
    		if(dL != null && dL.length() != 0){
    			distance_limit = dL;
    		}
    	}
    	
    	if(theOrderData.has("title") && !theOrderData.isNull("title")){
    		String t = theOrderData.getString("title");
    		if(t != null && t.length() != 0){
    			title = t;
    		}
    	}
    	
    	if(theOrderData.has("reward") && !theOrderData.isNull("reward")){
    		String r = theOrderData.getString("reward");
    		try{
    			// A reward that does not parse as an int is silently ignored, keeping the previous
    			// reward.
    			reward = Integer.parseInt(r);
    		}catch(Exception pe){
    		}
    	}
    	
		// These opt reads run unconditionally: a missing key resets order_start, yongjin and
		// one_origin to 0.
		order_start = theOrderData.optLong("order_start");
		yongjin = theOrderData.optInt("yongjin");
		
		if (theOrderData.has("assign_push"))
			assign_push = Boolean.valueOf(theOrderData.optString("assign_push"));

		one_origin = theOrderData.optInt("one_origin");

    }

    /**
     * Each key is read only when present. The user_distance check does nothing, so the distance is
     * left as it was. from, create_from and template are always rewritten, as empty strings when
     * missing.
     */
    public void initInfoWithJson(JSONObject theInfoData) throws JSONException, MalformedURLException, ParseException{
    	
    	if(theInfoData.has("user_distance")){}
    	
    	if(theInfoData.has("user_lat"))
    		user_lat = theInfoData.getDouble("user_lat");

    	if(theInfoData.has("user_lng"))
    		user_lng = theInfoData.getDouble("user_lng");
    	
    	if(theInfoData.has("user_pos"))
    		user_pos = theInfoData.getString("user_pos");

    	if(theInfoData.has("user_notice"))
    		user_notice = theInfoData.getString("user_notice");

    	if(theInfoData.has("audio")){
    		String audioUrl = theInfoData.getString("audio");
    		audio_url = audioUrl;
    		audio_name = audioUrl.substring(audioUrl.lastIndexOf("/") + 1);
    	}
    	
    	if(theInfoData.has("msg")){
    		user_msg = theInfoData.getString("msg");
    	}

    	from = theInfoData.optString("from");
		create_from = theInfoData.optString("create_from");
		String url = theInfoData.optString("template");
		// the template URL may be wrapped in single quotes; take the quoted part
		int i = url.indexOf("'");
		// Example: "x'abc'y" yields "abc". With only one quote, as in "x'abc", everything after it
		// ("abc") is used. Without any quote the text is stored as is.
		if (i >= 0) {
			int j = url.indexOf("'", i + 1);
			templateUrl = j > i ? url.substring(i + 1, j) : url.substring(i + 1);
		} else {
			templateUrl = url;
		}
    }
    
    /**
     * Only "mobile" is read from the user section; it replaces any mobile set earlier.
     */
    public void initUserWithJson(JSONObject theInfoData) throws JSONException, MalformedURLException, ParseException{
    	
    	if(theInfoData.has("mobile"))
    		user_mobile = theInfoData.getString("mobile");

    }
    
    
	/**
	 * Not assigned anywhere in this class.
	 */
	public boolean is_qianfei = false;
	
	public String sh_yongjin = "";
	public int min_yongjin;
	public int group_zz;
	public String need_paydesc;
	public boolean need_zipai = false;
	public boolean zipai_front = false;
	
	public String baoxian = "";
	/**
	 * Stays WEIXIN_ORDER unless a recognised top-level "type" arrives, and an unrecognised type
	 * leaves the current value.
	 */
	public CEDJBase.PushOrderType push_type = CEDJBase.PushOrderType.WEIXIN_ORDER;
	
	public int order_id;
	public String order_no; // 订单在调度系统中的流水号
	public CoreMisc.TXOrderStatus order_status; // 订单状态
	public int price_plus; // 加价
	public int time_plus; // 加时
	public double user_distance; // 车与客户之间的距离(km)

	public double need_paymoney;
	/**
	 * Replaced wholesale by the entity's list in initWithCEDJOrderInfo, so the two then share one
	 * list.
	 */
	public ArrayList<CEDJCostPriceNvs> mNvs = new ArrayList<CEDJCostPriceNvs>();

    public String user_pos; // 客户所在位置描述文本
	public double user_lng;
	public double user_lat;
	public String user_msg;
	public String audio_url;
    public String user_notice;
    public String user_name; // 订单来源名称
    public String user_mobile; // 订单联系电话
    public int valid_time; // 订单有效倒计时(秒)
    /**
     * Always assigned together with valid_time.
     */
    public int valid_time1; // 订单有效倒计时(秒)
    public boolean is_played;
    public String audio_name;

    public long create_time; // 下单时间
    public long call_time;
    public long order_time; // 预约用车时间
    public String user_plateno; // 车牌号
    public String partner_name;
    public String startloc; // 起始点
    public String endloc; // 目的地


    public double startmeter; // 起始表读数
    public double endmeter; // 结束表读数
    public double distance; // 总里程
    public double waitfee; // 等待费
    public double originfee; // 起步价
    public double totalfee; // 总费用
    public double budget; // 预计总费用
    public double discount; // 折扣
    /**
     * Per the field comment, 1 means enabled and 0 means not enabled.
     */
    public int mVip; //公务套餐标识 1 表示开通 0 表示没有开通

    
    public String invoicetitle; // 发票抬头
    public String invoicecontent; // 发票内容
    public String invoiceaddress;
    public String invoicepostcode; // 邮编

    public String ordersrc; // 订单来源描述
    public long starttime; // 开始时间
    public long endtime; // 结束时间
    public String memo; // 备注，用于标识调度或其他信息
    public String discountdesc; // 折扣说明（如用于显示：现金支付 9.8折）
	public String car_type; // 司机端需要上传的车型，暂时区分是快车还是专车
	public String trans_type; // 司机端需要上传的运输类型，现在是整车配货

	/**
	 * The constructor assigns the same default again.
	 */
	public CEDJBase.OrderType order_type = CEDJBase.OrderType.Drunk;
	public double r_lat;
	public double r_lng;
	public long start_time;
	public long end_time;
	public String company;
	public String distance_limit;
	public int mSleep;
	public String mID;
	public String income = "";
	public String count_origin = "";
	public String service_fee;
	public String baodan_no;
	public String result_url;
	public String sub_create_from;
	public String mChatGroup;
	public String mClientAgent;
	public String taxi_id = "";
    
    /**
     * Throws JSONException if jsonString is not a JSON object. The top-level "type" selects
     * push_type, which is independent of the order's own "type" handled in initOrderWithJson.
     */
    private void initWithJsonData(String jsonString) throws MalformedURLException, ParseException, JSONException{

    	JSONObject theJsonObject = new JSONObject(jsonString);
    	if(theJsonObject.has("type")){
    		String pushTypeStr = theJsonObject.getString("type");
    		if(pushTypeStr.equals("push_dj_order")){ // 推送版本
    			push_type = CEDJBase.PushOrderType.PUSH_ORDER;
    			
    		}else if(pushTypeStr.equals("weixin_dj_order")){ // 微信版本
    			push_type = CEDJBase.PushOrderType.WEIXIN_ORDER;

    		}else if(pushTypeStr.equals("push_report")){
    			push_type = CEDJBase.PushOrderType.PUSH_REPORT;
    			
    		}else if(pushTypeStr.equals("push_gift")){
    			push_type = CEDJBase.PushOrderType.PUSH_GIFT;
    		}
    	}
    	    	
    	// The sections run in this order, and later ones overwrite shared fields. For example, a
    	// "gift" id replaces an "order" id, and "report" audio replaces "info" audio.
    	if(theJsonObject.has("order")){
    		JSONObject theOrderData = theJsonObject.getJSONObject("order");
    		initOrderWithJson(theOrderData);
    	}

    	if(theJsonObject.has("info")){
    		JSONObject theInfoData = theJsonObject.getJSONObject("info");
    		initInfoWithJson(theInfoData);
    	}

    	if(theJsonObject.has("user")){
    		JSONObject theUserData = theJsonObject.getJSONObject("user");
    		initUserWithJson(theUserData);
    	}
    	
    	if(theJsonObject.has("report")){
    		JSONObject theReportData = theJsonObject.getJSONObject("report");
    		initReportWithJson(theReportData);
    	}
    	
    	if(theJsonObject.has("gift")){
    		JSONObject theReportData = theJsonObject.getJSONObject("gift");
    		initGiftWithJson(theReportData);
    	}
    	
    	// Scans the sleep map for the key equal to mID and stores its int value. A non-int value
    	// there throws JSONException.
    	if(theJsonObject.has("sleep")){
    		JSONObject theReportData = theJsonObject.getJSONObject("sleep");
    		Iterator<String> s = theReportData.keys();
    		while(s.hasNext()){
    			String key = s.next();
    			if(key != null && key.equals(mID)){
    				mSleep = theReportData.getInt(key);
    				// Returning here skips the top-level assign_push step below whenever a
    				// matching sleep entry is found.
    				return;
    			}
    		}
    	}
    	
    	// When present, this overrides any assign_push already taken from the "order" section.
    	if (theJsonObject.has("assign_push"))
			assign_push = Boolean.valueOf(theJsonObject.optString("assign_push"));
    }
}
