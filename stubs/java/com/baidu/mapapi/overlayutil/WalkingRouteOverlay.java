// Stand-in for WalkingRouteOverlay of Baidu's map demo code (overlayutil): adds a marker at each end of a
// walking line to the BaiduMap; nothing is drawn and marker clicks are not taken.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

public class WalkingRouteOverlay implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap mMap;
	private WalkingRouteLine mLine;

	public WalkingRouteOverlay(BaiduMap map) {
		mMap = map;
	}

	public void setData(WalkingRouteLine line) {
		mLine = line;
	}

	public void addToMap() {
		if (mLine != null) {
			for (LatLng p : mLine.getPoints()) {
				mMap.addOverlay(new MarkerOptions().position(p));
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
