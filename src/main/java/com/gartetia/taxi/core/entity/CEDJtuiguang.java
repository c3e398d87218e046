/*
 * Holds a driver's promotion statistics parsed from one JSON reply: counts and scores as strings
 * or ints, incomes as doubles, and a nested text object handed to CEText. Each field is assigned
 * only when its key is present, so absent keys keep 0, 0.0 or null.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJtuiguang implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** 代驾推广的代驾服务费的分批 */
	public String XkReward;
	/** 达到多少次赚国庆6天奖励 */
	public int SjRewardMonth;

	/**
	 * TjRegScore 获取好友注册积分 TjOrderScore 获取好友下单积分 TjUserScore 获取好友积分
	 */
	public int TjRegScore, TjOrderScore, TjUserScore, TjSjScore;

	/** 推广代驾的总次数 */
	public int daijiao_tg_push_score;

	/**
	 * Kept as text; no numeric parsing happens for these two.
	 */
	public String youtui_score;
	public String fanli;

	// 客户推广的次数
	public String kehu_num;
	// 代驾推广的订单的服务费中的返利
	public String daijiao_num;
	// 上个月有效代驾推荐续航金额,上个月有效续航司机人数，
	public String month_fanli;

	// 上个月有效代驾推荐用户人数
	public String month_kehu_num;
	// 上个月续航积分
	public String month_youtui_score;
	// 上个月有效代驾推荐续航次数
	public String month_daijiao_num;

	/**
	 * Passed through as given; it is not checked here.
	 */
	public String invite_link;

	// 客户推广可赚取的金额
	public double kehu_tg_income;
	// 代驾推广可赚取的金额
	public double daijiao_tg_income;

	/** 代驾推广收单赚取金额 */
	public double daijiao_tgsd_income;
	/** 代驾推广出单赚取金额 */
	public double daijiao_sh_income;

	/** 推广文案整合 */
	public CEText ceText;

	/**
	 * Counts such as kehu_num stay text, while scores go through optInt, which also parses numeric
	 * strings: "12" becomes 12 and "abc" becomes 0.
	 */
	public void initWithJson(JSONObject json) throws JSONException,
			MalformedURLException, ParseException
	{

		if (json.has("fanli"))
			fanli = json.optString("fanli");
		if (json.has("kehu_num"))
			kehu_num = json.optString("kehu_num");
		if (json.has("youtui_score"))
			youtui_score = json.optString("youtui_score");
		// optDouble gives NaN for a non-numeric income value rather than throwing.
		if (json.has("daijiao_tgsd_income"))
			daijiao_tgsd_income = json.optDouble("daijiao_tgsd_income");
		if (json.has("daijiao_num"))
			daijiao_num = json.optString("daijiao_num");

		if (json.has("month_fanli"))
			month_fanli = json.optString("month_fanli");
		if (json.has("month_kehu_num"))
			month_kehu_num = json.optString("month_kehu_num");
		if (json.has("month_youtui_score"))
			month_youtui_score = json.optString("month_youtui_score");
		if (json.has("month_daijiao_num"))
			month_daijiao_num = json.optString("month_daijiao_num");
		if (json.has("invite_link"))
			invite_link = json.optString("invite_link");

		if (json.has("text"))
		{
			JSONObject temp = json.optJSONObject("text");
			// A new CEText replaces any earlier one whenever text is sent.
			ceText = new CEText();
			ceText.initWithJson(temp);
		}

		// The income doubles are read independently, so one missing key leaves only that field at
		// 0.0.
		if (json.has("daijiao_sh_income"))
			daijiao_sh_income = json.optDouble("daijiao_sh_income");

		if (json.has("kehu_tg_income"))
			kehu_tg_income = json.optDouble("kehu_tg_income");
		if (json.has("daijiao_tg_income"))
			daijiao_tg_income = json.optDouble("daijiao_tg_income");

		if (json.has("daijiao_tg_push_score"))
			daijiao_tg_push_score = json.optInt("daijiao_tg_push_score");
		if (json.has("TjRegScore"))
			TjRegScore = json.optInt("TjRegScore");
		if (json.has("TjOrderScore"))
			TjOrderScore = json.optInt("TjOrderScore");
		if (json.has("TjUserScore"))
			TjUserScore = json.optInt("TjUserScore");
		if (json.has("XkReward"))
			XkReward = json.optString("XkReward");
		if (json.has("TjSjScore"))
			TjSjScore = json.optInt("TjSjScore");
		// SjRewardMonth uses optInt, so a fractional 2.5 is truncated to 2.
		if (json.has("SjRewardMonth"))
			SjRewardMonth = json.optInt("SjRewardMonth");
	}
}
