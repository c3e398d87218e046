/*
 * A CEDJBase entity that keeps no fields; initWithJson ignores the given JSON object.
 */
package com.gartetia.taxi.core.djentity;

import org.json.JSONObject;

public class CELMClassification extends CEDJBase {

	private static final long serialVersionUID = 1L;

	@Override
	public void initWithJson(JSONObject jsonObj) {
	}
}
