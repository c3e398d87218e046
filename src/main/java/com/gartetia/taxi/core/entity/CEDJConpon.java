/*
 * Holds discount coupon summary texts and a coupon count from JSON; each field changes only when
 * its key is present.
 */
package com.gartetia.taxi.core.entity;

import org.json.JSONObject;

public class CEDJConpon {
 //折扣券
	public String notice;
	
	public String tip;
	
	public String outtip;
	
	public String total;
	
	public int coupon;
	
	//转code为折扣券对象
	public void initWithJson(JSONObject ajo) {
		if(ajo.has("notice"))
		this.notice=ajo.optString("notice");
		if(ajo.has("tip"))
		this.tip=ajo.optString("tip");
		if(ajo.has("outtip"))
		this.outtip=ajo.optString("outtip");
		if(ajo.has("total"))
		this.total=ajo.optString("total");
		// optInt gives 0 when coupon is not numeric.
		if(ajo.has("coupon"))
		this.coupon=ajo.optInt("coupon");
		
	}
}
