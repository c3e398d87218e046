/*
 * Shows the screen shown after a designated-driver order is sent. It counts down the order's wait
 * time and polls the order status every five seconds, switching between a waiting, a
 * remaining-orders and a finished layout. Core requests (query, reorder, cancel) run on throwaway
 * threads. Their replies arrive in onCoreMsg, which turns each event type and code into a Message
 * for mHandler, and that handler updates the UI on the main thread. inWhiteState records which
 * layout is showing, so the back key can ask a matching question. While resumed, the activity
 * holds a screen wake lock and lifts the keyguard.
 */
package com.gallano.weidaijia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMisc;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJOrderInfo;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.adapter.TaxiListAdapter;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.tools.cache.ImageLoader;
import com.gallano.weidaijia.util.AppUtils;
import com.gallano.weidaijia.widget.CircleProgress;

import java.util.ArrayList;
import java.util.HashMap;

public class CallOrderActivity extends Activity implements CoreMsgListener {
	
	private MainApp mMainApp;
	private Dialog yesnoDialog;
	private ProgressDialog mProgressDialog;
	private ProgressDialog mSeeOrderProgressDialog;
	private LinearLayout mBackButton;
	private LinearLayout mShareButton;

	private LinearLayout waitResponseLayout;
	private LinearLayout callLoadingLayout;
	private LinearLayout callRemainLayout;
	private LinearLayout callFinishLayout;
	private ListView driverListView;
	private Button mLoadingCancelButton;
	private Button mReContactDriverButton;
	private Button mContactServicebutButton;
	private Button mRemianCancelButton;
	
	private TextView remianMessageTextView;

	// 倒计时圆圈
	private CircleProgress countDowncCircleProgress;
	// 倒计时
	private TextView responseCountDown;
	private TextView responseMessage;
	private TextView titleMessageTextView;
	// 定时查询订单状态的定时器
	private CountDownTimer mWaitCountDownTimer;

	// 司机头像缓存
	private ImageLoader mImageLoader;

	// list的适配器
	private TaxiListAdapter adapter;
	/**
	 * Driver rows shown by adapter; replaced wholesale by each successful order query (event 416),
	 * never appended to.
	 */
	private ArrayList<CEDJOrderInfo> orders = new ArrayList<CEDJOrderInfo>();

	private CEDJDataBox dataBox;
	/**
	 * Orders still without a driver, computed when the countdown ends as count minus the rows in
	 * driverListView; reset to 0 once the prime order reaches the coming status.
	 */
	private int unfinish = 0;
	/**
	 * Number of orders sent together, read from the "count" extra (default 1);
	 * doUserCancelOrderSuc decrements it, and onResume's cancel check only applies when it is 1.
	 */
	private int count = 1;
	private static final String LOCK_TAG = "CallOrderActivity.Lock";
	private static final int REMAIN = 1;
	private static final int LOADING = 2;
	private static final int FINISH = 3;
	private PowerManager.WakeLock wakeLock = null;
	private KeyguardManager.KeyguardLock keyguardLock = null;
	/**
	 * Set when the user cancels the order-detail progress dialog, so the next order-detail result
	 * (event 428) is dropped once instead of opening a screen.
	 */
	private Boolean isRequestCanceled = false;
	/**
	 * Which of LOADING, REMAIN or FINISH is showing; each set*Layout method writes it and
	 * onBackPressed branches on it.
	 */
	private int inWhiteState = LOADING;

	/**
	 * Routes every button in the screen; the two cancel buttons only act after the user picks the
	 * negative button of a confirm dialog, whose positive button just closes it.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.call_order_back:
				finish();
				break;
			case R.id.call_order_loading_cancel:// 取消行程提示
				yesnoDialog = new AlertDialog.Builder(
						AppUtils.getLightThemeDialogContext(CallOrderActivity.this))
						.setTitle("确认取消行程?")
						.setMessage("再等一会,快为您找到司机了")
						.setPositiveButton("继续等待",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {

									}
								})
						.setNegativeButton("取消行程",
								new DialogInterface.OnClickListener() {
									// Confirmed cancel while waiting: stop the timer and ring
									// first so no further status polls go out, then send the
									// cancel for the app-wide current order ID; the reply arrives
									// as event 438.
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// 取消倒计时，请求取消行程
										stopCountDown();
										mProgressDialog = ProgressDialog.show(
												AppUtils.getLightThemeDialogContext(CallOrderActivity.this),
												"请等待", "正在请求取消行程... ",
												true, false);
										// show() was called as non-cancelable, and this turns it
										// back on, so back can hide the spinner while the request
										// keeps running.
										mProgressDialog.setCancelable(true);
										// core操作
										core_doDJUserCancelOrder(mMainApp
												.getAppData().mCurrentOrderID);
									}
								}).create();
				yesnoDialog.show();
				break;
			case R.id.call_order_remain_call_service:
				AppUtils.only_call_service(CallOrderActivity.this,
						"400-000-0000");
				break;
			case R.id.call_order_remain_cancel:// 取消剩余订单提示
				yesnoDialog = new AlertDialog.Builder(
						AppUtils.getLightThemeDialogContext(CallOrderActivity.this))
						.setTitle("提示")
						.setMessage("\n是否取消剩余订单?\n")
						.setPositiveButton("否",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {

									}
								})
						.setNegativeButton("是",
								new DialogInterface.OnClickListener() {
									// Unlike the waiting-state cancel, this does not stop the
									// countdown before sending the cancel request.
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										mProgressDialog = ProgressDialog.show(
												AppUtils.getLightThemeDialogContext(CallOrderActivity.this),
												"请等待", "正在请求取消行程... ",
												true, false);
										mProgressDialog.setCancelable(true);
										// core操作
										core_doDJUserCancelOrder(mMainApp
												.getAppData().mCurrentOrderID);
									}
								}).create();
				yesnoDialog.show();
				break;

			// Resends the current order; on success event 415 returns the new order and restarts
			// the waiting flow.
			case R.id.call_order_remain_reorder:// 重新发单
				mProgressDialog = ProgressDialog.show(AppUtils.getLightThemeDialogContext(CallOrderActivity.this),
						"请等待", "数据传送中... ", true, false);
				mProgressDialog.setCancelable(true);
				core_doDJReOrder(mMainApp.getAppData().mCurrentOrderID);
				break;

			case R.id.call_order_share:// 邀请
				Intent intent = new Intent(CallOrderActivity.this,
						InviteActivity.class);
				startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Created on the main thread as a field, so every message posted here from core threads is
	 * handled on the UI thread; arg1 0 means success and obj then holds a CEDJDataBox, otherwise
	 * obj holds a message string.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 438:// 取消行程
				final int cancelResult = msg.arg1;
				final Object cancelMsg = msg.obj;
				// 延迟关闭
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						if (cancelResult == 0) {
							// Whether or not the cancel succeeded, any accepted driver row keeps
							// the user here on the finished layout; with no rows the activity
							// closes.
							if(driverListView.getChildCount() != 0){
								setFinishLayout();
							}else{
								AppUtils.toastMessageLong(CallOrderActivity.this, "行程已被取消，可重新发单");
								finish();
							}
						} else {
							AppUtils.toastMessageLong(CallOrderActivity.this,
									(String) cancelMsg);
							if(driverListView.getChildCount() != 0){
								setFinishLayout();
							}else{
								finish();
							}
						}
					}
				}, 2000);
				break;
			case 415:// 重新发单
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				if (msg.arg1 == 0) {
					CEDJDataBox adp = (CEDJDataBox) msg.obj;
					if (adp != null && adp.mUserOrder != null) {
						// 设置重新发送后的订单信息
						mMainApp.getAppData().changeOrderInfo(
								mMainApp.getApplicationContext(),
								adp.mUserOrder);
						// The new order ID is stored in app data and in dataBox, because cancel
						// uses the former and status polling uses the latter.
						mMainApp.getAppData().mCurrentOrderID = adp.mUserOrder.mOrder.mID;
						dataBox.mUserOrder = adp.mUserOrder;

						// 设置显示等待接受派单的页面
						setWaitResponseLayout();
						
						// Restarts the wait with the countdown seconds of the resent order, not
						// the original one.
						startCountDown(adp.mUserOrder.mOrder.mCountdown);
					}
				} else if (msg.arg1 == 1) {// 登陆失败
					AppUtils.gotoLogin(CallOrderActivity.this,
							(String) msg.obj);
				} else {
					AppUtils.toastMessageLong(CallOrderActivity.this,
							(String) msg.obj);
					finish();
				}

				break;
			case 416:// 查询订单
				// 成功更新列表
				if (msg.arg1 == 0) {
					CEDJDataBox cebox = (CEDJDataBox) msg.obj;
					if (cebox != null && cebox.mPrimeOrderList != null) {
						responseMessage.setText(cebox.mMessage);
						orders = cebox.mPrimeOrderList;
						// 刷新界面
						adapter.updateAdapter(orders);
						AppUtils.setListViewHeightBasedOnChildren(driverListView);
						// More orders in the reply than rows now attached means a new driver
						// accepted: update the title and cancel label, show the list and play the
						// accept sound.
						if(cebox.mPrimeOrderList.size() > driverListView.getChildCount()){
							titleMessageTextView.setText("司机已接单");
							mLoadingCancelButton.setText("取消未接行程");
							driverListView.setVisibility(View.VISIBLE);
							MediaPlayer mp = MediaPlayer.create(CallOrderActivity.this, R.raw.accept);
							mp.start();
						}
						// Once the prime order is in the coming status, polling stops and the
						// finished layout is shown even if time remains.
						if (cebox.mPrimeOrderStatus == CoreMisc.TXOrderStatus.ORDER_STATUS_COMING) {
							// 取消倒计时
							mWaitCountDownTimer.cancel();
							unfinish = 0;
							setFinishLayout();
						}
					}
				} else {
					AppUtils.toastMessageLong(CallOrderActivity.this,
							(String) msg.obj);
				}
				break;
			case 428:// 查看订单详情
				// Consumes the flag set by the dialog's cancel listener, so only one late reply is
				// ignored.
				if (isRequestCanceled) {
					isRequestCanceled = false;
					return;
				}
				if (mSeeOrderProgressDialog != null && mSeeOrderProgressDialog.isShowing()) {
					mSeeOrderProgressDialog.dismiss();
				}
				if (msg.arg1 == 0) {
					CEDJDataBox adp = (CEDJDataBox) msg.obj;
					// Only an "order_detail" action opens the underway-detail screen; other
					// actions with arg1 0 are silently ignored.
					if(adp.mAction.equals("order_detail")){
						Intent positions = new Intent(
								CallOrderActivity.this,
								OrderDetailUnderwayActivity.class);
						positions.putExtra("order_detail_underway",
								adp.mOrderDetail);
						startActivity(positions);
					}
				}else{
					AppUtils.toastMessageLong(CallOrderActivity.this,(String) msg.obj);
				}
				break;
			// Not produced by onCoreMsg; it can arrive from the adapter, which is handed this
			// handler as actHandler.
			case 31100:
				doUserCancelOrderSuc();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_order);
		mMainApp = (MainApp) getApplication();
		mImageLoader = new ImageLoader(this);
		// Clears a shared app-data flag so that onResume only reacts to a cancel set after this
		// screen opened.
		mMainApp.getAppData().isOrderCanceled = false;
		initVar();
		initComponent();
		setWaitResponseLayout();
		// Needs the "dataBox" extra with mUserOrder set; the countdown length is the order's
		// mCountdown seconds.
		startCountDown(dataBox.mUserOrder.mOrder.mCountdown);
	}
	
	protected void doUserCancelOrderSuc(){
		// Closes the screen when count equals the list's item count; otherwise it re-queries so
		// the list refreshes, then decrements count. Example: count 2 with one item queries and
		// leaves count at 1.
		if(count - driverListView.getCount() == 0){
			finish();
		}else{
			core_doDJQueryOrder(dataBox.mUserOrder.mOrder.mID);
		}
		count--;
	}

	private void initVar() {
		Intent intent = getIntent();
		dataBox = (CEDJDataBox) intent.getSerializableExtra("dataBox");
		count = intent.getIntExtra("count", 1);
	}

	private void initComponent() {
		waitResponseLayout = (LinearLayout) findViewById(R.id.call_order_title);
		callLoadingLayout = (LinearLayout) findViewById(R.id.call_order_loading_layout);
		callRemainLayout = (LinearLayout) findViewById(R.id.call_order_remain_layout);
		driverListView = (ListView) findViewById(R.id.call_order_reactdriverview);
		adapter = new TaxiListAdapter(this, orders, mImageLoader,driverListView);
		// Lets the adapter post messages such as order-detail or cancel results into mHandler.
		adapter.actHandler = mHandler;
		driverListView.setAdapter(adapter);
		callFinishLayout = (LinearLayout) findViewById(R.id.call_order_finish);
		countDowncCircleProgress = (CircleProgress) findViewById(R.id.count_down_bar);

		responseCountDown = (TextView) findViewById(R.id.count_down_num);
		responseMessage = (TextView) findViewById(R.id.count_down_message);
		titleMessageTextView = (TextView) findViewById(R.id.call_order_title_message);
		remianMessageTextView = (TextView) findViewById(R.id.remian_message);
		mSeeOrderProgressDialog = new ProgressDialog(
				AppUtils.getLightThemeDialogContext(CallOrderActivity.this));
		mSeeOrderProgressDialog.setMessage("数据加载中,请稍等...");
		mSeeOrderProgressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// The back key or an outside tap cancels the loading dialog; the request
						// itself is not stopped, so its reply must be skipped.
						isRequestCanceled = true;
					}
				});

		mLoadingCancelButton = (Button) findViewById(R.id.call_order_loading_cancel);
		mLoadingCancelButton.setOnClickListener(mClickListener);
		mReContactDriverButton = (Button) findViewById(R.id.call_order_remain_reorder);
		mReContactDriverButton.setOnClickListener(mClickListener);
		mContactServicebutButton = (Button) findViewById(R.id.call_order_remain_call_service);
		mContactServicebutButton.setOnClickListener(mClickListener);
		mRemianCancelButton = (Button) findViewById(R.id.call_order_remain_cancel);
		mRemianCancelButton.setOnClickListener(mClickListener);
		mBackButton = (LinearLayout) findViewById(R.id.call_order_back);
		mBackButton.setOnClickListener(mClickListener);
		mShareButton = (LinearLayout) findViewById(R.id.call_order_share);
		mShareButton.setOnClickListener(mClickListener);
	}

	// 设置等待接单UI
	private void setWaitResponseLayout() {
		// The driver list stays visible if rows already exist, so accepted drivers remain shown
		// after a reorder.
		inWhiteState = LOADING;
		waitResponseLayout.setVisibility(View.VISIBLE);
		callLoadingLayout.setVisibility(View.VISIBLE);
		callRemainLayout.setVisibility(View.GONE);
		if(driverListView.getChildCount() == 0){
			driverListView.setVisibility(View.GONE);
		}
		callFinishLayout.setVisibility(View.GONE);
	}

	// 设置尚余司机UI
	private void setRemianLayout() {
		inWhiteState = REMAIN;
		waitResponseLayout.setVisibility(View.VISIBLE);
		callLoadingLayout.setVisibility(View.GONE);
		callRemainLayout.setVisibility(View.VISIBLE);
		callFinishLayout.setVisibility(View.GONE);
	}

	// 设置完成行程UI
	private void setFinishLayout() {
		inWhiteState = FINISH;
		waitResponseLayout.setVisibility(View.VISIBLE);
		callLoadingLayout.setVisibility(View.GONE);
		callRemainLayout.setVisibility(View.GONE);
		callFinishLayout.setVisibility(View.VISIBLE);
	}

	// 开始倒计时
	private void startCountDown(int time) {
		titleMessageTextView.setText("正在联系中");
		// Total is time seconds with a tick every second; the remaining whole seconds are shown on
		// each tick.
		mWaitCountDownTimer = new CountDownTimer(time * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Polls when remaining seconds plus one is a multiple of five, and once more at 1
				// second. Example: for a 30 s wait, a 29 gives 30 % 5 == 0 and queries, and so do
				// 24, 19, 14, 9, 4 and 1.
				responseCountDown.setText("" + millisUntilFinished / 1000);
				// 客户端每5秒拉取订单状态
				if ((millisUntilFinished / 1000 + 1) % 5 == 0
						|| millisUntilFinished / 1000 == 1) {
					Log.d("fuck", "" + millisUntilFinished / 1000);
					// core操作
					core_doDJQueryOrder(dataBox.mUserOrder.mOrder.mID);
				}

			}

			@Override
			public void onFinish() {
				// 动画走完
				responseCountDown.setText("0");
				stopCountDown();

				// Example: count 3 with one driver row gives unfinish 2, showing the remaining
				// layout, the accepted title and "2 remaining"; with no rows unfinish equals count
				// and the title says no driver; with 0 left the finished layout is shown.
				unfinish = count - driverListView.getChildCount();
				if (unfinish != 0) {
					setRemianLayout();
					if (unfinish == count) {
						titleMessageTextView.setText("无司机接单");
					}else{
						titleMessageTextView.setText("司机已接单");
					}
					remianMessageTextView.setText("还有" + unfinish + "个未接行程");
				}else{
					setFinishLayout();
				}
			}
		}.start();
		// The ring animation runs for the same number of seconds as the timer and is stopped
		// together with it in stopCountDown.
		countDowncCircleProgress.startCartoom(0, time);
		responseMessage.setText("成功发送，正在联系司机");
	}

	/**
	 * The timer may still be null if called before startCountDown; the ring is always told to
	 * stop.
	 */
	private void stopCountDown() {
		if (mWaitCountDownTimer != null) {
			mWaitCountDownTimer.cancel();
		}
		countDowncCircleProgress.stopCartoom();
	}

	/**
	 * Each core_* method sends the user token as uid and the order ID as a string, doing the
	 * network call on a new thread; the activity is passed in, and onCoreMsg handles the reply by
	 * event type.
	 */
	private void core_doDJReOrder(final int orderid) {
		String uid = mMainApp.getAppData().mCurrentUser.mToken;
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("orderid", "" + orderid);

		new Thread(new Runnable() {
			@Override
			public void run() {
				CoreLayer.getInstance().doDJReOrder(CallOrderActivity.this,
						mMainApp.mCoreData, params);
			}
		}).start();
	}

	private void core_doDJQueryOrder(final int orderid) {
		String uid = mMainApp.getAppData().mCurrentUser.mToken;
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("orderid", "" + orderid);
		new Thread(new Runnable() {
			@Override
			public void run() {
				CoreLayer.getInstance().doDJQueryOrder(CallOrderActivity.this,
						mMainApp.mCoreData, params);
			}
		}).start();
	}

	private void core_doDJUserCancelOrder(final int orderid) {
		String uid = mMainApp.getAppData().mCurrentUser.mToken;
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderid", "" + orderid);
		params.put("uid", uid);
		new Thread(new Runnable() {
			@Override
			public void run() {
				CoreLayer.getInstance().doDJUserCancelOrder(
						CallOrderActivity.this, mMainApp.mCoreData, params);
			}
		}).start();
	}

	@Override
	public void onCoreMsg(CoreMsg cmsg) {
		// Runs on whatever thread the core uses, so it only builds a Message and hands it to
		// mHandler. Code 200 maps to arg1 0 with the result object; other codes carry the message
		// text. Event types other than 415, 416, 438 and 428 are not forwarded.
		Message m = new Message();
		m.what = cmsg.mEventType;
		if (cmsg.mEventType == 415) {
			if (cmsg.mEventCode == 200) {
				m.arg1 = 0;
				m.obj = cmsg.mEventObject;
			} else if (cmsg.mEventCode == 8010) {
				// For reorder only, code 8010 gets its own arg1 value so the handler can send the
				// user to login.
				m.arg1 = 1;
				m.obj = cmsg.mEventMsg;
			} else {
				m.arg1 = 2;
				m.obj = cmsg.mEventMsg;
			}
			mHandler.sendMessage(m);
		} else if (cmsg.mEventType == 416) {
			if (cmsg.mEventCode == 200) {
				m.arg1 = 0;
				m.obj = cmsg.mEventObject;
			} else {
				m.arg1 = 1;
				m.obj = cmsg.mEventMsg;
			}
			mHandler.sendMessage(m);
		} else if (cmsg.mEventType == 438) {
			if (cmsg.mEventCode == 200) {
				m.arg1 = 0;
				m.obj = cmsg.mEventObject;
			} else {
				m.arg1 = 1;
				m.obj = cmsg.mEventMsg;
			}
			mHandler.sendMessage(m);
		}else if(cmsg.mEventType == 428){
			if (cmsg.mEventCode == 200) {
				m.arg1 = 0;
				m.obj = cmsg.mEventObject;
			} else {
				m.arg1 = 1;
				m.obj = cmsg.mEventMsg;
			}
			mHandler.sendMessage(m);
		} 
	}

	@Override
	public void onBackPressed() {
		// Back key behaviour depends on the current layout: waiting asks to cancel the trip on the
		// server, remaining asks to drop the rest, finished just closes.
		switch (inWhiteState) {
		case LOADING:
			yesnoDialog = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(CallOrderActivity.this))
					.setTitle("提示")
					.setMessage("\n是否取消行程?\n")
					.setPositiveButton("否",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							})
					.setNegativeButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// 取消倒计时，请求取消行程
									stopCountDown();
									mProgressDialog = ProgressDialog.show(AppUtils.getLightThemeDialogContext(CallOrderActivity.this),
											"请等待", "正在请求取消行程... ", true,
											false);
									mProgressDialog.setCancelable(true);
									// core操作
									core_doDJUserCancelOrder(mMainApp
											.getAppData().mCurrentOrderID);
								}
							}).create();
			yesnoDialog.show();
			break;
		case REMAIN:
			yesnoDialog = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(CallOrderActivity.this))
					.setTitle("提示")
					.setMessage("\n是否取消剩余行程?\n")
					.setPositiveButton("否",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							})
					.setNegativeButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Dropping remaining orders here makes no server call; it only
									// moves to the finished layout when a driver accepted, or
									// closes the screen.
									if(driverListView.getChildCount() != 0){
										setFinishLayout();
									}else{
										finish();
									}
								}
							}).create();
			yesnoDialog.show();
			break;
		case FINISH:
			finish();
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		acquireWakeLock();
		// Only a single-order screen closes itself when some other part of the app has flagged the
		// order as canceled; the flag is cleared so it fires once.
		if(count==1){
			if (mMainApp.getAppData().isOrderCanceled) {
				mMainApp.getAppData().isOrderCanceled = false;
				finish();
			}	
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		if(mImageLoader!=null){
			mImageLoader.clearCache();
			mImageLoader = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		releaseWakeLock();
		super.onPause();
	}
	
	private void acquireWakeLock() {		
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// A new keyguard lock is created on every resume, and the keyguard is disabled only if the
		// device is currently locked.
		keyguardLock = km.newKeyguardLock(LOCK_TAG);
		if (km.inKeyguardRestrictedInputMode()) {
			keyguardLock.disableKeyguard();
		}
		// Creates and acquires a wake lock only when none is held; releaseWakeLock nulls the
		// field, so each resume after a pause gets a fresh one. The flags keep the screen on,
		// dimmed, and turn it on when acquired.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP, getClass()
					.getCanonicalName());
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		// Re-enables the keyguard taken on resume, but only while the device is not in locked
		// input mode.
		if (keyguardLock != null) {
			KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			if (!km.inKeyguardRestrictedInputMode())
				keyguardLock.reenableKeyguard();
		}
		// Released only if still held, then dropped so the next acquireWakeLock builds a new lock.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

}
