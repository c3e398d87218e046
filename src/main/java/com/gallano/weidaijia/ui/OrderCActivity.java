/*
 * Shows the signed-in user's trips in a pull-to-refresh list. When the view is created and on each
 * resume, refreshOrder queues mGetOrderRunnable on a thread pool; that runnable asks CoreLayer for
 * the first page of orders with status mOrderStatus. mCoreListener receives the reply, clears the
 * loading state and forwards the outcome to mHandler, which shows the list, shows the error panel,
 * or sends the user to login. showOrders puts "NOW" trips first and the rest after, each group
 * under its own header string. The isRefreshing flag keeps a second request from being queued
 * while one is pending.
 */
package com.gallano.weidaijia.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJOrderInfo;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.adapter.OrderCAdapter;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.AppUtils;
import com.gallano.weidaijia.widget.PullToRefreshListView;
import com.chinamworld.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OrderCActivity extends RootFragment {
    private final String TAG = getClass().getSimpleName();
    private final String TIP_LOADING = "数据加载中，请稍等...";
    /**
     * Multiplier on the core count for the pool size, so four cores give eight worker threads.
     */
    private final int POOL_SIZE = 2;
    /**
     * Rows asked for in each request.
     */
    private final int PAGE_SIZE = 10;

    /**
     * Values for Message.what, set by mCoreListener and switched on in mHandler.
     */
    private final int MSG_GET_ORDER_SUCCESS = 0;
    private final int MSG_GET_ORDER_FAILED = 1;
    private final int MSG_GET_ORDER_FAILED_TOKEN = 2;

    private int mCpuNums;
    private ExecutorService mThreadPool;
    private MainApp mMainApp;

    private PullToRefreshListView orderLl;
    private LinearLayout errorLl;
    private TextView errorTv;
    private ProgressDialog loadingPd;

    private ActionBar actionBar;
    private OrderCAdapter orderCAdapter;

    /**
     * Set in refreshOrder and cleared in mCoreListener; while it is true, refreshOrder returns
     * without queuing anything.
     */
    private boolean isRefreshing;
    private long mPage;
    /**
     * Copied from each successful reply.
     */
    private long mPageTotal;
    /**
     * Status filter sent with every request.
     */
    private String mOrderStatus = "TRIP";

    /**
     * Runs from onCreate, so the pool and app reference exist before any refreshOrder call.
     */
    public void initVars() {
        mMainApp = (MainApp) getActivity().getApplication();
        mCpuNums = Runtime.getRuntime().availableProcessors();
        mThreadPool = Executors.newFixedThreadPool(mCpuNums * POOL_SIZE);
    }

    public void initControls(View view) {
        errorLl = (LinearLayout) view.findViewById(R.id.error_ll);
        errorTv = (TextView) view.findViewById(R.id.error_tv);

        orderLl = (PullToRefreshListView) view.findViewById(R.id.order_c_ll);
        ViewUtil.initListView(orderLl);
        // A pull gesture refreshes without the blocking dialog.
        orderLl.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            public void onRefresh() {
                refreshOrder(false);
            }

        });

        // Not cancelable, so the dialog stays up until mCoreListener dismisses it.
        loadingPd = new ProgressDialog(AppUtils.getLightThemeDialogContext(getActivity()));
        loadingPd.setCancelable(false);
        loadingPd.setMessage(TIP_LOADING);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVars();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.act_order_c, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The cast requires the host activity to be an ActionBarActivity.
        actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("我的行程");
        initControls(view);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The adapter must exist before the first reply, because showOrders assigns its item list.
        orderCAdapter = new OrderCAdapter(getActivity(), inflater);
        // On first display onResume follows right after this, and its refreshOrder call returns
        // early if this request is still pending.
        refreshOrder(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOrder(true);
    }

    /**
     * Runs on a pool thread and always requests page 1 with PAGE_SIZE rows; the reply goes to
     * mCoreListener.
     */
    private Runnable mGetOrderRunnable = new Runnable() {

        @Override
        public void run() {
            // 获取订单列表
            CoreLayer.getInstance().doDJUserView(
                    mCoreListener,
                    mMainApp.mCoreData,
                    AppUtils.getDoDJUserViewParams(mMainApp.getAppData().mCurrentUser.mToken, mMainApp
                            .getAppData().mCurrentUser.mID, "view_order", 1L, PAGE_SIZE, mOrderStatus));
        }
    };

    private void refreshOrder(boolean is_show_loading) {
        if (isRefreshing)
            return;

        isRefreshing = true;
        if (is_show_loading)
            loadingPd.show();
        mThreadPool.execute(mGetOrderRunnable);
    }

    /**
     * Dismisses the dialog and clears isRefreshing before branching, so every outcome allows the
     * next refresh.
     */
    private CoreMsgListener mCoreListener = new CoreMsgListener() {

        @Override
        public void onCoreMsg(CoreMsg a_cmsg) {
            loadingPd.dismiss();
            isRefreshing = false;

            // Event code 200 is the success branch; any code other than 200 or 8010 falls to the
            // generic failure message.
            if (a_cmsg.mEventCode == 200) {
                CEDJDataBox order_box = (CEDJDataBox) a_cmsg.mEventObject;
                mPage = order_box.mPage;
                mPageTotal = order_box.mPageTotal;
                // The order list travels as msg.obj and is cast back in handleMessage.
                mHandler.obtainMessage(MSG_GET_ORDER_SUCCESS, order_box.mUserOrderList).sendToTarget();
            } else if (a_cmsg.mEventCode == 8010) {
                // 登录凭证失效
                mHandler.obtainMessage(MSG_GET_ORDER_FAILED_TOKEN, a_cmsg.mEventMsg).sendToTarget();
            } else
                mHandler.obtainMessage(MSG_GET_ORDER_FAILED, a_cmsg.mEventMsg).sendToTarget();
        }
    };

    /**
     * Created without a Looper argument, so messages are handled on the thread that built the
     * fragment.
     */
    @SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {

        @SuppressWarnings("unchecked")

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_GET_ORDER_SUCCESS:
                    orderLl.onRefreshComplete();
                    List<CEDJOrderInfo> mUserOrderInfoList = (List<CEDJOrderInfo>) msg.obj;
                    showOrders(mUserOrderInfoList);
                    break;

                case MSG_GET_ORDER_FAILED:
                    // Hides the list and shows the server's message in the error panel.
                    orderLl.setVisibility(View.GONE);
                    errorLl.setVisibility(View.VISIBLE);
                    errorTv.setText((String) msg.obj);
                    break;

                case MSG_GET_ORDER_FAILED_TOKEN:
                    AppUtils.gotoLogin(getActivity(), (String) msg.obj);
                    break;
            }
        }
    };

    /**
     * For statuses [DONE, NOW, DONE] the result is ["当前行程", order 2, "待付款和评价行程", order 1, order
     * 3]. An empty or null list shows the error panel with whatever text errorTv already holds.
     */
    protected void showOrders(List<CEDJOrderInfo> mUserOrderInfoList) {
        if (mUserOrderInfoList == null || mUserOrderInfoList.size() == 0) {
            orderLl.setVisibility(View.GONE);
            errorLl.setVisibility(View.VISIBLE);
            return;
        } else {
            orderLl.setVisibility(View.VISIBLE);
            errorLl.setVisibility(View.GONE);
        }

        ArrayList<Object> mUserOrderInfoLinkedList = new ArrayList<>();

        // Records whether the current group's header has been added; it is reset before the second
        // pass so that group gets its own header.
        boolean mIsCurrent = false;
        for (CEDJOrderInfo item: mUserOrderInfoList) {
            if (item.mOrder.mTripStatus.equals("NOW")) {
                if (!mIsCurrent) {
                    mUserOrderInfoLinkedList.add(new String("当前行程"));
                    mIsCurrent = true;
                }
                mUserOrderInfoLinkedList.add(item);
            }
        }
        mIsCurrent = false;
        for (CEDJOrderInfo item: mUserOrderInfoList) {
            if (!item.mOrder.mTripStatus.equals("NOW")) {
                if (!mIsCurrent) {
                    mUserOrderInfoLinkedList.add(new String("待付款和评价行程"));
                    mIsCurrent = true;
                }
                mUserOrderInfoLinkedList.add(item);
            }
        }
        // The adapter's list is replaced on every reply, and setAdapter rebinds the view.
        orderCAdapter.itemList = mUserOrderInfoLinkedList;
        orderLl.setAdapter(orderCAdapter);
    }
}
