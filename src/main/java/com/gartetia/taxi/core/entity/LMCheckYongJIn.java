/*
 * Parses balance and income strings, a max_num count and a list of image-and-link entries from
 * JSON. Scalar fields are copied only when their keys exist, otherwise strings stay null and
 * max_num stays 0. The bridge array, if present, becomes ADInfo items appended to info.
 */
package com.gartetia.taxi.core.entity;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LMCheckYongJIn {

    public String balance_note;
    public String money;
    public String user_income;
    public String taxi_income;
    public String yongjin;
    public int max_num;
    public String max_yongjin;
    public ArrayList<ADInfo> info = new ArrayList<ADInfo>();
    public void initWithJson(JSONObject json) throws JSONException, MalformedURLException, ParseException {
        if(json.has("balance_note")){
            balance_note = json.getString("balance_note");
        }
        if(json.has("money")){
        	money = json.getString("money");
        }
        if(json.has("user_income")){
        	user_income = json.getString("user_income");
        }
        if(json.has("taxi_income")){
        	taxi_income = json.getString("taxi_income");
        }
        if(json.has("yongjin")){
        	yongjin = json.getString("yongjin");
        }
        if(json.has("max_yongjin")){
        	max_yongjin = json.getString("max_yongjin");
        }
        if(json.has("max_num")){
        	max_num = json.getInt("max_num");
        }
        // optJSONArray yields null when bridge is absent or not an array, and the loop is then
        // skipped. Each element must carry img and link or getString throws. Items are appended,
        // so a second call keeps the first call's entries.
        JSONArray array = json.optJSONArray("bridge");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				ADInfo info2 = new ADInfo();
				info2.setUrl(array.getJSONObject(i).getString("img"));
				info2.setLink(array.getJSONObject(i).getString("link"));
				info.add(info2);
			}
		}
    }
}
