/*
 * Shows a map centred on the user's current position and asks the map route search for a walking
 * route from the user to the driver, whose coordinates come in as the intent extras "lat" and
 * "long". onCreate runs initVars and then initMap. initMap registers this activity as the
 * route-search listener before setMapBasic starts the search, so the answer arrives in
 * onGetWalkingRouteResult. On success the first walking route is drawn as an overlay; otherwise
 * only a marker at the driver is added and a toast is shown. The MapView lifecycle is forwarded in
 * onResume and onDestroy.
 */
package com.gallano.weidaijia.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

public class DriverPositionAct extends BaseActivity implements
		OnGetRoutePlanResultListener {
	private final String TAG = this.getClass().getSimpleName();
	private ActionBar actionBar;
	private BaiduMap mBaiduMap;
	private MapView driverMv;
	private LatLng mUserGeo;
	/**
	 * Driver coordinates taken from the intent; both parts default to 0.0 when an extra is
	 * missing.
	 */
	private LatLng mDriverGeo;
	private String mDriverPos;

	private MainApp mMainApp;
	private RoutePlanSearch mSearch = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_driver_position);

		initVars();
		initMap();
	}

	@Override
	public void initVars() {
		mMainApp = (MainApp) getApplication();
		// A missing extra falls back to 0.00, so with no extras the driver point is latitude 0,
		// longitude 0.
		mDriverGeo = new LatLng(getIntent().getDoubleExtra("lat", 0.00),
				getIntent().getDoubleExtra("long", 0.00));// 司机位置
		mDriverPos = "";

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("司机位置");

		// Places the custom action bar view at the right edge, vertically centred.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		// Inflated with a null parent, so the layout params given to setCustomView decide its size
		// and position.
		View actionbarLayout = LayoutInflater.from(this).inflate(
				R.layout.actionbar_order_underway, null);
		((TextView) actionbarLayout.findViewById(R.id.right_tv)).setText("");
		actionbarLayout.findViewById(R.id.right_tv).setOnClickListener(
				mRightClickListener);
		actionBar.setCustomView(actionbarLayout, lp);
	}

	private void initMap() {
		// 地图初始化
		driverMv = (MapView) findViewById(R.id.navi_map_v);
		mBaiduMap = driverMv.getMap();

		// Turns on the my-location layer, which the location data set in setMapBasic needs in
		// order to be drawn.
		mBaiduMap.setMyLocationEnabled(true);

		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		// The listener must be registered before setMapBasic calls walkingSearch; otherwise the
		// route result has no receiver.
		mSearch.setOnGetRoutePlanResultListener(this);

		setMapBasic();
	}

	// 绘制画面
	private void setMapBasic() {
		// The user position comes from the app-wide data (mGeoLatitude, mGeoLongitude), not from a
		// fresh location fix.
		LatLng user = new LatLng(mMainApp.getAppData().mGeoLatitude,
				mMainApp.getAppData().mGeoLongitude);
		LatLng driver = new LatLng(mDriverGeo.latitude, mDriverGeo.longitude);

		// 设置地图中心点以及缩放级别
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().target(user).zoom(16)
						.build());
		// Centres the map on the user at zoom level 16, whatever the driver's distance.
		mBaiduMap.setMapStatus(mapStatusUpdate);

		// The my-location marker gets a fixed heading of 100 degrees and the same app-wide
		// coordinates as the centre.
		MyLocationData locData = new MyLocationData.Builder()
				.direction(100)
				.latitude(mMainApp.getAppData().mGeoLatitude)
				.longitude(mMainApp.getAppData().mGeoLongitude).build();
		mBaiduMap.setMyLocationData(locData);

		// 设置起终点信息
		PlanNode stNode = PlanNode.withLocation(user);
		PlanNode enNode = PlanNode.withLocation(driver);

		// The search is asynchronous. The user is the start node and the driver the end node, and
		// the answer arrives in onGetWalkingRouteResult.
		mSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(
				enNode));// 步行路线
	}

	View.OnClickListener mRightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {

		}
	};

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// A null result or any error code takes this branch and returns. The driver is then shown
		// only as an end-icon marker with no route line.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			LatLng driver = new LatLng(mDriverGeo.latitude, mDriverGeo.longitude);
			BitmapDescriptor bdDriver = BitmapDescriptorFactory
					.fromResource(R.drawable.map_end_icon);
			MarkerOptions ooB = new MarkerOptions().position(driver).icon(
					bdDriver);
			mBaiduMap.addOverlay(ooB);
			Toast.makeText(DriverPositionAct.this, "没有找到行驶路线",
					Toast.LENGTH_LONG).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// The overlay becomes the marker click listener, so taps on its start and end markers
			// go to it.
			WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			// Only the first route line is drawn, even when the search returns several.
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {

	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

	}

	@Override
	public void onResume() {
		// The MapView is resumed before the activity's own onResume.
		driverMv.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// driverMv is only assigned in initMap, so it is checked before the MapView is destroyed.
		if (driverMv != null) {
			driverMv.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onGetMassTransitRouteResult(MassTransitRouteResult arg0) {

	}

	@Override
	public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
	}
}
