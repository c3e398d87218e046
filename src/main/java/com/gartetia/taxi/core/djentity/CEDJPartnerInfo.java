/*
 * Copies one partner-statistics response into public fields: initWithJson goes into the nested
 * "info" object and copies each key into the field of the same or a similar name. Every read is
 * unconditional, so each call replaces the whole snapshot. An absent key becomes "" for strings, 0
 * for ints and NaN for doubles; earlier values are not kept.
 */
package com.gartetia.taxi.core.djentity;

import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJPartnerInfo extends CEDJBase {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 3L;

	public String cancel_order; //取消订单率

	public double level; // 合作伙伴等级
	public int total_online; // 本月总在线时长
	public String order_invite; // 本月推广下线数 / 推广下线总数
	public double order_invite2; // 本月推广下线参与推广费奖励金额
	public double sendorder_income;
	public int total_work_day;

	public String month_income;// 本月收入
	public String lmonth_income;// 上月收入
	public int month_orders;// 本月派单单数
	public int month_push_score;// 本月好评单
	public int push_score; // 好评单数
	public int total_evalutes;// 总评价单
	public String good_evalute_percent;// 好评率

	public int ltotal_online;// 上个月总在线
	public String ltotal_orders;// 上个月总接单
	public String ltotal_work_day;// 上个月平均在线
	public int lmonth_push_score;// 上个月好评单

	public String total_income; // 总收入
	public String today_income; // 今天收入
	public String ontime_order; // 准时上门率


	public String speed; // 平均接单速度

	public String total_orders; // 接单总数

	public int djf; // 代金券
	public String djf_note; // 代金券说明

	public String djf_url; // 代金券链接

	public String ytd_income;
	public String ytd_sendorder_income;

	public int min_money;//最低提现额度

	@Override
	public void initWithJson(JSONObject jsonObj) throws JSONException,
	MalformedURLException, ParseException {
		// getJSONObject throws JSONException when "info" is missing or is not an object, so such a
		// response stops parsing before any field is set.
		JSONObject jsonSub = jsonObj.getJSONObject("info");

		this.djf_url = jsonSub.optString("djf_url");
		this.djf_note = jsonSub.optString("djf_note");
		this.djf = jsonSub.optInt("djf");

		this.month_orders = jsonSub.optInt("month_orders");
		// optDouble returns NaN, not 0, when the key is absent or not numeric, so
		// sendorder_income, order_invite2 and level can hold NaN after parsing.
		this.sendorder_income = jsonSub.optDouble("sendorder_income");
		this.order_invite2 = jsonSub.optDouble("order_invite2");
		
		this.total_evalutes = jsonSub.optInt("total_evalutes");
		this.push_score = jsonSub.optInt("push_score");
		this.month_push_score = jsonSub.optInt("month_push_score");
		
		this.good_evalute_percent = jsonSub.optString("good_evalute_percent");
		this.ontime_order = jsonSub.optString("ontime_order");
		this.cancel_order = jsonSub.optString("cancel_order");
		this.speed = jsonSub.optString("speed");
		this.total_orders = jsonSub.optString("total_orders");
		this.month_income = jsonSub.optString("month_income");
		this.today_income = jsonSub.optString("today_income");
		this.total_income = jsonSub.optString("total_income");
		this.level = jsonSub.optDouble("level");
		this.total_online = jsonSub.optInt("total_online");
		this.total_work_day = jsonSub.optInt("total_work_day");
		this.order_invite = jsonSub.optString("order_invite");

		this.ytd_income = jsonSub.optString("ytd_income");
		this.ytd_sendorder_income = jsonSub.optString("ytd_sendorder_income");
		// optInt returns 0 for a missing or non-numeric min_money.
		this.min_money = jsonSub.optInt("min_money");

		
		// The l-prefixed values mirror the current-month fields but are typed differently:
		// ltotal_online is an int, while ltotal_orders and ltotal_work_day stay strings.
		this.lmonth_income = jsonSub.optString("lmonth_income");
		this.ltotal_orders = jsonSub.optString("ltotal_orders");
		this.ltotal_online = jsonSub.optInt("ltotal_online");
		this.ltotal_work_day = jsonSub.optString("ltotal_work_day");
		this.lmonth_push_score = jsonSub.optInt("lmonth_push_score");

	}

}
