/*
 * Shows one completed or pending order that arrives as the "order_detail_complete" intent extra,
 * and fills the rows that match its order type. Each onResume shows a loading dialog and fetches
 * fresh details on a worker thread. mCoreListener posts the result to mHandler, and on the main
 * thread mHandler stores the new order and runs initControls again. mHandler also carries the
 * cancel messages from the popup that the action-bar view opens (the popup gets mHandler). It
 * starts userCancelOrderRunnable, whose listener reports back through the same handler. initVars
 * must run before initControls, because initControls reads mOrder and actionbarLayout.
 */
package com.gallano.weidaijia.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetia.taxi.core.CoreConsts;
import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJOrderInfo;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.AppUtils;
import com.gallano.weidaijia.util.OrderUtil;

public class OrderDetailCompleteActivity extends BaseActivity {
	private final String TAG = getClass().getSimpleName();

	private MainApp mMainApp;
	private CEDJOrderInfo mOrder;

	private LinearLayout orderDateParentLl;
	private TextView orderDateTv;

	private LinearLayout trainPeriodParentLl;
	private TextView trainPeriodTv;

	private LinearLayout carTypeParentLl;
	private TextView carTypeTv;

	private LinearLayout endTimeParentLl;
	private TextView endTimeTv;

	private LinearLayout startTimeParentLl;
	private TextView startTimeTv;

	private TextView orderIdTv;
	private TextView orderStatuTv;
	private TextView orderTimeTv;
	private TextView orderTypeTv;
	private LinearLayout discountParentLl;
	private TextView discountTv;
	private TextView startLocTv;

	private LinearLayout driverTelLayout;
	private TextView driverTelTv;
	private Button commentIBtn;
	private Button checkIbtn;
	private TextView check_route;

	/**
	 * Two-digit year with a 24-hour clock (kk gives 01-24); DATE_FORMAT_1 drops the time and is
	 * used only for the training date row.
	 */
	private final String DATE_FORMAT = "yy-MM-dd kk:mm";
	private final String DATE_FORMAT_1 = "yy-MM-dd";
	private final String TIP_LOADING = "数据加载中，请稍等...";

	private ProgressDialog loadingPd;

	/**
	 * These what-codes share mHandler with the cancel codes 31100-31103, so every value must stay
	 * distinct.
	 */
	private final int MSG_GET_ORDER_DETAIL_SUCCESS = 0;
	private final int MSG_GET_ORDER_DETAIL_FAILED = 1;

	/**
	 * Set by the loading dialog's cancel listener and checked in mCoreListener, which then drops
	 * the late response. It is reset to false before each new request.
	 */
	private boolean mIsRequestCanceled;

	private ActionBar actionBar; 
	private View actionbarLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_order_detail_complete);
		
		initVars();
		initControls();
		
	}


	/*
	 * 初始化变量
	 */
	@Override
	public void initVars() {
		
		// The extra must hold a CEDJOrderInfo with mOrder and mPartner filled in, because
		// initControls dereferences both without checks.
		mOrder = (CEDJOrderInfo) getIntent().getSerializableExtra(
				"order_detail_complete");
		
		mIsRequestCanceled = false;
		
		mMainApp = (MainApp)getApplication();
		
		//定制actionbar
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("行程信息");
		
		// Right-aligned and vertically centred custom view. It is shown only for WAITING orders
		// (see the end of initControls), where its right_tv opens the cancel popup.
		ActionBar.LayoutParams _ActionbarLP = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL| Gravity.RIGHT);
		final LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		actionbarLayout = inflater.inflate(R.layout.actionbar_order_underway, null);	
		
		actionbarLayout.findViewById(R.id.right_tv).setOnClickListener(mRightClickListener);
		actionBar.setCustomView(actionbarLayout,_ActionbarLP);
		
	}

	private OnClickListener mRightClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup receives mHandler, so whatever it sends is handled by the MSG_CANCEL_ORDER
			// cases there.
			OrderUtil.popupCancelOrder(mHandler, OrderDetailCompleteActivity.this);
		}
	};
	
	/*
	 * 初始化控件
	 */
	@Override
	public void initControls() {
		
		// The handler runs this method again after each successful refresh. Views are looked up
		// again, listeners are reattached and a new loading dialog is built each time.
		check_route = (TextView) findViewById(R.id.check_route);
		check_route.setOnClickListener(mClickListener);
		
		orderIdTv = (TextView) findViewById(R.id.order_complete_order_id_tv);
		orderStatuTv = (TextView) findViewById(R.id.order_complete_order_status_tv);
		orderTimeTv = (TextView) findViewById(R.id.order_complete_order_time_tv);
		orderTypeTv = (TextView) findViewById(R.id.order_complete_order_type_tv);
		discountParentLl = (LinearLayout) findViewById(R.id.order_complete_discount_parent_ll);
		discountTv = (TextView) findViewById(R.id.order_complete_discount_tv);

		driverTelLayout = (LinearLayout) findViewById(R.id.order_complete_driver_tel_layout);
		driverTelTv = (TextView) findViewById(R.id.order_complete_driver_tel_tv);
		// Underlines the phone number so it reads as tappable; tapping it calls the driver through
		// AppUtils.call_driver.
		driverTelTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		driverTelTv.setOnClickListener(mClickListener);

		carTypeParentLl = (LinearLayout) findViewById(R.id.order_complete_car_type_parent_ll);
		carTypeTv = (TextView) findViewById(R.id.order_complete_car_type_tv);

		orderDateParentLl = (LinearLayout) findViewById(R.id.order_complete_order_date_parent_ll);
		orderDateTv = (TextView) findViewById(R.id.order_complete_order_date_tv);
		
		trainPeriodParentLl = (LinearLayout) findViewById(R.id.order_complete_train_period_parent_ll);
		trainPeriodTv = (TextView) findViewById(R.id.order_complete_train_period_tv);

		startTimeParentLl = (LinearLayout) findViewById(R.id.order_complete_start_time_parent_ll);
		startTimeTv = (TextView) findViewById(R.id.order_complete_start_time_tv);

		endTimeParentLl = (LinearLayout) findViewById(R.id.order_complete_end_time_parent_ll);
		endTimeTv = (TextView) findViewById(R.id.order_complete_end_time_tv);

		startLocTv = (TextView) findViewById(R.id.order_complete_start_loc_tv);

		commentIBtn = (Button) findViewById(R.id.order_complete_comment_ibtn);
		commentIBtn.setOnClickListener(mClickListener);
		checkIbtn = (Button) findViewById(R.id.order_complete_check_ibtn);
		checkIbtn.setOnClickListener(mClickListener);

		loadingPd = new ProgressDialog(AppUtils.getLightThemeDialogContext(this));
		loadingPd.setMessage(TIP_LOADING);
		// Cancelling the dialog only sets mIsRequestCanceled; the request thread keeps running and
		// its result is ignored.
		loadingPd.setCancelable(true);
		loadingPd.setOnCancelListener(mCancelListener);
		
		orderIdTv.setText(mOrder.mOrder.mNO + "");
		orderStatuTv.setText("已完成");
		// mCallTime is in seconds. The 1000L multiplier turns it into milliseconds and makes the
		// product a long, so large values do not overflow int arithmetic.
		orderTimeTv.setText(DateFormat.format(DATE_FORMAT,mOrder.mOrder.mCallTime * 1000L));		

		// Builds the discount text from the coupon amount, then the balance payment. For example,
		// mCoupon 5 with no coupon_name and mDiscount 10 gives "券减免5元，余额支付10元，". With both at 0
		// the string stays empty and the row keeps its layout visibility.
		String discount = "";
		if (mOrder.mOrder.mCoupon > 0) {
			discount = "券减免" + mOrder.mOrder.mCoupon + "元";
			if(!TextUtils.isEmpty(mOrder.mOrder.coupon_name)){
				discount += "(" +mOrder.mOrder.coupon_name +")";				
			}
			if (mOrder.mOrder.mDiscount > 0) {
				discount = discount+"，";
			}
		}

		if (mOrder.mOrder.mDiscount > 0) {
			discount = discount+"余额支付" + mOrder.mOrder.mDiscount+ "元，";
		}

		if(!TextUtils.isEmpty(discount)){
			discountTv.setText(discount);
			// Rows here are only ever set VISIBLE, never GONE, so a row shown before a refresh
			// stays shown after it.
			discountParentLl.setVisibility(View.VISIBLE);
		}
		// The driver phone row appears only for a non-null, non-empty mobile number.
		if (mOrder.mPartner.mMobile != null
				&& !mOrder.mPartner.mMobile.equals("")) {
			driverTelLayout.setVisibility(View.VISIBLE);
			driverTelTv.setText(mOrder.mPartner.mMobile);
		}
		
		startLocTv.setText(mOrder.mOrder.mStartLoc);
		
		// Each case first makes its rows visible through the matching layout helper, then fills
		// them. The default case, which covers any other type, fills no extra rows and labels the
		// order as a real-time drunk-driving order.
		switch (mOrder.mOrder.order_type) {
		case RDrunk:
			drinkLayout();
			startTimeTv.setText(DateFormat.format(DATE_FORMAT,mOrder.mOrder.mOrderTime * 1000L));		
			orderTypeTv.setText("酒后代驾（预约）");

			break;
		case Business:
			businessLayout();
			startTimeTv.setText(DateFormat.format(DATE_FORMAT,mOrder.mOrder.mOrderTime * 1000L));		
			endTimeTv.setText(DateFormat.format(DATE_FORMAT,mOrder.mOrder.mEndTime * 1000L));
			orderTypeTv.setText("包时代驾");
			break;
		case Long:
			longWayLayout();
			startTimeTv.setText(DateFormat.format(DATE_FORMAT,mOrder.mOrder.mOrderTime * 1000L));		
			orderTypeTv.setText("长途代驾");
			break;
		case Baoche:
			rentLayout();
			carTypeTv.setText(mOrder.mOrder.car_type);
			startTimeTv.setText(DateFormat.format(DATE_FORMAT,mOrder.mOrder.mOrderTime * 1000L));		
			orderTypeTv.setText("包车服务");
			break;
		case Training:
			
			trainLayout();
			carTypeTv.setText(mOrder.mOrder.trans_type);
			// Training shows only the date, without the time, and adds the duration row only when
			// mDuration is non-empty.
			orderDateTv.setText(DateFormat.format(DATE_FORMAT_1,mOrder.mOrder.mOrderTime * 1000L));
			if(mOrder.mOrder.mDuration != null && ! mOrder.mOrder.mDuration.equals("")){
				trainPeriodParentLl.setVisibility(View.VISIBLE);
				trainPeriodTv.setText(mOrder.mOrder.mDuration);
			}
			orderTypeTv.setText("陪练");
			break;
		default:
			orderTypeTv.setText("酒后代驾（实时）");
			break;
		}
		
		// A WAITING order hides the report, comment and route controls, shows the server's
		// status_name instead of the fixed completed label, and shows the action-bar cancel view.
		// Any other status hides that view.
		if (mOrder.mOrder.mOrderStatus.equals("WAITING")) {
			orderStatuTv.setText(mOrder.mOrder.status_name);
			checkIbtn.setVisibility(View.GONE);
			commentIBtn.setVisibility(View.GONE);
			check_route.setVisibility(View.GONE);
			actionbarLayout.setVisibility(View.VISIBLE);
		}else{
			actionbarLayout.setVisibility(View.GONE);
		}

		// The button label chosen here decides what a tap does later: the pay label opens payment,
		// and any other label opens evaluation. When status_name is empty, the label keeps its
		// current text.
		if(!TextUtils.isEmpty(mOrder.mOrder.status_name)){
			if("待支付".equals(mOrder.mOrder.status_name)){
				commentIBtn.setText("支付");
			}else{
				commentIBtn.setText("服务评价");
			}
		}
	}

	/*
	 * 再次恢复前台执行的方法
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every return to the foreground, including the first start, so the details are
		// fetched again each time; it relies on loadingPd having been built in initControls.
		mIsRequestCanceled = false;
		loadingPd.show();
		new Thread(mReportDetailTask).start();
		
	}

	/*
	 * 酒后代驾（预约）布局
	 */
	void drinkLayout() {
		startTimeParentLl.setVisibility(View.VISIBLE);
	}

	/*
	 * 包时代驾布局
	 */
	void businessLayout() {
		startTimeParentLl.setVisibility(View.VISIBLE);
		endTimeParentLl.setVisibility(View.VISIBLE);
	}

	/*
	 * 长途代驾布局
	 */
	void longWayLayout() {
		startTimeParentLl.setVisibility(View.VISIBLE);

	}

	/*
	 * 包车服务布局
	 */
	void rentLayout() {
		carTypeParentLl.setVisibility(View.VISIBLE);
		startTimeParentLl.setVisibility(View.VISIBLE);
	}

	/*
	 * 陪练布局
	 */
	void trainLayout() {
		carTypeParentLl.setVisibility(View.VISIBLE);
		orderDateParentLl.setVisibility(View.VISIBLE);
	}
	/**
	 * Unlike trainLayout, this shows the training period row instead of the order date row.
	 */
	void trainLayoutPackage() {
		carTypeParentLl.setVisibility(View.VISIBLE);
		trainPeriodParentLl.setVisibility(View.VISIBLE);
	}
	/**
	 * Shows all three training rows together: car type, order date and period.
	 */
	void trainLayoutSingle() {
		carTypeParentLl.setVisibility(View.VISIBLE);
		orderDateParentLl.setVisibility(View.VISIBLE);
		trainPeriodParentLl.setVisibility(View.VISIBLE);
	}
	/*
	 * 按钮点击事件
	 */
	private OnClickListener mClickListener = new OnClickListener() {
		
		
		@Override
		public void onClick(View v) {
		
			switch (v.getId()) {
			case R.id.order_complete_driver_tel_tv:
				AppUtils.call_driver(OrderDetailCompleteActivity.this,
						mOrder.mPartner.mMobile);
				break;
			case R.id.order_complete_order_type_tv:
				//跳转——价格说明
				Intent order_detail = new Intent(OrderDetailCompleteActivity.this,
						PriceSwitchActivity.class);
				// Maps the order type to the "map_to_price" key read by PriceSwitchActivity. The
				// default case sends "drink", the same key as RDrunk.
				switch (mOrder.mOrder.order_type) {
				case RDrunk:
					order_detail.putExtra("map_to_price", "drink");
					break;
				case Business:
					order_detail.putExtra("map_to_price", "business");
					break;
				case Long:
					order_detail.putExtra("map_to_price", "travel");
					break;
				case Baoche:
					order_detail.putExtra("map_to_price", "rent");
					break;
				case Training:
					order_detail.putExtra("map_to_price", "train");
					break;
				default:
					order_detail.putExtra("map_to_price", "drink");
					break;
				}
				startActivity(order_detail);
					break;
			case R.id.order_complete_check_ibtn:
				// With an order present, this opens the report screen with the full order.
				// Otherwise it restarts the detail request and immediately shows the
				// network-failure toast.
				if (mOrder != null) {
					// 跳转——报单

					Intent order_report = new Intent(
							OrderDetailCompleteActivity.this,
							ReportActivity.class);
					order_report.putExtra("order_detail_complete_report",
							mOrder);
					startActivity(order_report);
				} else {

					mIsRequestCanceled = false;
					loadingPd.show();
					new Thread(mReportDetailTask).start();
					AppUtils.toastMessageShort(OrderDetailCompleteActivity.this, "获取报单失败,请检查网络");
				}
				break;
			case R.id.order_complete_comment_ibtn:
				// Branches on the label text set at the end of initControls rather than on the
				// order status.
				String status_name = commentIBtn.getText().toString();
				if(status_name.equals("支付")){
					//跳转--支付
					Intent intent = new Intent(OrderDetailCompleteActivity.this,OrderPayAct.class);
					intent.putExtra("order_detail_underway", mOrder);
					startActivity(intent);
					
				}else{
					//跳转——服务评价
					Intent order_comment_ibtn = new Intent(
							OrderDetailCompleteActivity.this,
							UserEvaluateActivity.class);
					order_comment_ibtn.putExtra("order_id",
							mOrder.mOrder.mID);
					startActivity(order_comment_ibtn);
					
				}
				break;
			case R.id.check_route:
				
				Intent mapIntent = new Intent(OrderDetailCompleteActivity.this,
						WebViewActivity.class);
				
				// The route page is addressed by the order number mNO, not by mID, and view=point
				// is passed with it.
				String url = CoreConsts.NET_URL + "/user/order_track.php?order_id="+mOrder.mOrder.mNO+"&view=point";
				mapIntent.putExtra("url",url);
				mapIntent.putExtra("title", "司机行驶路线");
				startActivity(mapIntent);
				
				break;
			}
		}
	};

	/*
	 * 加载框取消监听
	 */
	private OnCancelListener mCancelListener = new OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			
			mIsRequestCanceled = true;
		}
	};

	/*
	 * 报单
	 */
	private Runnable mReportDetailTask = new Runnable() {
		
		@Override
		public void run() {
			
			// Runs on a worker thread. The request carries the current user's token and id plus
			// the order mID, and mCoreListener receives the result.
			CoreLayer.getInstance().doDJUserView(mCoreListener, mMainApp.mCoreData,
						AppUtils.getDoDJReportDetailParams(
								mMainApp.getAppData().mCurrentUser.mToken,
								mMainApp.getAppData().mCurrentUser.mID,
								mOrder.mOrder.mID, "order_detail"));
		}
	};

	/*
	 * 响应事件
	 */
	private CoreMsgListener mCoreListener = new CoreMsgListener() {
		
		public void onCoreMsg(CoreMsg a_cmsg) {
			
			// Drops any reply that arrives after the user dismissed the loading dialog, so the
			// screen is not rebuilt behind their back.
			if (mIsRequestCanceled) {
				return;
			}
			// Event code 200 counts as success. Its data box's mOrderDetail may still be null, and
			// the handler then shows the failure toast. Any other code passes the server message
			// to the handler.
			if (a_cmsg.mEventCode == 200) {
				CEDJDataBox _DataBox = (CEDJDataBox) a_cmsg.mEventObject;
				mHandler.obtainMessage(MSG_GET_ORDER_DETAIL_SUCCESS,_DataBox.mOrderDetail).sendToTarget();
				
			} else {
				mHandler.obtainMessage(MSG_GET_ORDER_DETAIL_FAILED,a_cmsg.mEventMsg).sendToTarget();
			}

		}
		
	};

	/*
	 * 接收事件
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case MSG_GET_ORDER_DETAIL_SUCCESS:
				loadingPd.dismiss();
				if (msg.obj != null) {
					// Replacing mOrder and rerunning initControls redraws every row from the fresh
					// server copy.
					mOrder = (CEDJOrderInfo) msg.obj;
					initControls();
				} else {
					AppUtils.toastMessageShort(OrderDetailCompleteActivity.this, "获取报单失败,请检查网络");
				}
				break;
			case MSG_GET_ORDER_DETAIL_FAILED:
				loadingPd.dismiss();
				AppUtils.toastMessageShort(OrderDetailCompleteActivity.this, (String) msg.obj);
				break;
			case MSG_CANCEL_ORDER:
				new Thread(userCancelOrderRunnable).start();
				break;
			case MSG_CANCEL_ORDER_SUC:
				doCancelOrderSuc();
				break;
			case MSG_CANCEL_ORDER_FAIL:
				Toast.makeText(OrderDetailCompleteActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case MSG_CANCEL_ORDER_NEW:
				//重新向系统下单
				isToNewOrder = true;
				new Thread(userCancelOrderRunnable).start();
				break;
			default:
				break;
			}
		};
	};
	
	
	private static final int MSG_CANCEL_ORDER = 31102;
	private static final int MSG_CANCEL_ORDER_SUC = 31100;
	private static final int MSG_CANCEL_ORDER_FAIL = 31101;
	private static final int MSG_CANCEL_ORDER_NEW = 31103;
	
	
	private boolean isToNewOrder = false;//是否重新下单
	
	/**
	 * 执行取消订单成功后的操作
	 */
	protected void doCancelOrderSuc() {
		// Both flags live in the shared app data for other screens to read after this activity
		// finishes. isNewOrder is set only when the cancel came from the re-order choice.
		if(isToNewOrder){
			mMainApp.getAppData().isNewOrder = true;			
		}
		mMainApp.getAppData().isOrderCanceled = true;
		Toast.makeText(OrderDetailCompleteActivity.this, "行程取消成功", Toast.LENGTH_SHORT).show();
		finish();
	}
	
	
	/**
	 * 取消订单的线程
	 */
	Runnable userCancelOrderRunnable = new Runnable() {
		
		@Override
		public void run() {
			
				// Cancels by the order's mID using the current user's token. The outcome reaches
				// mHandler through cancelOrderCoreMsgListener.
				CoreLayer.getInstance().doUserCancelOrder(cancelOrderCoreMsgListener, mMainApp.mCoreData,
						AppUtils.getDoUserCancelOrder(mMainApp.getAppData().mCurrentUser.mToken, mOrder.mOrder.mID));
			
		}
	};

	CoreMsgListener cancelOrderCoreMsgListener = new CoreMsgListener() {
		
		@Override
		public void onCoreMsg(CoreMsg a_cmsg) {
			
			// Only event type 210 is handled; messages of any other type are ignored. Within it,
			// code 200 means success, and any other code forwards mEventMsg to be shown as a
			// toast.
			if (a_cmsg.mEventType == 210) {
				if (a_cmsg.mEventCode == 200) {
					mHandler.sendEmptyMessage(MSG_CANCEL_ORDER_SUC);
				} else {
					Message msg = new Message();
					msg.what = MSG_CANCEL_ORDER_FAIL;
					msg.obj = a_cmsg.mEventMsg;
					mHandler.sendMessage(msg);
				}

			}
		}
	};

}
