package com.gartetia.taxi.core.djentity;

import org.json.JSONObject;

/** A promotion banner: its picture and the page it opens. */
public class CEDJBridge extends CEDJBase {

	private static final long serialVersionUID = 1L;

	public String img;
	public String link;

	@Override
	public void initWithJson(JSONObject jsonObj) {
		img = jsonObj.optString("img");
		link = jsonObj.optString("link");
	}
}
