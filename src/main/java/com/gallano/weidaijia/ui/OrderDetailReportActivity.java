/*
 * Shows the details of one ride order and lets the user open related screens from it. The order
 * summary comes from the launching intent, and every time the screen resumes a fuller report is
 * fetched on a worker thread. That thread calls CoreLayer with mCoreListener, which drops the
 * reply if the progress dialog was cancelled and otherwise posts success or failure to mHandler on
 * the main thread. mHandler closes the dialog and may replace mOrder, which the click listener
 * reads when it builds intents for the route, report, evaluation, driver and price screens.
 */
package com.gallano.weidaijia.ui;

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
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetia.taxi.core.CoreConsts;
import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJOrderInfo;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.AppUtils;

public class OrderDetailReportActivity extends BaseActivity {
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * DATE_FORMAT formats the call, start and end times; DATE_FORMAT_1 shows only the date and is
	 * used for training orders.
	 */
	private final String DATE_FORMAT = "yy-MM-dd kk:mm";
	private final String DATE_FORMAT_1 = "yy-MM-dd";
	private final String TIP_LOADING = "数据加载中，请稍等...";
	// work data
	private boolean mIsRequestCanceled;
	// handler msg
	private final int MSG_GET_ORDER_DETAIL_SUCCESS = 0;
	/**
	 * The two message codes mCoreListener posts to mHandler: success carries the fetched
	 * CEDJOrderInfo and failure carries the server's message string.
	 */
	private final int MSG_GET_ORDER_DETAIL_FAILED = 1;
	// share data
	private MainApp mMainApp;
	// ui data
	private ProgressDialog loadingPd;
	// intent data
	private CEDJOrderInfo mOrder;
	// UI
	private ActionBar actionBar;
	private TextView check_route, orderIdTv, checkDetailTv, orderTimeTv,
			orderTypeTv, discountTv, driverTelTv;
	private Button checkIBtn, commentIBtn;
	/**
	 * initControls makes only the rows that fit the order type visible and never hides any of
	 * them.
	 */
	private LinearLayout carTypeParentLl, orderDateParentLl, trainPeriodParentLl,
			startTimeParentLl, endTimeParentLl, discountParentLl;
	private TextView carTypeTv, orderDateTv, trainPeriodTv, startTimeTv,
			endTimeTv, startLocTv;

	/* 控件点击事件监听器 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			// 行驶路线图
			case R.id.check_route:
				// The route page URL is built from the order number mNO with view=point and is
				// shown in the generic web view under a fixed title.
				intent = new Intent(OrderDetailReportActivity.this,
						WebViewActivity.class);
				intent.putExtra("url",
						CoreConsts.NET_URL + "/user/order_track.php?order_id="
								+ mOrder.mOrder.mNO + "&view=point");
				intent.putExtra("title", "司机行驶路线");
				startActivity(intent);
				break;
			// 查看详单
			case R.id.check_detail_tv:
				// If an order is present it opens the report screen; otherwise it clears the
				// cancel flag, shows the dialog, starts another fetch and shows the network-error
				// toast straight away.
				if (mOrder != null) {
					intent = new Intent(OrderDetailReportActivity.this,
							ReportActivity.class);
					// This key differs from "order_detail_report", the key initVars reads.
					intent.putExtra("order_detail_complete_report",
							mOrder);
					startActivity(intent);
				} else {
					mIsRequestCanceled = false;
					loadingPd.show();
					new Thread(mCheckRunnable).start();
					AppUtils.toastMessageShort(OrderDetailReportActivity.this,
							"获取报单失败,请检查网络");
				}
				break;
			// 评论按钮
			case R.id.comment_ibtn:
				intent = new Intent(OrderDetailReportActivity.this,
						UserEvaluateActivity.class);
				// The evaluation screen receives the internal id mID, not the order number mNO
				// shown on screen.
				intent.putExtra("order_id", mOrder.mOrder.mID);
				startActivity(intent);
				break;
			// 司机详情按钮
			case R.id.driver_tel_tv:
				intent = new Intent(OrderDetailReportActivity.this,
						DriverDetailActivity.class);
				intent.putExtra("driver_detail",
						mOrder.mPartner);
				startActivity(intent);
				break;
			//订单中心说明
			case R.id.order_type_tv:
				intent = new Intent(OrderDetailReportActivity.this,
						PriceSwitchActivity.class);
				// Maps the order type to a price page key; any other type falls back to "drink",
				// the same key RDrunk uses.
				switch (mOrder.mOrder.order_type) {
				case RDrunk:
					intent.putExtra("map_to_price", "drink");
					break;
				case Business:
					intent.putExtra("map_to_price", "business");
					break;
				case Long:
					intent.putExtra("map_to_price", "travel");
					break;
				case Baoche:
					intent.putExtra("map_to_price", "rent");
					break;
				case Training:
					intent.putExtra("map_to_price", "train");
					break;
				default:
					intent.putExtra("map_to_price", "drink");
					break;
				}
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/* 进度条控件取消事件监听器 */
	private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			// This only sets the flag; the request thread keeps running, and mCoreListener
			// discards its reply.
			mIsRequestCanceled = true;
		}
	};
	/* 报单详情查询执行体 */
	private Runnable mCheckRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs on the worker thread, and the reply arrives at mCoreListener. The parameters
			// are the current user's token and id, the order id and the action "order_detail".
			CoreLayer.getInstance().doDJUserView(mCoreListener,
					mMainApp.mCoreData,
					AppUtils.getDoDJReportDetailParams(
							mMainApp.getAppData().mCurrentUser.mToken,
							mMainApp.getAppData().mCurrentUser.mID,
							mOrder.mOrder.mID, "order_detail"));
		}
	};
	/* 报单详情查询返回监听器 */
	private CoreMsgListener mCoreListener = new CoreMsgListener() {
		@Override
		public void onCoreMsg(CoreMsg a_cmsg) {
			// A cancelled request ends here, so mHandler never runs for it and the dialog the user
			// dismissed stays closed.
			if (mIsRequestCanceled) {
				return;
			}
			// Event code 200 means success: the event object is cast to CEDJDataBox and its
			// mOrderDetail is forwarded. Any other code forwards mEventMsg so it can be shown in a
			// toast.
			if (a_cmsg.mEventCode == 200) {
				CEDJDataBox db = (CEDJDataBox) a_cmsg.mEventObject;
				mHandler.obtainMessage(MSG_GET_ORDER_DETAIL_SUCCESS,
						db.mOrderDetail).sendToTarget();
			} else {
				mHandler.obtainMessage(MSG_GET_ORDER_DETAIL_FAILED,
						a_cmsg.mEventMsg).sendToTarget();
			}
		}
	};

	/* 消息处理 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This Handler was created with no Looper, so it is bound to the thread that built the
			// activity and runs there, which lets it touch the dialog and the views.
			switch (msg.what) {
			// 查询报单失败
			case MSG_GET_ORDER_DETAIL_FAILED:
				loadingPd.dismiss();
				AppUtils.toastMessageShort(OrderDetailReportActivity.this,
						(String) msg.obj);
				break;
			// 查询报单成功
			case MSG_GET_ORDER_DETAIL_SUCCESS:
				loadingPd.dismiss();
				// A non-null detail replaces mOrder, so later clicks use the fetched report, but
				// the texts set in initControls are not redrawn. A null detail keeps the old order
				// and shows a toast.
				if (msg.obj != null) {
					mOrder = (CEDJOrderInfo) msg.obj;
				} else {
					AppUtils.toastMessageShort(OrderDetailReportActivity.this,
							"获取报单失败,请检查网络");
				}
				break;
			default:
				break;
			}
		}
	};

	// life
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_report);
		// The order of these calls matters: initVars loads mOrder, which initControls reads at
		// once.
		initVars();
		initControls();
	}

	@Override
	public void initVars() {
		mOrder = (CEDJOrderInfo) getIntent().getSerializableExtra(
				"order_detail_report");
		mIsRequestCanceled = false;
		mMainApp = (MainApp) getApplication();
		// 设置标题栏
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("行程信息");
	}

	@Override
	public void initControls() {
		// 行驶路线
		check_route = (TextView) findViewById(R.id.check_route);
		check_route.setOnClickListener(mClickListener);
		// 订单号Tv
		orderIdTv = (TextView) findViewById(R.id.order_id_tv);
		// Concatenating with "" turns the order number into text whatever its type.
		orderIdTv.setText("" + mOrder.mOrder.mNO);
		// 查看详单
		checkDetailTv = (TextView) findViewById(R.id.check_detail_tv);
		checkDetailTv.setOnClickListener(mClickListener);
		// setFlags replaces the paint's flags with only the underline flag, so the text is drawn
		// like a link.
		checkDetailTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 呼叫时间
		orderTimeTv = (TextView) findViewById(R.id.order_time_tv);
		// The stored times are in seconds. Multiplying by 1000L gives milliseconds and keeps the
		// multiplication in long arithmetic.
		orderTimeTv.setText(DateFormat.format(DATE_FORMAT, mOrder.mOrder.mCallTime
				* 1000L));
		// 订单类型
		orderTypeTv = (TextView) findViewById(R.id.order_type_tv);
		// 优惠
		discountParentLl = (LinearLayout) findViewById(R.id.discount_parent_ll);
		discountTv = (TextView) findViewById(R.id.discount_tv);
		// Example: coupon 10, coupon_name "A" and discount 5 give "券减免10元(A)，余额支付5元，". A coupon of
		// 10 alone with no name gives "券减免10元".
		String discount = "";
		if (mOrder.mOrder.mCoupon > 0) {
			discount = "券减免" + mOrder.mOrder.mCoupon + "元";
			if (!TextUtils.isEmpty(mOrder.mOrder.coupon_name)) {
				discount += "(" + mOrder.mOrder.coupon_name + ")";
			}
			if (mOrder.mOrder.mDiscount > 0) {
				discount += "，";
			}
		}
		if (mOrder.mOrder.mDiscount > 0) {
			discount += "余额支付" + mOrder.mOrder.mDiscount + "元，";
		}
		// When neither amount is above zero the string stays empty and the discount row is left as
		// the layout defines it.
		if (!TextUtils.isEmpty(discount)) {
			discountTv.setText(discount);
			discountParentLl.setVisibility(LinearLayout.VISIBLE);
		}
		// 司机昵称及电话
		driverTelTv = (TextView) findViewById(R.id.driver_tel_tv);
		driverTelTv.setText(mOrder.mPartner.mName);
		driverTelTv.setOnClickListener(mClickListener);
		driverTelTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 可变信息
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
		// 上车地点
		startLocTv = (TextView) findViewById(R.id.start_loc_tv);
		startLocTv.setText(mOrder.mOrder.mStartLoc);
		// 评论按钮
		commentIBtn = (Button) findViewById(R.id.comment_ibtn);
		commentIBtn.setOnClickListener(mClickListener);
		// 进度控件
		loadingPd = new ProgressDialog(
				AppUtils.getLightThemeDialogContext(this));
		loadingPd.setMessage(TIP_LOADING);
		// A cancelable dialog closes on back press and calls mCancelListener, which stops the
		// pending reply from being used.
		loadingPd.setCancelable(true);
		loadingPd.setOnCancelListener(mCancelListener);
		// UI适配
		switch (mOrder.mOrder.order_type) {
		case RDrunk:
			startTimeTv.setText(DateFormat.format(DATE_FORMAT,
					mOrder.mOrder.mOrderTime * 1000L));
			startTimeParentLl.setVisibility(LinearLayout.VISIBLE);
			orderTypeTv.setText("酒后代驾（预约）");
			break;
		case Business:
			startTimeTv.setText(DateFormat.format(DATE_FORMAT,
					mOrder.mOrder.mOrderTime * 1000L));
			startTimeParentLl.setVisibility(LinearLayout.VISIBLE);
			endTimeTv.setText(DateFormat.format(DATE_FORMAT,
					mOrder.mOrder.mEndTime * 1000L));
			endTimeParentLl.setVisibility(LinearLayout.VISIBLE);
			orderTypeTv.setText("包时服务");
			break;
		case Long:
			startTimeTv.setText(DateFormat.format(DATE_FORMAT,
					mOrder.mOrder.mOrderTime * 1000L));
			startTimeParentLl.setVisibility(LinearLayout.VISIBLE);
			orderTypeTv.setText("长途代驾");
			break;
		case Baoche:
			carTypeTv.setText(mOrder.mOrder.car_type);
			carTypeParentLl.setVisibility(LinearLayout.VISIBLE);
			startTimeTv.setText(DateFormat.format(DATE_FORMAT,
					mOrder.mOrder.mOrderTime * 1000L));
			startTimeParentLl.setVisibility(LinearLayout.VISIBLE);
			orderTypeTv.setText("包车服务");
			break;
		case Training:
			carTypeTv.setText(mOrder.mOrder.trans_type);
			carTypeParentLl.setVisibility(LinearLayout.VISIBLE);
			orderDateTv.setText(DateFormat.format(DATE_FORMAT_1,
					mOrder.mOrder.mOrderTime * 1000L));
			orderDateParentLl.setVisibility(LinearLayout.VISIBLE);
			if (mOrder.mOrder.mDuration != null && !mOrder.mOrder.mDuration.equals("")) {
				trainPeriodParentLl.setVisibility(LinearLayout.VISIBLE);
				trainPeriodTv.setText(mOrder.mOrder.mDuration);
			}
			orderTypeTv.setText("陪练");
			break;
		default: 
			orderTypeTv.setText("酒后代驾（实时）");
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume, including the first one after onCreate, clears the flag and starts a new
		// fetch. loadingPd already exists at this point because initControls created it in
		// onCreate.
		mIsRequestCanceled = false;
		loadingPd.show();
		new Thread(mCheckRunnable).start();
	}
}
