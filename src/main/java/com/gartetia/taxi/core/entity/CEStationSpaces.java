/*
 * A CEDJBase entity with no fields of its own; its initWithJson reads nothing from the given JSON.
 */
package com.gartetia.taxi.core.entity;

import org.json.JSONObject;

import com.gartetia.taxi.core.djentity.CEDJBase;

public class CEStationSpaces extends CEDJBase {

	private static final long serialVersionUID = 1L;

	@Override
	public void initWithJson(JSONObject jsonObj) {
	}
}
