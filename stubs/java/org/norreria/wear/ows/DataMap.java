// Stand-in for the wear data layer's DataMap: the keyed values of a data item.
package org.norreria.wear.ows;

import java.util.HashMap;

public class DataMap {
	private final HashMap<String, Object> mMap;

	DataMap() {
		mMap = new HashMap<String, Object>();
	}

	DataMap(DataMap other) {
		mMap = new HashMap<String, Object>(other.mMap);
	}

	public String getString(String key) {
		Object value = mMap.get(key);
		return value instanceof String ? (String) value : null;
	}

	public void putString(String key, String value) {
		mMap.put(key, value);
	}

	public void putAsset(String key, Asset value) {
		mMap.put(key, value);
	}
}
