// Stand-in for the Baidu search SDK's WalkingRouteLine: here a straight line; getPoints() (start, end) is the
// stand-ins' own, read by the WalkingRouteOverlay stand-in.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;
import java.util.List;

public class WalkingRouteLine {
	private final List<LatLng> mPoints;

	WalkingRouteLine(LatLng start, LatLng end) {
		mPoints = Arrays.asList(start, end);
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}
}
