/*
 * Turns a withdrawal or referral log reply into one flat list of PaymentLogs sorted by time. Both
 * parse methods read an object whose keys are group labels and whose values are arrays. They
 * create one PaymentLogs per element, tag it with its group key, then bubble-sort the list by
 * create_time. initWithInviteJson also reads month_invite and maps the referral keys type and
 * change_money onto status and money.
 */
package com.gartetia.taxi.core.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CEDJWithdraw
{
	/** 司机本月赚取的推荐金额 */
	public double month_invite;

	public List<PaymentLogs> paymentLogses;

	public void initWithJson(JSONObject json) throws JSONException
	{

		// Any failure here is absorbed, including a missing create_time that makes compareTo
		// throw. paymentLogses then holds whatever was added so far and may be unsorted.
		try
		{
			if (json.has("payment_logs"))
			{
				// Each call replaces the list, and entries are appended group by group in the
				// iteration order of keys(), so the list is only in time order after the sort
				// below.
				paymentLogses = new ArrayList<CEDJWithdraw.PaymentLogs>();
				JSONObject mlogsObject = json.getJSONObject("payment_logs");
				Iterator inteIterator = mlogsObject.keys();
				while (inteIterator.hasNext())
				{
					String time = inteIterator.next().toString();
					JSONArray array = mlogsObject.getJSONArray(time);
					for (int i = 0; i < array.length(); i++)
					{
						PaymentLogs paymentLogs = new PaymentLogs();
						paymentLogs.initWithJson(array.getJSONObject(i), time);
						paymentLogses.add(paymentLogs);
					}
				}

				// Ascending bubble sort on create_time using String.compareTo, so all times must
				// share one fixed-width format for text order to match time order. Example with
				// create_time "3","1","2": pass 0 swaps to 1,3,2 and then to 1,2,3; pass 1 finds
				// nothing to swap.
				for (int i = 0; i < paymentLogses.size() - 1; i++)
				{
					for (int j = 1; j < paymentLogses.size() - i; j++)
					{
						if (paymentLogses.get(j - 1).create_time
								.compareTo(paymentLogses.get(j).create_time) > 0)
						{
							PaymentLogs tempLogs = paymentLogses.get(j - 1);
							paymentLogses.set(j - 1, paymentLogses.get(j));
							paymentLogses.set(j, tempLogs);
						}
					}
				}
			}
		} catch (Exception e)
		{
		}
	}

	/** 解析推荐提现金额 */
	public void initWithInviteJson(JSONObject json) throws JSONException
	{
		if (json.has("month_invite"))
		{
			// optDouble yields NaN when month_invite is not numeric.
			month_invite = json.optDouble("month_invite");
		}

		try
		{
			if (json.has("order_logs"))
			{
				paymentLogses = new ArrayList<CEDJWithdraw.PaymentLogs>();
				JSONObject mlogsObject = json.getJSONObject("order_logs");
				Iterator inteIterator = mlogsObject.keys();
				while (inteIterator.hasNext())
				{
					String time = inteIterator.next().toString();
					JSONArray array = mlogsObject.getJSONArray(time);
					for (int i = 0; i < array.length(); i++)
					{
						PaymentLogs paymentLogs = new PaymentLogs();
						paymentLogs.initWithInviteJson(array.getJSONObject(i),
								time);
						paymentLogses.add(paymentLogs);
					}
				}

				for (int i = 0; i < paymentLogses.size() - 1; i++)
				{
					for (int j = 1; j < paymentLogses.size() - i; j++)
					{
						if (paymentLogses.get(j - 1).create_time
								.compareTo(paymentLogses.get(j).create_time) > 0)
						{
							PaymentLogs tempLogs = paymentLogses.get(j - 1);
							paymentLogses.set(j - 1, paymentLogses.get(j));
							paymentLogses.set(j, tempLogs);
						}
					}
				}
			}
		} catch (Exception e)
		{
		}

	}

	public class PaymentLogs
	{
		public String id;
		/**
		 * 提现状态
		 * 
		 * <ul>
		 * <p>
		 * ·0未提交
		 * </p>
		 * <p>
		 * ·1待处理
		 * </p>
		 * <p>
		 * ·2提现成功
		 * </p>
		 * <p>
		 * ·3提现失败
		 * </p>
		 * </ul>
		 */
		public String status;
		/**
		 * 时间
		 */
		public String time;
		/**
		 * 这笔提现的金额
		 */
		public String money;

		/**
		 * 提现百分比
		 */
		public String service_fee;

		public String create_time;

		public void initWithJson(JSONObject json, String time)
				throws JSONException
		{
			if (json.has("status"))
				status = json.getString("status");
			if (json.has("money"))
				money = json.getString("money");
			if (json.has("create_time"))
				create_time = json.getString("create_time");
			if (json.has("service_fee"))
				service_fee = json.getString("service_fee");
			// time always comes from the enclosing group key, not from the element itself.
			this.time = time;
		}

		public void initWithInviteJson(JSONObject json, String time)
				throws JSONException
		{

			if (json.has("type"))
				status = json.getString("type");
			if (json.has("change_money"))
				money = json.getString("change_money");
			if (json.has("create_time"))
				create_time = json.getString("create_time");
			if (json.has("service_fee"))
				service_fee = json.getString("service_fee");
			// As in initWithJson, time is the group key; the status and money fields here hold the
			// referral type and change_money.
			this.time = time;
		}
	}
}
