/*
 * Runs a map screen for placing a chauffeur order. It tracks the user's position with the Baidu
 * location client and shows nearby drivers as markers. It lets the user set the start and end
 * points, passenger count, service type, start time and coupon, then submits the order. Calls to
 * CoreLayer run on short-lived background threads. The fragment itself receives events 412, 110
 * and 414 and hands them to mHandler, while mCoreMsgListener receives 440, 508 and 509 and hands
 * them to mCoreHandler. Shared fields such as startLocat, endLocat, openType, coupon, ceGeo and
 * startCalendar feed both the price quote and the order, so most changes to them restart the
 * quote.
 */
package com.gallano.weidaijia.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJPartner;
import com.gartetia.taxi.core.djentity.CEOpenType;
import com.gartetia.taxi.core.entity.CECkdCoupon;
import com.gartetia.taxi.core.entity.CEDJAgreement;
import com.gartetia.taxi.core.entity.CEDJConpon;
import com.gartetia.taxi.core.entity.CEGeo;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.ui.yhj.YhjAct;
import com.gallano.weidaijia.ui.yhj.YhjChooseAct;
import com.gallano.weidaijia.util.AppUtils;
import com.gallano.weidaijia.util.ButtonUtil;
import com.gallano.weidaijia.util.LocationItem;
import com.gallano.weidaijia.util.XXPermissionsUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.googlecode.android.widgets.DateSlider.DateSlider;
import com.googlecode.android.widgets.DateSlider.DateTimeSlider;
import com.googlecode.android.widgets.DateSlider.labeler.TimeLabeler;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own CoreMsgListener for nearby drivers, geocoding and order submission, as the
 * BDLocationListener for position fixes, and as the listener of the service-type RadioGroup.
 */
public class MapOrderFrag extends RootFragment implements
		CoreMsgListener,
		BDLocationListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Fifteen minutes in milliseconds (1000*60*15 = 900000); doDJOrderTaxi floors a numeric start
	 * time to a multiple of it before sending.
	 */
	public static final long FIFTEEN = 1000 * 60 * 15;

	private final String tag = getClass().getSimpleName();

	/**
	 * Dialog items for the passenger count; the picked index i becomes count = i + 1.
	 */
	private static final String[] person_count = { "1 人", "2 人", "3 人", "4 人",
			"5 人" };
	/**
	 * Dialog items for the hourly package; index 0 maps to timeLen 4, and any other index i maps
	 * to i*24 hours, so index 2 gives 48.
	 */
	private static final String[] time_len = { "4小时", "1天", "2天", "3天", "4天",
			"5天" };

	/**
	 * Put in Message.arg1 by mCoreMsgListener and compared there by mCoreHandler, while
	 * Message.what keeps the raw event type.
	 */
	private static final int MSG_GET_COUPONS_SUC = 1000;
	private static final int MSG_GET_WAPP_SUC = 1001;
	private static final int MSG_GET_WAPP_FAILE = 1002;
	private static final int MSG_GET_YUGUJIA_SUC = 1003;

	/**
	 * Message.what for mHandler when a geocoding result is ready; doGeoReady sends it with the
	 * CEGeo as obj.
	 */
	private static final int MSG_SHOW_GEO = 2500;

	/**
	 * Latest driver list; it is replaced on the CoreLayer callback thread in onCoreMsg and read by
	 * mHandler when event 412 is handled.
	 */
	private List<CEDJPartner> mDrivers;

	private OverlayItemT mDriversOverlay;
	private ProgressBar progressbar;
	/**
	 * Start and end points as strings; lati and logi stay empty when unknown, which
	 * isInfoIntegrated checks for the start and the price handler checks for the end.
	 */
	private LocationItem startLocat = new LocationItem();
	private LocationItem endLocat = new LocationItem();

	/**
	 * Start coordinates for the nearby-driver query in mRunnable; they come from app data, GPS
	 * fixes, or the map centre after a drag.
	 */
	public double mStartLatitude = 0.0;
	public double mStartLongitude = 0.0;

	private TextView drivder_distance_time;
	private Dialog mListDialog = null;
	private Dialog mTimeLenDialog = null;

	private TextView start_address, end_address, dj_yhq_tv, dj_num;
	private Button akeyorder;

	private TextView other_phone_tv;
	private EditText other_phone_et;
	private MapView driverMv;
	BaiduMap mBaiduMap;

	private ImageButton locateIBtn;

	public View actionbarLayout;

	private TextView time_length_text;
	private LinearLayout time_length_lay;
	private TextView order_tip, order_price;

	/**
	 * Passengers, from 1 to 5; sent as num and used by initYhj to cap how many coupons may stay
	 * chosen.
	 */
	private int count = 1;
	/**
	 * Hours for the business order type; sent as hours only when openType is business.
	 */
	private int timeLen = 4;

	/**
	 * Set by the locate button; it makes the next good fix recentre the map and reload drivers,
	 * and makes a failed fix show a toast.
	 */
	private boolean isManualLocation = false;
	/**
	 * Confirmation text from the price quote; when empty, the order dialog shows a default
	 * question.
	 */
	private String outtip;

	/**
	 * Becomes true once the user opens the coupon screens, which stops the coupon refresh from
	 * auto-choosing the first coupon; a successful order clears it.
	 */
	private boolean isYhjClicked = false;
	private RadioGroup dj_type_rg;
	private List<CEOpenType> data_box;
	private String phone;

	private TextView drink_time_text;
	private MainApp mMainApp;

	private ActionBar actionBar;

	/**
	 * Lets the first good fix recentre the map and load drivers without a manual request.
	 */
	private boolean isFirstLocate = true;

	/**
	 * Pairs each driver marker added by updateOverlay with its CEDJPartner.
	 */
	private HashMap<Marker, CEDJPartner> markerDJDriverM = new HashMap<Marker, CEDJPartner>();
	private Dialog yesnoDialog = null;

	Intent locationIntent;
	private ProgressDialog mProgressDialog;

	private LatLng mLocationData;

	private ReactionFromLocationSelectProcess reactionFromLocationProcess;

	/**
	 * Chosen start time; it stays null until the user picks one, or until the quote or order code
	 * sets it to the current time.
	 */
	Calendar startCalendar = null;
	private Calendar minCalendar = null;
	private DateTimeSlider dateTimeSlider = null;

	public CECkdCoupon coupon;

	/**
	 * Key of the selected service type, taken from the radio button tag and empty until the
	 * service types load. Its values drunk, business and baoche select the price page; business
	 * also shows the hours row and adds hours to the order.
	 */
	private String openType = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the receiver follows the fragment's
		// whole lifetime rather than the lifetime of its view.
		registerRecevier();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(tag, "onCreateView");
		// This local variable shadows the public actionbarLayout field of the same name.
		View actionbarLayout = inflater.inflate(R.layout.actionbar_maporder,
				container, false);
		return actionbarLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.d(tag, "onViewCreated");
		ActionBarActivity actionBarActivity = (ActionBarActivity) getActivity();
		actionBar = actionBarActivity.getSupportActionBar();
		actionBar.setTitle("微代驾");
		actionBar.setDisplayShowCustomEnabled(true);

		// initVars must come first so mMainApp exists for initMapComponents, and initView must run
		// before initMapComponents because it looks up driverMv.
		initVars(view);
		initView(view);
		initMapComponents();
		// Service types and a first price quote load in parallel; both results return through
		// mCoreMsgListener.
		new Thread(wappRunnable).start();
		new Thread(orderPriceRunnable).start();

	}

	/**
	 * Queries drivers near mStartLatitude and mStartLongitude; the reply reaches this fragment's
	 * onCoreMsg as event 412.
	 */
	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			CoreLayer.getInstance().getDJNearby(MapOrderFrag.this,
					mMainApp.mCoreData, AppUtils.getDJNearbyParams(
							mMainApp.getAppData().mCurrentUser.mToken, mStartLatitude,
							mStartLongitude));
		}
	};

	/**
	 * mHaveReceiveLocation turns true after the first good fix and gates the map-drag handling.
	 * startLocReceiver is true while the start point comes from a picked address, so GPS fixes and
	 * geocoding leave that start alone.
	 */
	boolean mHaveReceiveLocation = false;
	boolean startLocReceiver = false;

	private boolean mapTouch = false;

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.locate_ibtn:
				// Asks for the permission but carries on, then clears startLocReceiver so the
				// coming fix replaces any picked start address.
				XXPermissionsUtil.hasPermission(getActivity(), "定位权限", true,
						Permission.ACCESS_FINE_LOCATION);

				startLocReceiver = false;
				// Either asks an already running client for a fix or starts the client first;
				// isManualLocation then makes onReceiveLocation recentre the map and refresh
				// drivers when the fix arrives.
				if (mLocClient != null && mLocClient.isStarted()) {
					mLocClient.requestLocation();
				} else {
					mLocClient.start();
					mLocClient.requestLocation();
					Log.i( "LocSDK3", "locClient is null or not started");
				}
				isManualLocation = true;
				break;
			case R.id.start_address:
				// Without location permission this only asks for it; otherwise
				// LocationSelectActivity opens, and its choice comes back through the
				// locationselect broadcast with from set to start_address.
				if (!XXPermissions.isGranted(getActivity(), Permission.ACCESS_FINE_LOCATION)) {
					XXPermissionsUtil.hasPermission(getActivity(), "定位权限", true,
							Permission.ACCESS_FINE_LOCATION);
				} else {
					locationIntent = new Intent(getActivity(),
							LocationSelectActivity.class);
					locationIntent.putExtra("from", "start_address");
					getActivity().startActivity(locationIntent);
				}
				break;
			case R.id.end_address:
				if (!XXPermissions.isGranted(getActivity(), Permission.ACCESS_FINE_LOCATION)) {
					XXPermissionsUtil.hasPermission(getActivity(), "定位权限", true,
							Permission.ACCESS_FINE_LOCATION);
				} else {
					locationIntent = new Intent(getActivity(),
							LocationSelectActivity.class);
					locationIntent.putExtra("from", "end_address");
					getActivity().startActivity(locationIntent);
				}
				break;
			case R.id.other_phone_tv:
				// Swaps the label for the edit field and opens the keyboard; isInfoIntegrated
				// reads the phone only while the edit field is visible.
				other_phone_tv.setVisibility(View.GONE);
				other_phone_et.setVisibility(View.VISIBLE);
				other_phone_et.setFocusable(true);
				other_phone_et.setFocusableInTouchMode(true);
				other_phone_et.requestFocus();
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(other_phone_et, 0);

				break;
			case R.id.dj_yhq_tv:
				toYhj();
				break;
			case R.id.akeyorder:
				// The dialog opens only when isInfoIntegrated passes, which also sets phone; the
				// confirming action sits in the negative button slot.
				if (isInfoIntegrated()) {
					yesnoDialog = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(getActivity()))
							.setTitle("提示")
							.setMessage(
									TextUtils.isEmpty(outtip) ? "\n是否确认发送?\n"
											: outtip)
							.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									})
							.setNegativeButton("确认",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// The progress dialog shown here is dismissed when
											// event 414 is handled in mHandler; tootder sends the
											// order on a background thread.
											if (ButtonUtil.isFastClick()) {
												// 进入等待框
												mProgressDialog = ProgressDialog
														.show(AppUtils.getLightThemeDialogContext(getActivity()),
																"请等待",
																"数据传送中... ",
																true, false);
												mProgressDialog
														.setCancelable(true);
												tootder();
											}
										}
									}).create();
					yesnoDialog.show();
				}
				break;
			case R.id.dj_num:
				// Picking index i sets count to i + 1 and re-runs initYhj, which clears the chosen
				// coupons if more are chosen than there are passengers.
				mListDialog = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext((getActivity())))
					.setTitle("人数选择")
					.setItems(person_count,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								count = whichButton + 1;
								dj_num.setText(count + " 人");
								initYhj();
							}
						}).create();
				mListDialog.show();
				break;
			case R.id.time_length_text:
				mTimeLenDialog = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(getActivity()))
						.setTitle("包时套餐选择")
						.setItems(time_len, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Index 0 gives 4 hours, index 1 gives 24, and index 5 gives 120;
								// the label shows the matching time_len entry.
								if (whichButton == 0) {
									timeLen = 4;
								} else {
									timeLen = whichButton * 24;
								}
								time_length_text.setText(time_len[whichButton]);
							}
						}).create();
				mTimeLenDialog.show();
				break;
            case R.id.order_price:
                Intent intent = new Intent(getActivity(), PriceSwitchActivity.class);


				// Maps openType to the price page's key: baoche becomes rent, and an empty or
				// unknown type falls back to drink. district_id comes from the last geocoding
				// result held in ceGeo.
				if(openType.equals("drunk")){
					intent.putExtra("map_to_price", "drink");
				}else if(openType.equals("business")){
					intent.putExtra("map_to_price", "business");
				}else if(openType.equals("baoche")){
					intent.putExtra("map_to_price", "rent");
				}else {
					intent.putExtra("map_to_price", "drink");
				}
				intent.putExtra("district_id", ceGeo.district_id);
				startActivity(intent);
                break;


				case R.id.drink_time_text:

					// The slider's earliest time and its starting time are both 45 minutes from
					// now.
					minCalendar = Calendar.getInstance();
					minCalendar.add(Calendar.MINUTE, 45);

					dateTimeSlider = new DateTimeSlider(
							AppUtils.getLightThemeDialogContext(getActivity()),
							new DateSlider.OnDateSetListener() {

								@Override
								public void onDateSet(DateSlider view,
										Calendar selectedDate) {
									// A copy of the selected date is stored. The label adds 1 to
									// the month because Calendar months start at 0, and floors the
									// minute to a multiple of TimeLabeler.MINUTEINTERVAL. The
									// quote is then refreshed with the new time.
									startCalendar = (Calendar) selectedDate
											.clone();
									drink_time_text
											.setText(selectedDate
													.get(Calendar.MONTH) + 1
													+ "月"
													+ selectedDate
															.get(Calendar.DAY_OF_MONTH)
													+ "日 "
													+ selectedDate
															.get(Calendar.HOUR_OF_DAY)
													+ ":"
													+ String.format(
															"%02d",
															selectedDate
																	.get(Calendar.MINUTE)
																	/ TimeLabeler.MINUTEINTERVAL
																	* TimeLabeler.MINUTEINTERVAL));

									new Thread(orderPriceRunnable).start();
								}

							}, minCalendar, minCalendar, null);

					dateTimeSlider.show();
					break;

				}
		}
	};

	/**
	 * Last geocoding result, replaced in mHandler on MSG_SHOW_GEO and read for district_id. It
	 * starts as an empty CEGeo, so reading its fields before any result arrives does not
	 * dereference null.
	 */
	public CEGeo ceGeo = new CEGeo();

	/**
	 * Binds the views and sends every tap to mClickListener, while the radio group reports to
	 * onCheckedChanged.
	 */
	private void initView(View view) {
		progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
		drivder_distance_time = (TextView) view
				.findViewById(R.id.drivder_distance_time);
		order_tip = (TextView) view.findViewById(R.id.order_tip);

		other_phone_tv = (TextView) view.findViewById(R.id.other_phone_tv);
		other_phone_tv.setOnClickListener(mClickListener);
		other_phone_et = (EditText) view.findViewById(R.id.other_phone_et);

		time_length_lay = (LinearLayout) view
				.findViewById(R.id.time_length_lay);
		time_length_text = (TextView) view.findViewById(R.id.time_length_text);
		time_length_text.setOnClickListener(mClickListener);

		order_price = (TextView) view.findViewById(R.id.order_price);
		order_price.setOnClickListener(mClickListener);
		drink_time_text = (TextView) view.findViewById(R.id.drink_time_text);
		drink_time_text.setOnClickListener(mClickListener);

		dj_type_rg = (RadioGroup) view.findViewById(R.id.dj_type_rg);
		dj_type_rg.setOnCheckedChangeListener(this);

		driverMv = (MapView) view.findViewById(R.id.driver_mv);
		locateIBtn = (ImageButton) view.findViewById(R.id.locate_ibtn);
		locateIBtn.setOnClickListener(mClickListener);
		start_address = (TextView) view.findViewById(R.id.start_address);
		end_address = (TextView) view.findViewById(R.id.end_address);
		dj_yhq_tv = (TextView) view.findViewById(R.id.dj_yhq_tv);
		dj_num = (TextView) view.findViewById(R.id.dj_num);
		akeyorder = (Button) view.findViewById(R.id.akeyorder);

		start_address.setOnClickListener(mClickListener);
		end_address.setOnClickListener(mClickListener);
		dj_yhq_tv.setOnClickListener(mClickListener);
		dj_num.setOnClickListener(mClickListener);
		akeyorder.setOnClickListener(mClickListener);
	}

	private void initVars(View view) {
		// Seeds the start point from the last position stored in app data, so a quote or driver
		// query can run before the first fix.
		mMainApp = (MainApp) getActivity().getApplication();
		mDrivers = new ArrayList<CEDJPartner>();
		mStartLatitude = mMainApp.getAppData().mGeoLatitude;
		mStartLongitude = mMainApp.getAppData().mGeoLongitude;

		startLocat.lati = mMainApp.getAppData().mGeoLatitude + "";
		startLocat.logi = mMainApp.getAppData().mGeoLongitude + "";
	}

	@Override
	public void onResume() {
		// Reloads the coupons each time the fragment resumes, which picks up choices made on the
		// coupon screens.
		new Thread(updateTicketRunnable).start();
		driverMv.onResume();
		super.onResume();
	}

	private void initMapComponents() {

		if (driverMv != null) {
			mBaiduMap = driverMv.getMap();
			mBaiduMap.setMyLocationEnabled(true);

			// Hides the built-in zoom buttons, and also hides any ZoomControls child still present
			// in the MapView.
			driverMv.showZoomControls(false);
			int count = driverMv.getChildCount();
			View child = null;
			for (int index = 0; index < count; index++) {
				View childAt = driverMv.getChildAt(index);
				if (childAt instanceof ZoomControls) {
					child = childAt;
					break;
				}
			}
			if (child != null) {
				child.setVisibility(View.GONE);
			}

			// Starts at zoom 13; mHandler case 1 later recentres on the fix at the same zoom.
			MapStatusUpdate u = MapStatusUpdateFactory
					.newMapStatus(new MapStatus.Builder().zoom(13).build());
			mBaiduMap.setMapStatus(u);
			mDriversOverlay = new OverlayItemT();

			mBaiduMap
					.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

						@Override
						public void onMapStatusChangeStart(MapStatus mapStatus) {
						}

						@Override
						public void onMapStatusChangeStart(MapStatus mapStatus,
								int reason) {
						}

						@Override
						public void onMapStatusChange(MapStatus mapStatus) {
						}

						@Override
						public void onMapStatusChangeFinish(MapStatus mapStatus) {
							// Ignored until the first good fix. After that, each finished pan or
							// zoom makes the map centre the start point, drops any picked start
							// address, shows the progress bar, and reloads nearby drivers and the
							// geocoded address.
							if (mHaveReceiveLocation) {
								startLocReceiver = false;

								mapTouch = true;
								mStartLatitude = mapStatus.target.latitude;
								mStartLongitude = mapStatus.target.longitude;

								startLocat.lati = mStartLatitude + "";
								startLocat.logi = mStartLongitude + "";

								progressbar.setVisibility(View.VISIBLE);
								new Thread(mRunnable).start();

								loadGeoFromServer(mStartLatitude,
										mStartLongitude, 0, 0);
							}
						}
					});
		}

		// Uses the client shared through MainApp, with this fragment registered as listener until
		// onDestroy. The options turn on GPS and full addresses and ask for Baidu's bd09ll
		// coordinates.
		mLocClient = mMainApp.mLocationClient;
		mLocClient.registerLocationListener(this);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
		mLocClient.start();
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.requestLocation();
		} else {
			mLocClient.start();
			mLocClient.requestLocation();
			Log.i( "LocSDK3", "locClient is null or not started");
		}
	}

	private LocationClient mLocClient;
	Runnable orderPriceRunnable = new Runnable() {

		@Override
		public void run() {
			// Sends the leave-now text while the time label still shows it; otherwise it sends the
			// chosen time in milliseconds, with a null startCalendar set to now. The start point
			// is passed longitude first, and the reply arrives as event 509.
			String start_time = "";
			if (startCalendar == null) {
				startCalendar = Calendar.getInstance();
			}
			if("现在出发".equals(drink_time_text.getText().toString())){
				start_time = "现在出发";
			}else{
				start_time = startCalendar.getTimeInMillis() + "";
			}

			CoreLayer.getInstance().doOrderPrice(
					mCoreMsgListener,
					mMainApp.mCoreData,
					AppUtils.getDoDJOrderPrice(mMainApp.getAppData().mCurrentUser.mToken,
							mMainApp.getAppData().mCurrentCityId,
							endLocat.lati + "", endLocat.logi + "",
							startLocat.logi, startLocat.lati, start_time,
							openType, coupon, ceGeo.district_id));
		}
	};

	/**
	 * Loads the service types; the reply arrives as event 508 and fills the radio group.
	 */
	Runnable wappRunnable = new Runnable() {

		@Override
		public void run() {
			CoreLayer.getInstance().doWApp(mCoreMsgListener,
					mMainApp.mCoreData,
					AppUtils.getDoDJwapp(mMainApp.getAppData().mCurrentUser.mToken));
		}
	};

	/**
	 * Loads the user's valid coupons; the reply arrives as event 440.
	 */
	Runnable updateTicketRunnable = new Runnable() {

		@Override
		public void run() {
			CoreLayer.getInstance().doGetCoupons(
					mCoreMsgListener,
					mMainApp.mCoreData,
					AppUtils.getDoDJValidTickets(mMainApp.getAppData().mCurrentUser.mToken));
		}
	};

	private void registerRecevier() {
		reactionFromLocationProcess = new ReactionFromLocationSelectProcess();
		IntentFilter filter = new IntentFilter();
		// Matches the action of the location-selection broadcast, whose from and location extras
		// the receiver reads.
		filter.addAction("com.gartetia.taxi.locationselect");
		AppUtils.registerAppReceiver(getActivity(), reactionFromLocationProcess, filter);
	}

	CoreMsgListener mCoreMsgListener = new CoreMsgListener() {

		@Override
		public void onCoreMsg(CoreMsg cmsg) {
			// Turns a CoreMsg into a Message: what keeps the event type, arg1 holds a result code
			// and obj holds the payload or error text. A 440 event with a non-200 code is still
			// sent with arg1 0, which mCoreHandler ignores. A 509 failure uses the same arg1 as a
			// 508 failure.
			Message msg = new Message();
			msg.what = cmsg.mEventType;
			if (cmsg.mEventType == 440) {
				if (cmsg.mEventCode == 200) {
					msg.arg1 = MSG_GET_COUPONS_SUC;
					msg.obj = cmsg.mEventObject;
				}
			} else if (cmsg.mEventType == 508) {
				if (cmsg.mEventCode == 200) {
					msg.arg1 = MSG_GET_WAPP_SUC;
					msg.obj = cmsg.mEventObject;
				} else {
					msg.arg1 = MSG_GET_WAPP_FAILE;
					msg.obj = cmsg.mEventMsg;
				}
			} else if (cmsg.mEventType == 509) {
				if (cmsg.mEventCode == 200) {
					msg.arg1 = MSG_GET_YUGUJIA_SUC;
					msg.obj = cmsg.mEventObject;
				} else {
					msg.arg1 = MSG_GET_WAPP_FAILE;
					msg.obj = cmsg.mEventMsg;
				}
			}
			// Handing the message to the Handler means the view updates run on the thread that
			// created it.
			mCoreHandler.sendMessage(msg);
		}
	};

	/**
	 * Runs on the looper of the thread that created the fragment and handles coupons (440),
	 * service types (508) and the price quote (509).
	 */
	Handler mCoreHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 440) {// 优惠劵
				if (msg.arg1 == MSG_GET_COUPONS_SUC) {
					CEDJDataBox dataBox = (CEDJDataBox) msg.obj;
					if (dataBox != null) {
						// The first coupon in the new list is pre-chosen unless the user has
						// opened the coupon screens. Then each new coupon whose mID matches a
						// chosen coupon in the old list stays chosen. For example, if the old list
						// has B chosen and the new list is A, B with isYhjClicked false, both A
						// and B end up chosen.
						ArrayList<CECkdCoupon> newCoupons = new ArrayList<CECkdCoupon>();
						boolean isFisrtChoosed = false;

						for (CECkdCoupon coupon : dataBox.mArrCkdCoupons) {
							if (!isFisrtChoosed && !isYhjClicked) {
								coupon.choosed = true;
								isFisrtChoosed = true;
							}
							newCoupons.add(coupon);
						}

						for (CECkdCoupon newC : newCoupons) {
							for (CECkdCoupon old : mMainApp.getAppData().yhjData.validYhjS) {
								if (newC.mID.equals(old.mID)) {
									if (old.choosed) {
										newC.choosed = true;
									}
									break;
								}
							}
						}
						// The merged list replaces the app-wide list before initYhj reads it, and
						// the quote then reruns with the resulting coupon.
						mMainApp.getAppData().yhjData.validYhjS = newCoupons;

						// 刷新优惠券
						initYhj();
						new Thread(orderPriceRunnable).start();

					}
				}

			} else if (msg.what == 508) {
				if (msg.arg1 == MSG_GET_WAPP_SUC) {
					// The fragment may already be detached by the time the service types arrive.
					if (getActivity() == null)
						return;

					// Rebuilds one radio button per service type and tags each with its key k;
					// onCheckedChanged reads that tag into openType.
					dj_type_rg.removeAllViews();

					data_box = (List<CEOpenType>) msg.obj;
					for (int i = 0; i < data_box.size(); i++) {

						CEOpenType openType = data_box.get(i);
						RadioButton radioButton = new RadioButton(getActivity());
						radioButton.setBackgroundResource(R.drawable.radio_group_selector);
						if (i == 0) {
							radioButton.setTextColor(getResources().getColor(
									R.color.color_text_normal));
						} else {
							radioButton.setTextColor(getResources().getColor(
									R.color.color_text_selected));
						}

						RadioGroup.LayoutParams rl = new RadioGroup.LayoutParams(
								RadioGroup.LayoutParams.WRAP_CONTENT,
								RadioGroup.LayoutParams.WRAP_CONTENT);
						rl.setMargins(3, 3, 3, 3);

						radioButton.setLayoutParams(rl);
						radioButton.setButtonDrawable(null);

						radioButton.setText("  " + openType.v + "  ");

						radioButton.setTextSize(12);
						radioButton.setPadding(5, 0, 5, 0);
						radioButton.setTag(openType.k);
						dj_type_rg.addView(radioButton);
					}

					// Checking the first button fires onCheckedChanged, which sets openType and
					// starts a quote.
					View firstView = dj_type_rg.getChildAt(0);
					((RadioButton) firstView).setChecked(true);
				} else {
					AppUtils.toastMessageLong(getActivity(), (String) msg.obj);
				}
			} else if (msg.what == 509) {
				if (msg.arg1 == MSG_GET_YUGUJIA_SUC) {
					CEDJConpon dJConpon = (CEDJConpon) msg.obj;
					// An empty total shows the negotiate-later message. A total with no end
					// coordinates is shown as a starting price. With an end point, the approximate
					// total is shown together with the notice.
					if (TextUtils.isEmpty(dJConpon.total)) {
						order_price
								.setText(Html
										.fromHtml("<b><tt><font color='#ff0000'>下单后面议</font></tt></b> "));
					} else {
						if (endLocat == null
								|| TextUtils.isEmpty(endLocat.lati)
										|| TextUtils.isEmpty(endLocat.logi)) {
							order_price
									.setText(Html
											.fromHtml("起步价 <b><tt><font color='#ff0000'>"
													+ dJConpon.total
													+ "</font></tt></b> 元"));
						} else {
							order_price
									.setText(Html
											.fromHtml("约 <b><tt><font color='#ff0000'>"
													+ dJConpon.total
													+ "</font></tt></b> 元  <br /><font color='#ff0000'><small>"
													+ dJConpon.notice
													+ "</small></font>"));
						}
					}

					if (!TextUtils.isEmpty(dJConpon.tip)) {
						order_tip.setText(dJConpon.tip);
						order_tip.setVisibility(View.VISIBLE);
					} else {
						order_tip.setVisibility(View.GONE);
					}
					// Kept for the confirmation dialog behind the order button.
					outtip = dJConpon.outtip;
				} else {
					AppUtils.toastMessageLong(getActivity(), (String) msg.obj);
				}
			}
		}

	};

	/**
	 * Handles messages from onCoreMsg, onReceiveLocation and doGeoReady: 0 shows a toast, 1
	 * recentres the map on mLocationData, 412 draws the drivers, 414 handles the order reply, and
	 * MSG_SHOW_GEO applies a geocoding result.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				AppUtils.toastMessageLong(getActivity(), (String) msg.obj);
				break;
			case 1:
				if (driverMv != null) {
					try {
						mBaiduMap = driverMv.getMap();
						mBaiduMap.setMyLocationEnabled(true);
						MapStatusUpdate u = MapStatusUpdateFactory
								.newMapStatus(
										new MapStatus.Builder()
												.target(
														new LatLng(
																mLocationData.latitude,
																mLocationData.longitude))
												.zoom(13).build());
						mBaiduMap.setMapStatus(u);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 412:
				progressbar.setVisibility(View.GONE);
				// Shows the first driver's distance_time; an empty list or an empty value gives
				// the no-driver text instead.
				if (mDrivers == null || mDrivers.size() == 0
						|| TextUtils.isEmpty(mDrivers.get(0).distance_time)) {
					drivder_distance_time.setText("附近暂无司机，叫代驾请拨400-0123456");
				} else if (mDrivers.size() > 0
						&& !TextUtils.isEmpty(mDrivers.get(0).distance_time)) {
					drivder_distance_time.setText(mDrivers.get(0).distance_time
							+ "分 从这里出发");
				}

				mBaiduMap.clear();
				// arg1 is 0 only when onCoreMsg received code 200. Other codes keep the no-driver
				// text, and codes other than 8405 and 8404 also toast the server message.
				if (msg.arg1 == 0 && driverMv != null) {
					try {
						mDriversOverlay.updateOverlay(mDrivers);
					} catch (Exception e) {
					}
				} else {
					if (msg.arg2 == 8405) {
						drivder_distance_time.setText("附近暂无司机，叫代驾请拨 400-012-3456");
					} else if (msg.arg2 == 8404) {
						drivder_distance_time.setText("附近暂无司机，叫代驾请拨 400-012-3456");
					} else {
						drivder_distance_time.setText("附近暂无司机，叫代驾请拨 400-012-3456");
						AppUtils.toastMessageShort(getActivity(), (String) msg.obj);
					}
				}
				break;
			case 414:
				// The waiting dialog from the order button or the agreement dialog is closed
				// before any outcome is handled.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				if (msg.arg1 == 0) {
					CEDJDataBox dataBox = (CEDJDataBox) msg.obj;
					// On success the order becomes the current order in app data, the coupon-click
					// flag resets, and CallOrderActivity opens with the data box and the passenger
					// count.
					if (dataBox != null && dataBox.mUserOrder != null) {
						isYhjClicked = false;
						mMainApp.getAppData().changeOrderInfo(mMainApp.getApplicationContext(), dataBox.mUserOrder);
						mMainApp.getAppData().mCurrentOrderID = dataBox.mUserOrder.mOrder.mID;
						Intent callIntent = new Intent(getActivity(),CallOrderActivity.class);
						callIntent.putExtra("dataBox", dataBox);
						callIntent.putExtra("count", count);
						startActivityForResult(callIntent, 1);
					}
				} else if (msg.arg1 == 1) {
					// arg1 1 comes from code 8010 and sends the user to login with the server
					// message.
					AppUtils.gotoLogin(getActivity(), (String) msg.obj);
				}else if (msg.arg1==3) {
					// arg1 3 comes from code 8100 and shows an agreement dialog. Accepting it
					// stores its city in confirm_cities, which doDJOrderTaxi sends, and submits
					// the order again.
					final CEDJAgreement dataBox = (CEDJAgreement) msg.obj;
					if (getActivity()!=null && !getActivity().isFinishing()) {
						AlertDialog	warningDialog = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(getActivity()))
						.setTitle(dataBox.title)
						.setPositiveButton("同意",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										mProgressDialog = ProgressDialog.show(AppUtils.getLightThemeDialogContext(getActivity()),
												"请等待", "数据传送中... ", true, false);
										mProgressDialog.setCancelable(true);
										
										mMainApp.getAppData().confirm_cities=dataBox.city;
										tootder();
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
						View taoCanView=initDialogView(dataBox);
						warningDialog.setView(taoCanView);
						warningDialog.show();
					}
				}else {
					// arg1 2 covers every other code and toasts the server message.
					AppUtils.toastMessageLong(getActivity(), (String) msg.obj);
				}
				break;
			case MSG_SHOW_GEO:
				// Replaces ceGeo, then doShowGeo updates the start label, the city data and the
				// quote.
				ceGeo = (CEGeo) msg.obj;
				doShowGeo();
				break;
			default:
				break;
			}
		}
	};

    /**
     * Builds the agreement dialog body: the notice text with the company in a highlighted colour,
     * then an underlined link that opens MoneyActivity with the protocol URL and the title.
     */
    private View initDialogView(final CEDJAgreement content) {
		String tv1=content.notice+"<font color=\"#26ACE9\">"+
						content.company+
						"</font>"+
						content.notice2;
	 
		TextView tv_content=new TextView(getActivity());
		tv_content.setTextSize(18f);
		tv_content.setPadding(30, 10, 30, 10);
		tv_content.setText(Html.fromHtml(tv1));
	 
		TextView tv_agreement=new TextView(getActivity());
		tv_agreement.setText("查看代驾服务协议");
		tv_agreement.setGravity(Gravity.CENTER_HORIZONTAL);
		tv_agreement.setTextSize(18f);
		tv_agreement.setPadding(30, 10, 30, 10);
		tv_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_agreement.setTextColor(Color.parseColor("#26ACE9"));
		tv_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), MoneyActivity.class);
				intent.putExtra("url",content.protocol);
				intent.putExtra("title",content.title);
				startActivity(intent);
			}
		});
		LinearLayout dialogLayout = new LinearLayout(getActivity());
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.addView(tv_content);
		dialogLayout.addView(tv_agreement);
		 
		return dialogLayout;
	}

	/**
	 * Receives addresses chosen in LocationSelectActivity. A picked start sets startLocReceiver,
	 * so GPS fixes and geocoding stop overwriting it; if its coordinates fail to parse, the flag
	 * is cleared again. A picked end only updates endLocat and its label. Both cases refresh the
	 * quote.
	 */
	private class ReactionFromLocationSelectProcess extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.gartetia.taxi.locationselect")) {
				String from = intent.getStringExtra("from");
				LocationItem locationItem = (LocationItem) intent
						.getSerializableExtra("location");
				// A broadcast without a location is ignored entirely, including the quote refresh.
				if (locationItem == null)
					return;
				if (from.equals("start_address")) {
					startLocat = locationItem;

					try {
						startLocReceiver = true;
						loadGeoFromServer(Double.parseDouble(startLocat.lati),
								Double.parseDouble(startLocat.logi), 0, 0);
					} catch (Exception e) {
						startLocReceiver = false;
					}

					start_address.setText(locationItem.pos);
				} else if (from.equals("end_address")) {
					endLocat = locationItem;
					end_address.setText(locationItem.pos);
				}
				new Thread(orderPriceRunnable).start();
			}
		}
	}

	/**
	 * Only code 200 results are forwarded; a failed geocoding call leaves ceGeo as it was.
	 */
	private void doGeoReady(CoreMsg cmsg) {
		if (cmsg.mEventCode == 200) {
			CEGeo ceGeo = (CEGeo) cmsg.mEventObject;
			Message msg = new Message();
			msg.what = MSG_SHOW_GEO;
			msg.obj = ceGeo;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Handles CoreLayer results sent to the fragment itself (412 driver lists, 110 geocoding, 414
	 * order submission) and forwards them to mHandler.
	 */
	@Override
	public void onCoreMsg(CoreMsg cmsg) {
		Message msg = new Message();
		msg.what = cmsg.mEventType;
		if (cmsg.mEventType == 412) {
			if (cmsg.mEventCode == 200) {
				msg.arg1 = 0;
				// mDrivers is replaced only when the box carries a partner list; otherwise the
				// previous list is drawn again.
				CEDJDataBox box = (CEDJDataBox) cmsg.mEventObject;
				if (box != null && box.mPartnerList != null) {
					mDrivers = box.mPartnerList;
				}
			} else {
				msg.arg1 = 1;
				msg.arg2 = cmsg.mEventCode;
				msg.obj = cmsg.mEventMsg;
			}

			mHandler.sendMessage(msg);
		} else if (cmsg.mEventType == 110) {

			doGeoReady(cmsg);

		} else if (cmsg.mEventType == 414) {// 代驾叫车
			// Codes map to arg1 for mHandler: 200 gives 0, 8100 gives 3, 8010 gives 1, and
			// anything else gives 2.
			if (cmsg.mEventCode == 200) {
				msg.arg1 = 0;
				msg.obj = cmsg.mEventObject;
			} else if (cmsg.mEventCode == 8100) {
				msg.arg1 = 3;
				msg.obj = cmsg.mEventObject;
			} else if (cmsg.mEventCode == 8010) {
				msg.arg1 = 1;
				msg.obj = cmsg.mEventMsg;
			} else {
				msg.arg1 = 2;
				msg.obj = cmsg.mEventMsg;
			}
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * OverlayItemT 做地图司机覆盖层
	 */
	private class OverlayItemT {

		public OverlayItemT() {
		}

		/**
		 * Clears the map, then adds one marker per driver. Status working gets the work icon;
		 * otherwise is_zd equal to 1 gets the mibiao icon and the rest get the daijia icon.
		 */
		public void updateOverlay(List<CEDJPartner> drivers) {
			mBaiduMap.clear();
			mBaiduMap.setMyLocationEnabled(true);

			// create marker
			BitmapDescriptor mMainIcon = BitmapDescriptorFactory
					.fromResource(R.drawable.daijia);
			BitmapDescriptor mMainIconZD = BitmapDescriptorFactory
					.fromResource(R.drawable.mibiao);
			BitmapDescriptor mMainIconWork = BitmapDescriptorFactory
					.fromResource(R.drawable.work);

			Marker mMarka = null;
			if (drivers != null) {

				for (int i = 0; i != drivers.size(); i++) {
					LatLng llA = new LatLng(drivers.get(i).mLatitude,
							drivers.get(i).mLongitude);
					MarkerOptions ooA;
					if (drivers.get(i).mStatus.equals("working")) {
						ooA = new MarkerOptions().position(llA)
								.icon(mMainIconWork);
					} else {
						if (drivers.get(i).is_zd.equals("1")) {
							ooA = new MarkerOptions().position(llA)
									.icon(mMainIconZD);
						} else {
							ooA = new MarkerOptions().position(llA)
									.icon(mMainIcon);
						}
					}
					mMarka = (Marker) mBaiduMap.addOverlay(ooA);

					markerDJDriverM.put(mMarka, drivers.get(i));
				}
			}
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A latitude or longitude below 0.1 counts as no fix. Only when the user pressed the
		// locate button is the failure reported and the stored position and start point cleared;
		// automatic failures are ignored.
		if (location.getLatitude() < 0.1 || location.getLongitude() < 0.1) {
			if (isManualLocation) {
				isManualLocation = false;
				mMainApp.getAppData().mGeoLatitude = 0.0;
				mMainApp.getAppData().mGeoLongitude = 0.0;
				mMainApp.getAppData().mGeoPos = "";
				startLocat.lati = "";
				startLocat.logi = "";
				Message msg = new Message();
				msg.what = 0;
				msg.obj = "暂时无法定位您的位置";
				mHandler.sendMessage(msg);
			}
		} else {
			mHaveReceiveLocation = true;

			mMainApp.getAppData().mGeoLatitude = location.getLatitude();
			mMainApp.getAppData().mGeoLongitude = location.getLongitude();

			// Builds the display address from city, district, street and street number, skipping
			// any null part.
			String tempString = "";
			if (location.getCity() != null) {
				tempString += location.getCity();
			}
			if (location.getDistrict() != null) {
				tempString += location.getDistrict();
			}
			if (location.getStreet() != null) {
				tempString += location.getStreet();
			}
			if (location.getStreetNumber() != null) {
				tempString += location.getStreetNumber();
			}
			mMainApp.getAppData().mGeoPos = tempString;

			mLocationData = new LatLng(mMainApp.getAppData().mGeoLatitude,
					mMainApp.getAppData().mGeoLongitude);

			// A non-empty city becomes the current city with a trailing 市 removed, so a
			// three-character name ending in it is stored as its first two characters.
			if (location.getCity() != null && !location.getCity().equals("")) {
				mMainApp.getAppData().mCurrentCity = location.getCity();
				if (mMainApp.getAppData().mCurrentCity.endsWith("市")) {
					String realCity = mMainApp.getAppData().mCurrentCity;
					mMainApp.getAppData().mCurrentCity = realCity.substring(0,
							realCity.length() - 1);
				}
			}

			// 定位后即获取城市id和地址
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// Updates the location marker with the fix and its accuracy radius; this happens even
			// while a picked start address is kept.
			mBaiduMap.setMyLocationData(locData);

			// With no picked start, the fix becomes the start point and is geocoded with its
			// radius and location type. Drivers are reloaded and the map recentred only on the
			// first fix or after the locate button; later fixes just move the start.
			if (!startLocReceiver) {
				mStartLatitude = mMainApp.getAppData().mGeoLatitude;
				mStartLongitude = mMainApp.getAppData().mGeoLongitude;

				startLocat.lati = mStartLatitude + "";
				startLocat.logi = mStartLongitude + "";

				loadGeoFromServer(location.getLatitude(),
						location.getLongitude(), location.getRadius(),
						location.getLocType());

				if (isFirstLocate) {
					isFirstLocate = false;
					new Thread(mRunnable).start();

					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				} else if (isManualLocation) {
					isManualLocation = false;
					new Thread(mRunnable).start();
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Iterates data_box, which the 508 handler sets; the checked button's tag becomes
		// openType, and the text colours swap between selected and normal.
		for (int i = 0; i < data_box.size(); i++) {

			RadioButton rb = (RadioButton) group.getChildAt(i);

			if (checkedId == rb.getId()) {
				openType = rb.getTag().toString();
				rb.setTextColor(getResources().getColor(
						R.color.color_text_selected));
			} else {
				rb.setTextColor(getResources().getColor(
						R.color.color_text_normal));
			}
		}

		reset();
	}

	/**
	 * Shows the hours row only for business, and refreshes the quote in every case.
	 */
	private void reset() {
		if (openType.equals("business")) {
			time_length_lay.setVisibility(View.VISIBLE);
		} else {
			time_length_lay.setVisibility(View.GONE);
		}

		new Thread(orderPriceRunnable).start();
	}

	@Override
	public void onDestroy() {
		Log.d(tag, "onDestroy");
		mLocClient.unRegisterLocationListener(this);
		getActivity().unregisterReceiver(reactionFromLocationProcess);

		if (driverMv != null) {
			driverMv.onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * Computes start_time the same way as orderPriceRunnable, then submits with the end point, the
	 * start point, the passenger count and the phone set by isInfoIntegrated.
	 */
	private void tootder() {
		String start_time = "";

		if (startCalendar == null) {
			startCalendar = Calendar.getInstance();
		}
		if("现在出发".equals(drink_time_text.getText().toString())){
			start_time = "现在出发";
		}else{
			start_time = startCalendar.getTimeInMillis() + "";
		}

		doDJOrderTaxi(start_time, endLocat.pos, endLocat.lati + "",
				endLocat.logi + "", startLocat.logi, startLocat.lati,
				startLocat.pos, count + "", phone);

	}

	/**
	 * Sets isYhjClicked first, so the next coupon refresh keeps the user's choices. With coupons
	 * available it opens the chooser with the passenger count; otherwise it opens the coupon
	 * screen flagged as coming from choosing.
	 */
	protected void toYhj() {
		isYhjClicked = true;

		if (mMainApp.getAppData().yhjData.validYhjS.size() > 0) {
			Intent yhjIntent = new Intent(getActivity(), YhjChooseAct.class);
			yhjIntent.putExtra("count", count);
			startActivity(yhjIntent);
		} else {
			Intent yhjIntent = new Intent(getActivity(), YhjAct.class);
			yhjIntent.putExtra("is_from_choose_yhq", true);
			startActivity(yhjIntent);
		}
	}

	/**
	 * Recomputes coupon and the coupon label from app data. If more coupons are chosen than there
	 * are passengers, all choices are cleared; for example, 3 chosen with count 2 becomes 0.
	 * coupon is set only when exactly one is chosen, and with no valid coupons the label is left
	 * as it is.
	 */
	private void initYhj() {
		coupon = null;
		int choosenYhjCount = mMainApp.getAppData().yhjData
				.getCurrentChoosenYhjCount();
		if (choosenYhjCount > count) {
			mMainApp.getAppData().yhjData.clearChoosenCoupons();
			choosenYhjCount = 0;
		}
		if (dj_yhq_tv == null)
			return;
		if (mMainApp.getAppData().yhjData.validYhjS.size() == 0)
			return;

		if (choosenYhjCount == 0) {
			dj_yhq_tv.setText(Html.fromHtml("优惠券"));
		} else if (choosenYhjCount == 1) {

			coupon = mMainApp.getAppData().yhjData
					.getCurrentChoosenCoupon();
			dj_yhq_tv.setTextColor(Color.parseColor("#666666"));

			int result = 0;
			try {
				// discount is parsed as a float and truncated, so 8.5 gives 8; an unparsable value
				// leaves 0, and the flat-value text is shown instead.
				result = (int) Float.parseFloat(coupon.discount);
			}catch (Exception e){

			}

			if (result > 0) {
				dj_yhq_tv
						.setText(Html
								.fromHtml("优惠享"
										+ "<font color='#5cc1ee'>"
										+ result
										+ "</font>"
										+ "折<font color='#ff0000'><small>(最高抵"
										+ coupon.mCouponValue + "元)</small></font>"));
			} else {
				dj_yhq_tv.setText(Html
						.fromHtml("优惠券立减 <font color=\"#5cc1ee\">"
								+ coupon.mCouponValue + "</font>元"));
			}
		} else if (choosenYhjCount > 1) {

			dj_yhq_tv.setTextColor(Color.parseColor("#666666"));
			dj_yhq_tv
					.setText(Html
							.fromHtml("已选定<font color=\"#5cc1ee\">"
									+ choosenYhjCount
									+ "</font>张优惠券"));
		}
	}

	/**
	 * @param latitude
	 * @param longitude
	 */
	private void loadGeoFromServer(final double latitude, final double longitude, final float mRadius,
			final int mLocType) {

		// Builds the geocoding parameters. Accuracy and location type are added only when
		// positive, so calls from a map drag or a picked address pass 0 and omit them. The reply
		// arrives as event 110.
		final HashMap<String, String> params = new HashMap<String, String>();

		params.put("uid", mMainApp.getAppData().mCurrentUser.mToken);
		params.put("latitude", String.valueOf(latitude));
		params.put("longitude", String.valueOf(longitude));

		if (mRadius > 0) {
			params.put("geo_accuary", String.valueOf(mRadius));
		}
		if (mLocType > 0) {
			params.put("geo_type", String.valueOf(mLocType));
		}

		Thread thread = new Thread(new Runnable() {
			public void run() {
				CoreLayer.getInstance().doGeo(MapOrderFrag.this, mMainApp.mCoreData, params);
			}
		});
		thread.start();

	}

	protected void doShowGeo() {
		// The geocoded address fills the start only when the user did not pick the start; the city
		// id and city name update app data when present.
		if (!TextUtils.isEmpty(ceGeo.fullpos) && !startLocReceiver) {
			startLocat.pos = ceGeo.fullpos;
			start_address.setText(ceGeo.fullpos);
		}

		if (!TextUtils.isEmpty(ceGeo.city_id)) {
			mMainApp.getAppData().mCurrentCityId = ceGeo.city_id;
		}

		if (!TextUtils.isEmpty(ceGeo.city)) {
			mMainApp.getAppData().mCurrentCity = ceGeo.city;
		}

		new Thread(orderPriceRunnable).start();

	}

	private void doDJOrderTaxi(String start_time, String m_destination,
			String m_destination_lat, String m_destination_lng, String longi,
			String lati, String pos, final String num, String phone) {
		String token = mMainApp.getAppData().mCurrentUser.mToken;
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", token);
		if (!TextUtils.isEmpty(phone)) {
			params.put("mobile", phone);
		}

		try {
			// A numeric start time is floored to 15 minutes and sent in seconds: 1000000000123 /
			// 900000 = 1111111, and 1111111 * 900000 = 999999900000 ms, sent as 999999900. A
			// non-numeric value is sent as given.
			if("现在出发".equals(start_time)){
				params.put("start_time", start_time);
			}else{
				long longStartTime = Long.parseLong(start_time);
				params.put("start_time",(longStartTime / FIFTEEN * FIFTEEN / 1000) + "");
			}
		} catch (Exception e) {
			params.put("start_time", start_time);
		}

		params.put("m_destination_lat", m_destination_lat);
		params.put("m_destination_lng", m_destination_lng);
		params.put("m_destination", m_destination);

		params.put("latitude", lati);
		params.put("longitude", longi);
		params.put("pos", pos);
		// The start address is sent under both pos and force_pos.
		params.put("force_pos", pos);

		params.put("num", num);

		params.put("m_destination", m_destination);
		// coupon_code is read from the app-wide coupon data, not from the coupon field.
		params.put("coupon_code",
				mMainApp.getAppData().yhjData
						.getCurrentChoosenYhj());

		// confirm_cities is filled when the user accepts the agreement dialog.
		params.put("confirm_cities", mMainApp.getAppData().confirm_cities);
		if (openType.equals("business")) {
			params.put("hours", timeLen + "");
		}

		params.put("order_type", openType);

		// The reply comes back to onCoreMsg as event 414.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				CoreLayer.getInstance().doDJOrder(MapOrderFrag.this, mMainApp.mCoreData, params);
			}
		});
		thread.start();
	}

	/**
	 * Requires a start label and start coordinates. For business it also requires a package,
	 * detected by the label no longer showing its prompt. A visible phone field must be empty or
	 * 11 characters long (10 digits are rejected), and phone is set here for tootder.
	 */
	private boolean isInfoIntegrated() {
		if (start_address.getText().toString().equals("")
				|| TextUtils.isEmpty(startLocat.lati)
				|| TextUtils.isEmpty(startLocat.logi)) {
			AppUtils.toastMessageShort(getActivity(), "请输入出发地");

			return false;
		} else if (!TextUtils.isEmpty(openType)) {
			if (openType.equals("business")) {
				if (time_length_text.getText().toString()
						.equals("请选择包时套餐")) {
					AppUtils.toastMessageShort(getActivity(),"请选择包时套餐");
					return false;
				}
			}
		}
		if (other_phone_et.getVisibility() == View.VISIBLE) {
			phone = other_phone_et.getText().toString();
			if ((phone.length() > 0) && (phone.length() != 11)) {
				AppUtils.toastMessageLong(getActivity(), phone + "为无效号码，请重新输入！");
				return false;
			}

		} else {
			phone = "";
		}

		return true;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.d(tag, "hide is " + hidden);
		// Location updates stop while the fragment is hidden and restart when it is shown again,
		// which also restores the title.
		if (hidden) {
			mLocClient.stop();
		} else {
			mLocClient.start();
			if (actionBar != null) {
				actionBar.setTitle("微代驾");
			}
		}
	}
}
