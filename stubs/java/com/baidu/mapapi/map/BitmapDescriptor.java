// Stand-in for the Baidu map SDK's BitmapDescriptor: names a marker image by its drawable resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int mResId;

	BitmapDescriptor(int resId) {
		mResId = resId;
	}
}
