/*
 * Holds the fare rules of one pricing template, filled by initWithJson from a flat JSON object. It
 * mixes two read styles. Keys guarded by has() keep their initializer or earlier value when
 * missing. Unguarded reads always overwrite, giving NaN for doubles, 0 for ints, false or "" when
 * the key is absent. The distance-filter and speed thresholds have built-in defaults that a
 * response may replace. The source object itself is stored in jo. Unlike the other entities it
 * does not extend CEDJBase and declares no checked exceptions.
 */
package com.gartetia.taxi.core.djentity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CEDJPrices {

	public String name = "";

	public double qb = 0;

	public String qb_time;

	public double qb_distance;

	public double one_origin = 0; // 首次里程费用 //特惠代驾

	public double distance_plus; // 续程公里数

	public double count_time_plus;

	public int wait_plus; // 等待分钟

	public int wait_price; // 等待费

	public int first_wait;// 首次等待时间

	public String plus = "";

	public String wait = "";

	public String wait_minute = "";// 每多少分钟加一次 on_ 等待费用

	/**
	 * Overwritten unconditionally by optString, so after parsing it is "" rather than "0" when the
	 * response omits modeType.
	 */
	public String modeType = "0"; // 普通代驾版本

	public double distance_price; // 路程费

	public int vip;

	public boolean is_round = false; // 是否是往返

	/**
	 * Read without a has() guard, so this initial true remains only on instances that are never
	 * parsed; a response without the key sets false.
	 */
	public boolean is_int_distance = true; // 是否是整数计费

	public double out_distance_plus2;// 出城公里费2

	public double out_distance_price2;// 出城里程2
	public boolean need_more_money;

	public double out_distance;// 出城里程

	public int yikoujia; //一口价
	
	public double out_distance_plus; // 出城公里费用
	public double out_distance_price;// 出城里程费
	public double out_overflow_price; // 出城溢价 //特惠代驾

	public boolean hide_out_notice;

	public boolean save_wxd = true;

	public long start_time;

	public double out_qb_distance2;// 出城公里数2

	public double out_qb_distance;// 出城公里数

	public int yong_jin;

	public double coupon;

	public double pay_money;

	public double discount;

	public String template_id = "";

	public boolean hide_wait;

	public boolean out_bytotal; // true：出城费按照总价算 ，false 出城费不参与其他费用计算

	public double ori_out_qb_distance;// //出城公里数

	public double jiejia;

	public boolean count_bytime;// 时间价格 是否按总价计算

	public String distance;

	public double count_qb_time;

	public String kefu_phone;

	public boolean out_addtime;

	public double ori_qb;// //起步价的公里数

	public double thdt_qb_distance;//特惠代驾的起步公里数

	public double outend_qb_distance;// //报价时距离家的公里数
	/**
	 * Cleared whenever a response carries biz_qb; initWithJson itself puts no entries into it.
	 */
	public Map<Integer, Double> time_priceMap = new HashMap<Integer, Double>();// 多时间段价格
	public boolean open_jiupian;
	/**
	 * Holds the comma-separated parts of biz_qb, for example "8,12" becomes {"8","12"}; null until
	 * a response contains the key.
	 */
	public String[] biz_qb;

	public boolean out_yuantu; //城郊计费从第一公里开始收取

	public double dis_waitsu = 1.0;
	public int low_raduis_speed = 5;

	public boolean more_filter = true; //是否多重算价

	public boolean disu_wait = false;

	/**
	 * These distance-filter thresholds keep their initial values unless the response names them,
	 * because each is read below behind its own has() guard.
	 */
	public int dis_stepmax = 100;//计速超过定量步长范围算作非法 数据
	public int gps_raduis_low = 100;
	public int dis_raduis = 50;//距离步长 单位米
	public double dis_disu = 3.0;//理论速度 单位公里
	public double dis_raduis_low = 100.0;//回退距离 单位米
	public double dis_disu_low = 6.9;//回退速度 单位公里
	public double dis_stepmax_low = 100.0;//默认步长
	public double dis_maxtime_low = 20.0;// 单位分钟
	public double displus_deduce = 0.0;//Android计算多出来部分抵减额度 
	public int count_prices;

	public void initWithJson(JSONObject jsonObj) {

		JSONObject jo = jsonObj;

		try {
			// Any exception thrown while clearing or splitting is swallowed and parsing continues,
			// so a failing biz_qb leaves biz_qb as it was.
			if (jo.has("biz_qb")) {
				if (time_priceMap != null) {
					time_priceMap.clear();
				}
				biz_qb = jo.optString("biz_qb").split(",");
			}
		} catch (Exception e) {
		}

		if (jo.has("hide_out_notice"))
			this.hide_out_notice = jo.optBoolean("hide_out_notice");

		// The list is rebuilt from scratch, with one DriverGeo per array element in the same
		// order; a point lacking "lat" or "lng" keeps 0.0 for that coordinate.
		if (jo.has("out_region_points")) {
			JSONArray jsonArray = jo.optJSONArray("out_region_points");
			out_region_points = new ArrayList<DriverGeo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				DriverGeo lng = new DriverGeo();
				JSONObject object = jsonArray.optJSONObject(i);
				if (object.has("lat")) {
					lng.mLatitude = object.optDouble("lat");
				}
				if (object.has("lng")) {
					lng.mLongitude = object.optDouble("lng");
				}
				out_region_points.add(lng);
			}
		}

		if (jo.has("ori_out_qb_distance"))
			this.ori_out_qb_distance = jo.optDouble("ori_out_qb_distance");

		if (jo.has("real_track_time"))
			this.real_track_time = jo.optInt("real_track_time");

		if (jo.has("yikoujia"))
			this.yikoujia = jo.optInt("yikoujia");

		if (jo.has("outend_qb_distance"))
			this.outend_qb_distance = jo.optDouble("outend_qb_distance");
		
		if (jo.has("thdt_qb_distance"))
			this.thdt_qb_distance = jo.optDouble("thdt_qb_distance");

		if (jo.has("ori_qb"))
			this.ori_qb = jo.optDouble("ori_qb");

		if (jo.has("more_filter"))
			this.more_filter = jo.optBoolean("more_filter");

		if (jo.has("out_yuantu"))
			this.out_yuantu = jo.optBoolean("out_yuantu");

		if (jo.has("out_distance"))
			this.out_distance = jo.optDouble("out_distance");

		if (jo.has("hide_wait"))
			this.hide_wait = jo.optBoolean("hide_wait");

		if (jo.has("out_addtime"))
			this.out_addtime = jo.optBoolean("out_addtime");

		if (jo.has("kefu_phone"))
			this.kefu_phone = jo.optString("kefu_phone");

		if (jo.has("distance"))
			this.distance = jo.optString("distance");

		if (jo.has("jiejia")) {
			this.jiejia = jo.optDouble("jiejia");
		}

		if (jo.has("save_wxd"))
			this.save_wxd = jo.optBoolean("save_wxd");

		if (jo.has("out_overflow_price"))
			this.out_overflow_price = jo.optDouble("out_overflow_price");

		if (jo.has("out_bytotal"))
			this.out_bytotal = jo.optBoolean("out_bytotal");

		if (jo.has("out_distance_plus"))
			this.out_distance_plus = jo.optDouble("out_distance_plus");

		if (jo.has("out_distance_price"))
			this.out_distance_price = jo.optDouble("out_distance_price");

		if (jo.has("out_qb_distance"))
			this.out_qb_distance = jo.optDouble("out_qb_distance");

		if (jo.has("need_more_money")) {
			this.need_more_money = jo.optBoolean("need_more_money");
		}
		if (jo.has("coupon_discount"))
			this.coupon_discount = jo.optDouble("coupon_discount");
		if (jo.has("coupon_discount_max"))
			this.coupon_discount_max = jo.optDouble("coupon_discount_max");

		if (jo.has("djx"))
			this.djx = jo.optDouble("djx");
		if (jo.has("displus_deduce"))
			this.displus_deduce = jo.optDouble("displus_deduce");

		if (jo.has("dis_maxtime_low"))
			this.dis_maxtime_low = jo.optDouble("dis_maxtime_low");

		if (jo.has("dis_raduis_low"))
			this.dis_raduis_low = jo.optDouble("dis_raduis_low");

		if (jo.has("dis_disu_low"))
			this.dis_disu_low = jo.optDouble("dis_disu_low");

		if (jo.has("dis_stepmax_low"))
			this.dis_stepmax_low = jo.optDouble("dis_stepmax_low");

		if (jo.has("count_bytime"))
			this.count_bytime = jo.optBoolean("count_bytime");

		if (jo.has("count_qb_time"))
			this.count_qb_time = jo.optDouble("count_qb_time");

		// From here the start-price, distance and wait fields are read without guards, so a
		// missing key gives NaN for doubles and 0 for ints; for example, a response with no "qb"
		// makes qb NaN.
		this.qb_distance = jo.optDouble("qb_distance");

		this.qb_time = jo.optString("qb_time");

		this.qb = jo.optDouble("qb");

		if (jo.has("count_time_plus")) {
			this.count_time_plus = jo.optDouble("count_time_plus");
		}

		this.distance_plus = jo.optDouble("distance_plus");

		this.is_int_distance = jo.optBoolean("is_int_distance");

		this.distance_price = jo.optDouble("distance_price");

		this.wait_plus = jo.optInt("wait_plus");

		this.first_wait = jo.optInt("first_wait");

		this.wait_price = jo.optInt("wait_price");

		this.discount = jo.optDouble("discount");

		if (jo.has("dis_waitsu"))
			this.dis_waitsu = jo.optDouble("dis_waitsu");
		if (jo.has("low_raduis_speed"))
			this.low_raduis_speed = jo.optInt("low_raduis_speed");
		if (jo.has("dis_stepmax"))
			this.dis_stepmax = jo.optInt("dis_stepmax");
		if (jo.has("disu_wait"))
			this.disu_wait = jo.optBoolean("disu_wait");
		if (jo.has("open_jiupian"))
			this.open_jiupian = jo.optBoolean("open_jiupian");
		if (jo.has("gps_raduis_low"))
			this.gps_raduis_low = jo.optInt("gps_raduis_low");
		if (jo.has("dis_raduis"))
			this.dis_raduis = jo.optInt("dis_raduis");
		if (jo.has("dis_disu"))
			this.dis_disu = jo.optDouble("dis_disu");

		// coupon, pay_money and one_origin likewise become NaN when absent, and vip and start_time
		// become 0.
		this.coupon = jo.optDouble("coupon");

		this.pay_money = jo.optDouble("pay_money");

		this.vip = jo.optInt("vip");

		this.one_origin = jo.optDouble("one_origin");

		this.start_time = jo.optLong("start_time");

		this.is_round = jo.optBoolean("is_round");

		this.plus = jo.optString("plus");

		this.wait = jo.optString("wait");

		this.wait_minute = jo.optString("wait_minute");

		this.name = jo.optString("name");

		this.template_id = jo.optString("template_id");

		// The JSON key is "yongjin", without the underscore that the field name has.
		this.yong_jin = jo.optInt("yongjin");

		// Stores a reference to the parsed object, not a copy, so later changes to that JSONObject
		// show through jo.
		this.jo = jo;

		this.modeType = jo.optString("modeType");
		
		// count_prices keeps its previous value when absent, unlike the unguarded reads just
		// above.
		if(jo.has("count_prices"))
			this.count_prices = jo.optInt("count_prices");

		// The second out-of-town tier is read only when present, so a template without it keeps 0
		// in all three of these fields.
		if (jo.has("out_qb_distance2")) {
			this.out_qb_distance2 = jo.optDouble("out_qb_distance2");
		}
		if (jo.has("out_distance_plus2"))
			this.out_distance_plus2 = jo.optDouble("out_distance_plus2");

		if (jo.has("out_distance_price2"))
			this.out_distance_price2 = jo.optDouble("out_distance_price2");
	}

	/**
	 * Set to the parsed source object at the end of each initWithJson call; null before the first
	 * call.
	 */
	public JSONObject jo;
	public int real_track_time;
	public double djx;
	public double coupon_discount;
	public double coupon_discount_max;

	/**
	 * Plain coordinate pair used for out_region_points; both values start at 0.0.
	 */
	public static class DriverGeo {
		public double mLatitude;
		public double mLongitude;
	}

	/**
	 * Null until a response contains out_region_points; after that, holds one point per array
	 * element.
	 */
	public ArrayList<DriverGeo> out_region_points;

}
