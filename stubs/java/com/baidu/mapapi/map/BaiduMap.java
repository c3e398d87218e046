// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, the map status and the my-location data it is
// given and its listeners; a map status set in code is reported to the OnMapStatusChangeListener as a pan would be.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private MapStatus mStatus = new MapStatus(new LatLng(0, 0), 12);
	private MyLocationData mLocationData;
	private boolean mMyLocationEnabled;
	private OnMapStatusChangeListener mStatusListener;
	private OnMarkerClickListener mMarkerListener;
	OnMapTouchListener mTouchListener;

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChangeStart(MapStatus status, int reason);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		mLocationData = data;
	}

	public void setMapStatus(MapStatusUpdate update) {
		MapStatus s = update.mStatus;
		// what the update leaves unset stays as it was
		mStatus = new MapStatus(s.target != null ? s.target : mStatus.target,
				Float.isNaN(s.zoom) ? mStatus.zoom : s.zoom);
		OnMapStatusChangeListener l = mStatusListener;
		if (l != null) {
			l.onMapStatusChangeStart(mStatus);
			l.onMapStatusChangeStart(mStatus, 1); // 1: as by a gesture
			l.onMapStatusChange(mStatus);
			l.onMapStatusChangeFinish(mStatus);
		}
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		mOverlays.add(overlay);
		return overlay;
	}

	public void clear() {
		mOverlays.clear();
	}

	// no InfoWindow is ever shown
	public void hideInfoWindow() {
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mStatusListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mTouchListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerListener = listener;
	}
}
