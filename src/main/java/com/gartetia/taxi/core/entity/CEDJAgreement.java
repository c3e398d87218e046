/*
 * Holds agreement texts read from JSON; each field is set only when its key exists, so absent keys
 * leave it null rather than empty.
 */
package com.gartetia.taxi.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJAgreement {

	public String company;
	
	public String notice;
	
	public String notice2;
	
	public String title;
	
	public String protocol;
	
	public String city;
	
	/**
	 * optString turns a non-string value such as a number into its text.
	 */
	public void initWithJson(JSONObject ajo) throws JSONException {
		 
		if(ajo.has("title"))
		this.title=ajo.optString("title");
		if(ajo.has("notice2"))
		this.notice2=ajo.optString("notice2");
		if(ajo.has("company"))
		this.company=ajo.optString("company");
		if(ajo.has("notice"))
		this.notice=ajo.optString("notice");
		if(ajo.has("protocol"))
		this.protocol=ajo.optString("protocol");
		if(ajo.has("city"))
		this.city=ajo.optString("city");
		
	}
}
