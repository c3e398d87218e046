/*
 * Shows the user's orders in a fragment with four status tabs, pull-to-refresh and page-by-page
 * loading. A tab click slides the indicator bar and calls refreshOrder. refreshOrder maps the tab
 * index to a status string and runs a request on the thread pool. CoreLayer reports back through
 * mCoreListener, which stores the returned page numbers and posts the order list or error text to
 * mHandler. mHandler then replaces or extends the adapter, or shows the error and fallback refresh
 * views. isRefreshing stops a second refresh from starting until a core reply arrives. initVars
 * must run before initControls, because initControls hands the adapter and listeners created there
 * to the views.
 */
package com.gallano.weidaijia.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.adapter.OrderAdapter;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.AppUtils;
import com.gallano.weidaijia.widget.PullDownElasticImp;
import com.gallano.weidaijia.widget.PullToRefreshLinearLayout;
import com.gallano.weidaijia.widget.PullToRefreshListView;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 我的行程，按订单状态分TAB显示订单列表
 * 
 */
public class OrderExActivity extends RootFragment {
	private final String TAG = getClass().getSimpleName();
	private ActionBar actionBar;
	private PullToRefreshListView orderPlv;
	private PullToRefreshLinearLayout refreshPll;
	private int mIndicatorWidth;
	private int mLastTabIndex;
	private int mCurTabIndex;
	private Animation mAnim;
	private ProgressDialog loadingPd;
	private LinearLayout errorLl;
	private TextView errorTv;
	private MainApp mMainApp;
	private OrderAdapter mAdapter;
	private ImageButton tab1IBtn;
	private ImageButton tab2IBtn;
	private ImageButton tab3IBtn;
	private ImageButton tab4IBtn;
	private ImageView tipIv;
	private View indicatorVw;
	private String mOrderStatus;
	private final String TIP_LOADING = "数据加载中，请稍等...";
	/**
	 * Threads per processor core: the pool gets availableProcessors times this, so a 4-core device
	 * gets 8 threads.
	 */
	private final int POOL_SIZE = 2;// 单个CPU线程池大小
	/**
	 * Used both as the request page size and in the load-more check, so the two must stay equal.
	 */
	private final int PAGE_SIZE = 10;
	private final int MSG_GET_ORDER_SUCCESS = 0;
	private final int MSG_GET_ORDER_FAILED = 1;
	private final int MSG_GET_ORDER_FAILED_TOKEN = 2;
	/**
	 * Page number the server last returned; mPageTotal is its page count. Both are set only in
	 * mCoreListener.
	 */
	private long mPage;
	private long mPageTotal;
	private ExecutorService mThreadPool;
	private int mCpuNums;
	/**
	 * Set by refreshOrder and cleared by any core reply, so at most one refresh is pending at a
	 * time.
	 */
	private boolean isRefreshing = false;

	/**
	 * 初始化成员变量
	 * 
	 */
	public void initVars() {
		mLastTabIndex = 0;
		mCurTabIndex = 0;
		mIndicatorWidth = 0;
		mPage = 1;
		mPageTotal = 0;
		mAdapter = new OrderAdapter(getActivity());
		// Matches tab 0, the tab selected on first show.
		mOrderStatus = "COMING";
		mMainApp = (MainApp) getActivity().getApplication();
		mCpuNums = Runtime.getRuntime().availableProcessors();
		// Fixed pool shared by the refresh and load-more runnables; onDestroy shuts it down.
		mThreadPool = Executors.newFixedThreadPool(mCpuNums * POOL_SIZE);
		mAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.network_error_anim);
		// The listener shows errorLl when mAnim starts and hides it when it ends, so the error bar
		// is visible only while the animation plays.
		mAnim.setAnimationListener(mAnimListener);
	}

	/**
	 * 初始化控件
	 * 
	 */
	public void initControls(View contentView) {
		errorLl = (LinearLayout) contentView.findViewById(R.id.error_ll);
		errorTv = (TextView) contentView.findViewById(R.id.error_tv);
		tab1IBtn = (ImageButton) contentView.findViewById(R.id.tab1_ibtn);
		tab1IBtn.setOnClickListener(mClickListener);
		tab2IBtn = (ImageButton) contentView.findViewById(R.id.tab2_ibtn);
		tab2IBtn.setOnClickListener(mClickListener);
		tab3IBtn = (ImageButton) contentView.findViewById(R.id.tab3_ibtn);
		tab3IBtn.setOnClickListener(mClickListener);
		tab4IBtn = (ImageButton) contentView.findViewById(R.id.tab4_ibtn);
		tab4IBtn.setOnClickListener(mClickListener);
		indicatorVw = contentView.findViewById(R.id.indicator_vw);
		// Each tab takes a quarter of the screen width, for example 1080 px gives 270 px.
		// startAnimation multiplies this by the tab index to get the indicator's offset.
		mIndicatorWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth()
				/ 4;
		indicatorVw.getLayoutParams().width = mIndicatorWidth;
		tipIv = (ImageView) contentView.findViewById(R.id.tip_iv);
		orderPlv = (PullToRefreshListView) contentView
				.findViewById(R.id.order_plv);
		orderPlv.setOnLastItemVisibileListener(mLastVisibleListener);
		orderPlv.setOnRefreshListener(mRefreshListener);
		orderPlv.setAdapter(mAdapter);

		refreshPll = (PullToRefreshLinearLayout) contentView
				.findViewById(R.id.refresh_pll);
		refreshPll.setRefreshListener(mRefreshListenerEx);

		refreshPll.setPullDownElastic(new PullDownElasticImp(getActivity()));

		loadingPd = new ProgressDialog(
				AppUtils.getLightThemeDialogContext(getActivity()));
		// Not cancelable, so the dialog stays up until onCoreMsg dismisses it.
		loadingPd.setCancelable(false);
		loadingPd.setMessage(TIP_LOADING);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onViewCreated, so the adapter, pool and animation exist when initControls
		// wires the views.
		initVars();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// shutdown accepts no new tasks but lets submitted requests finish.
		mThreadPool.shutdown();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.activity_order_ex,
				container, false);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		actionBar.setTitle("我的行程");
		initControls(view);
		mCurTabIndex = 0;
		// From 0 to 0 gives a zero-length animation that just places the indicator on tab 0.
		startAnimation(mLastTabIndex, mCurTabIndex, indicatorVw, mIndicatorWidth);
		mLastTabIndex = mCurTabIndex;
		refreshOrder();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 开始动画，将指示条从一个TAB移到另一个TAB
	 * 
	 * @param fromPosition
	 *            起始TAB编号 0,1,2,3..
	 * @param toPosition
	 *            目标TAB编号 0,1,2,3..
	 * @param target
	 *            指示条
	 * @param tabWidth
	 *            单个TAB宽度
	 */
	private void startAnimation(int fromPosition, int toPosition, View target,
			int tabWidth) {
		TranslateAnimation animation = null;
		int fromXDelta;
		int toXDelta;

		// Example: moving from tab 1 to tab 3 with a width of 270 gives 270 to 810. The duration
		// is then 540 * 100 / 270 = 200 ms.
		fromXDelta = fromPosition * tabWidth;
		toXDelta = toPosition * tabWidth;
		animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
		animation.setInterpolator(new LinearInterpolator());
		// 每移动一个TAB宽度耗时100毫秒
		animation.setDuration(Math.abs(fromXDelta - toXDelta) * 100 / tabWidth);
		// Keeps the bar at its end offset. The next call starts from mLastTabIndex times the
		// width, which is exactly where this one stopped.
		animation.setFillAfter(true);
		target.startAnimation(animation);
	}

	/**
	 * 刷新行程的TAB点击事件
	 * 
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View clickedView) {

			// Each case acts only when the tapped tab is not already current, so tapping the
			// current tab neither animates nor reloads. mLastTabIndex is updated after the
			// animation starts, so the next move begins from here.
			switch (clickedView.getId()) {
			case R.id.tab1_ibtn:
				if (mCurTabIndex != 0) {
					mCurTabIndex = 0;
					startAnimation(mLastTabIndex, mCurTabIndex, indicatorVw,
							mIndicatorWidth);
					mLastTabIndex = mCurTabIndex;
					refreshOrder();
				}
				break;

			case R.id.tab2_ibtn:
				if (mCurTabIndex != 1) {
					mCurTabIndex = 1;
					startAnimation(mLastTabIndex, mCurTabIndex, indicatorVw,
							mIndicatorWidth);
					mLastTabIndex = mCurTabIndex;
					refreshOrder();
				}
				break;

			case R.id.tab3_ibtn:
				if (mCurTabIndex != 2) {
					mCurTabIndex = 2;
					startAnimation(mLastTabIndex, mCurTabIndex, indicatorVw,
							mIndicatorWidth);
					mLastTabIndex = mCurTabIndex;
					refreshOrder();
				}
				break;

			case R.id.tab4_ibtn:
				if (mCurTabIndex != 3) {
					mCurTabIndex = 3;
					startAnimation(mLastTabIndex, mCurTabIndex, indicatorVw,
							mIndicatorWidth);
					mLastTabIndex = mCurTabIndex;
					refreshOrder();
				}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * 刷新监听器
	 * 
	 */
	private PullToRefreshListView.OnRefreshListener mRefreshListener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			refreshOrder();
		}
	};

	/**
	 * 刷新监听器
	 * 
	 */
	private PullToRefreshLinearLayout.RefreshListener mRefreshListenerEx = new PullToRefreshLinearLayout.RefreshListener() {

		@Override
		public void onRefresh(PullToRefreshLinearLayout view) {
			refreshOrder();
		}
	};

	/**
	 * 加载更多
	 * 
	 */
	private PullToRefreshListView.OnLastItemVisibleListener mLastVisibleListener = new PullToRefreshListView.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			// Loads more only when the list holds a whole number of pages and the server reported
			// more. Example: 20 rows, mPage 2 and mPageTotal 3 requests page 3. With 15 rows, 15 %
			// 10 is not 0, so nothing loads.
			if (mAdapter.getCount() >= 0 && mAdapter.getCount() % PAGE_SIZE == 0
					&& mPage < mPageTotal) {
				loadMoreOrder();
			}
		}
	};

	/**
	 * 刷新订单列表
	 * 
	 */
	private void refreshOrder() {
		// Drops tab clicks and pulls that arrive while a refresh is still waiting for its reply.
		if (isRefreshing) {
			return;
		}
		isRefreshing = true;
		loadingPd.show();
		tipIv.setVisibility(View.GONE);
		// Empties the list first, so the previous tab's rows are not shown while the new status
		// loads.
		mAdapter.resetAdapter();
		switch (mCurTabIndex) {
		case 0:
			mOrderStatus = "COMING";
			break;

		case 1:
			mOrderStatus = "BAO";
			break;

		case 2:
			mOrderStatus = "CANCEL";
			break;
		case 3:
			mOrderStatus = "COMPLETE";
			break;

		// An index outside 0 to 3 keeps the previous status string.
		default:
			break;
		}

		mThreadPool.execute(mGetOrderRunnable);
	}

	/**
	 * 获取订单列表线程
	 * 
	 */
	private Runnable mGetOrderRunnable = new Runnable() {

		@Override
		public void run() {
			// Always asks for page 1 with the status chosen in refreshOrder. The field is read on
			// a pool thread after refreshOrder set it.
			CoreLayer.getInstance().doDJUserView(
					mCoreListener,
					mMainApp.mCoreData,
					AppUtils.getDoDJUserViewParams(mMainApp.getAppData().mCurrentUser.mToken,
							mMainApp.getAppData().mCurrentUser.mID,
							"view_order", 1, PAGE_SIZE, mOrderStatus));

		}
	};

	/**
	 * 加载更多线程
	 * 
	 */
	private Runnable mLoadMoreRunnable = new Runnable() {

		@Override
		public void run() {
			// Asks for the page after mPage. mPage only advances when a reply arrives, so a second
			// trigger before then requests the same page again.
			CoreLayer.getInstance().doDJUserView(
					mCoreListener,
					mMainApp.mCoreData,
					AppUtils.getDoDJUserViewParams(mMainApp.getAppData().mCurrentUser.mToken,
							mMainApp.getAppData().mCurrentUser.mID,
							"view_order", mPage + 1, PAGE_SIZE, mOrderStatus));

		}
	};

	/**
	 * 加载更多
	 * 
	 */
	private void loadMoreOrder() {
		// Does not touch isRefreshing, but the reply still clears it in onCoreMsg.
		loadingPd.show();
		mThreadPool.execute(mLoadMoreRunnable);
	}

	/**
	 * 动画监听器
	 * 
	 */
	private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			Log.e(TAG, "Animation Start");
			errorLl.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			Log.e(TAG, "Animation End");
			errorLl.setVisibility(View.GONE);
		}
	};

	/**
	 * 控制层回调监听器
	 * 
	 */
	private CoreMsgListener mCoreListener = new CoreMsgListener() {

		@Override
		public void onCoreMsg(CoreMsg a_cmsg) {
			// Every reply, whether success or failure, closes the dialog and unblocks
			// refreshOrder.
			loadingPd.dismiss();
			isRefreshing = false;
			// 200 is success, 8010 sends the user to login, and any other code shows the server's
			// message as an error.
			if (a_cmsg.mEventCode == 200) {
				CEDJDataBox cedj = (CEDJDataBox) (a_cmsg.mEventObject);
				// The page fields are stored before the list is posted, so mHandler reads this
				// reply's page to decide between replacing and appending rows.
				mPage = cedj.mPage;
				mPageTotal = cedj.mPageTotal;
				mHandler.obtainMessage(MSG_GET_ORDER_SUCCESS,
						cedj.mUserOrderList).sendToTarget();
			} else if (a_cmsg.mEventCode == 8010) {
				mHandler.obtainMessage(MSG_GET_ORDER_FAILED_TOKEN, a_cmsg.mEventMsg).sendToTarget();
			}else{
				mHandler.obtainMessage(MSG_GET_ORDER_FAILED, a_cmsg.mEventMsg)
						.sendToTarget();
			}

		}
	};

	/**
	 * 后台结果处理
	 * 
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return; // the reply came after the screen was left
			List orderList;

			switch (msg.what) {
			case MSG_GET_ORDER_SUCCESS:
				orderList = (List) msg.obj;
				// A page-1 reply replaces the list and shows tipIv when it holds no rows. Later
				// pages are appended to what is already shown.
				if (mPage <= 1) {
					if (orderList.size() <= 0) {
						tipIv.setVisibility(View.VISIBLE);
					} else {
						tipIv.setVisibility(View.GONE);
					}
					mAdapter.updateAdapter(orderList);
				} else {
					mAdapter.addAdapter(orderList);
				}
				// The fallback refresh layout is used only after an error, so success swaps back
				// to the list.
				refreshPll.setVisibility(View.GONE);
				orderPlv.setVisibility(View.VISIBLE);
				orderPlv.onRefreshComplete();
				break;

			case MSG_GET_ORDER_FAILED:
				orderPlv.onRefreshComplete();
				orderPlv.setVisibility(View.GONE);
				tipIv.setVisibility(View.GONE);
				errorTv.setText((String) msg.obj);
				// Starts mAnim, whose listener shows the error bar for the animation's length and
				// then hides it.
				errorLl.startAnimation(mAnim);
				// Ends the layout's refresh with the label plus the current time. kk gives a 1 to
				// 24 hour value.
				refreshPll.finishRefresh(getResources().getString(
						R.string.last_updated_label)
						+ DateFormat.format("yyyy-MM-dd kk:mm:ss",
								System.currentTimeMillis()));
				refreshPll.setVisibility(View.VISIBLE);
				break;
			// Resets the same views as a plain failure but shows no error bar. It then leaves for
			// the login screen with the server's message.
			case MSG_GET_ORDER_FAILED_TOKEN:
                orderPlv.onRefreshComplete();
				orderPlv.setVisibility(View.GONE);
				tipIv.setVisibility(View.GONE);
				refreshPll.finishRefresh(getResources().getString(
						R.string.last_updated_label)
						+ DateFormat.format("yyyy-MM-dd kk:mm:ss",
								System.currentTimeMillis()));
				refreshPll.setVisibility(View.VISIBLE);
                AppUtils.gotoLogin(getActivity(),(String) msg.obj);
				break;
			default:
				break;
			}

		}
	};

}
