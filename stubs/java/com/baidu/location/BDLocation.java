// Stand-in for the Baidu location SDK's BDLocation: one fix as LocationClient made it
// (type 61 from GPS, 161 from the network, 62 when no position is known; address parts null when Geocoder found none).
package com.baidu.location;

public class BDLocation {
	double mLatitude, mLongitude;
	float mRadius;
	int mLocType = 62;
	String mAddrStr, mCity, mDistrict, mStreet, mStreetNumber;

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public float getRadius() {
		return mRadius;
	}

	public int getLocType() {
		return mLocType;
	}

	public String getAddrStr() {
		return mAddrStr;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public String getStreet() {
		return mStreet;
	}

	public String getStreetNumber() {
		return mStreetNumber;
	}
}
