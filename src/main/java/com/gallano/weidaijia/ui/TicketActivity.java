/*
 * Shows the signed-in user's coupons in a pull-to-refresh list and lets the user submit a coupon
 * code. Coupon fetches and code submissions each run on a new background thread through CoreLayer,
 * which reports back through onCoreMsg. That callback turns each CoreMsg into a Message carrying
 * an arg1 status code and posts it to mHandler, so all view changes happen in handleMessage. A
 * successful event type 418 result starts another coupon fetch. A flag in shared preferences makes
 * the usage notice dialog appear once, on first launch.
 */
package com.gallano.weidaijia.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJCoupon;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.adapter.TicketsAdapter;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.AppUtils;
import com.gallano.weidaijia.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TicketActivity extends BaseActivity implements CoreMsgListener{
	
	/**
	 * Name of the shared preferences file that records whether the usage notice has already been
	 * shown.
	 */
	public static String TICKET_FIRST_PREFS_NAME="Ticket_First";
	
	private ActionBar actionBar;
	private ActionBar.LayoutParams lp;
	private View actionbarLayout;
	private ImageButton actionNoticeButton;
	
	private Handler mHandler;
	
	private TicketsAdapter adapter;
	private List<CEDJCoupon> ticket;
	private LinearLayout loadingPb;
	private PullToRefreshListView ticketListView;
	private LinearLayout noDataLayout;
	
	private EditText codeEt;
	private Button bindBtn;
	
	private ProgressDialog mProgressDialog;
	/**
	 * Set when the user cancels the progress dialog, so onCoreMsg drops event type 418 results
	 * until doRequest clears it again.
	 */
	private boolean isRequestCanceled = false;
	
	private MainApp mMainApp;
	
	/**
	 * Used for the initial load, for pull-to-refresh and for the reload after a 418 success; each
	 * use starts it on its own new Thread.
	 */
	private Runnable updateTicketRunnable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket);
		
		mMainApp = (MainApp) getApplication();
		
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("优惠券");
		
		lp  = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		actionbarLayout = LayoutInflater.from(this).inflate(R.layout.actionbar_ticket, null);
		actionNoticeButton = (ImageButton) actionbarLayout.findViewById(R.id.action_bar_ticket_notice);
        actionBar.setCustomView(actionbarLayout, lp);
		actionNoticeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(TicketActivity.this))
                .setTitle("优惠券使用须知")
                .setMessage("1.您可通过优惠卡或邀请短信获取；\n"
                		+ "2.多类优惠券不能叠加使用；\n"
                		+ "3.一种优惠券只能使用一次；\n"
                		+ "4.使用完当前优惠方可使用下一优惠；\n"
                		+ "5.请在有效期内使用。")
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .create()
                .show();
			}
		});
		// An absent or empty "first" value means the notice has not been shown yet. Clicking the
		// button opens it, and storing a non-empty value stops it on later launches.
		SharedPreferences first = getApplicationContext()
				.getSharedPreferences(TICKET_FIRST_PREFS_NAME,0);
		if (first.getString("first","").equals("")) {
			actionNoticeButton.performClick();
			first.edit().putString("first", "first").commit();
		}
		
		loadingPb = (LinearLayout) findViewById(R.id.ticket_loading_pb);
		ticketListView = (PullToRefreshListView) findViewById(R.id.ticket_tickets);
		noDataLayout = (LinearLayout) findViewById(R.id.ticket_no_data);
		
		ticket = new ArrayList<CEDJCoupon>();
		adapter = new TicketsAdapter(this, ticket);
		ticketListView.setAdapter(adapter);
		// Pulling down only starts a fetch; the 436 branch of the handler calls onRefreshComplete
		// when the result arrives.
		ticketListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				new Thread(updateTicketRunnable).start();
			}
		});
		codeEt = (EditText) findViewById(R.id.code_et);
		codeEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action submits; returning false leaves the event to the editor's
				// default handling.
				if(actionId == EditorInfo.IME_ACTION_DONE){
					doRequest();
				}
				return false;
			}
		});
		codeEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, final int count,final int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The bind button is enabled only while the trimmed text is non-empty, so
				// whitespace alone keeps it disabled.
				if(s.toString().trim().length() == 0){
					bindBtn.setEnabled(false);
				}else{
					bindBtn.setEnabled(true);
				}
				
			}
		});
		bindBtn = (Button) findViewById(R.id.bind_btn);
		bindBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				doRequest();
			}
		});
		// Created once and reused for every submission; cancelling it only sets the flag and does
		// not stop the running request thread.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在提交，请稍等...");
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				isRequestCanceled = true;
			}
		});
		
		updateTicketRunnable = new Runnable() {
			@Override
			public void run() {
				// The user token is passed through AppUtils.getDoDJTickets to build the request,
				// and the result comes back through onCoreMsg.
				CoreLayer.getInstance().doDJGetCoupons(TicketActivity.this, 
					    mMainApp.mCoreData, AppUtils.getDoDJTickets(mMainApp.getAppData().mCurrentUser.mToken));
			}
		};
		new Thread(updateTicketRunnable).start();
		
		// arg1 codes are set in onCoreMsg: 0 and 1 belong to event 418, 2 and 3 to event 436.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 418) {
					// Both 418 outcomes show the event message text, but only arg1 0, from event
					// code 200, also re-fetches the coupon list.
					if (msg.arg1 == 0 || msg.arg1 == 1) {
						if(msg.arg1 == 0){
							new Thread(updateTicketRunnable).start();
						}
						AppUtils.toastMessageLong(TicketActivity.this, (String) msg.obj);
					}
				}else if (msg.what == 436){
					// Either 436 outcome ends the loading indicator and the pull-to-refresh state
					// before the list or the no-data layout is chosen.
					loadingPb.setVisibility(View.GONE);
					ticketListView.onRefreshComplete();
					if (msg.arg1 == 3) {
						AppUtils.toastMessageLong(TicketActivity.this, (String) msg.obj);
						noDataLayout.setVisibility(View.VISIBLE);
						ticketListView.setVisibility(View.GONE);
					}else if (msg.arg1 == 2) {
						// For arg1 2 the obj is the event object cast to CEDJDataBox; if it is
						// null, the visible views stay as they were.
						CEDJDataBox o = (CEDJDataBox) msg.obj;
						if (o != null) {
							// The box's coupon list becomes the field value and goes to the
							// adapter; an empty list shows the no-data layout instead.
							ticket = o.mArrCoupons;
							if (ticket.size() > 0) {
								noDataLayout.setVisibility(View.GONE);
								ticketListView.setVisibility(View.VISIBLE);
								adapter.updateAdapter(ticket);
							}else {
								noDataLayout.setVisibility(View.VISIBLE);
								ticketListView.setVisibility(View.GONE);
							}
						}
					}
				}
			}

		};
	}

	/**
	 * Builds the uid and coupon_code params on the UI thread, then calls doDJCashCoupon on a new
	 * thread so the request does not block the UI.
	 */
	private void doRequest(){
		if (codeEt.getText().toString().equals("")) {
			AppUtils.toastMessageShort(TicketActivity.this, "请输入优惠券号");
			return;
		}
		// Cleared before every submission so that a cancel from an earlier request does not drop
		// this result.
		isRequestCanceled = false;
		mProgressDialog.show();
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", mMainApp.getAppData().mCurrentUser.mToken);
		params.put("coupon_code", codeEt.getText().toString());
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				CoreLayer.getInstance().doDJCashCoupon(TicketActivity.this, mMainApp.mCoreData, params);
			}
		}).start();
	}
	
	@Override
	public void onCoreMsg(CoreMsg cmsg) {
		// A cancelled submission ignores its result entirely, so neither the dialog dismissal nor
		// the handler message happens for it.
		if(isRequestCanceled && cmsg.mEventType == 418){
			return;
		}
		if(mProgressDialog!=null && mProgressDialog.isIndeterminate()){
			mProgressDialog.dismiss();
		}
		// For example, a 436 event with code 200 becomes arg1 2 with the event object, and any
		// other code becomes arg1 3 with the event message. Event types other than 418 and 436
		// keep the default arg1 0 and no obj, and the handler ignores them.
		Message m = new Message();
		m.what = cmsg.mEventType;
		if(cmsg.mEventType == 418){
			if(cmsg.mEventCode == 200){
				m.arg1 = 0;
				m.obj = cmsg.mEventMsg;
			}else{
				m.arg1 = 1;
				m.obj = cmsg.mEventMsg;
			}
		}else if(cmsg.mEventType == 436){
			if(cmsg.mEventCode == 200){
				m.arg1 = 2;
				m.obj = cmsg.mEventObject;
			}else{
				m.arg1 = 3;
				m.obj = cmsg.mEventMsg;
			}
		}
		mHandler.sendMessage(m);
	}

}
