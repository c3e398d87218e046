// Stand-in for the Baidu map SDK's MapStatusUpdate: the status a BaiduMap is to take.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	final MapStatus mStatus;

	MapStatusUpdate(MapStatus status) {
		mStatus = status;
	}
}
