package com.gartetia.taxi.core.djentity;

import java.io.Serializable;

import org.json.JSONObject;

/** Base of the server's entities: read from the reply's JSON, handed on in Intents, copied with clone(). */
public class CEDJBase implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	public enum OrderType {
		Drunk, RDrunk, Business, Training, Long, Baoche, ZhiSong, Parking, Pickup, Paotui, Daijianche
	}

	public enum PushOrderType {
		PUSH_ORDER, WEIXIN_ORDER, PUSH_REPORT, PUSH_GIFT
	}

	public CEDJBase() {
	}

	/** Entities that keep no field of the reply leave it as read. */
	public void initWithJson(JSONObject jsonObj) throws Exception {
	}

	public String getTitle() {
		return "";
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
