/*
 * Holds payment and binding details read from JSON, each field set only when its key is present,
 * so absent keys keep their earlier value.
 */
package com.gartetia.taxi.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJBankInfo {

	public String out_id;
	
	public String alipay_out_id;
	
	public String feedesc;
	
	public String def_payment;
	
	public String weixin_desc;
	
	public String alipay_desc;
	
	public double free_balance;
	
	public String bank_info;
	
	public boolean is_bind;
	public String out_name;
	public String out_avatar;
	public String content;
	public String balance;

	public void initWithJson(JSONObject ajo) throws JSONException {
		 
		if(ajo.has("def_payment"))
		this.def_payment=ajo.optString("def_payment");
		if(ajo.has("alipay_desc"))
		this.alipay_desc=ajo.optString("alipay_desc");
		if(ajo.has("weixin_desc"))
		this.weixin_desc=ajo.optString("weixin_desc");
		if(ajo.has("alipay_out_id"))
		this.alipay_out_id=ajo.optString("alipay_out_id");

		if(ajo.has("feedesc"))
		this.feedesc=ajo.optString("feedesc");
		// optDouble gives NaN if free_balance is present but not numeric.
		if(ajo.has("free_balance"))
		this.free_balance=ajo.optDouble("free_balance");
		if(ajo.has("bank_info"))
		this.bank_info=ajo.optString("bank_info");
		
		if(ajo.has("out_id"))
		this.out_id=ajo.optString("out_id");
		// balance is kept as text here, unlike the numeric free_balance.
		if(ajo.has("balance"))
		this.balance=ajo.optString("balance");
		// optBoolean accepts a boolean or the strings true/false and falls back to false
		// otherwise.
		if(ajo.has("is_bind"))
		this.is_bind=ajo.optBoolean("is_bind",false);
		if(ajo.has("out_name"))
		this.out_name=ajo.optString("out_name");
		if(ajo.has("out_avatar"))
			this.out_avatar=ajo.optString("out_avatar");
		if(ajo.has("content"))
			this.content=ajo.optString("content");
		
	}
}
