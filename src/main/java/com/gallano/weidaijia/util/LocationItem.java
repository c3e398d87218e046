/*
 * Serializable holder for location text fields, each defaulting to an empty string, plus a history
 * flag.
 */
package com.gallano.weidaijia.util;

import java.io.Serializable;

public class LocationItem implements Serializable{
	private static final long serialVersionUID = 1L;
	public String pos = "";
	public String lati = "";
	public String logi = "";
	public String district = "";
	public String key = "";
	public boolean isHistory = false;
}
