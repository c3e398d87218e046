/*
 * Holds account money figures plus lists of change-log entries and log types parsed from JSON.
 * initWithJsonDJF expects order_logs as a flat array and also reads several extra string keys,
 * while initWithJson expects order_logs as an object whose keys are group times and flattens every
 * group into one list, stamping each entry with its key. Both read scalar fields first, letting a
 * JSONException there escape, then parse the two lists inside one try block that swallows every
 * exception.
 */
package com.gartetia.taxi.core.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CEDJAccount {

	public double tg_money;
	public double balance;
	public double tixians;
	public double tixian_money;
	public String num;
	public String note;
	public List<OrderLogs> orderLogs;
	public List<Type_arr> type;
	public String guangkong ;
	public String rules ;
	public String url ;
	public String jzr ;
	public String koufen;
	public String djf;

	public class OrderLogs {
		public String order_trans_no;
		public String id;
		public String type;
		public String change_money;
		public String create_time;
		public String type_id;
		public String city_id;
		public String admin_id;
		public String create_from;
		public String content;
		public String attach;
		public String order_create_time;
		public String last_moneyS;
		public double last_money;
		public String user_id;
		public String time;

		/**
		 * Used for grouped logs: besides the common keys it reads last_moneyS and stores the group
		 * key as time.
		 */
		public void initWithJson(JSONObject js,String time) throws JSONException {
			if (js.has("last_moneyS"))
				this.last_moneyS = js.getString("last_moneyS");
			if (js.has("last_money"))
				this.last_money = js.optDouble("last_money");
			if (js.has("type"))
				this.type = js.getString("type");
			if (js.has("change_money"))
				this.change_money = js.getString("change_money");
			if (js.has("create_time"))
				this.create_time = js.getString("create_time");
			this.time = time;
		}
		/**
		 * Used for flat log arrays; last_moneyS and time stay null.
		 */
		public void initWithJson(JSONObject js) throws JSONException {
			if (js.has("last_money"))
				this.last_money = js.optDouble("last_money");
			if (js.has("type"))
				this.type = js.getString("type");
			if (js.has("change_money"))
				this.change_money = js.getString("change_money");
			if (js.has("create_time"))
				this.create_time = js.getString("create_time");
		}
	}
	
	
	public class Type_arr {
		public String type;
		public String type_name;

		public void initWithJson(JSONObject js) throws JSONException {
			if (js.has("type"))
				this.type = js.getString("type");
			if (js.has("type_name"))
				this.type_name = js.getString("type_name");
		}
	}
	
	public void initWithJsonDJF(JSONObject ajo) throws JSONException{
		if (ajo.has("guangkong"))
			this.guangkong = ajo.optString("guangkong");
		if (ajo.has("rules"))
			this.rules = ajo.optString("rules");
		if (ajo.has("url"))
			this.url = ajo.optString("url");
		if (ajo.has("jzr"))
			this.jzr = ajo.optString("jzr");
		if (ajo.has("djf"))
			this.djf = ajo.optString("djf");
		if (ajo.has("koufen"))
			this.koufen = ajo.optString("koufen");
		
		if (ajo.has("tg_money"))
			this.tg_money = ajo.getDouble("tg_money");
		if (ajo.has("balance"))
			this.balance = ajo.getDouble("balance");
		if (ajo.has("tixians"))
			this.tixians = ajo.getDouble("tixians");
		if (ajo.has("tixian_money"))
			this.tixian_money = ajo.getDouble("tixian_money");
		if (ajo.has("num"))
			this.num = ajo.getString("num");
		if (ajo.has("note"))
			this.note = ajo.getString("note");
		// Any failure here ends the block quietly: orderLogs keeps the entries added so far and
		// type_arr is skipped if order_logs failed.
		try {
			if (ajo.has("order_logs")) {
				// A present key replaces the list; an absent key keeps the previous one.
				orderLogs = new ArrayList<OrderLogs>();
				JSONArray addrs = ajo.getJSONArray("order_logs");
				for (int i = 0; i < addrs.length(); i++) {
					OrderLogs favorite = new OrderLogs();
					favorite.initWithJson(addrs.getJSONObject(i));
					orderLogs.add(favorite);
				}
			}

			if (ajo.has("type_arr")) {
				type = new ArrayList<Type_arr>();
				JSONArray addrs = ajo.getJSONArray("type_arr");
				for (int i = 0; i < addrs.length(); i++) {
					Type_arr favorite = new Type_arr();
					favorite.initWithJson(addrs.getJSONObject(i));
					type.add(favorite);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Scalar keys are read with getDouble and getString, so a value of the wrong type throws
	 * before the lists are touched.
	 */
	public void initWithJson(JSONObject ajo) throws JSONException{
		if (ajo.has("tg_money"))
			this.tg_money = ajo.getDouble("tg_money");
		if (ajo.has("balance"))
			this.balance = ajo.getDouble("balance");
		if (ajo.has("tixians"))
			this.tixians = ajo.getDouble("tixians");
		if (ajo.has("tixian_money"))
			this.tixian_money = ajo.getDouble("tixian_money");
		if (ajo.has("num"))
			this.num = ajo.getString("num");
		if (ajo.has("note"))
			this.note = ajo.getString("note");
		try {
		if (ajo.has("order_logs")) {
			orderLogs = new ArrayList<OrderLogs>();
			// order_logs 按时间分组，key 为分组时间
			JSONObject addrs = ajo.getJSONObject("order_logs");
			// Groups are added in the order keys() returns, which JSONObject does not tie to the
			// response's order.
			Iterator<String> iterator = addrs.keys();
			while(iterator.hasNext()){
				List<OrderLogs> tlogs = new ArrayList<OrderLogs>();
                String key = iterator.next().toString();  
                JSONArray value = addrs.getJSONArray(key);  
           	for (int i = 0; i < value.length(); i++) {
				OrderLogs favorite = new OrderLogs();
				// Each entry of group "k" is parsed with time set to "k", so two groups of 2 and 3
				// entries yield 5 flat entries.
				favorite.initWithJson(value.getJSONObject(i),key);
				orderLogs.add(favorite);
			}
            }
		}

		// Parsed only if order_logs succeeded or was absent, since both share the try.
		if (ajo.has("type_arr")) {
			type = new ArrayList<Type_arr>();
			JSONArray addrs = ajo.getJSONArray("type_arr");
			for (int i = 0; i < addrs.length(); i++) {
				Type_arr favorite = new Type_arr();
				favorite.initWithJson(addrs.getJSONObject(i));
				type.add(favorite);
			}
		}
		} catch (Exception e) {
		}
	}

}
