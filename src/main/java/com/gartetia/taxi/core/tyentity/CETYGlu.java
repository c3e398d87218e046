/*
 * Holds one reading with an id, a numeric value, a time and a TXGluType, filled by initWithJson,
 * which uses getType_obj to turn the optional type string into an enum value.
 */
package com.gartetia.taxi.core.tyentity;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CETYGlu implements Serializable {
	private static final long serialVersionUID = 1L;
	public enum TXGluType {
		GT_KONGFU,
		GT_CANHOU	};
	public TXGluType mGluType;

	
	
	public int mID;
	public double mGluValue;
	public Date mGluTime;

	public CETYGlu() {
		this.mID = 0;
		this.mGluValue = 0.0;
		this.mGluTime = null;
	}

	public void initWithJson(JSONObject a_json) throws JSONException,
			MalformedURLException, ParseException {

		if (a_json.has("id")) {
			mID = a_json.getInt("id");
		}

		// An empty string leaves mGluValue at its prior value, which is 0.0 after construction.
		if (a_json.has("glu") && a_json.getString("glu").length() > 0) {
			this.mGluValue = a_json.getDouble("glu");
		}

		if (a_json.has("time")) {
			// The value is in seconds, so it is scaled to milliseconds for Date: 90 becomes 90000.
			long timeSeconds = a_json.getLong("time");
			this.mGluTime = new Date(timeSeconds * 1000);
		}

		String gluTypeStr = null;
		if( a_json.has( "type")) {
			gluTypeStr = a_json.getString("type");
		}

		this.mGluType = CETYGlu.getType_obj( gluTypeStr);

	}
	
	/**
	 * null gives GT_KONGFU, "1" gives GT_KONGFU, and any other text, "" included, gives GT_CANHOU.
	 */
	public static TXGluType getType_obj(String a_status) {
		TXGluType type = TXGluType.GT_KONGFU;	//default
		if (a_status != null){
			if( a_status.equalsIgnoreCase("1"))	//空腹
				type = TXGluType.GT_KONGFU;
			else
				type = TXGluType.GT_CANHOU;
		}
		return type;
	}

}
