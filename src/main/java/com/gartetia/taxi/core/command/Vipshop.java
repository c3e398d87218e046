/*
 * A type with no fields whose initWithJson leaves the given JSON unread.
 */
package com.gartetia.taxi.core.command;

import org.json.JSONException;
import org.json.JSONObject;

public class Vipshop {

	public Vipshop() {
	}

	public void initWithJson(JSONObject json) throws JSONException {
	}
}
