/*
 * Shows an order that is still in progress and keeps it in sync with the server. onCreate reads
 * the order passed in the launching Intent, builds the action bar, then fills the views from that
 * order. Each onResume starts two background requests, one for the driver's position and one for a
 * fresh copy of the order. Results come back through mCoreListener and are posted to mHandler,
 * which updates the views. Depending on the new order status, mHandler either rebuilds the screen
 * or opens the report, cancel or complete screen and finishes this one.
 */
package com.gallano.weidaijia.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetia.taxi.core.CoreConsts;
import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJBase;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJOrderInfo;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.AppUtils;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class OrderDetailUnderwayActivity extends BaseActivity {

	private MainApp app;
	private MainApp mMainApp;
	private LinearLayout distanceLayout;
	private ImageView tj_img;
	private final String TAG = getClass().getSimpleName();
	private final String DATE_FORMAT = "yy-MM-dd kk:mm";
	private final String DATE_FORMAT_1 = "yy-MM-dd";

	private final String TIP_CANCAL_TITLE = "您要取消预约么";
	private final String TIP_CANCEL_CONTENT = "\n联系司机取消预约?\n";
	private final String TIP_PICK = "师傅已接到您？";
	private final String TIP_LOADING = "数据加载中，请稍等...";

	/**
	 * *****************Actionbar layout start*********************
	 */
	private ActionBar actionBar;
	private View actionbarLayout;

	/**
	 * ********************Controls Start*********************
	 */
	private TextView distanceTv;
	private TextView driverPosTv;
	private ImageButton refreshIBtn;
	/**
	 * *****************Order detail container start*******************
	 */
	private TextView orderIdTv;
	private TextView driverNameTv;
	private TextView orderTimeTv;
	private TextView orderTypeTv;
	private LinearLayout discountParentLl;
	private TextView discountTv;
	private TextView driverTelTv;
	private LinearLayout carTypeParentLl;
	private TextView carTypeTv;
	private LinearLayout orderDateParentLl;
	private TextView orderDateTv;
	private LinearLayout trainPeriodParentLl;
	private TextView trainPeriodTv;
	private LinearLayout startTimeParentLl;
	private TextView startTimeTv;
	private LinearLayout endTimeParentLl;
	private TextView endTimeTv;
	private LinearLayout startLocParentLl;
	private TextView startLocTv;
	private ImageButton pickIBtn;
	private Button payIBtn;
	
	private Button commentIBtn;
	private TextView payDescV;
 

	/**
	 * *************************Controls end**********************
	 */
	private CEDJOrderInfo mOrder;
	/**
	 * mUserGeo is fixed at creation from the app's stored location; mDriverGeo starts at (0,0) and
	 * is replaced on each successful position response.
	 */
	private LatLng mUserGeo, mDriverGeo;
	private String mDriverPos;
	/**
	 * Set when the user dismisses the loading dialog; while true, mCoreListener drops every
	 * response. Each new request start resets it.
	 */
	private boolean mIsRequestCanceled;
	private AlertDialog.Builder tipDlgBuilder;
	private ProgressDialog loadingPd;

	/**
	 * Codes posted from mCoreListener to mHandler; the cancel flow uses the separate literal codes
	 * 31100 to 31103.
	 */
	private final int MSG_PARTNER_GEO_SUCCESS = 0;
	private final int MSG_PARTNER_GEO_FAILED = 1;
	private final int MSG_PICKUP_SUCCESS = 2;
	private final int MSG_PICKUP_FAILED = 3;
	private final int MSG_GET_ORDER_SUCCESS = 5;
	private final int MSG_GET_ORDER_FAILED = 6;
	
	/**
	 * initVars must run before initControls, because initControls dereferences mOrder and
	 * actionbarLayout, which initVars sets.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_underway);
		app = (MainApp) getApplication();
		initVars();
		initControls();
	}

	@Override
	public void initVars() {

		// The launching Intent must carry the order under this key; later code dereferences
		// mOrder.mOrder and mOrder.mPartner without null checks.
		mOrder = (CEDJOrderInfo) getIntent().getSerializableExtra(
				"order_detail_underway");
		mIsRequestCanceled = false;
		mMainApp = (MainApp) getApplication();
		mUserGeo = new LatLng(mMainApp.getAppData().mGeoLatitude,
				mMainApp.getAppData().mGeoLongitude);
		mDriverGeo = new LatLng(0.0, 0.0);
		mDriverPos = "";
		/**************** actionbar layout init start**********/
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("行程信息");
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// The custom right-hand view opens the cancel screen; initControls shows or hides it
		// according to the order status.
		actionbarLayout = LayoutInflater.from(this).inflate(
				R.layout.actionbar_order_underway, null);
		actionbarLayout.findViewById(R.id.right_tv).setOnClickListener(
				mRightClickListener);
		actionBar.setCustomView(actionbarLayout, params);

	}

	private View.OnClickListener mRightClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(OrderDetailUnderwayActivity.this,
					CencalActivity.class);
			// Only the order id is passed on; the cancel screen works from that.
			intent.putExtra("orderid", mOrder.mOrder.mID);
			startActivity(intent);
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Up navigation turns isFromCallOrder into isToOrderC exactly as onBackPressed does, so
		// both exits leave the same app state.
		if (id == android.R.id.home) {
			if (mMainApp.getAppData().isFromCallOrder) {
				mMainApp.getAppData().isFromCallOrder = false;
				mMainApp.getAppData().isToOrderC = true;
			}
			this.finish();

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs at creation and again from mHandler when a refreshed order stays on this screen. Each
	 * run looks the views up again, rebuilds both dialogs and re-applies every visible field from
	 * the current mOrder.
	 */
	@Override
	public void initControls() {

		tj_img = (ImageView) findViewById(R.id.tj_img);

		payDescV = (TextView)findViewById(R.id.order_pay_desc);
		if(!TextUtils.isEmpty(mOrder.mOrder.mPayDesc)){
			payDescV.setText(mOrder.mOrder.mPayDesc);
			payDescV.setVisibility(View.VISIBLE);
		}else{
			payDescV.setVisibility(View.GONE);
		}
		
		distanceLayout = (LinearLayout) findViewById(R.id.pos_ll);

		// Hide the distance area for orders starting within the next hour, except real-time drunk orders
		if (mOrder.mOrder.mStartTime * 1000L - System.currentTimeMillis() < (60 * 60 * 1000L)) {
			if(!(mOrder.mOrder.order_type==CEDJBase.OrderType.Drunk)){
				distanceLayout.setVisibility(View.GONE);
			}
			
		}

		distanceTv = (TextView) findViewById(R.id.distance_tv);
		// DistanceUtil returns metres, so 2345 m shows as "2.3km". Before any position response,
		// the distance is measured to (0,0).
		distanceTv.setText(String.format(
				"%.1fkm",
				DistanceUtil.getDistance(mUserGeo, mDriverGeo) / 1000.0));
		driverPosTv = (TextView) findViewById(R.id.driver_pos_tv);

		refreshIBtn = (ImageButton) findViewById(R.id.refresh_ibtn);
		refreshIBtn.setOnClickListener(mClickListener);

		/**************** order detail container start*************/

		orderIdTv = (TextView) findViewById(R.id.order_id_tv);
		orderIdTv.setText(mOrder.mOrder.mNO + "");
		driverNameTv = (TextView) findViewById(R.id.driver_name_tv);
		driverNameTv.setText(mOrder.mPartner.mName);
		driverNameTv.setOnClickListener(mClickListener);
		driverNameTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		orderTimeTv = (TextView) findViewById(R.id.order_time_tv);
		orderTimeTv.setText(DateFormat.format(DATE_FORMAT, mOrder.mOrder.mCallTime * 1000L));
		orderTypeTv = (TextView) findViewById(R.id.order_type_tv);

		discountParentLl = (LinearLayout) findViewById(R.id.discount_parent_ll);
		discountTv = (TextView) findViewById(R.id.discount_tv);
		// Example: coupon 5 named X with balance 3 builds "券减免5元(X)，余额支付3元，". With both amounts at
		// zero the string stays empty.
		String disStr = "";
		if (mOrder.mOrder.mCoupon > 0) {
			disStr = "券减免"+mOrder.mOrder.mCoupon+"元";
			if (!TextUtils.isEmpty(mOrder.mOrder.coupon_name)) {
				disStr += "(" + mOrder.mOrder.coupon_name + ")";
				
			}
			if(mOrder.mOrder.mDiscount>0)
			{
				disStr+="，";
			}
		}
		if(mOrder.mOrder.mDiscount>0)
		{
			disStr+="余额支付"+mOrder.mOrder.mDiscount+"元，";
		}
		// The row is only switched on here; nothing in this method hides it again.
		if (!TextUtils.isEmpty(disStr)) {
			discountTv.setText(disStr);
			discountParentLl.setVisibility(View.VISIBLE);
		}

		driverTelTv = (TextView) findViewById(R.id.driver_tel_tv);
		driverTelTv.setText(mOrder.mPartner.mMobile);
		driverTelTv.setOnClickListener(mClickListener);
		driverTelTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		carTypeParentLl = (LinearLayout) findViewById(R.id.car_type_parent_ll);
		carTypeTv = (TextView) findViewById(R.id.car_type_tv);
		orderDateParentLl = (LinearLayout) findViewById(R.id.order_date_parent_ll);
		orderDateTv = (TextView) findViewById(R.id.order_date_tv);
		trainPeriodParentLl = (LinearLayout) findViewById(R.id.train_period_parent_ll);
		trainPeriodTv = (TextView) findViewById(R.id.train_period_tv);
		startTimeParentLl = (LinearLayout) findViewById(R.id.start_time_parent_ll);
		startTimeTv = (TextView) findViewById(R.id.start_time_tv);
		endTimeParentLl = (LinearLayout) findViewById(R.id.end_time_parent_ll);
		endTimeTv = (TextView) findViewById(R.id.end_time_tv);
		startLocParentLl = (LinearLayout) findViewById(R.id.start_loc_parent_ll);
		startLocTv = (TextView) findViewById(R.id.start_loc_tv);

		startLocTv.setText(mOrder.mOrder.mStartLoc);

		payIBtn = (Button) findViewById(R.id.pay_ibtn);
		payIBtn.setOnClickListener(mClickListener);

		commentIBtn = (Button) findViewById(R.id.comment_ibtn);
		commentIBtn.setOnClickListener(mClickListener);
		
		/****************Order detail container end*******************/

		/****************Controls End************************/

		
		/****************Popup dialog controls start*********************/
		tipDlgBuilder = new AlertDialog.Builder(
				AppUtils.getLightThemeDialogContext(this));
		loadingPd = new ProgressDialog(
				AppUtils.getLightThemeDialogContext(this));
		loadingPd.setMessage(TIP_LOADING);
		loadingPd.setCancelable(true);
		loadingPd.setOnCancelListener(mCancelListener);

		/****************Popup dialog controls end***********************/

		switch (mOrder.mOrder.order_type) {
		case RDrunk: {
			startTimeTv.setText(DateFormat.format(DATE_FORMAT,
					mOrder.mOrder.mOrderTime * 1000L));
			startTimeParentLl.setVisibility(View.VISIBLE);
			orderTypeTv.setText("预约酒后");
		}
			break;
		case Baoche: {
			carTypeTv.setText(mOrder.mOrder.car_type);
			carTypeParentLl.setVisibility(View.VISIBLE);
			startTimeTv.setText(DateFormat.format(DATE_FORMAT,
					mOrder.mOrder.mOrderTime * 1000L));
			startTimeParentLl.setVisibility(View.VISIBLE);
			orderTypeTv.setText("包车服务");
		}
			break;
		case Business: {
			startTimeTv.setText(DateFormat.format(DATE_FORMAT,
					mOrder.mOrder.mOrderTime * 1000L));
			startTimeParentLl.setVisibility(View.VISIBLE);
			orderTypeTv.setText("包时代驾");
			// Hourly business orders show neither an end time nor a start location.
			endTimeParentLl.setVisibility(View.GONE);
			startLocParentLl.setVisibility(View.GONE);
		}
			break;

		case Long: {
			startTimeTv.setText(DateFormat.format(DATE_FORMAT,
					mOrder.mOrder.mOrderTime * 1000L));
			startTimeParentLl.setVisibility(View.VISIBLE);
			orderTypeTv.setText("长途代驾");
		}
			break;

		case Training: {
			// Training orders reuse the car-type row for trans_type and show only the date,
			// without a time.
			carTypeTv.setText(mOrder.mOrder.trans_type);
			carTypeParentLl.setVisibility(View.VISIBLE);
			orderDateTv.setText(DateFormat.format(DATE_FORMAT_1,
					mOrder.mOrder.mOrderTime * 1000L));
			orderDateParentLl.setVisibility(View.VISIBLE);

			if (mOrder.mOrder.mDuration != null
					&& !mOrder.mOrder.mDuration.equals("")) {// 有培训时间
				trainPeriodParentLl.setVisibility(View.VISIBLE);
				trainPeriodTv.setText(mOrder.mOrder.mDuration);
			}
			orderTypeTv.setText("陪练");
		}
			break;
		default: {
			orderTypeTv.setText("酒后代驾（实时）");
		}
			break;
		}

		// The button text set here also acts as state: the pay_ibtn click handler compares it with
		// "支付". If status_name is empty, none of these branches runs and the button keeps its
		// layout text.
		if (!TextUtils.isEmpty(mOrder.mOrder.status_name)) {
			if ("待支付".equals(mOrder.mOrder.status_name) ) {
				tj_img.setVisibility(View.VISIBLE);
				payIBtn.setText("支付");
				commentIBtn.setVisibility(View.VISIBLE);
				actionbarLayout.setVisibility(View.GONE);
			} else if ("正在服务".equals(mOrder.mOrder.status_name)) {
				tj_img.setVisibility(View.GONE);
				actionbarLayout.setVisibility(View.VISIBLE);
				payIBtn.setText("查看司机位置");
			}else if("等待接单".equals(mOrder.mOrder.status_name)){
				tj_img.setVisibility(View.GONE);
				actionbarLayout.setVisibility(View.VISIBLE);
				payIBtn.setText("查看司机位置");
			}else{
				tj_img.setVisibility(View.GONE);
				actionbarLayout.setVisibility(View.GONE);
				payIBtn.setText("查看司机位置");
			}
		}

	}

	/**
	 * Created on the activity's thread, so every view update from a network result happens on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reads mDriverGeo and mDriverPos, which mCoreListener stored before posting this
			// message.
			case MSG_PARTNER_GEO_SUCCESS: {
				distanceTv.setText(String.format(
						"%.1fKM",
						DistanceUtil.getDistance(mUserGeo, mDriverGeo) / 1000.0));
				driverPosTv.setText(mDriverPos);
			}
				break;
			case MSG_PARTNER_GEO_FAILED: {
				AppUtils.toastMessageShort(OrderDetailUnderwayActivity.this,
						(String) msg.obj);
			}
				break;
			case MSG_PICKUP_SUCCESS: {

				// Disables the pick-up button after a successful pick-up so it cannot be triggered
				// again.
				pickIBtn.setEnabled(false);
				pickIBtn.setImageResource(R.drawable.od_pick_bg_disable);
				AppUtils.toastMessageShort(OrderDetailUnderwayActivity.this,
						(String) msg.obj);
			}
				break;
			case MSG_PICKUP_FAILED: {
				AppUtils.toastMessageShort(OrderDetailUnderwayActivity.this,
						(String) msg.obj);
			}
				break;
			case MSG_GET_ORDER_SUCCESS: {

				// The refreshed order replaces mOrder before any branch, so re-initialisation and
				// the next screen both see the new data.
				mOrder = (CEDJOrderInfo) msg.obj;
				// "COMING" keeps the order on this screen, so only the views are refreshed.
				if (mOrder.mOrder.mOrderStatus.equals("COMING")) {
					initControls();
				} else if (mOrder.mOrder.mOrderStatus.equals("BAO")) {

					if(!TextUtils.isEmpty(mOrder.mOrder.status_name) && mOrder.mOrder.status_name.equals("待支付") )
					{
						// awaiting payment: stay on this screen, now with the pay button
						initControls();
					}else
					{
						// A finished order that is not awaiting payment moves to the report
						// screen, and this one closes.
						Intent intent = new Intent(
								OrderDetailUnderwayActivity.this,
								OrderDetailReportActivity.class);
						intent.putExtra("order_detail_report", mOrder);
						startActivity(intent);
						finish();
					}
				} else if (mOrder.mOrder.mOrderStatus.equals("CANCEL")
						|| mOrder.mOrder.mOrderStatus.equals("CANCEL2")) {
					// Both cancel codes lead to the same cancel screen.
					Intent intent = new Intent(
							OrderDetailUnderwayActivity.this,
							OrderDetailCancelActivity.class);
					intent.putExtra("order_detail_cancel", mOrder);
					startActivity(intent);
					finish();
				} else {
					// Any other status, including unknown ones, is treated as completed.
					Intent intent = new Intent(
							OrderDetailUnderwayActivity.this,
							OrderDetailCompleteActivity.class);
					intent.putExtra("order_detail_complete", mOrder);
					startActivity(intent);
					finish();
				}

			}
				break;
			case MSG_GET_ORDER_FAILED: {
				AppUtils.toastMessageShort(OrderDetailUnderwayActivity.this,
						(String) msg.obj);
			}
				break;
			
			
			/****************user cancel order*************/
			case 31100:
			{
				// Posted by cancelOrderCoreMsgListener when the cancel request succeeds.
				doCancelOrderSuc();
			}
				break;
			case 31101:
			{
				// Shows the server's failure message for the cancel request.
				Toast.makeText(OrderDetailUnderwayActivity.this,
						(String) msg.obj, Toast.LENGTH_SHORT).show();
			}
				break;
			case 31102:
			{
				// Starts the cancel request without marking a follow-up new order.
				new Thread(userCancelOrderRunnable).start();
			}
				break;
			case 31103:
			{
				// The flag must be set before the thread starts so that doCancelOrderSuc sees it
				// and sets isNewOrder.
				isToNewOrder = true;
				new Thread(userCancelOrderRunnable).start();
			}
				break;
				
			default:
				break;
			}

		}
	};

	@Override
	public void onBackPressed() {
		// Same state change as Up navigation, then normal back handling.
		if (mMainApp.getAppData().isFromCallOrder) {
			mMainApp.getAppData().isFromCallOrder = false;
			mMainApp.getAppData().isToOrderC = true;
		}
		super.onBackPressed();
	}

	/**
	 * Runs on a worker thread; its reply reaches mCoreListener as event 434.
	 */
	private Runnable mPartnerGeoTask = new Runnable() {
		@Override
		public void run() {
			CoreLayer.getInstance().doDJPartnerGeo(
					mCoreListener,
					mMainApp.mCoreData,
					AppUtils.getDoDJPartnerGeoParams(mMainApp.getAppData().mCurrentUser.mToken,
							mOrder.mOrder.mID));
		}
	};

	/**
	 * Fetches the latest order detail; its reply reaches mCoreListener as event 428.
	 */
	private Runnable mGetOrderRunnable = new Runnable() {

		@Override
		public void run() {
			CoreLayer.getInstance().doDJUserView(
					mCoreListener,
					mMainApp.mCoreData,
					AppUtils.getDoDJReportDetailParams(
							mMainApp.getAppData().mCurrentUser.mToken,
							mMainApp.getAppData().mCurrentUser.mID,
							mOrder.mOrder.mID, "order_detail"));
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		// The position request and the dialog start only when the dialog is not already showing.
		// The order fetch below runs on every resume regardless.
		if (!loadingPd.isShowing()) {
			loadingPd.show();
			mIsRequestCanceled = false;
			new Thread(mPartnerGeoTask).start();
		}
		
		new Thread(mGetOrderRunnable).start();

	}

	/**
	 * Starts a pick-up request behind the loading dialog, clearing the cancel flag first so its
	 * reply is not dropped.
	 */
	private DialogInterface.OnClickListener mDlgClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			mIsRequestCanceled = false;
			loadingPd.show();
			new Thread(mPickupTask).start();
		}
	};

	/**
	 * Phones the driver on the order's partner number.
	 */
	private DialogInterface.OnClickListener mContactClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			AppUtils.call_driver(
					OrderDetailUnderwayActivity.this, mOrder.mPartner.mMobile);
		}
	};

	/**
	 * Cancelling the dialog does not stop the running request; it only makes mCoreListener ignore
	 * replies.
	 */
	private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface arg0) {
			mIsRequestCanceled = true;
		}
	};

	/**
	 * Its reply reaches mCoreListener as event 435.
	 */
	private Runnable mPickupTask = new Runnable() {

		@Override
		public void run() {
			CoreLayer.getInstance().doDJPickup(
					mCoreListener,
					mMainApp.mCoreData,
					AppUtils.getDoDJPickupParams(
							mMainApp.getAppData().mCurrentUser.mToken,
							mOrder.mOrder.mID));
		}
	};

	/**
	 * Handles replies for position, pick-up and order detail. It only stores data and posts
	 * messages; all view work is left to mHandler.
	 */
	private CoreMsgListener mCoreListener = new CoreMsgListener() {
		@Override
		public void onCoreMsg(CoreMsg a_cmsg) {

			// Also drops order-detail replies, so after a cancelled dialog the screen is not
			// refreshed until a new request resets the flag.
			if (mIsRequestCanceled) {
				return;
			}

			// Position and order requests share one dialog, so the first reply of either kind
			// dismisses it.
			loadingPd.dismiss();

			// 434: partner geo, 435: pickup, 428: order detail; 200: success
			if (a_cmsg.mEventType == 434) {
				if (a_cmsg.mEventCode == 200) {
					CEDJDataBox dataBox = (CEDJDataBox) a_cmsg.mEventObject;
					// Stored before the message is sent, so the handler reads the new values.
					mDriverGeo = new LatLng(dataBox.mPartnerGeo.mLatitude,
							dataBox.mPartnerGeo.mLongitude);
					mDriverPos = dataBox.mPartnerGeo.mPosition;

					mHandler.sendEmptyMessage(MSG_PARTNER_GEO_SUCCESS);
				} else {
					mHandler.obtainMessage(MSG_PARTNER_GEO_FAILED,
							a_cmsg.mEventMsg).sendToTarget();
				}
			} else if (a_cmsg.mEventType == 435) {
				if (a_cmsg.mEventCode == 200) {
					mHandler.obtainMessage(MSG_PICKUP_SUCCESS, a_cmsg.mEventMsg)
							.sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_PICKUP_FAILED, a_cmsg.mEventMsg)
							.sendToTarget();
				}
			} else if (a_cmsg.mEventType == 428) {
				if (a_cmsg.mEventCode == 200) {
					// Only the order detail is forwarded; mHandler decides which screen handles
					// it.
					CEDJDataBox dataBox = (CEDJDataBox) a_cmsg.mEventObject;
					mHandler.obtainMessage(MSG_GET_ORDER_SUCCESS,
							dataBox.mOrderDetail).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_GET_ORDER_FAILED,
							a_cmsg.mEventMsg).sendToTarget();
				}
			}
		}
	};

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.refresh_ibtn: {
				// Refresh re-requests only the driver position, not the order.
				mIsRequestCanceled = false;
				loadingPd.show();
				new Thread(mPartnerGeoTask).start();
			}
				break;
			case R.id.pay_ibtn: {

				// Branches on the label set by initControls; changing either string without the
				// other breaks the pay path.
				if(payIBtn.getText().toString().equals("支付")){
					
						Intent intent = new Intent(
								OrderDetailUnderwayActivity.this, OrderPayAct.class);
						intent.putExtra("order_detail_underway",mOrder);
						startActivity(intent);
					}else{
				// Passes the last known driver position, which is (0,0) if no position reply has
				// arrived yet.
				Intent intent = new Intent(
						OrderDetailUnderwayActivity.this, DriverPositionAct.class);
				intent.putExtra("lat", mDriverGeo.latitude);
				intent.putExtra("long", mDriverGeo.longitude);
				startActivity(intent);
					}
			}
				break;
			case R.id.driver_tel_tv: {
				AppUtils.call_driver(
						OrderDetailUnderwayActivity.this, mOrder.mPartner.mMobile);
			}
				break;
			case R.id.order_type_tv: {
				Intent intent = new Intent(OrderDetailUnderwayActivity.this,
						PriceSwitchActivity.class);
				// Maps each order type to the key the price screen expects; unknown types fall
				// back to "drink".
				switch (mOrder.mOrder.order_type) {
				case RDrunk:
					intent.putExtra("map_to_price", "drink");
					break;
				case Baoche:
					intent.putExtra("map_to_price", "rent");
					break;
				case Business:
					intent.putExtra("map_to_price", "business");
					break;
				case Long:
					intent.putExtra("map_to_price", "travel");
					break;
				case Training:
					intent.putExtra("map_to_price", "train");
					break;
				default:
					intent.putExtra("map_to_price", "drink");
					break;
				}
				startActivity(intent);
			}
			break;
			
			case R.id.driver_name_tv:{
				Intent intent = new Intent(OrderDetailUnderwayActivity.this,
						DriverDetailActivity.class);
				intent.putExtra("driver_detail", mOrder.mPartner);
				startActivity(intent);
			}
				break;
			case R.id.comment_ibtn:{
				
				Intent intent = new Intent(OrderDetailUnderwayActivity.this,
						WebViewActivity.class);
				// Opens the order's route track in a web view, keyed by the order number mNO
				// rather than the id mID.
				intent.putExtra("url", CoreConsts.NET_URL + "/user/order_track.php"
						+ "?order_id="
						+ mOrder.mOrder.mNO
						+ "&view="
						+ "point");
				intent.putExtra("title", "司机行驶路线");
				startActivity(intent);
				
			}
				break;
			default:
				break;
			}
		}
	};
	private ImageButton cancelIBtn;
	private boolean isToNewOrder = false;

	/**
	 * Runs on the UI thread through message 31100. It sets the app flags that later screens read,
	 * then closes this screen.
	 */
	protected void doCancelOrderSuc() {

		if(isToNewOrder)
		{
			mMainApp.getAppData().isNewOrder = true;
		}
		mMainApp.getAppData().isOrderCanceled = true;
		Toast.makeText(OrderDetailUnderwayActivity.this,
				"行程取消成功", Toast.LENGTH_SHORT).show();
		finish();
	}
	
	/**
	 * Replies go to cancelOrderCoreMsgListener, not mCoreListener, so the cancel flag and the
	 * loading dialog do not affect them.
	 */
	Runnable userCancelOrderRunnable = new Runnable() {
		
		@Override
		public void run() {
			CoreLayer.getInstance()
					.doUserCancelOrder(
							cancelOrderCoreMsgListener,
							mMainApp.mCoreData,
							AppUtils.getDoUserCancelOrder(mMainApp.getAppData().mCurrentUser.mToken,
									mOrder.mOrder.mID));
		}
	};
	
/**
 * Reacts only to event 210; success posts 31100, and any other code posts 31101 with the server
 * message.
 */
CoreMsgListener cancelOrderCoreMsgListener = new CoreMsgListener() {

		@Override
		public void onCoreMsg(CoreMsg a_cmsg) {
			// 210: user cancel order; 200: success
			if (a_cmsg.mEventType == 210) {
				if (a_cmsg.mEventCode == 200) {
					mHandler.sendEmptyMessage(31100);
				} else {
					// The failure message travels in msg.obj, where the 31101 case reads it.
					Message msg = new Message();
					msg.what = 31101;
					msg.obj = a_cmsg.mEventMsg;
					mHandler.sendMessage(msg);
				}
			}
		}
	};

}
