// Stand-in for the Baidu map SDK's MapView: an empty FrameLayout (inflatable from XML) holding one BaiduMap;
// nothing is drawn, touches are reported to the map's OnMapTouchListener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap mMap = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	// no zoom controls are shown, so there is nothing to show or hide
	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMap.mTouchListener != null) {
			mMap.mTouchListener.onTouch(event);
		}
		return true;
	}
}
