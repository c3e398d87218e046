/*
 * Shows nearby drivers on a Baidu map or in a pull-to-refresh list, and lets a logged-in user send
 * a real-time driver order or one of five booking orders from a panel that slides up at the
 * bottom. Each location result in onReceiveLocation writes latitude, longitude, address and city
 * into the shared app data, and mRunnable then reads those values to ask CoreLayer for nearby
 * drivers. CoreLayer replies reach onCoreMsg, which packs them into Messages for mHandler, so all
 * view work happens in handleMessage. Booking panels are inflated into bookingPopLinearLayout;
 * picking time, place, mileage and so on sets the tagset flags, and a send button is enabled only
 * when all flags its panel needs are true. Sending builds a parameter map for doDJOrder on a new
 * thread, and the reply either opens CallOrderActivity, asks the user to accept an agreement and
 * resend, or asks for login.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJPartner;
import com.gartetia.taxi.core.entity.CECkdCoupon;
import com.gartetia.taxi.core.entity.CEDJAgreement;
import com.gartetia.taxi.core.entity.CEGeo;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.tools.cache.ImageLoader;
import com.gallano.weidaijia.ui.yhj.YhjAct;
import com.gallano.weidaijia.ui.yhj.YhjChooseAct;
import com.gallano.weidaijia.util.AppUtils;
import com.gallano.weidaijia.util.LocationItem;
import com.gallano.weidaijia.util.SPUtil;
import com.gallano.weidaijia.widget.MyLinearLayout;
import com.gallano.weidaijia.widget.PullToRefreshListView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.chinamworld.util.ViewUtil;
import com.googlecode.android.widgets.DateSlider.DateSlider;
import com.googlecode.android.widgets.DateSlider.DateTimeSlider;
import com.googlecode.android.widgets.DateSlider.labeler.TimeLabeler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Listens to two sources: CoreLayer replies (nearby drivers, orders, phone report, address lookup)
 * through onCoreMsg, and location results from the app's shared LocationClient through
 * onReceiveLocation. Coupon replies use mCoreMsgListener and mCoreHandler instead.
 */
public class MapListActivity extends RootFragment implements CoreMsgListener, BDLocationListener {
	private final String tag = getClass().getSimpleName();
	private LayoutInflater layoutInflater;
	private MyLinearLayout bookingPopLinearLayout;
	private GestureDetector mGestureDetector = null;
	/**
	 * Becomes true when the user picks the real-time pickup place in LocationSelectActivity. From
	 * then on core_doDJOrder sends receiveItem's coordinates instead of the located ones, and
	 * onReceiveLocation stops overwriting the place label with the located address.
	 */
	private boolean isRealManualPlace = false;
	private TextView locationMessageView;
	private TextView myLocationMessageView;
	/**
	 * Each confirm dialog is kept here when it is shown; resetTag drops both references.
	 */
	private Dialog yesnoDialog = null;
	private Dialog mListDialog = null;
	private ImageButton locateIBtn;

	private Button sendOrder;
	private LinearLayout callorderLayout;
	private Button callorder;
	private Button bookingorder;

	private TextView mLocationTextView;

	private Animation pushUpAnimation2;
	private Animation popToOutAnimation;
	private View orderpopUpLayout;
	private TextView countTextView;
	private LinearLayout contactNearDriverButton;
	private TextView booking_drink_place;
	private TextView booking_drink_time;
	private TextView booking_drink_num;

	private TextView booking_travel_place;
	private TextView booking_travel_start_time;
	private TextView booking_travel_mile;

	private TextView booking_train_place;
	private TextView booking_train_time;
	private TextView booking_train_type;

	private TextView booking_business_place;
	private TextView booking_business_start_time;
	private TextView booking_business_end_time;

	private TextView booking_rent_place;
	private TextView booking_rent_start_time;
	private TextView booking_rent_mile;
	private EditText booking_rent_money;

	/**
	 * Mileage ranges shown in the mileage picker. The chosen string itself becomes mileType and is
	 * sent as distance_limit for travel and rent orders.
	 */
	private static final String[] names = { "200公里以内", "200~500公里", "500~1000公里",
			"1000公里以上" };
	/**
	 * Car types for rent orders. The code reads types[carType - 1], and carType runs from 1 to 9,
	 * so every index from 0 to 8 is valid.
	 */
	private static final String[] types = { "经济型小轿车", "舒适型小轿车", "豪华型小轿车",
			"商务车", "SUV", "7-12座面包车", "12-32座中巴", "33-60座大巴", "婚礼用车" };
	/**
	 * Thirty whole-hour durations. Picking index i stores i + 1 in time_select, and
	 * core_doDJOrder_Booking_Train turns that into the end time; picking "3小时" gives an end time 3
	 * * 3600 s after the chosen start.
	 */
	private static final String[] package_times = { "1小时", "2小时", "3小时", "4小时",
			"5小时", "6小时", "7小时", "8小时", "9小时", "10小时", "11小时", "12小时", "13小时",
			"14小时", "15小时", "16小时", "17小时", "18小时", "19小时", "20小时", "21小时",
			"22小时", "23小时", "24小时", "25小时", "26小时", "27小时", "28小时", "29小时",
			"30小时" };
	/**
	 * Transmission choices. The chosen string is stored in car_type and sent as trans_type for
	 * training orders.
	 */
	private static final String[] car_stall = { "手动档", "自动档" };
	/**
	 * Passenger counts. Picking index i sets count to i + 1, so count stays in the range 1 to 5.
	 */
	private static final String[] person_count = { "1 人", "2 人", "3 人", "4 人",
			"5 人" };
	/**
	 * These values are stored in lastShowBooking. The main-back broadcast reads them to decide
	 * whether to close the panel, go back to the booking menu, or rebuild a panel.
	 */
	public static final int BOOKING_MAIN_POP = 1;
	public static final int BOOKING_MAIN_SELECT = 2;
	public static final int BOOKING_RENT_CAR_POP = 3;
	public static final int REAL_TIME_POP = 0;
	public static final int BOOKING_TRAIN_POP = 4;
	private static final String[] wait_times = { "20分钟", "40分钟", "60分钟" };

	// 用于切换界面的actionbar
	public View actionbarLayout;
	private ImageButton actionMapButton;
	private ImageButton actionListButton;

	// 预约界面选择选择条件
	private Calendar minCalendar = null;
	private Calendar maxCalendar = null;
	private DateTimeSlider dateTimeSlider = null;

	private Runnable mRunnable;

	// 用于后退地图界面
	public static boolean canBackCondition = false;

	LocationSelectActivity locationAcitity;
	/**
	 * The last place received from the location-select broadcast. Every booking order takes its
	 * latitude, longitude and address text from here, and the real-time order also does once
	 * isRealManualPlace is set.
	 */
	LocationItem receiveItem = new LocationItem();
	// 用于记录预约条件
	Calendar startCalendar = null;
	Calendar endCalendar = null;
	String mileType = null;
	int carType = 1;
	int budget_money = 0;
	int time_select = 1;
	private String car_type = "自动档";
	Intent locationIntent;

	// 顶部标题
	private ActionBar actionBar;
	private ActionBar.LayoutParams lp;

	/**
	 * The minimum downward distance, in pixels, that a fling over the panel must cover to close it
	 * (see MyGestureListener.onFling).
	 */
	private static final int FLING_MIN_DISTANCE = 50;
	private PullToRefreshListView driverPlv;
	private DriverPlvAdapter mDriverPlvAdapter;
	private RelativeLayout driverMapViewLayout;
	private RelativeLayout driverRl;

	private MapView driverMv;
	BaiduMap mBaiduMap;
	private InfoWindow infoWindow;

	private LocationClient mLocClient;

	/**
	 * onCoreMsg replaces this with the server's list on a successful nearby reply; case 412 of
	 * mHandler then passes the same list object to both the overlay and the list adapter.
	 */
	private List<CEDJPartner> mDrivers;
	private OverlayItemT mDriversOverlay;

	private ImageLoader mImageLoader;

	private ProgressDialog mProgressDialog;
	private MainApp mMainApp;
	/**
	 * Set by onReceiveLocation before it posts message 1, so the handler always centres the map on
	 * the newest located point.
	 */
	private LatLng mLocationData; // 定位后得到的坐标
	private ImageView mRealTitleDown;

	private EditText mPhoneNumEditText;
	private Button mReportNumButton;
	private TextView mMaplistBriefTitleTextView;
	private TextView mMaplistBriefDetailTextView;
	private Button mRefreshButton;
	private LinearLayout mNoNetLinearLayout1;// 需要填写报备手机号
	private LinearLayout mNoNetLinearLayout2;// 不需要填写报备手机号
	private Button mCallServiceButton;
	private LinearLayout mContainer;
	private ScrollView mNoNetLayout;
	private Button drinkSendButton;
	private Button travelSendButton;
	private Button businessSendButton;
	private Button trainSendButton;
	private Button rentSendButton;
	private TextView cartype1;
	private TextView cartype2;
	private TextView cartype3;
	private TextView cartype4;
	private TextView cartype5;
	private TextView cartype6;
	private TextView cartype7;
	private TextView cartype8;
	private TextView cartype9;
	private TextView carSelectTextView;

	private View mPopView;
	private TextView mPopTitle;
	private LinearLayout mPopContent;
	private ImageView mPopIcon;
	private OverlayOptions mPopOverlay;
	private Marker mPopMarker;
	private View mLocationPopView;
	private boolean isFirstLocate = true;
	private boolean isManualLocation = false;
	
	private LinearLayout rentCarTypeLinearLayout;
	private LinearLayout rentCarLinearLayout;
	
	/**
	 * The arg1 value mCoreMsgListener sets on a successful coupon reply (event 440, code 200).
	 * mCoreHandler acts only on messages that carry it.
	 */
	private static final int MSG_GET_COUPONS_SUC = 1000;
	/**
	 * Set by toYhj. Once the user has opened the coupon screens, a new coupon reply no longer
	 * auto-selects the first coupon.
	 */
	private boolean isYhjClicked = false;
	/**
	 * Fifteen minutes in milliseconds (900000). Booking senders floor start and end times to a
	 * multiple of it before converting to seconds.
	 */
	private final long FIFTEEN = 15 * 60 * 1000;// 15分钟毫秒时间

	/**
	 * Passenger count from 1 to 5. It is sent as num, passed to YhjChooseAct, and used by initYhj
	 * as the upper limit on how many coupons may stay chosen.
	 */
	private int count = 1;
	private int waitTime = 20;

	/**
	 * The server message from a successful order while isRentingCar is true; case 414 of mHandler
	 * shows it in a dialog in place of opening CallOrderActivity.
	 */
	private String rent_tips = null;
	private int lastShowBooking = BOOKING_MAIN_POP;
	private boolean isRentingCar = false;
	
	private TextView yhjTextV;
	private TextView yhjTextRealV;

	/**
	 * Maps each driver marker that updateOverlay adds to the driver it was placed for.
	 */
	private HashMap<Marker, CEDJPartner> markerDJDriverM = new HashMap<Marker, CEDJPartner>();
	/**
	 * Records which order the last confirm dialog sent, so toOrderTaxiType can send it again after
	 * the user accepts an agreement: 1 real-time, 2 drink, 3 business, 4 travel, 5 rent, 6
	 * training.
	 */
	private int orderTaxi = 0;
	private final static int MSG_SHOW_GEO = 2500;

	private boolean mapTouch = false;

	/**
	 * Runs on the thread that created the fragment and handles the Messages posted by onCoreMsg,
	 * onReceiveLocation and doGeoReady. what selects the case: 0 location failure, 1 centre map,
	 * 412 nearby drivers, 414 order result, 437 phone report result, MSG_SHOW_GEO server address.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted only when a manual locate gets no usable location. The reason is shown as a
			// toast, then the empty-state view with the location-failure variant (4).
			case 0:
				AppUtils.toastMessageLong(getActivity(), (String) msg.obj);
				setNoNetView(true, 4);
				break;
			// Centres the map on mLocationData at zoom 13. Exceptions are caught so a map that is
			// not ready yet does not crash the fragment.
			case 1: {
				if (driverMv != null) {
					try {
						mBaiduMap = driverMv.getMap();
						mBaiduMap.setMyLocationEnabled(true);
						MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
								.target(new LatLng(mLocationData.latitude, mLocationData.longitude))
								.zoom(13).build());
						mBaiduMap.setMapStatus(msu);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
				break;
			// arg1 0 means success, and mDrivers already holds the new list. On failure arg2 holds
			// the server code: 8405 shows the city-not-open variant with the phone form, 8404
			// shows a toast and the no-drivers variant, and any other code shows the load-failure
			// variant.
			case 412: {
				if (msg.arg1 == 0 && driverMv != null) {
					try {
						setNoNetView(false, 1);
						mDriversOverlay.updateOverlay(mDrivers);
						mDriverPlvAdapter.updateAdapter(mDrivers);
					} catch (Exception e) {
					}
				} else if (msg.arg2 == 8405) {
					setNoNetView(true, 3);
				} else if (msg.arg2 == 8404) {
					AppUtils.toastMessageLong(getActivity(), (String) msg.obj);
					setNoNetView(true, 2);
				} else {
					setNoNetView(true, 1);
				}
				// Runs on every path so the pull-to-refresh header always returns to idle, even
				// after a failed request.
				driverPlv.onRefreshComplete();
			}
				break;
			case 414: {
				// The progress dialog from the confirm step is closed first, whatever the result.
				if (null != mProgressDialog && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				// On success the order is saved in app data and its ID becomes the current order,
				// before the screen changes.
				if (msg.arg1 == 0) {
					CEDJDataBox dataBox = (CEDJDataBox) msg.obj;
					if (dataBox != null && dataBox.mUserOrder != null) {
						mMainApp.getAppData().changeOrderInfo(
								mMainApp.getApplicationContext(),
								dataBox.mUserOrder);
						mMainApp.getAppData().mCurrentOrderID = dataBox.mUserOrder.mOrder.mID;
						// Rent orders open no order screen. The panel closes and the server's tip
						// (rent_tips) is shown in a dialog whose button only closes it.
						if (isRentingCar) {
							setStartLayout();
							new AlertDialog.Builder(
									getActivity())
									.setTitle("提示")
									.setMessage(
											rent_tips)
									.setPositiveButton(
											"确认",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											}).create().show();
						} else {
							// Started with request code 1; onActivityResult then closes the bottom
							// panel when the user comes back.
							Intent intent = new Intent(
									getActivity(), CallOrderActivity.class);
							intent.putExtra("dataBox",
									dataBox);
							intent.putExtra("count",
									count);
							startActivityForResult(
									intent, 1);
						}
					}
				} else if (msg.arg1 == 1) {
					AppUtils.gotoLogin(getActivity(),
							(String) msg.obj);
				} else if (msg.arg1 == 3) {
					final CEDJAgreement ag = (CEDJAgreement) msg.obj;
					// The reply can arrive after the fragment has left its activity; building a
					// dialog then would fail, so the step is skipped.
					if (getActivity() == null || getActivity().isFinishing())
						return;
					AlertDialog dialog = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(getActivity()))
							.setTitle(ag.title)
							.setPositiveButton(
									"同意",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											mProgressDialog = ProgressDialog.show(
													AppUtils.getLightThemeDialogContext(getActivity()),
													"请等待", "数据传送中... ",
													true, false);
											mProgressDialog
													.setCancelable(true);
											mMainApp.getAppData().confirm_cities = ag.city;
											toOrderTaxiType(dialog);

										}
									})
							.setNegativeButton(
									"取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									}).create();
					View view = initDialogView(ag);
					dialog.setView(view);
					dialog.show();
				} else {
					AppUtils.toastMessageLong(getActivity(),
							(String) msg.obj);
				}
			}
				break;
			// Reply to core_doUserContact. Both success (0) and failure (1) show the server's
			// message as a toast.
			case 437: {
				if (msg.arg1 == 0 || msg.arg1 == 1) {
					AppUtils.toastMessageLong(getActivity(), (String) msg.obj);
				}
			}
				break;
			// The address lookup answered with a full address; it replaces the local address in
			// both place labels.
			case MSG_SHOW_GEO: {
				String addr = (String) msg.obj;
				doShowGeo(addr);
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the server's address with a "nearby" suffix in the panel label and in the map label. A
	 * null or empty address is ignored, so the labels keep the address built in onReceiveLocation.
	 */
	protected void doShowGeo(String addr) {
		if(!TextUtils.isEmpty(addr)){
		locationMessageView.setText(addr+" 附近");
		myLocationMessageView.setText(addr+" 附近");
		}
	}

	/**
	 * Each date listener writes the chosen time as month/day hour:minute. Calendar months start at
	 * 0, hence the + 1, and the minute is floored to the slider's step: with a step of 15, minute
	 * 37 becomes 37 / 15 * 15 = 30 and shows as "30". For the drink panel, tagset1 means time is
	 * set and tagset2 means place is set.
	 */
	private DateSlider.OnDateSetListener dl1 = new DateSlider.OnDateSetListener() {
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			startCalendar = (Calendar) selectedDate.clone();
			tagset1 = true;
			booking_drink_time.setText(selectedDate.get(Calendar.MONTH) + 1
					+ "月" + selectedDate.get(Calendar.DAY_OF_MONTH)
					+ "日 "
					+ selectedDate.get(Calendar.HOUR_OF_DAY)
					+ ":"
					+ String.format("%02d", selectedDate.get(Calendar.MINUTE)
							/ TimeLabeler.MINUTEINTERVAL
							* TimeLabeler.MINUTEINTERVAL));
			if (tagset1 && tagset2) {
				drinkSendButton.setEnabled(true);
			}
		}
	};
	/**
	 * Travel panel: tagset1 is the start time, tagset2 the place, tagset3 the mileage; all three
	 * enable sending.
	 */
	private DateSlider.OnDateSetListener dl2 = new DateSlider.OnDateSetListener() {
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			startCalendar = (Calendar) selectedDate.clone();
			tagset1 = true;
			booking_travel_start_time.setText(selectedDate.get(Calendar.MONTH) + 1
					+ "月" + selectedDate.get(Calendar.DAY_OF_MONTH)
					+ "日 "
					+ selectedDate.get(Calendar.HOUR_OF_DAY)
					+ ":"
					+ String.format("%02d", selectedDate.get(Calendar.MINUTE)
							/ TimeLabeler.MINUTEINTERVAL
							* TimeLabeler.MINUTEINTERVAL));
			if (tagset1 && tagset2 && tagset3) {
				travelSendButton.setEnabled(true);
			}
		}
	};
	/**
	 * Business start. The chosen value is also stored in minCalendar, so the end picker that opens
	 * next uses it as its base and starts 4 hours later. Flags: tagset1 start, tagset2 end,
	 * tagset3 place.
	 */
	private DateSlider.OnDateSetListener dl3 = new DateSlider.OnDateSetListener() {
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			startCalendar = (Calendar) selectedDate.clone();
			booking_business_start_time.setText(selectedDate.get(Calendar.MONTH) + 1
					+ "月" + selectedDate.get(Calendar.DAY_OF_MONTH)
					+ "日 "
					+ selectedDate.get(Calendar.HOUR_OF_DAY)
					+ ":"
					+ String.format("%02d", selectedDate.get(Calendar.MINUTE)
							/ TimeLabeler.MINUTEINTERVAL
							* TimeLabeler.MINUTEINTERVAL));
			tagset1 = true;
			minCalendar = selectedDate;
			if (tagset1 && tagset2 && tagset3) {
				businessSendButton.setEnabled(true);
			}
		}
	};
	/**
	 * Business end. The chosen value becomes maxCalendar, which is the upper limit the next time
	 * the start picker opens.
	 */
	private DateSlider.OnDateSetListener dl4 = new DateSlider.OnDateSetListener() {
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			endCalendar = (Calendar) selectedDate.clone();
			tagset2 = true;
			maxCalendar = selectedDate;
			booking_business_end_time.setText(selectedDate.get(Calendar.MONTH) + 1
					+ "月" + selectedDate.get(Calendar.DAY_OF_MONTH)
					+ "日 "
					+ selectedDate.get(Calendar.HOUR_OF_DAY)
					+ ":"
					+ String.format("%02d", selectedDate.get(Calendar.MINUTE)
							/ TimeLabeler.MINUTEINTERVAL
							* TimeLabeler.MINUTEINTERVAL));
			if (tagset1 && tagset2 && tagset3) {
				businessSendButton.setEnabled(true);
			}
		}
	};
	/**
	 * Rent panel: tagset1 time, tagset2 place, tagset3 mileage, tagset4 a budget that parses as a
	 * number. All four are needed.
	 */
	private DateSlider.OnDateSetListener dl5 = new DateSlider.OnDateSetListener() {
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			startCalendar = (Calendar) selectedDate.clone();
			tagset1 = true;
			booking_rent_start_time.setText(selectedDate.get(Calendar.MONTH) + 1
					+ "月" + selectedDate.get(Calendar.DAY_OF_MONTH)
					+ "日 "
					+ selectedDate.get(Calendar.HOUR_OF_DAY)
					+ ":"
					+ String.format("%02d", selectedDate.get(Calendar.MINUTE)
							/ TimeLabeler.MINUTEINTERVAL
							* TimeLabeler.MINUTEINTERVAL));
			if (tagset1 && tagset2 && tagset3 && tagset4) {
				rentSendButton.setEnabled(true);
			}
		}
	};

	// 用记录预约条件
	private boolean tagset1 = false;
	private boolean tagset2 = false;
	private boolean tagset3 = false;
	private boolean tagset4 = false;
	/**
	 * Step of the rent panel: 1 shows the car-type grid and its send button moves on to the
	 * details, 2 shows the details and its send button sends the order.
	 */
	private int bookingRentCarSendCondtion = 1;

	/**
	 * Handles clicks inside the booking panels: menu entries, back buttons, send buttons, place
	 * rows, list pickers, car-type tiles and time pickers.
	 */
	private View.OnClickListener myPopviewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// 主界面选项
			case R.id.booking_jh:
				iniDrinkPopWindow();
				break;
			case R.id.booking_sw:
				iniBusinessPopWindow();
				break;
			case R.id.booking_tc:
				iniTravelPopWindow();
				break;
			case R.id.booking_bc:
				iniRentPopWindow();
				break;
			case R.id.booking_pl:
				iniTrainPopWindow();
				break;

			// 具体界面中的 返回发送按钮
			case R.id.booking_drink_back:
				initMainPopWindow(false);
				break;
			case R.id.booking_travel_back:
				initMainPopWindow(false);
				break;
			case R.id.booking_business_back:
				initMainPopWindow(false);
				break;
			// From the details step (2) back goes to step 1 by inflating a fresh rent panel; from
			// step 1 it goes back to the booking menu.
			case R.id.booking_rent_back:
				if (bookingRentCarSendCondtion == 1) {
					initMainPopWindow(false);
				} else {
					bookingRentCarSendCondtion = 1;
					iniRentPopWindow();
				}
				break;
			case R.id.booking_train_back:
				initMainPopWindow(false);
				break;
			// 派遣按钮
			case R.id.booking_drink_send:
				yesnoDialog = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(getActivity()))
						.setTitle("提示")
						.setMessage("\n是否确认发送?\n")
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								})
						.setNegativeButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										mProgressDialog = ProgressDialog
												.show(
														AppUtils.getLightThemeDialogContext(getActivity()),
														"请等待", "数据传送中... ",
														true, false);
										mProgressDialog.setCancelable(true);
										// No time chosen falls back to the current moment, which
										// the sender then floors to the quarter hour.
										if (startCalendar == null) {
											startCalendar = Calendar
													.getInstance();
										}
										orderTaxi = BOOKING_MAIN_SELECT;
										core_doDJOrder_Booking_Drink(count,
												startCalendar
														.getTimeInMillis(),
												receiveItem.logi,
												receiveItem.lati,
												receiveItem.pos);
									}
								}).create();
				yesnoDialog.show();
				break;
			// Step 1 to step 2: the grid is hidden, the details are shown, the coupon label is
			// taken from the details view, and send is disabled until all four rent flags are
			// true. The summary label shows the chosen car type, and an unknown value shows type
			// 1.
			case R.id.booking_rent_send:
				if (bookingRentCarSendCondtion == 1) {
					lastShowBooking = BOOKING_RENT_CAR_POP;
					rentCarTypeLinearLayout.setVisibility(View.GONE);
					rentCarLinearLayout.setVisibility(View.VISIBLE);
					yhjTextV = (TextView) rentCarLinearLayout
							.findViewById(R.id.booking_yhj_text);
					rentCarLinearLayout.findViewById(
							R.id.booking_yhj_all).setOnClickListener(
							mClickListener);
					initYhj();
					rentSendButton.setText("预约包车服务");
					bookingRentCarSendCondtion = 2;
					rentSendButton.setEnabled(false);
					switch(carType){
					case 1:carSelectTextView.setText("经济型小轿车");
					       break;
					case 2:carSelectTextView.setText("舒适型小轿车");
				       break;
					case 3:carSelectTextView.setText("豪华型小轿车");
				       break;
					case 4:carSelectTextView.setText("商务车");
				       break;
					case 5:carSelectTextView.setText("越野车");
				       break;
					case 6:carSelectTextView.setText("7-12座面包车");
				       break;
					case 7:carSelectTextView.setText("12-32座大巴");
				       break;
					case 8:carSelectTextView.setText("33-60座大巴");
				       break;
					case 9:carSelectTextView.setText("婚礼用车");
				       break;
				    default:carSelectTextView.setText("经济型小轿车");
			           break;
					}
				} else {
					// Step 2 sends the rent order with the chosen mileage, budget and
					// types[carType - 1].
					yesnoDialog = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(getActivity()))
							.setTitle("提示")
							.setMessage("\n是否确认发送?\n")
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
											mProgressDialog = ProgressDialog
													.show(
															AppUtils.getLightThemeDialogContext(getActivity()),
															"请等待",
															"数据传送中... ",
															true, false);
											mProgressDialog
													.setCancelable(true);
											orderTaxi = 5;
											if (startCalendar == null) {
												startCalendar = Calendar
														.getInstance();
											}
											core_doDJOrder_Booking_Rent(
													startCalendar
															.getTimeInMillis(),
													mileType, receiveItem.logi,
													receiveItem.lati,
													receiveItem.pos,
													budget_money,
													types[carType - 1]);
										}
									}).create();
					yesnoDialog.show();
				}
				break;
			// The business order reads both startCalendar and endCalendar; the button is enabled
			// only after both times have been picked.
			case R.id.booking_business_send:
			    yesnoDialog = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(getActivity()))
						.setTitle("提示")
						.setMessage("\n是否确认发送?\n")
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								})
						.setNegativeButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										mProgressDialog = ProgressDialog
												.show(AppUtils.getLightThemeDialogContext(getActivity()),
														"请等待", "数据传送中... ",
														true, false);
										mProgressDialog.setCancelable(true);
										orderTaxi = 3;
										if (startCalendar == null) {
											startCalendar = Calendar
													.getInstance();
										}
										core_doDJOrder_Booking_Business(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis(), receiveItem.logi,
												receiveItem.lati , receiveItem.pos);
									}
								}).create();
		        yesnoDialog.show();
				break;
			case R.id.booking_travel_send:
			    yesnoDialog = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(getActivity()))
						.setTitle("提示")
						.setMessage("\n是否确认发送?\n")
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								})
						.setNegativeButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										mProgressDialog = ProgressDialog
												.show(AppUtils.getLightThemeDialogContext(getActivity()),
														"请等待", "数据传送中... ",
														true, false);
										mProgressDialog.setCancelable(true);
										orderTaxi = 4;
										if (startCalendar == null) {
											startCalendar = Calendar
													.getInstance();
										}
										core_doDJOrder_Booking_Travel(startCalendar.getTimeInMillis(), mileType, receiveItem.logi,
												receiveItem.lati , receiveItem.pos);
									}
								}).create();
        
				yesnoDialog.show();
				break;
			// Training order: the chosen number of hours, the transmission, and package 1.
			case R.id.booking_train_send:
			    yesnoDialog = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(getActivity()))
						.setTitle("提示")
						.setMessage("\n是否确认发送?\n")
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								})
						.setNegativeButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										mProgressDialog = ProgressDialog
												.show(AppUtils.getLightThemeDialogContext(getActivity()),
														"请等待", "数据传送中... ",
														true, false);
										mProgressDialog.setCancelable(true);
										orderTaxi = 6;
										if (startCalendar == null) {
											startCalendar = Calendar
													.getInstance();
										}
										core_doDJOrder_Booking_Train(startCalendar.getTimeInMillis(), time_select, receiveItem.logi,
												receiveItem.lati , receiveItem.pos,car_type,1);
									}
								}).create();
			    yesnoDialog.show();
				break;

			// 地点选择
			case R.id.booking_drink_place:
				locationIntent = new Intent(getActivity(), LocationSelectActivity.class);
				locationIntent.putExtra("from", "drink");
				getActivity().startActivity(locationIntent);
				break;
			case R.id.booking_travel_place:
				locationIntent = new Intent(getActivity(), LocationSelectActivity.class);
				locationIntent.putExtra("from", "travel");
				getActivity().startActivity(locationIntent);
				break;
			case R.id.booking_rent_place:
				locationIntent = new Intent(getActivity(), LocationSelectActivity.class);
				locationIntent.putExtra("from", "rent");
				getActivity().startActivity(locationIntent);
				break;
			case R.id.booking_business_place:
				locationIntent = new Intent(getActivity(), LocationSelectActivity.class);
				locationIntent.putExtra("from", "business");
				getActivity().startActivity(locationIntent);
				break;
			case R.id.booking_train_palce:
				locationIntent = new Intent(getActivity(), LocationSelectActivity.class);
				locationIntent.putExtra("from", "train");
				getActivity().startActivity(locationIntent);
				break;
			case R.id.real_drink_place:
				locationIntent = new Intent( getActivity(), LocationSelectActivity.class);
				locationIntent.putExtra("from", "real");
				getActivity().startActivity(locationIntent);
				break;

			// 书写联动
			case R.id.booking_drink_num:
				mListDialog = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(getActivity()))
						.setTitle("人数选择")
						.setItems(person_count,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										count = which + 1;
										booking_drink_num.setText(count + " 人");
										initYhj();
									}
								}).create();
				mListDialog.show();
				break;
			// Rent mileage sets tagset3. Send is enabled only if time, place and a valid budget
			// are also set.
			case R.id.booking_rent_mile_text:
				mListDialog = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(getActivity()))
						.setTitle("里程选择")
						.setItems(names, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								tagset3 = true;
								mileType = names[which];
								booking_rent_mile.setText(names[which]);
								if (tagset1 && tagset2 && tagset3 && tagset4) {
									rentSendButton.setEnabled(true);
								}
							}
						}).create();
				mListDialog.show();
				break;
			case R.id.booking_travel_mile_text:
				mListDialog = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(getActivity()))
						.setTitle("里程选择")
						.setItems(names, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								tagset3 = true;
								mileType = names[which];
								booking_travel_mile.setText(names[which]);
								if (tagset1 && tagset2 && tagset3) {
									travelSendButton.setEnabled(true);
								}
							}
						}).create();
				mListDialog.show();
				break;
			// Training panel flags: tagset1 transmission, tagset2 duration, tagset3 place.
			case R.id.booking_train_car_type_text:
				mListDialog = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(getActivity()))
						.setTitle("车型选择")
						.setItems(car_stall,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										tagset1 = true;
										car_type = car_stall[which];
										booking_train_type
												.setText(car_stall[which]);
										if (tagset1 && tagset2 && tagset3) {
											trainSendButton.setEnabled(true);
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).create();
				mListDialog.show();
				break;

			case R.id.booking_train_time_text:
				mListDialog = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(getActivity()))
						.setTitle("时间选择")
						.setItems(package_times,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										tagset2 = true;
										time_select = which + 1;
										booking_train_time
												.setText(package_times[which]);
										if (tagset1 && tagset2 && tagset3) {
											trainSendButton.setEnabled(true);
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).create();
				mListDialog.show();
				break;
			// Each car tile calls clearRentCarView to turn all nine tiles off, then shows this
			// tile with its "on" icon and pressed background, and stores its 1-based number in
			// carType.
			case R.id.car_type_1:
				clearRentCarView();
				cartype1.setCompoundDrawablesWithIntrinsicBounds(null,
						getActivity().getResources()
								.getDrawable(R.drawable.icon_select_car_type_01_on),
						null, null);
				cartype1.setBackgroundResource(R.color.transparent_press);
				carType = 1;
				break;
			case R.id.car_type_2:
				clearRentCarView();
				cartype2.setCompoundDrawablesWithIntrinsicBounds(null,
						getActivity().getResources()
								.getDrawable(R.drawable.icon_select_car_type_02_on),
						null, null);
				cartype2.setBackgroundResource(R.color.transparent_press);
				carType = 2;
				break;
			case R.id.car_type_3:
				clearRentCarView();
				cartype3.setCompoundDrawablesWithIntrinsicBounds(null,
						getActivity().getResources()
								.getDrawable(R.drawable.icon_select_car_type_03_on),
						null, null);
				cartype3.setBackgroundResource(R.color.transparent_press);
				carType = 3;
				break;
			case R.id.car_type_4:
				clearRentCarView();
				cartype4.setCompoundDrawablesWithIntrinsicBounds(null,
						getActivity().getResources()
								.getDrawable(R.drawable.icon_select_car_type_04_on),
						null, null);
				cartype4.setBackgroundResource(R.color.transparent_press);
				carType = 4;
				break;
			case R.id.car_type_5:
				clearRentCarView();
				cartype5.setCompoundDrawablesWithIntrinsicBounds(null,
						getActivity().getResources()
								.getDrawable(R.drawable.icon_select_car_type_05_on),
						null, null);
				cartype5.setBackgroundResource(R.color.transparent_press);
				carType = 5;
				break;
			case R.id.car_type_6:
				clearRentCarView();
				cartype6.setCompoundDrawablesWithIntrinsicBounds(null,
						getActivity().getResources()
								.getDrawable(R.drawable.icon_select_car_type_06_on),
						null, null);
				cartype6.setBackgroundResource(R.color.transparent_press);
				carType = 6;
				break;
			case R.id.car_type_7:
				clearRentCarView();
				cartype7.setCompoundDrawablesWithIntrinsicBounds(null,
						getActivity().getResources()
								.getDrawable(R.drawable.icon_select_car_type_07_on),
						null, null);
				cartype7.setBackgroundResource(R.color.transparent_press);
				carType = 7;
				break;
			case R.id.car_type_8:
				clearRentCarView();
				cartype8.setCompoundDrawablesWithIntrinsicBounds(null,
						getActivity().getResources()
								.getDrawable(R.drawable.icon_select_car_type_08_on),
						null, null);
				cartype8.setBackgroundResource(R.color.transparent_press);
				carType = 8;
				break;
			case R.id.car_type_9:
				clearRentCarView();
				cartype9.setCompoundDrawablesWithIntrinsicBounds(null,
						getActivity().getResources()
								.getDrawable(R.drawable.icon_select_car_type_09_on),
						null, null);
				cartype9.setBackgroundResource(R.color.transparent_press);
				carType = 9;
				break;
			// The earliest business start is 4 hours from now; opening at 14:10 gives 18:10. The
			// upper limit is the end time picked before, or none on the first pick.
			case R.id.booking_business_start_time_text:
				minCalendar = Calendar.getInstance();
				minCalendar.add(Calendar.HOUR, 4);
				dateTimeSlider = new DateTimeSlider(AppUtils.getLightThemeDialogContext(getActivity()), dl3, minCalendar,
						minCalendar, maxCalendar);
				dateTimeSlider.show();
				break;
			// The earliest end is 4 hours after the chosen start; with a start of 18:15, the
			// picker begins at 22:15. The clone keeps minCalendar from moving. With no start
			// chosen, the base is now.
			case R.id.booking_business_end_time_text:
				if (minCalendar==null){
				minCalendar = Calendar.getInstance();
				}
				Calendar endMinCalendar = (Calendar) minCalendar.clone();
				endMinCalendar.add(Calendar.HOUR, 4);
				dateTimeSlider = new DateTimeSlider(AppUtils.getLightThemeDialogContext(getActivity()), dl4, endMinCalendar,
						endMinCalendar, null);
				dateTimeSlider.show();
				break;
			// Rent, drink and travel pickers all start 45 minutes from now and have no upper
			// limit.
			case R.id.booking_rent_time_text:
				minCalendar = Calendar.getInstance();
				minCalendar.add(Calendar.MINUTE, 45);
				dateTimeSlider = new DateTimeSlider(AppUtils.getLightThemeDialogContext(getActivity()), dl5, minCalendar,
						minCalendar, null);
				dateTimeSlider.show();
				break;
			case R.id.booking_drink_time_text:
				minCalendar = Calendar.getInstance();
				minCalendar.add(Calendar.MINUTE, 45);
				dateTimeSlider = new DateTimeSlider(AppUtils.getLightThemeDialogContext(getActivity()), dl1, minCalendar,
						minCalendar, null);
				dateTimeSlider.show();
				break;
			case R.id.booking_traver_start_time_text:
				minCalendar = Calendar.getInstance();
				minCalendar.add(Calendar.MINUTE, 45);
				dateTimeSlider = new DateTimeSlider(AppUtils.getLightThemeDialogContext(getActivity()), dl2, minCalendar,
						minCalendar, null);
				dateTimeSlider.show();
				break;
			default:
				break;

			}

		}
	};

	/**
	 * Sends the order recorded in orderTaxi again after the user accepts an agreement; the caller
	 * has already saved confirm_cities. An unknown orderTaxi shows a toast and closes the dialog.
	 */
	private void toOrderTaxiType(DialogInterface dialog) {

		if (startCalendar == null) {
			startCalendar = Calendar.getInstance();
		}
		switch (orderTaxi) {
		case BOOKING_MAIN_SELECT:
			core_doDJOrder_Booking_Drink(count,
					startCalendar.getTimeInMillis(), receiveItem.logi,
					receiveItem.lati, receiveItem.pos);
			break;
		case 3:
			core_doDJOrder_Booking_Business(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis(), receiveItem.logi,
					receiveItem.lati , receiveItem.pos);
			break;
		case 4:
			core_doDJOrder_Booking_Travel(startCalendar.getTimeInMillis(), mileType, receiveItem.logi,
					receiveItem.lati , receiveItem.pos);
			break;
		case 5:
			core_doDJOrder_Booking_Rent(
					startCalendar
							.getTimeInMillis(),
					mileType, receiveItem.logi,
					receiveItem.lati,
					receiveItem.pos,
					budget_money,
					types[carType - 1]);
			break;
		case 6:
			core_doDJOrder_Booking_Train(startCalendar.getTimeInMillis(), time_select, receiveItem.logi,
					receiveItem.lati , receiveItem.pos,car_type,1);
			break;
		case 1:  
			core_doDJOrder(count, 15);
			break;
		default:
			Toast.makeText(getActivity(), "请重新选择代驾类型.", Toast.LENGTH_LONG).show();
			dialog.dismiss();
			break;
		}

	}

	/**
	 * 初始化控件
	 */
	public void initControls(View view) {
		// This gesture detector lets a downward fling over the bottom panel close it.
		mGestureDetector = new GestureDetector(this.getActivity(),new MyGestureListener());
		driverMv = (MapView) view.findViewById(R.id.driver_mv);

		driverPlv = (PullToRefreshListView) view.findViewById(R.id.driver_plv);
		ViewUtil.initListView(driverPlv);
		// A 20-pixel empty footer keeps the last driver row clear of the list's bottom edge.
		View view_footer = new View(getActivity());
		AbsListView.LayoutParams param = new AbsListView.LayoutParams (
		        AbsListView.LayoutParams.MATCH_PARENT,
		        20);
		view_footer.setLayoutParams(param);
		driverPlv.addFooterView(view_footer);

		// mDriverPlvAdapter must already exist here, which is why onViewCreated calls initVars
		// before initControls.
		driverPlv.setAdapter(mDriverPlvAdapter);
		driverPlv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			// 下拉刷新
			@Override
			public void onRefresh() {
				mBaiduMap.hideInfoWindow();
				new Thread(mRunnable).start();
			}

		});
		driverPlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), DriverDetailActivity.class);
				intent.putExtra("driver_detail",
						(CEDJPartner) (parent.getAdapter().getItem(position)));
				getActivity().startActivity(intent);
			}

		});

		/**
		 * 实时代驾下单窗口
		 */
		orderpopUpLayout = layoutInflater.inflate(R.layout.real_popwindow,
				null);

		sendOrder = (Button) orderpopUpLayout.findViewById(R.id.maplist_send_order);
		sendOrder.setOnClickListener(mClickListener);

		mRealTitleDown = (ImageView) orderpopUpLayout.findViewById(R.id.title_down_realtime);
		mRealTitleDown.setOnClickListener(mClickListener);
		orderpopUpLayout.findViewById(R.id.booking_yhj_all).setOnClickListener(
				mClickListener);
		yhjTextRealV=(TextView)orderpopUpLayout.findViewById(R.id.booking_yhj_text);
		
		/**
		 * 底部实时/预约按钮
		 */

		callorderLayout = (LinearLayout) view
				.findViewById(R.id.sendorderbackground);

		callorder = (Button) view.findViewById(R.id.callorder);
		callorder.setOnClickListener(mClickListener);

		bookingorder = (Button) view.findViewById(R.id.bookingorder);
		bookingorder.setOnClickListener(mClickListener);

		// 动画
		pushUpAnimation2 = AnimationUtils.loadAnimation( getActivity(), R.anim.push_up_in2);
		popToOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_out);

		// The panel forwards its touches to mGestureDetector.
		bookingPopLinearLayout = (MyLinearLayout) view.findViewById(R.id.popupbooking);
		bookingPopLinearLayout.setDetector(mGestureDetector);
		bookingPopLinearLayout.setLongClickable(true);
		
		countTextView = (TextView) orderpopUpLayout.findViewById(R.id.textnumber);
		countTextView.setText(count + " 人");
		countTextView.setOnClickListener(mClickListener);
		
		contactNearDriverButton=(LinearLayout)orderpopUpLayout.findViewById(R.id.contact_near_driver);
		contactNearDriverButton.setOnClickListener(mClickListener);
		
		orderpopUpLayout.findViewById(R.id.real_drink_place).setOnClickListener(myPopviewClickListener);
		
		// 定位 需要定位的时候要显示如下消息
		locationMessageView = (TextView) orderpopUpLayout
				.findViewById(R.id.locationmessage);
		myLocationMessageView = (TextView) view.findViewById(R.id.my_locationmessage);
		locateIBtn=(ImageButton)view.findViewById(R.id.locate_ibtn);
		locateIBtn.setOnClickListener(mClickListener);

	}

	/**
	 * 初始化View 相关变量
	 * 
	 * @param view
	 */
	private void initVars(View view) {

		// mImageLoader must already be set for the adapter below; onViewCreated creates it before
		// calling initVars.
		mMainApp = (MainApp) getActivity().getApplication();
		mContainer = (LinearLayout) view.findViewById(R.id.framecontainer);
		mNoNetLayout = (ScrollView) view.findViewById(R.id.maplist_nonet_layout);
		mPhoneNumEditText = (EditText) view.findViewById(R.id.maplist_editphone);
		mReportNumButton = (Button) view.findViewById(R.id.maplist_report_phone);
		mReportNumButton.setOnClickListener(mClickListener);
		mMaplistBriefTitleTextView = (TextView) view.findViewById(R.id.maplist_tips_title);
		mMaplistBriefDetailTextView = (TextView) view.findViewById(R.id.maplist_tips_detail);
		mRefreshButton = (Button) view.findViewById(R.id.maplist_refresh);

		mRefreshButton.setOnClickListener(mClickListener);
		mNoNetLinearLayout1 = (LinearLayout) view.findViewById(R.id.maplist_nonet_condition1);
		mNoNetLinearLayout2 = (LinearLayout) view.findViewById(R.id.maplist_nonet_condition2);
		mCallServiceButton = (Button) view.findViewById(R.id.maplist_service_call);
		mCallServiceButton.setOnClickListener(mClickListener);
		driverRl = (RelativeLayout) view.findViewById(R.id.driver_rl);
		driverMapViewLayout = (RelativeLayout) view.findViewById(R.id.mapview);

		mDrivers = new ArrayList<CEDJPartner>();
		mDriverPlvAdapter = new DriverPlvAdapter(getActivity(), mImageLoader);
		// Each run happens on a new Thread and sends the coordinates currently stored in app data,
		// so the request near the first location result only gives useful results once that result
		// has been written. The reply arrives in onCoreMsg as event 412.
		mRunnable = new Runnable() {
			@Override
			public void run() {
				CoreLayer.getInstance().getDJNearby(MapListActivity.this,
						mMainApp.mCoreData, AppUtils.getDJNearbyParams(
								mMainApp.getAppData().mCurrentUser.mToken,
								mMainApp.getAppData().mGeoLatitude,
								mMainApp.getAppData().mGeoLongitude));
			}
		};

	}

	/**
	 * 初始化协议对话框的View
	 */
	private View initDialogView(final CEDJAgreement agreement) {
		// The agreement text is built as HTML: notice, then the company name in blue, then
		// notice2. The underlined link below it opens the agreement's protocol URL in
		// MoneyActivity.
		String sp = agreement.notice
				+ "<font color=\"#26ACE9\">"
				+ agreement.company
				+ "</font>"
				+ agreement.notice2;

		TextView textView1 = new TextView(getActivity());
		textView1.setTextSize(18);
		textView1.setPadding(30, 10, 30, 10);
		textView1.setText(Html.fromHtml(sp));

		TextView textView = new TextView(getActivity());
		textView.setText("查看代驾服务协议");
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextSize(18);
		textView.setPadding(30, 10, 30, 10);
		textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		textView.setTextColor(Color.parseColor("#26ACE9"));
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MoneyActivity.class);
				intent.putExtra("url", agreement.protocol);
				intent.putExtra("title", agreement.title);
				startActivity(intent);

			}
		});
		LinearLayout container = new LinearLayout(getActivity());
		container.setOrientation(LinearLayout.VERTICAL);
		container.addView(textView1);
		container.addView(textView);
		return container;
	}

	/**
	 * The map starts at zoom 13 with no target; handler message 1 centres it once a location is
	 * known.
	 */
	private void initMapComponents() {
		mBaiduMap = driverMv.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.zoom(13).build());			
		mBaiduMap.setMapStatus(msu);
		mDriversOverlay = new OverlayItemT();
		mPopView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popview, null);
		mPopIcon = (ImageView) mPopView.findViewById(R.id.pop_icon);
		mPopTitle = (TextView) mPopView.findViewById(R.id.pop_title);
		mLocationPopView = LayoutInflater.from(getActivity()).inflate(
				R.layout.locationpopview, null);
				mLocationTextView = (TextView)mLocationPopView.findViewById(R.id.mylocation_pop_title);
		mPopContent = (LinearLayout) mPopView.findViewById(R.id.pop_content);
		// Touching the map closes the bottom panel and cancels a pending manual locate, so the
		// next location result will not move the map away from where the user is looking.
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			
			@Override
			public void onTouch(MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					isManualLocation=false;
					setStartLayout();
				}
			}
		});
	}

	/**
	 * Redraws the driver markers: the map is cleared, the my-location layer is turned on again,
	 * and one marker is added per driver. A driver whose status is "working" gets the work icon,
	 * otherwise is_zd "1" gets the other icon, and everyone else gets the default icon.
	 */
	private class OverlayItemT {
		public OverlayItemT() {
		}

		public void updateOverlay(List<CEDJPartner> mapDrivers) {
			mBaiduMap.clear();
			mBaiduMap.setMyLocationEnabled(true);
			BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.daijia);
			BitmapDescriptor mibiao = BitmapDescriptorFactory.fromResource(R.drawable.mibiao);
			BitmapDescriptor work = BitmapDescriptorFactory.fromResource(R.drawable.work);

			if(mapDrivers!=null){
			for (int i = 0; i != mapDrivers.size(); i++) {
				LatLng ll = new LatLng(mapDrivers.get(i).mLatitude,
						mapDrivers.get(i).mLongitude);
				OverlayOptions ooA;
				if(mapDrivers.get(i).mStatus.equals("working")){
					 ooA = new MarkerOptions().position(ll).icon(work);
					 }else if(mapDrivers.get(i).is_zd.equals("1")){
					 ooA = new MarkerOptions().position(ll).icon(mibiao);
				 }else{
					 ooA = new MarkerOptions().position(ll).icon(bd);
				 }
				Marker mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
				markerDJDriverM.put(mMarkerA, mapDrivers.get(i));
			}
			}
		}
	}

	/**
	 * 收起弹出窗口，恢复初始布局
	 */
	void setStartLayout() {
		// Returns the screen to its resting state: the order buttons are shown and the panel, if
		// visible, slides out and is hidden.
		canBackCondition = false;
		callorderLayout.setVisibility(View.VISIBLE);
		if (bookingPopLinearLayout.isShown()) {
			bookingPopLinearLayout.startAnimation(popToOutAnimation);
			bookingPopLinearLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.d(tag, "hide is "+hidden);
		if (hidden) {
			mLocClient.stop();
		} else {
			mLocClient.start();
			mPopView.setVisibility(View.GONE);
			new Thread(mRunnable).start();
			if (actionBar != null) {
				actionBar.setTitle("找代驾");
				actionBar.setCustomView(actionbarLayout, lp);
			}
		}
	}

	/**
	 * When there are valid coupons the chooser opens with the passenger count, otherwise the
	 * coupon screen opens marked as coming from the chooser. Setting isYhjClicked stops later
	 * coupon replies from choosing a coupon automatically.
	 */
	protected void toYhj() {
		isYhjClicked = true;
		if (mMainApp.getAppData().yhjData.validYhjS.size() > 0) {
			Intent intent = new Intent(getActivity(), YhjChooseAct.class);
			intent.putExtra("count", count);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), YhjAct.class);
			intent.putExtra("is_from_choose_yhq", true);
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver handles the three actions added below (place chosen, back key, network
		// failure) and is unregistered in onDestroy.
		reactionFromLocationProcess = new ReactionFromLocationSelectProcess();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.gartetia.taxi.locationselect");
		filter.addAction("com.gartetia.taxi.main.back");
		filter.addAction("com.gartetia.taxi.network");
		AppUtils.registerAppReceiver(getActivity(), reactionFromLocationProcess, filter);
		actionbarLayout = LayoutInflater.from(getActivity()).inflate(
				R.layout.actionbar_maplist, null);
		actionMapButton = (ImageButton) actionbarLayout
				.findViewById(R.id.action_bar_maplist_map);
		actionListButton = (ImageButton) actionbarLayout
				.findViewById(R.id.action_bar_maplist_list);
		// The map button shows driverRl and hides the map view, then hands its slot in the action
		// bar to the list button; the list button does the reverse.
		actionMapButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				driverRl.setVisibility(View.VISIBLE);
				driverMapViewLayout.setVisibility(View.GONE);
				actionMapButton.setVisibility(View.GONE);
				actionListButton.setVisibility(View.VISIBLE);

			}
		});
		actionListButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				driverRl.setVisibility(View.GONE);
				driverMapViewLayout.setVisibility(View.VISIBLE);
				actionMapButton.setVisibility(View.VISIBLE);
				actionListButton.setVisibility(View.GONE);

			}
		});
		isRealManualPlace = false;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(tag, "onCreateView");
		View view = inflater.inflate(R.layout.activity_map_list, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.d(tag, "onViewCreated");
		// Order matters here: the image loader and inflater first, then initVars (builds the
		// adapter), then initControls (builds the list and panels), then initMapComponents (sets
		// mBaiduMap, which the list refresh and overlay use).
		actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		actionBar.setTitle("找代驾");
		actionBar.setDisplayShowCustomEnabled(true);
		lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER_VERTICAL
						| Gravity.CENTER_HORIZONTAL | Gravity.RIGHT);
		actionBar.setCustomView(actionbarLayout, lp);

		mImageLoader = new ImageLoader(getActivity());
		layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initVars(view);
		initControls(view);
		initMapComponents();
	}

	/**
	 * Switches between the content and the empty-state view, and does nothing while the fragment
	 * is hidden. Variants: 1 load failure, 2 no drivers nearby, 3 city not open (shows the phone
	 * form), 4 location failure. isNo false shows the content again and restores the action bar.
	 */
	void setNoNetView(boolean isNo, int which) {
		Log.d("fuck","ishidden"+String.valueOf(isHidden()));
		if (!isHidden()) {
			if (isNo) {
				mContainer.setVisibility(View.GONE);
				mNoNetLayout.setVisibility(View.VISIBLE);
				switch (which) {
				case 1:
					mNoNetLinearLayout1.setVisibility(View.GONE);
					mNoNetLinearLayout2.setVisibility(View.VISIBLE);
					mMaplistBriefTitleTextView.setText("数据加载失败");
					mMaplistBriefDetailTextView
							.setText("拨打400热线由客服为您派单\n或检查网络后重新加载");
					break;
				case 2:
					mNoNetLinearLayout1.setVisibility(View.GONE);
					mNoNetLinearLayout2.setVisibility(View.VISIBLE);
					mMaplistBriefTitleTextView.setText("周边无代驾");
					mMaplistBriefDetailTextView
							.setText("拨打400热线由客服为您派单\n或检查网络后重新加载");
					break;
				case 3:
					mNoNetLinearLayout1.setVisibility(View.VISIBLE);
					mNoNetLinearLayout2.setVisibility(View.GONE);
					mMaplistBriefTitleTextView.setText("城市未开通");
					mMaplistBriefDetailTextView
							.setText("您可选择留下手机号码\n开通后小微第一时间通知您哦");
					break;
				case 4:
					mNoNetLinearLayout1.setVisibility(View.GONE);
					mNoNetLinearLayout2.setVisibility(View.VISIBLE);
					mMaplistBriefTitleTextView.setText("定位失败");
					mMaplistBriefDetailTextView
							.setText("拨打400热线由客服为您派单\n或检查网络后重新加载");
					break;
				}
			} else {
				if (actionBar != null) {
					actionBar.setTitle("找代驾");
					actionBar.setCustomView(actionbarLayout, lp);
				}
				mContainer.setVisibility(View.VISIBLE);
				mNoNetLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 重置预约条件
	 */
	void resetTag() {
		tagset1 = false;
		tagset2 = false;
		tagset3 = false;
		tagset4 = false;
		isRentingCar = false;
		minCalendar = null;
		maxCalendar = null;
		startCalendar = null;
		yesnoDialog = null;
		mListDialog = null;
		count = 1;
		carType = 1;
		budget_money = 0;
		car_type = "自动档";
		bookingRentCarSendCondtion=1;
	}

	/**
	 * Shows the booking menu after resetting all booking state. isAppear plays the slide-in only
	 * when the panel opens from closed, not when the user goes back to the menu from a booking
	 * type.
	 */
	void initMainPopWindow(boolean isAppear) {
		lastShowBooking = BOOKING_MAIN_POP;
		resetTag();
		View popupLayout = layoutInflater.inflate(R.layout.booking_popwindow_main, null);
		LinearLayout jhLayout = (LinearLayout) popupLayout.findViewById(R.id.booking_jh);
		LinearLayout swLayout = (LinearLayout) popupLayout.findViewById(R.id.booking_sw);
		LinearLayout tcLayout = (LinearLayout) popupLayout.findViewById(R.id.booking_tc);
		LinearLayout bcLayout = (LinearLayout) popupLayout.findViewById(R.id.booking_bc);
		LinearLayout plLayout = (LinearLayout) popupLayout.findViewById(R.id.booking_pl);
		ImageView titleDown = (ImageView) popupLayout.findViewById(R.id.title_down_main);
		titleDown.setOnClickListener(mClickListener);
		jhLayout.setOnClickListener(myPopviewClickListener);
		swLayout.setOnClickListener(myPopviewClickListener);
		tcLayout.setOnClickListener(myPopviewClickListener);
		bcLayout.setOnClickListener(myPopviewClickListener);
		plLayout.setOnClickListener(myPopviewClickListener);
		bookingPopLinearLayout.removeAllViews();
		bookingPopLinearLayout.addView(popupLayout);
		bookingPopLinearLayout.setVisibility(View.VISIBLE);
		if(isAppear){
		bookingPopLinearLayout.startAnimation(pushUpAnimation2);
		}
	}

	/**
	 * 初始化BOOKING DRINK窗口
	 */
	void iniDrinkPopWindow() {
		// The booking-type panels replace the panel's content without touching its visibility,
		// because they are opened only from the menu that is already showing.
		lastShowBooking = BOOKING_MAIN_SELECT;
		View jhLayout = layoutInflater.inflate(R.layout.booking_popwindow_drink, null);
		// yhjTextV is pointed at this panel's coupon label so that initYhj and later coupon
		// replies update the label the user can see.
		yhjTextV = (TextView) jhLayout.findViewById(R.id.booking_yhj_text);
		 jhLayout.findViewById(R.id.booking_yhj_all).setOnClickListener(mClickListener);
	        initYhj();
		LinearLayout placeLayout = (LinearLayout) jhLayout.findViewById(R.id.booking_drink_place);
		LinearLayout backLayout = (LinearLayout) jhLayout.findViewById(R.id.booking_drink_back);
		drinkSendButton = (Button) jhLayout.findViewById(R.id.booking_drink_send);
		drinkSendButton.setEnabled(false);
		drinkSendButton.setOnClickListener(myPopviewClickListener);
		backLayout.setOnClickListener(myPopviewClickListener);
		ImageView titleDown = (ImageView) jhLayout.findViewById(R.id.title_down_drink);
		titleDown.setOnClickListener(mClickListener);
		booking_drink_num = (TextView) jhLayout.findViewById(R.id.booking_drink_num);
		booking_drink_place = (TextView) jhLayout.findViewById(R.id.booking_drink_place_text);
		booking_drink_time = (TextView) jhLayout.findViewById(R.id.booking_drink_time_text);
		booking_drink_num.setOnClickListener(myPopviewClickListener);
		booking_drink_time.setOnClickListener(myPopviewClickListener);
		placeLayout.setOnClickListener(myPopviewClickListener);
		bookingPopLinearLayout.removeAllViews();
		bookingPopLinearLayout.addView(jhLayout);

	}

	/**
	 * 初始化BOOKING Business窗口
	 */
	void iniBusinessPopWindow() {
		lastShowBooking = BOOKING_MAIN_SELECT;
		View businessLayout = layoutInflater.inflate(R.layout.booking_popwindow_business, null);
		yhjTextV = (TextView) businessLayout.findViewById(R.id.booking_yhj_text);
		businessLayout.findViewById(R.id.booking_yhj_all).setOnClickListener(mClickListener);
        initYhj();
		LinearLayout placeLayout = (LinearLayout) businessLayout.findViewById(R.id.booking_business_place);
		LinearLayout backLayout = (LinearLayout) businessLayout.findViewById(R.id.booking_business_back);
		placeLayout.setOnClickListener(myPopviewClickListener);
		backLayout.setOnClickListener(myPopviewClickListener);
		businessSendButton = (Button) businessLayout.findViewById(R.id.booking_business_send);
		businessSendButton.setEnabled(false);
		businessSendButton.setOnClickListener(myPopviewClickListener);
		booking_business_start_time = (TextView) businessLayout.findViewById(R.id.booking_business_start_time_text);
        booking_business_end_time = (TextView) businessLayout.findViewById(R.id.booking_business_end_time_text);
        booking_business_place = (TextView) businessLayout.findViewById(R.id.booking_business_place_text);
		booking_business_start_time.setOnClickListener(myPopviewClickListener);
        booking_business_end_time.setOnClickListener(myPopviewClickListener);
		ImageView t_business = (ImageView) businessLayout.findViewById(R.id.title_down_business);
		t_business.setOnClickListener(mClickListener);
		bookingPopLinearLayout.removeAllViews();
		bookingPopLinearLayout.addView(businessLayout);
	}

	/**
	 * 初始化BOOKING Travel窗口
	 */
	void iniTravelPopWindow() {
		lastShowBooking = BOOKING_MAIN_SELECT;
		View travelLayout = layoutInflater.inflate(R.layout.booking_popwindow_travel, null);
		yhjTextV = (TextView) travelLayout.findViewById(R.id.booking_yhj_text);
		travelLayout.findViewById(R.id.booking_yhj_all).setOnClickListener(mClickListener);
        initYhj();
		LinearLayout placeLayout = (LinearLayout) travelLayout.findViewById(R.id.booking_travel_place);
		LinearLayout backLayout = (LinearLayout) travelLayout.findViewById(R.id.booking_travel_back);
		travelSendButton = (Button) travelLayout.findViewById(R.id.booking_travel_send);
		travelSendButton.setEnabled(false);
		travelSendButton.setOnClickListener(myPopviewClickListener);
		backLayout.setOnClickListener(myPopviewClickListener);
		booking_travel_start_time = (TextView) travelLayout.findViewById(R.id.booking_traver_start_time_text);
		booking_travel_place = (TextView) travelLayout.findViewById(R.id.booking_travel_place_text);
		booking_travel_mile = (TextView) travelLayout.findViewById(R.id.booking_travel_mile_text);
		booking_travel_start_time.setOnClickListener(myPopviewClickListener);
		placeLayout.setOnClickListener(myPopviewClickListener);
		booking_travel_mile.setOnClickListener(myPopviewClickListener);
		ImageView t_travel = (ImageView) travelLayout.findViewById(R.id.title_down_travel);
		t_travel.setOnClickListener(mClickListener);
		bookingPopLinearLayout.removeAllViews();
		bookingPopLinearLayout.addView(travelLayout);
	 
	}

	/**
	 * 初始化BOOKING Rent窗口
	 */
	void iniRentPopWindow() {
		// isRentingCar makes onCoreMsg keep the server's tip and makes case 414 show it instead of
		// opening the order screen. Send starts enabled because step 1 needs only a car type, and
		// carType defaults to 1.
		isRentingCar = true;
		lastShowBooking = BOOKING_MAIN_SELECT;
		View rentLayout = layoutInflater.inflate(R.layout.booking_popwindow_rent, null);
	    rentCarTypeLinearLayout  = (LinearLayout)rentLayout.findViewById(R.id.booking_rent_car_type);
        rentCarLinearLayout  = (LinearLayout)rentLayout.findViewById(R.id.booking_rent_car);
		cartype1 = (TextView) rentLayout.findViewById(R.id.car_type_1);
		cartype2 = (TextView) rentLayout.findViewById(R.id.car_type_2);
		cartype3 = (TextView) rentLayout.findViewById(R.id.car_type_3);
		cartype4 = (TextView) rentLayout.findViewById(R.id.car_type_4);
		cartype5 = (TextView) rentLayout.findViewById(R.id.car_type_5);
		cartype6 = (TextView) rentLayout.findViewById(R.id.car_type_6);
		cartype7 = (TextView) rentLayout.findViewById(R.id.car_type_7);
		cartype8 = (TextView) rentLayout.findViewById(R.id.car_type_8);
		cartype9 = (TextView) rentLayout.findViewById(R.id.car_type_9);
		booking_rent_mile = (TextView) rentLayout.findViewById(R.id.booking_rent_mile_text);
	    booking_rent_money = (EditText) rentLayout.findViewById(R.id.booking_rent_money_text);
		booking_rent_place = (TextView) rentLayout.findViewById(R.id.booking_rent_place_text);
		booking_rent_start_time = (TextView) rentLayout.findViewById(R.id.booking_rent_time_text);
		carSelectTextView = (TextView) rentLayout.findViewById(R.id.booking_rent_car_selet_text);
		LinearLayout backLayout = (LinearLayout) rentLayout.findViewById(R.id.booking_rent_back);
        backLayout.setOnClickListener(myPopviewClickListener);
		rentSendButton = (Button) rentLayout.findViewById(R.id.booking_rent_send);
		rentSendButton.setOnClickListener(myPopviewClickListener);
		rentSendButton.setEnabled(true);
		LinearLayout placeLayout = (LinearLayout) rentLayout.findViewById(R.id.booking_rent_place);
		cartype1.setOnClickListener(myPopviewClickListener);
		cartype2.setOnClickListener(myPopviewClickListener);
		cartype3.setOnClickListener(myPopviewClickListener);
		cartype4.setOnClickListener(myPopviewClickListener);
		cartype5.setOnClickListener(myPopviewClickListener);
		cartype6.setOnClickListener(myPopviewClickListener);
		cartype7.setOnClickListener(myPopviewClickListener);
		cartype8.setOnClickListener(myPopviewClickListener);
		cartype9.setOnClickListener(myPopviewClickListener);
		booking_rent_start_time.setOnClickListener(myPopviewClickListener);
		placeLayout.setOnClickListener(myPopviewClickListener);
		booking_rent_mile.setOnClickListener(myPopviewClickListener);
		ImageView t_rent = (ImageView) rentLayout.findViewById(R.id.title_down_rent);
		t_rent.setOnClickListener(mClickListener);
		// The phone keypad can also type characters such as * and #, so afterTextChanged parses
		// the budget itself.
		booking_rent_money.setInputType(InputType.TYPE_CLASS_PHONE);
		booking_rent_money.addTextChangedListener(new TextWatcher() {
	        public void onTextChanged(CharSequence s, int start, int before, int count) {

	        }
	        public void beforeTextChanged(CharSequence s, int start, int count,
	                int after) {
	        }

	        // An empty budget clears tagset4 and disables send. "300" sets budget_money to 300;
	        // text that does not parse, such as "12#", clears tagset4 again, so the final check
	        // cannot enable sending.
	        public void afterTextChanged(Editable s) {
	        	String budget = s.toString().trim();
	    		if(budget.length()==0){
	    			tagset4=false;
	    			rentSendButton.setEnabled(false);
	    		}else{
	    		tagset4=true;
	    		try {
	    			budget_money=Integer.parseInt(budget);
	    		} catch (NumberFormatException e) { // a symbol or too long a number from the phone keypad is no budget
	    			tagset4=false;
	    			rentSendButton.setEnabled(false);
	    		}
	    		if (tagset1 && tagset2 && tagset3&&tagset4) {
					rentSendButton.setEnabled(true);
			    }
	    		}
	        }
	    });

		bookingPopLinearLayout.removeAllViews();
		bookingPopLinearLayout.addView(rentLayout);
	 
	}

	/**
	 * 初始化BOOKING Train窗口
	 */
	void iniTrainPopWindow() {
		lastShowBooking = BOOKING_MAIN_SELECT;
		View trainLayout = layoutInflater.inflate(R.layout.booking_popwindow_train, null);
		yhjTextV = (TextView) trainLayout.findViewById(R.id.booking_yhj_text);
		trainLayout.findViewById(R.id.booking_yhj_all).setOnClickListener(mClickListener);
        initYhj();
		LinearLayout placeLayout = (LinearLayout) trainLayout.findViewById(R.id.booking_train_palce);
		LinearLayout backLayout = (LinearLayout) trainLayout.findViewById(R.id.booking_train_back);
        booking_train_place = (TextView) trainLayout.findViewById(R.id.booking_train_palce_text);
        booking_train_time = (TextView) trainLayout.findViewById(R.id.booking_train_time_text);
        booking_train_type = (TextView) trainLayout.findViewById(R.id.booking_train_car_type_text);
		ImageView T_train = (ImageView) trainLayout.findViewById(R.id.title_down_train);
		T_train.setOnClickListener(mClickListener);
		trainSendButton = (Button) trainLayout.findViewById(R.id.booking_train_send);
		trainSendButton.setEnabled(false);
		trainSendButton.setOnClickListener(myPopviewClickListener);
		backLayout.setOnClickListener(myPopviewClickListener);
		booking_train_time.setOnClickListener(myPopviewClickListener);
		placeLayout.setOnClickListener(myPopviewClickListener);
		booking_train_type.setOnClickListener(myPopviewClickListener);
		bookingPopLinearLayout.removeAllViews();
		bookingPopLinearLayout.addView(trainLayout);

	}

	@Override
	public void onResume() {
		Log.d("fuck","onResume");
		// When app data marks a new order, the real-time panel opens directly once and the flag is
		// cleared so it does not open again.
		if (mMainApp.getAppData().isNewOrder) {
		    mMainApp.getAppData().isNewOrder = false;
		  lastShowBooking = REAL_TIME_POP;
		  canBackCondition = true;
		  bookingPopLinearLayout.removeAllViews();
		  bookingPopLinearLayout.addView(orderpopUpLayout); 
		  bookingPopLinearLayout.setVisibility(View.VISIBLE);
		  bookingPopLinearLayout.startAnimation(pushUpAnimation2);
		  yhjTextV=yhjTextRealV;
	      initYhj(); 
		}
		// Coupons are fetched again on every resume; the reply goes to mCoreMsgListener, not to
		// this fragment.
		new Thread(updateTicketRunnable).start();
		driverMv.onResume();
		mLocClient = mMainApp.mLocationClient;
		// Location settings: GPS on, full address, Baidu bd09ll coordinates, a result every 60
		// seconds; requestLocation asks for one result right away.
		mLocClient.registerLocationListener(this); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(60 * 1000);
		mLocClient.setLocOption(option);
		mLocClient.start();// 定位开始
		mLocClient.requestLocation();
		super.onResume();
	}
	/**
	 * Drops the coupon choice when more coupons are chosen than there are passengers (3 chosen
	 * with count 2 clears all), even when no label is bound. The label then shows: an invitation
	 * to bind when there are no valid coupons, a choose prompt when none is chosen, the single
	 * coupon's discount or amount, or the number chosen.
	 */
	private void initYhj() {
		int yhjCount=mMainApp.getAppData().yhjData.getCurrentChoosenYhjCount();
		if(yhjCount>count){
			mMainApp.getAppData().yhjData.clearChoosenCoupons();
			yhjCount=0;
		}
		if(yhjTextV==null){
		
			return;
		}
	   	if(mMainApp.getAppData().yhjData.validYhjS.size()==0){
   			yhjTextV.setTextColor(Color.parseColor("#26ACE9"));
			yhjTextV.setText("有优惠券？这里绑定");
		}else if(yhjCount==0){
			yhjTextV.setTextColor(Color.parseColor("#666666"));
			yhjTextV.setText(Html.fromHtml("选择优惠券"));
		}else if(yhjCount==1){
			CECkdCoupon coupon = mMainApp.getAppData().yhjData.getCurrentChoosenCoupon();
			yhjTextV.setTextColor(Color.parseColor("#666666"));
			// A discount that parses above 0 is shown as a discount; "8.5" is cut to 8 by the int
			// cast. Otherwise the coupon's amount is shown in yuan.
			int discount=0;
			try{
			  discount=(int)Float.parseFloat(coupon.discount);
			}catch(Exception e){}
			if(discount>0){
				yhjTextV.setText(Html.fromHtml("优惠享 <font color=\"#5cc1ee\">"+discount+"折</font>"));
			}else{
			yhjTextV.setText(Html.fromHtml("优惠券立减 <font color=\"#5cc1ee\">"+coupon.mCouponValue+"元</font>"));
			}
		}else if(yhjCount>1){
			yhjTextV.setTextColor(Color.parseColor("#666666"));
			yhjTextV.setText(Html.fromHtml("已选定<font color=\"#5cc1ee\">"+yhjCount+"</font>张优惠券"));
		}
	}

	Runnable updateTicketRunnable = new Runnable() {

		@Override
		public void run() {
			CoreLayer.getInstance().doGetCoupons(mCoreMsgListener,
					mMainApp.mCoreData,
					AppUtils.getDoDJValidTickets(mMainApp.getAppData().mCurrentUser.mToken));
		}
	};

	@Override
	public void onPause() {
		Log.d("fuck","onPause");
		driverMv.onPause();
		super.onPause();
	}
	/**
	 * Undoes what onResume and onCreate set up: the location listener, the broadcast receiver, the
	 * map view and the image cache.
	 */
	@Override
	public void onDestroy() {
		Log.d(tag,"onDestroy");
    	mLocClient.unRegisterLocationListener(this);
		getActivity().unregisterReceiver(reactionFromLocationProcess);              
		if (driverMv != null) {
			driverMv.onDestroy();
		}
		if (null != mImageLoader) {
			mImageLoader.clearCache();
			mImageLoader = null;
		}
		super.onDestroy();
	}

	/**
	 * Keeps a row's child views so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		public ImageView driver_avatar;    // 头像
		public LinearLayout levelLl;       // 服务等级
		public TextView distanceTv;        // 距离
		public TextView nameTv;            // 姓名
		public TextView timesTv;           // 年限
		public TextView homeTv;            // 籍贯
		public ImageView statusIv;         // 司机状态
	}

	/**
	 * Backs the nearby-driver list. updateAdapter keeps the list it is given instead of copying
	 * it, and ignores null, so the previous rows stay.
	 */
	class DriverPlvAdapter extends BaseAdapter {

		private List<CEDJPartner> mDrivers;
		private Context mContext;
		private ImageLoader mImageLoader;

		public DriverPlvAdapter(Context context, ImageLoader imageLoader) {
			mContext = context;
			mDrivers = new ArrayList<CEDJPartner>();
			mImageLoader = imageLoader;
		}

		// 更新数据并刷新界面
		public void updateAdapter(List<CEDJPartner> drivers) {
			if (null != drivers) {
				mDrivers = drivers;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mDrivers.size();
		}

		@Override
		public Object getItem(int position) {
			return mDrivers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View row;
			if (convertView == null) {
				holder = new ViewHolder();
				row = LayoutInflater.from(mContext).inflate(R.layout.list_nearyby_driver_single_item, null);
				holder.driver_avatar = (ImageView) row.findViewById(R.id.driver_avatar);
				holder.nameTv = (TextView) row.findViewById(R.id.driver_name);
				holder.statusIv = (ImageView) row.findViewById(R.id.driver_status);
				holder.levelLl = (LinearLayout) row.findViewById(R.id.driver_level);
				holder.distanceTv = (TextView) row.findViewById(R.id.driver_distance);
				holder.timesTv = (TextView) row.findViewById(R.id.driver_times);
				holder.homeTv = (TextView) row.findViewById(R.id.driver_home);
				row.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
				row = convertView;
			}
			holder.driver_avatar.setTag(mDrivers.get(position).mAvatar);
			mImageLoader.DisplayImage( mDrivers.get(position).mAvatar, holder.driver_avatar, false);
			holder.nameTv.setText(mDrivers.get(position).mName);
			if (mDrivers.get(position).mStatus.equalsIgnoreCase("working")) {
				holder.statusIv
						.setImageResource(R.drawable.nearby_list_status_busy);
			} else if (mDrivers.get(position).mStatus
					.equalsIgnoreCase("online")) {
				holder.statusIv
						.setImageResource(R.drawable.nearby_list_status_free);
			}
			// The rating is drawn as five icons: floor(level) full stars, then one half star if
			// the remainder is at least 0.5, then empty stars. 3.7 gives 3 full, a half star at
			// position 3 and an empty star at position 4; 5.0 gives 5 full and no half slot. The
			// row is cleared first because recycled rows already hold stars.
			long fullStars = (int) Math.floor(mDrivers.get(position).mLevel2);
			boolean halfStar = mDrivers.get(position).mLevel2 >= Math
					.floor(mDrivers.get(position).mLevel2) + 0.5;

			holder.levelLl.removeAllViews();
			for (long i = 0; i != 5; i++) {
				if (i < fullStars) {
					ImageView imgView = new ImageView(
							MapListActivity.this.getActivity());
					imgView.setImageResource(R.drawable.star_on);
					holder.levelLl.addView(imgView);
				} else if (i == fullStars) {
					ImageView imgView = new ImageView(
							MapListActivity.this.getActivity());
					if (halfStar) {
						imgView.setImageResource(R.drawable.star_half);
					} else {
						imgView.setImageResource(R.drawable.star_off);
					}
					holder.levelLl.addView(imgView);
				} else {
					ImageView imgView = new ImageView(
							MapListActivity.this.getActivity());
					imgView.setImageResource(R.drawable.star_off);
					holder.levelLl.addView(imgView);
				}
			}
			// Distance comes in metres and is shown in kilometres with one decimal: 1234 shows as
			// "1.2km".
			holder.distanceTv.setText(String.format("%.1fkm", mDrivers
					.get(position).mDistance / 1000.0));
			holder.timesTv.setText(String.format("%d年",
					mDrivers.get(position).mYear));
			holder.homeTv.setText(mDrivers.get(position).mDomicile);

			return row;

		}

	}

	/**
	 * 发送代呼
	 * 
	 * @param num
	 *            人数
	 * @param append_time
	 *            未使用
	 */
	private void core_doDJOrder(int num, int append_time) {
		// Real-time order with start_time "现在" ("now"). The coordinates and address come from the
		// last location result unless the user picked the place by hand, in which case
		// receiveItem's values are used. The reply arrives as event 414.
		String mobile = SPUtil.getMobile(this.getActivity());
		String uid = mMainApp.getAppData().mCurrentUser.mToken;
		String lati = "" + mMainApp.getAppData().mGeoLatitude;
		String longi = "" + mMainApp.getAppData().mGeoLongitude;
		String pos = mMainApp.getAppData().mGeoPos;

		// 判断是否使用人工定位来选择地址 用作一键派单
		if (isRealManualPlace) {
			lati = receiveItem.lati;
			longi = receiveItem.logi;
			pos = receiveItem.pos;
		}

		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("mobile", mobile);
		params.put("latitude", lati);
		params.put("longitude", longi);
		params.put("pos", pos);
		params.put("num", "" + num);// 人数
		params.put("num", "" + num);// 人数
		params.put("start_time", "现在");
		params.put("confirm_cities", mMainApp.getAppData().confirm_cities);
		params.put("coupon_code", mMainApp.getAppData().yhjData.getCurrentChoosenYhj());
		new Thread(new Runnable() {
			@Override
			public void run() {
				CoreLayer.getInstance().doDJOrder(MapListActivity.this,
						mMainApp.mCoreData, params);
			}
		}).start();
	}

	/**
	 * 酒驾发送
	 */
	private void core_doDJOrder_Booking_Drink(int num, long startTime,
			String longi, String lati, String pos) {
		String mobile = SPUtil.getMobile(this.getActivity());
		String uid = mMainApp.getAppData().mCurrentUser.mToken;

		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("mobile", mobile);
		params.put("latitude", lati);
		params.put("longitude", longi);
		params.put("pos", pos);
		params.put("num", "" + num);// 人数
		// Start time in seconds, floored to the quarter hour: 1000000000 ms / 900000 = 1111, *
		// 900000 = 999900000, / 1000 gives 999900.
		params.put("start_time",""+startTime/FIFTEEN*FIFTEEN/1000);
		params.put("order_type", "rdrunk");
		params.put("coupon_code", mMainApp.getAppData().yhjData.getCurrentChoosenYhj());
		params.put("confirm_cities", mMainApp.getAppData().confirm_cities);

		new Thread(new Runnable() {
			@Override
			public void run() {
				CoreLayer.getInstance().doDJOrder(MapListActivity.this,
						mMainApp.mCoreData, params);
			}
		}).start();
	}

	/**
	 * 商务预约发送
	 */
	private void core_doDJOrder_Booking_Business(long start_time,
			long end_time, String longi, String lati, String pos) {
		String mobile = SPUtil.getMobile(this.getActivity());
		String uid = mMainApp.getAppData().mCurrentUser.mToken;

		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("mobile", mobile);
		params.put("latitude", lati);
		params.put("longitude", longi);
		params.put("pos", pos);
		params.put("start_time",""+start_time/FIFTEEN*FIFTEEN/1000);
		// The end time is floored to the quarter hour the same way as the start time.
		params.put("end_time",""+end_time/FIFTEEN*FIFTEEN/1000);
		params.put("order_type", "business");
		params.put("coupon_code", mMainApp.getAppData().yhjData.getCurrentChoosenYhj());
		params.put("confirm_cities", mMainApp.getAppData().confirm_cities);
		new Thread(new Runnable() {
			@Override
			public void run() {
				CoreLayer.getInstance().doDJOrder(MapListActivity.this,
						mMainApp.mCoreData, params);
			}
		}).start();
	}

	/**
	 * 长途预约发送
	 */
	private void core_doDJOrder_Booking_Travel(long start_time,
			String distance_limit, String longi, String lati, String pos) {
		String mobile = SPUtil.getMobile(this.getActivity());
		String uid = mMainApp.getAppData().mCurrentUser.mToken;

		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("mobile", mobile);
		params.put("latitude", lati);
		params.put("longitude", longi);
		params.put("pos", pos);
		params.put("start_time",""+start_time/FIFTEEN*FIFTEEN/1000);
		params.put("order_type", "long");
		params.put("distance_limit", distance_limit);
		params.put("coupon_code", mMainApp.getAppData().yhjData.getCurrentChoosenYhj());
		params.put("confirm_cities", mMainApp.getAppData().confirm_cities);
		new Thread(new Runnable() {
			@Override
			public void run() {
				CoreLayer.getInstance().doDJOrder(MapListActivity.this,
						mMainApp.mCoreData, params);
			}
		}).start();
	}

	/**
	 * 包车预约发送
	 */
	private void core_doDJOrder_Booking_Rent(long start_time,
			String distance_limit, String longi, String lati, String pos,
			int budget, String car_type) {
		String mobile = SPUtil.getMobile(this.getActivity());
		String uid = mMainApp.getAppData().mCurrentUser.mToken;

		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("mobile", mobile);
		params.put("latitude", lati);
		params.put("longitude", longi);
		params.put("pos", pos);
		params.put("start_time",""+start_time/FIFTEEN*FIFTEEN/1000);
		params.put("order_type", "baoche");
		params.put("distance_limit", distance_limit);
		params.put("car_type", car_type);
		params.put("budget", "" + budget);
		params.put("coupon_code", mMainApp.getAppData().yhjData.getCurrentChoosenYhj());
		params.put("confirm_cities", mMainApp.getAppData().confirm_cities);
		new Thread(new Runnable() {
			@Override
			public void run() {
				CoreLayer.getInstance().doDJOrder(MapListActivity.this,
						mMainApp.mCoreData, params);
			}
		}).start();
	}

	/**
	 * training 类型预约发送
	 */
	private void core_doDJOrder_Booking_Train(long start_time, int last_time,
			String longi, String lati, String pos, String trans_type, int taocan) {
		String mobile = SPUtil.getMobile(this.getActivity());
		String uid = mMainApp.getAppData().mCurrentUser.mToken;

		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("mobile", mobile);
		params.put("latitude", lati);
		params.put("longitude", longi);
		params.put("pos", pos);
		// 秒为单位；开始时间为所选时间加一小时，结束时间为所选时间加所选小时数
		long savedTimeStart = start_time / 1000;
		params.put("start_time",""+(3600+savedTimeStart));
		params.put("end_time",""+(savedTimeStart+last_time * 60 * 60));
		params.put("trans_type", trans_type);
		params.put("order_type", "training");
		params.put("taocan", taocan + "");
		params.put("coupon_code", mMainApp.getAppData().yhjData.getCurrentChoosenYhj());
		params.put("confirm_cities", mMainApp.getAppData().confirm_cities);
		new Thread(new Runnable() {
			@Override
			public void run() {
				CoreLayer.getInstance().doDJOrder(MapListActivity.this,
						mMainApp.mCoreData, params);
			}
		}).start();
	}

	/**
	 * Sends the phone number entered on the city-not-open screen together with the current
	 * coordinates; the reply arrives as event 437.
	 */
	private void core_doUserContact(String phone) {
		String latitude = "" + mMainApp.getAppData().mGeoLatitude;
		String longitude = "" + mMainApp.getAppData().mGeoLongitude;

		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("moblie", phone);
		params.put("lat", latitude);
		params.put("lng", longitude);
		new Thread(new Runnable() {
			@Override
			public void run() {
				CoreLayer.getInstance().doDJUserContact(MapListActivity.this,
						mMainApp.mCoreData, params);
			}
		}).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 1 comes from CallOrderActivity; the panel closes whatever result is
		// returned.
		switch (requestCode) {
		case 1:
			setStartLayout();
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private ReactionFromLocationSelectProcess reactionFromLocationProcess;

	/**
	 * A fling counts only when it moves down: e2.y - e1.y must be above 50, so going from 120 to
	 * 200 (80) closes the panel, and any upward fling is ignored.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			Log.i("fuck", "Fling down " + (e1.getY() - e2.getY()));

			if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE) {
				setStartLayout();
				return true;
			} else {

				return false;
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			Log.d("fuck", "scroll");
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			Log.d("fuck","donw");
			return false;
		}
		

	}

	/**
	 * The view is measured with no size limits, laid out at its own size, and its drawing cache is
	 * returned, so the view does not need to be attached to a window.
	 */
	public static Bitmap getBitmapFromView(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A result whose latitude * longitude is at most 1e-7 counts as no location; 0,0 gives 0
		// and is rejected. Only a manual locate clears the stored position and reports the
		// failure; periodic results that fail are dropped silently.
		if (location == null
				|| (location.getLatitude() * location.getLongitude() <= 1E-7)) {

			if (isManualLocation) {
				isManualLocation = false;
				mMainApp.getAppData().mGeoLatitude = 0;
				mMainApp.getAppData().mGeoLongitude = 0;
				mMainApp.getAppData().mGeoPos = "";
				Message message = new Message();
				message.what = 0;
				message.obj = "暂时无法定位您的位置";
				mHandler.sendMessage(message);
			}
			return;
		}
		mMainApp.getAppData().mGeoLatitude = location.getLatitude();
		mMainApp.getAppData().mGeoLongitude = location.getLongitude();

		// The address joins city, district, street and street number, skipping any that are null.
		String addr = "";
		if (null != location.getCity()) {
			addr += location.getCity();
		}
		if (null != location.getDistrict()) {
			addr += location.getDistrict();
		}
		if (null != location.getStreet()) {
			addr += location.getStreet();
		}
		if (null != location.getStreetNumber()) {
			addr += location.getStreetNumber();
		}
		mMainApp.getAppData().mGeoPos = addr;
		MyLocationData locData = null;
		mLocationData = new LatLng(mMainApp.getAppData().mGeoLatitude,
				mMainApp.getAppData().mGeoLongitude);
		if (null != location.getCity() && !location.getCity().equals("")) {
			mMainApp.getAppData().mCurrentCity = location.getCity();
			// Remove Suffix 市
			if (mMainApp.getAppData().mCurrentCity.endsWith("市")) {
				mMainApp.getAppData().mCurrentCity = mMainApp.getAppData().mCurrentCity.substring(0,
						mMainApp.getAppData().mCurrentCity.length() - 1);
			}
		}

		// A located address updates both labels right away and starts a server lookup whose result
		// later replaces them through doShowGeo. This is skipped once the user has picked the
		// place by hand, so the choice stays visible.
		if (addr != null && !addr.equals("")) {
			if (!isRealManualPlace) {
				locationMessageView.setText(addr+" 附近");
				myLocationMessageView.setText(addr+" 附近");
				loadGeoFromServer(location.getLatitude(), location.getLongitude());
			}
		} else {
			locationMessageView.setText("定位失败,点此选择上车地点...");
			myLocationMessageView.setText("获取位置失败，正在重试...");
		}
		locData = new MyLocationData.Builder().accuracy(location.getRadius())
				.direction(100).latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);
		// Only the first result and a result after a manual locate fetch drivers again and centre
		// the map; the 60-second results only move the my-location dot.
		if (isFirstLocate) {
			isFirstLocate = false;
			new Thread(mRunnable).start();
			Message message = new Message();
			message.what = 1;
			mHandler.sendMessage(message);
		}else if(isManualLocation){
			isManualLocation=false;
			new Thread(mRunnable).start();
			Message message = new Message();
			message.what = 1;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Asks the server for the address of the located point; the reply arrives in onCoreMsg as
	 * event 110.
	 */
	private void loadGeoFromServer(double latitude, double longitude) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", mMainApp.getAppData().mCurrentUser.mToken);
		params.put("latitude", String.valueOf(latitude));
		params.put("longitude", String.valueOf(longitude));
		new Thread(new Runnable() {

			@Override
			public void run() {
				CoreLayer.getInstance().doGeo(MapListActivity.this,
						mMainApp.mCoreData, params);

			}
		}).start();

	}
	/**
	 * Coupon replies get their own listener and handler so they do not mix with mHandler's cases.
	 * Only event 440 with code 200 is marked with MSG_GET_COUPONS_SUC, and mCoreHandler ignores
	 * all other messages.
	 */
	CoreMsgListener mCoreMsgListener=new CoreMsgListener(){

		@Override
		public void onCoreMsg(CoreMsg cmsg) {
			Message message = new Message();
			message.what = cmsg.mEventType;
			if (cmsg.mEventType == 440) {
				if (cmsg.mEventCode == 200) {
					message.arg1 = MSG_GET_COUPONS_SUC;
					message.obj = cmsg.mEventObject;
				}
			} 
			mCoreHandler.sendMessage(message);
		}
		
	};
    Handler  mCoreHandler= new Handler(){

		@Override
		public void handleMessage(Message msg) {
        if (msg.what == 440) {
			if (msg.arg1 == MSG_GET_COUPONS_SUC) {
				// 检查列表中是否有默认选中的优惠券
				CEDJDataBox dataBox = (CEDJDataBox) msg.obj;
				if (dataBox != null) {
					ArrayList<CECkdCoupon> list = new ArrayList<CECkdCoupon>();
					boolean hasChoosen = false;
					// Unless the user has opened the coupon screens, the first coupon in the new
					// list is chosen automatically.
					for (CECkdCoupon ticket : dataBox.mArrCkdCoupons) {
						if(!hasChoosen&&!isYhjClicked  ){
							hasChoosen=true;
							ticket.choosed=true;
						}
						list.add(ticket);
					}
					// A coupon stays chosen if the coupon with the same ID was chosen in the
					// previous list; the inner loop stops at the first ID match. The new list then
					// replaces the old one and the label is redrawn.
					for (CECkdCoupon coupon : list) {
						for (CECkdCoupon coupon2 : mMainApp.getAppData().yhjData.validYhjS
								) {
							if(coupon.mID.equals(coupon2.mID)){
								if(coupon2.choosed){
									coupon.choosed=true;
								}
							break;
							}
						}
					}

					mMainApp.getAppData().yhjData.validYhjS=list;
					initYhj();
				}

			}

		}

        
		}
    	
    };

	private class ReactionFromLocationSelectProcess extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A place picked in LocationSelectActivity: a missing location is ignored. Otherwise
			// the "from" tag decides which label to fill and which readiness flag to set, and
			// "real" switches the real-time order to the place picked by hand.
			if (action.equals("com.gartetia.taxi.locationselect")) {
				String from = intent.getStringExtra("from");
				receiveItem = (LocationItem) intent.getSerializableExtra("location");
				if (receiveItem == null) {
					return;
				}
				if (from.equals("drink")) {
					booking_drink_place.setText(receiveItem.pos);
					tagset2 = true;
					if (tagset1 && tagset2) {
						drinkSendButton.setEnabled(true);
					}
				} else if (from.equals("real")) {
					isRealManualPlace = true;
					locationMessageView.setText(receiveItem.pos);
				} else if (from.equals("business")) {
					booking_business_place.setText(receiveItem.pos);
					tagset3 = true;
					if (tagset1 && tagset2 && tagset3) {
						businessSendButton.setEnabled(true);
					}
				} else if (from.equals("travel")) {
					booking_travel_place.setText(receiveItem.pos);
					tagset2 = true;
					if (tagset1 && tagset2 && tagset3) {
						travelSendButton.setEnabled(true);
					}
				} else if (from.equals("rent")) {
					booking_rent_place.setText(receiveItem.pos);
					tagset2 = true;
					if (tagset1 && tagset2 && tagset3&&tagset4) {
						rentSendButton.setEnabled(true);
					}
				} else if (from.equals("train")) {
					booking_train_place.setText(receiveItem.pos);
					tagset3 = true;
					if (tagset1 && tagset2 && tagset3) {
						trainSendButton.setEnabled(true);
					}
				}
			}else if(action.equals("com.gartetia.taxi.main.back")){
				// The back key, sent as a broadcast, goes one step back from the view recorded in
				// lastShowBooking: close the panel, go back to the booking menu, go back to the
				// rent car-type step, or rebuild the training panel.
				switch (lastShowBooking) {
				case REAL_TIME_POP:
				case BOOKING_MAIN_POP:
					setStartLayout();
					break;
				case BOOKING_MAIN_SELECT:
					initMainPopWindow(false);
					break;
				case BOOKING_RENT_CAR_POP:
					bookingRentCarSendCondtion = 1;
					iniRentPopWindow();
					break;
				case BOOKING_TRAIN_POP:
					iniTrainPopWindow();
					break;
				}
			}else if(action.equals("com.gartetia.taxi.network")){
				// A network failure broadcast shows the load-failure variant of the empty state.
				setNoNetView(true, 1);
			}
		}

	}

	@Override
	public void onCoreMsg(CoreMsg cmsg) {
		Message message = new Message();
		message.what = cmsg.mEventType;
		if (cmsg.mEventType == 412) {
			if (cmsg.mEventCode == 200) {
				message.arg1 = 0;
				CEDJDataBox dataBox = (CEDJDataBox) cmsg.mEventObject;
				if (dataBox != null && dataBox.mPartnerList != null) {
					mDrivers = dataBox.mPartnerList;
				}
			} else {
				message.arg1 = 1;
				message.arg2 = cmsg.mEventCode;
				message.obj = cmsg.mEventMsg;
			}
			mHandler.sendMessage(message);
		} else if (cmsg.mEventType == 414) {
			if (cmsg.mEventCode == 200) {
				message.arg1 = 0;
				message.obj = cmsg.mEventObject;
				if (isRentingCar) {
					rent_tips = cmsg.mEventMsg;
				}
			} else if (cmsg.mEventCode == 8100) {
				message.arg1 = 3;
				message.obj = cmsg.mEventObject;
			} else if (cmsg.mEventCode == 8010) {
				message.arg1 = 1;
				message.obj = cmsg.mEventMsg;
			} else {
				message.arg1 = 2;
				message.obj = cmsg.mEventMsg;
			}
			mHandler.sendMessage(message);
		} else if (cmsg.mEventType == 437) {
			if (cmsg.mEventCode == 200) {
				message.arg1 = 0;
				message.obj = cmsg.mEventMsg;
			} else {
				message.arg1 = 1;
				message.obj = cmsg.mEventMsg;
			}
			mHandler.sendMessage(message);
		} else if (cmsg.mEventType == 110) {
			doGeoReady(cmsg);
		}
	}

	/**
	 * Failed address lookups are ignored, so the labels keep the local address; a success posts
	 * fullpos for doShowGeo.
	 */
	private void doGeoReady(CoreMsg cmsg) {
		if (cmsg.mEventCode != 200)
			return;
		CEGeo geo = (CEGeo) cmsg.mEventObject;
		Message message = new Message();
		message.what = MSG_SHOW_GEO;
		message.obj = geo.fullpos;
		mHandler.sendMessage(message);

	}

    /**
     * Handles clicks on the main screen and inside the real-time panel: coupons, locate, list
     * view, both order buttons, passenger count, refresh, phone report, service call, send, and
     * the close arrows.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int i = v.getId();
			switch (i) {
			case R.id.booking_yhj_all:
				toYhj();
				break;
			case R.id.locate_ibtn:
				// Drivers are fetched again at once with the stored coordinates, and a new
				// location is requested. isManualLocation makes the next result centre the map and
				// fetch again, or show the failure message.
				new Thread(mRunnable).start();
				mLocClient.requestLocation();
				mPopView.setVisibility(View.GONE);
				isManualLocation=true;
				break;
			// Switches to the driver list and sets the action bar toggle to match.
			case R.id.contact_near_driver:
				actionMapButton.setVisibility(View.GONE);
				actionListButton.setVisibility(View.VISIBLE);
				driverMapViewLayout.setVisibility(View.GONE);
				driverRl.setVisibility(View.VISIBLE);
				break;
			// Both order buttons need a logged-in user; otherwise the login prompt is shown
			// instead.
			case R.id.bookingorder:// 预约
				if(mMainApp.getAppData().isLogin()){
					initMainPopWindow(true);
					canBackCondition = true;
				}else{
					AppUtils.isLoginDialog(getActivity());
				}
				break;
			case R.id.callorder: // 实时
				if(mMainApp.getAppData().isLogin()){
					lastShowBooking=REAL_TIME_POP;
					canBackCondition = true;
					bookingPopLinearLayout.removeAllViews();
					bookingPopLinearLayout.addView(orderpopUpLayout);
					bookingPopLinearLayout.setVisibility(View.VISIBLE);
					bookingPopLinearLayout.startAnimation(pushUpAnimation2);
					yhjTextV=yhjTextRealV;
					initYhj();
				}else{
					AppUtils.isLoginDialog(getActivity());
				}
				break;
			case R.id.textnumber:
				mListDialog = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(getActivity()))
						.setTitle("人数选择")
						.setItems(person_count,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										count = which + 1;
										countTextView.setText(count + " 人");
										initYhj();
									}
								}).create();
				mListDialog.show();
				break;
			case R.id.maplist_refresh:
				mPopView.setVisibility(View.GONE);
				new Thread(mRunnable).start();
				break;
			case R.id.maplist_report_phone:
				// The report is sent only if the text passes the mobile-number check; otherwise a
				// short toast asks for a correct number.
				if (AppUtils.isMobileNO(mPhoneNumEditText.getText().toString())) {
					core_doUserContact(mPhoneNumEditText.getText().toString());
				} else {
					AppUtils.toastMessageShort(getActivity(), "请输入正确的手机号");
				}
				break;
			case R.id.maplist_service_call:
				AppUtils.only_call_service(getActivity(), "400-000-0000");
				break;
			case R.id.maplist_send_order:
				// orderTaxi 1 makes an agreement resend go to core_doDJOrder, and clearing
				// isRentingCar makes a successful reply open the order screen.
				orderTaxi = 1;
				isRentingCar = false;
			        new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(getActivity()))
							.setTitle("提示")
							.setMessage("\n是否确认发送?\n")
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
											mProgressDialog = ProgressDialog
													.show(
															AppUtils.getLightThemeDialogContext(getActivity()),
															"请等待", "数据传送中... ",
															true, false);
											mProgressDialog
													.setCancelable(true);
											MapListActivity.this
													.core_doDJOrder(
															count, 15);
										}
									}).create().show();
				break;
			// Every panel's close arrow simply closes the panel.
			case R.id.title_down_realtime:
			case R.id.title_down_business:
			case R.id.title_down_drink:
			case R.id.title_down_main:
			case R.id.title_down_rent:
			case R.id.title_down_train:
			case R.id.title_down_travel:
				setStartLayout();
				break;

			}
		}
	};

	/**
	 * Puts all nine car tiles back to their "off" icon and removes their background, so that only
	 * the tile clicked next is shown as selected.
	 */
	void clearRentCarView() {
		cartype1.setCompoundDrawablesWithIntrinsicBounds(null,getActivity().getResources().getDrawable(R.drawable.icon_select_car_type_01_off), null, null);
		cartype2.setCompoundDrawablesWithIntrinsicBounds(null,getActivity().getResources().getDrawable(R.drawable.icon_select_car_type_02_off), null, null);
		cartype3.setCompoundDrawablesWithIntrinsicBounds(null,getActivity().getResources().getDrawable(R.drawable.icon_select_car_type_03_off), null, null);
		cartype4.setCompoundDrawablesWithIntrinsicBounds(null,getActivity().getResources().getDrawable(R.drawable.icon_select_car_type_04_off), null, null);
		cartype5.setCompoundDrawablesWithIntrinsicBounds(null,getActivity().getResources().getDrawable(R.drawable.icon_select_car_type_05_off), null, null);
		cartype6.setCompoundDrawablesWithIntrinsicBounds(null,getActivity().getResources().getDrawable(R.drawable.icon_select_car_type_06_off), null, null);
		cartype7.setCompoundDrawablesWithIntrinsicBounds(null,getActivity().getResources().getDrawable(R.drawable.icon_select_car_type_07_off), null, null);
		cartype8.setCompoundDrawablesWithIntrinsicBounds(null,getActivity().getResources().getDrawable(R.drawable.icon_select_car_type_08_off), null, null);
		cartype9.setCompoundDrawablesWithIntrinsicBounds(null,getActivity().getResources().getDrawable(R.drawable.icon_select_car_type_09_off), null, null);
		cartype1.setBackgroundResource(0);
		cartype2.setBackgroundResource(0);
		cartype3.setBackgroundResource(0);
		cartype4.setBackgroundResource(0);
		cartype5.setBackgroundResource(0);
		cartype6.setBackgroundResource(0);
		cartype7.setBackgroundResource(0);
		cartype8.setBackgroundResource(0);
		cartype9.setBackgroundResource(0);
	}

}
