/*
 * Holds the data of a successful zdvip reply: Vipshop entries from "vip_shop", strings from
 * "vip_note" and the "adv_note" text.
 */
package com.gartetia.taxi.core.command;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vip {
	public List<String> vip_note;
	public ArrayList<Vipshop> vipshops;
	public String adv_note;

	public Vip() {
	}

	/**
	 * Each field is set only when its key is present, so absent keys leave it null; a key holding
	 * a non-array throws JSONException to the caller.
	 */
	public void initWithJson(JSONObject json) throws JSONException {
		JSONArray jarr;
		JSONObject jsonobj;
		if (json.has("vip_shop")) 
		{
			jarr = json.getJSONArray("vip_shop");
			vipshops = new ArrayList<Vipshop>();
			for (int i = 0; i < jarr.length(); i++) {
				jsonobj = jarr.getJSONObject(i);
				Vipshop vipshop = new Vipshop();
				vipshop.initWithJson(jsonobj);
				vipshops.add(vipshop);
			}
		}

		if (json.has("vip_note")) {
			jarr = json.getJSONArray("vip_note");
			vip_note = new ArrayList<String>();
			for (int i = 0; i < jarr.length(); i++) {
				vip_note.add(jarr.getString(i));
			}
		}

		if (json.has("adv_note"))
			adv_note = json.optString("adv_note");
	}
}
