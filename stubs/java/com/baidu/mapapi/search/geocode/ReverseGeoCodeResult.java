// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the position asked about and the places there (never null).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	LatLng mLocation;
	List<PoiInfo> mPois;

	public LatLng getLocation() {
		return mLocation;
	}

	public List<PoiInfo> getPoiList() {
		return mPois;
	}
}
