/*
 * Shows the coupons a user may pick for one service, with the most that can be used passed in as
 * the intent extra "count". On creation it does one of two things: if the app-wide cached coupon
 * list is empty, it starts a background fetch through the core layer; otherwise it posts a local
 * message that displays the cache. Core-layer replies arrive in onCoreMsg and are turned into
 * Handler messages. The handler acts only on event type 440, refilling the shared cache and
 * switching between the list and the empty-state view.
 */
package com.gallano.weidaijia.ui.yhj;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.entity.CECkdCoupon;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.adapter.YhjAdapter;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.ui.BaseActivity;
import com.gallano.weidaijia.util.AppUtils;
import com.gallano.weidaijia.widget.PullToRefreshListView;
import com.chinamworld.util.ViewUtil;

import java.util.ArrayList;

public class YhjChooseAct extends BaseActivity implements CoreMsgListener {

	private ActionBar actionBar;
	private View actionbarLayout;
	private ImageButton actionNoticeButton;
	private LinearLayout loadingPb;
	private PullToRefreshListView ticketListView;
	private YhjAdapter adapter;
	private LinearLayout noDataLayout;
	private TextView yhjChooseInfoV;
	private ProgressDialog mProgressDialog;
	/**
	 * Set when the progress dialog is cancelled and never reset here, so from then on every core
	 * reply is ignored.
	 */
	private boolean isRequestCanceled = false;
	private MainApp mMainApp;
	private ActionBar.LayoutParams lp;
	/**
	 * Used as arg1 of a 440 message to show the cached list without fetching; it differs from the
	 * arg1 values 2 and 3 the handler also checks.
	 */
	private static final int MSG_ONLY_SHOW_COUPONS = 1000;
	/**
	 * Most coupons usable for this service, read from the extra "count"; 0 when the extra is
	 * absent.
	 */
	private int count;

	public static String TICKET_FIRST_PREFS_NAME = "Ticket_First";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_yhj_choose);
		Intent intent = getIntent();
		count = intent.getIntExtra("count", 0);
		mMainApp = (MainApp) this.getApplication();
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("可选优惠券");

		lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		actionbarLayout = LayoutInflater.from(this).inflate(
				R.layout.actionbar_yhj_choose, null);
		actionNoticeButton = (ImageButton) actionbarLayout
				.findViewById(R.id.action_bar_ticket_notice);
		actionBar.setCustomView(actionbarLayout, lp);
		actionNoticeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SharedPreferences sp = getApplicationContext().getSharedPreferences(
				TICKET_FIRST_PREFS_NAME, MODE_PRIVATE);
		// 读取首次标记，未写入时为空字符串
		String first = sp.getString("first", "");
		if (first.equals("")) {
			// 首次进入，写入标记
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("first", "first");
			editor.commit();
		}

		loadingPb = (LinearLayout) findViewById(R.id.ticket_loading_pb);

		ticketListView = (PullToRefreshListView) findViewById(R.id.ticket_tickets);
		ViewUtil.initListView(ticketListView);

		noDataLayout = (LinearLayout) findViewById(R.id.ticket_no_data);
		adapter = new YhjAdapter(this, true);
		// The adapter gets the same limit the info text shows, e.g. count 2 reports a limit of 2.
		adapter.count = count;
		ticketListView.setAdapter(adapter);
		yhjChooseInfoV = (TextView) findViewById(R.id.yhj_choose_info);
		yhjChooseInfoV.setText("本次服务最多可使用" + count + "张优惠券");
		ticketListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Each pull starts a new thread, and the reply comes back through
						// onCoreMsg.
						new Thread(updateTicketRunnable).start();
					}
				});
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在提交，请稍等...");
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				isRequestCanceled = true;
			}
		});

		// Only an empty cache triggers a fetch; a non-empty one is shown as it is, so cached
		// coupons are replaced only after a pull-to-refresh.
		if (mMainApp.getAppData().yhjData.validYhjS.size() == 0) {
			new Thread(updateTicketRunnable).start();
		} else {
			// 已有缓存的优惠券，直接显示
			Message message = new Message();
			message.what = 440;
			message.arg1 = MSG_ONLY_SHOW_COUPONS;
			mHandler.sendMessage(message);
		}

	}

	private Runnable updateTicketRunnable = new Runnable() {

		@Override
		public void run() {
			// Builds the request from the current user's token; this activity is the listener, so
			// the result is delivered to onCoreMsg.
			CoreLayer.getInstance().doGetCoupons(
					YhjChooseAct.this,
					mMainApp.mCoreData,
					AppUtils.getDoDJValidTickets(mMainApp.getAppData().mCurrentUser.mToken));
		}
	};

	@Override
	public void onCoreMsg(CoreMsg coreMsg) {
		if (isRequestCanceled) {
			return;
		}
		if (mProgressDialog != null && mProgressDialog.isIndeterminate()) {
			mProgressDialog.dismiss();
		}
		Message message = new Message();
		// The event type is copied unchanged, and the handler has a case only for 440.
		message.what = coreMsg.mEventType;
		if (coreMsg.mEventType == 440) {
			// Only code 200 sets arg1 to 2 and attaches the data box. Any other code leaves arg1
			// at 0, so the handler just hides the loader and ends the refresh.
			if (coreMsg.mEventCode == 200) {
				message.arg1 = 2;
				message.obj = coreMsg.mEventObject;
			}
		}
		mHandler.sendMessage(message);
	}

	/**
	 * Created during construction on the main thread, so the view changes below run there rather
	 * than on the fetch thread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 440:
				loadingPb.setVisibility(View.GONE);
				ticketListView.onRefreshComplete();
				// For arg1 3, obj must be a String for the toast, and the empty state is shown.
				if (msg.arg1 == 3) {
					AppUtils.toastMessageLong(YhjChooseAct.this, (String) msg.obj);
					noDataLayout.setVisibility(View.VISIBLE);
					ticketListView.setVisibility(View.GONE);
				} else if (msg.arg1 == 2) {
					CEDJDataBox obj = (CEDJDataBox) msg.obj;

					// A null box leaves the cache and both views unchanged.
					if (obj != null) {
						// A new list replaces the shared cache, so coupons from earlier fetches
						// are dropped, not merged; e.g. a reply with 3 coupons leaves exactly 3
						// cached.
						mMainApp.getAppData().yhjData.validYhjS = new ArrayList<CECkdCoupon>();
						for(CECkdCoupon tmpObj : obj.mArrCkdCoupons){
							mMainApp.getAppData().yhjData.validYhjS.add(tmpObj);
						}

						if (mMainApp.getAppData().yhjData.validYhjS.size() > 0) {
							noDataLayout.setVisibility(View.GONE);
							ticketListView.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
						} else {
							noDataLayout.setVisibility(View.VISIBLE);
							ticketListView.setVisibility(View.GONE);
						}
					}

				} else if (msg.arg1 == MSG_ONLY_SHOW_COUPONS) {
					// Applies the same visibility rules as a successful fetch, but to the cache
					// already held.
					if (mMainApp.getAppData().yhjData.validYhjS.size() > 0) {
						noDataLayout.setVisibility(View.GONE);
						ticketListView.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					} else {
						noDataLayout.setVisibility(View.VISIBLE);
						ticketListView.setVisibility(View.GONE);
					}
				}
				break;
			}
		}
	};

}
