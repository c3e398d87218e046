/*
 * Holds one location as longitude, latitude and a spoken-style description, starting at 0, 0 and
 * an empty string.
 */
package com.gartetia.taxi.core_pc.entity_pc;

import java.io.Serializable;

public class CEGeoPoint_PC implements Serializable, Cloneable {
	
	private static final long serialVersionUID = 1L;
	
	public double mLng; //经度
	public double mLat; //纬度
	public String mPos; //口语化描述
	
	public CEGeoPoint_PC() {
		
		this.mLng = 0;
		this.mLat = 0;
		this.mPos = "";
		
	}
}
