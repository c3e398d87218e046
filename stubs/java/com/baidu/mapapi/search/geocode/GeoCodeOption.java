// Stand-in for the Baidu search SDK's GeoCodeOption: the address (and its city) GeoCoder.geocode looks up.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
	String mCity, mAddress;

	public GeoCodeOption city(String city) {
		mCity = city;
		return this;
	}

	public GeoCodeOption address(String address) {
		mAddress = address;
		return this;
	}
}
