// Stand-in for the Baidu map SDK's MyLocationData: the user's position shown on the map (not drawn here).
package com.baidu.mapapi.map;

/**
 * Holds four values only; Baidu's MyLocationData also carries speed and satellite count.
 */
public class MyLocationData {
	public final double latitude;
	public final double longitude;
	public final float accuracy;
	public final float direction;

	MyLocationData(Builder b) {
		latitude = b.mLatitude;
		longitude = b.mLongitude;
		accuracy = b.mAccuracy;
		direction = b.mDirection;
	}

	public static class Builder {
		private double mLatitude, mLongitude;
		private float mAccuracy, mDirection;

		public Builder latitude(double latitude) {
			mLatitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			mLongitude = longitude;
			return this;
		}

		public Builder accuracy(float accuracy) {
			mAccuracy = accuracy;
			return this;
		}

		public Builder direction(float direction) {
			mDirection = direction;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}
