/*
 * Holds insurance options read from JSON, including a title and url taken from a nested
 * baoxian_clause object.
 */
package com.gartetia.taxi.core.entity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CEDJBaoXian implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean is_open=false;
 
	public String save_fee;
	public String content;
	public String is_baoxian;
	public String is_agree;
	public String baoxian_fee;
	public String title;
	public String url;
	
	public void initWithJson(JSONObject ajo) throws JSONException,
	MalformedURLException, ParseException {
	     if(ajo.has("is_open"))
	    	 this.is_open=ajo.getBoolean("is_open");
	     if(ajo.has("save_fee"))
	    	 this.save_fee=ajo.getString("save_fee");
	     if(ajo.has("content"))
	    	 this.content=ajo.getString("content");
	     if(ajo.has("baoxian_clause"))
	    	{
	    	 // baoxian_clause must be an object; title and url are read from it only when present.
	    	 JSONObject array = ajo.getJSONObject("baoxian_clause");
	    	 if(array.has("title"))
	    		 this.title=array.getString("title");
	    	 if(array.has("url"))
	    		 this.url=array.getString("url");
	    	}
	     // The remaining flags and fee stay as strings.
	     if(ajo.has("is_baoxian"))
	    	 this.is_baoxian=ajo.getString("is_baoxian");
	     if(ajo.has("baoxian_fee"))
	    	 this.baoxian_fee=ajo.getString("baoxian_fee");
	     if(ajo.has("is_agree"))
	    	 this.is_agree=ajo.getString("is_agree");
	}
	


}
