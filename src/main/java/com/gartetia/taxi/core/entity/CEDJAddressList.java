/*
 * Parses a list of saved addresses from the addrs array of a JSON object into Addrs entries, one
 * per element in array order.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CEDJAddressList implements Serializable{
	
	
	public static final long serialVersionUID = 1L;
	public List<Addrs> addrs;
	
	/**
	 * Only id, name, mobile, address, latitude and longitude are read from JSON; the other fields
	 * stay null.
	 */
	public class Addrs implements Serializable {
		
		public String id;
		public String user_id;
		public String name;
		public String position;
		public String mobile;
		public String city_id;
		public String address;
		public String is_shoujian;
		public String phone_sub;
		public String is_default;
		public String baidu_latitude;
		public String baidu_longitude;
		public String latitude;
		public String longitude;
		public String create_time;
		
		public void initWithJson(JSONObject ajo) {
			if (ajo.has("id"))
				this.id = ajo.optString("id");
			if (ajo.has("name"))
				this.name = ajo.optString("name");
			if (ajo.has("mobile"))
				this.mobile = ajo.optString("mobile");
			if (ajo.has("address"))
				this.address = ajo.optString("address");
			if (ajo.has("latitude"))
				this.latitude = ajo.optString("latitude");
			if (ajo.has("longitude"))
				this.longitude = ajo.optString("longitude");
		}
		
		
	}
	
	public void initWithJson(JSONObject ajo) throws JSONException,
	MalformedURLException, ParseException {

		if (ajo.has("addrs")) {
			// The list stays null when addrs is absent, and a present key replaces any earlier
			// list.
			addrs = new ArrayList<Addrs>();
			JSONArray bridge = ajo.getJSONArray("addrs");
			for (int i = 0; i < bridge.length(); i++) {
				Addrs addr = new Addrs();
				// getJSONObject throws JSONException if an element is not an object, ending the
				// parse with the list partly filled.
				addr.initWithJson(bridge.getJSONObject(i));
				addrs.add(addr);
			}

		}
	
	}
	
}
