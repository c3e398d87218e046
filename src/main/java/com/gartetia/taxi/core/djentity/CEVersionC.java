/*
 * Holds version information built straight from a JSON object in the constructor, with every
 * string field taken by optString.
 */
package com.gartetia.taxi.core.djentity;

import org.json.JSONObject;

public class CEVersionC {
	public String url = "";
	public String title = "";
	public String content = "";
	public String version = "";
	public String min_version = "";
	public int force;
	
	public CEVersionC(JSONObject jo) {
 
		// Without a force key, force keeps its default of 0.
		if (jo.has("force"))
			this.force = jo.optInt("force");
		this.url = jo.optString("url");
		this.title = jo.optString("title");
		this.content = jo.optString("content");
		this.version = jo.optString("version");
		this.min_version = jo.optString("min_version");
	}
	


}
