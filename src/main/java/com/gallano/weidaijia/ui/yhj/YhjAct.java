/*
 * Lists the current user's coupons and binds new coupon codes. On start and on each
 * pull-to-refresh, a background thread asks CoreLayer for all coupons, and binding sends the typed
 * code through doDJCashCoupon. CoreLayer replies through onCoreMsg, which turns the event type and
 * result code into a Message for mHandler, so all view work runs on the main thread. There the
 * shared yhjData.yhjS list is refilled and the adapter notified. A second listener and handler
 * pair loads the valid coupons into validYhjS, marks the first as chosen, and closes the screen
 * after a bind when opened for coupon choice.
 */
package com.gallano.weidaijia.ui.yhj;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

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
import com.gallano.weidaijia.widget.PullToRefreshListView.OnRefreshListener;
import com.chinamworld.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class YhjAct extends BaseActivity implements CoreMsgListener{

	private MainApp mMainApp;
	private ActionBar actionBar;
	private ActionBar.LayoutParams lp;
	private View actionbarLayout;
	private ImageButton actionNoticeButton;
	private EditText codeEt;//优惠卷输入
	private Button bindBtn;//绑定优惠码
	private PullToRefreshListView ticketListView;
	private LinearLayout noDataLayout;
	
	private YhjAdapter adapter;
	private ProgressDialog mProgressDialog;
	/**
	 * Set when the progress dialog is cancelled so onCoreMsg drops the bind reply; the network
	 * thread itself keeps running. doRequest clears it for each new attempt.
	 */
	private boolean isRequestCanceled = false;
	/**
	 * Read from the "is_from_choose_yhq" extra; when true, each full list load also fetches the
	 * valid list, and a successful bind can close the screen.
	 */
	private boolean isFromChooseYhq = false;
	/**
	 * Once doRequest passes its empty check, this stays true for the life of the activity; it
	 * gates the auto-finish so a plain list load never closes the screen.
	 */
	private boolean isBindClicked = false;
	
	public static String TICKET_FIRST_PREFS_NAME = "Ticket_First";

	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_yhj);
		
		isFromChooseYhq = getIntent().getBooleanExtra("is_from_choose_yhq", false);
		mMainApp = (MainApp)getApplication();
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("优惠券");
		lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		actionbarLayout = LayoutInflater.from(this).inflate(R.layout.actionbar_yhj, null);
		actionNoticeButton = (ImageButton)actionbarLayout.findViewById(R.id.action_bar_ticket_notice);

		actionBar.setCustomView(actionbarLayout, lp);
		actionNoticeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Dialog dialog = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(YhjAct.this)).setTitle("优惠券使用须知").setMessage("1.您可通过优惠卡或邀请短信获取；\n"
						+ "2.多类优惠券不能叠加使用；\n3.一种优惠券只能使用一次；\n4.使用完当前优惠方可使用下一优惠；\n5.请在有效期内使用。")
						.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								
							}
						}).create();
				dialog.show();
			}
		});
		
		// Writes a marker value the first time this screen opens; later visits find it non-empty
		// and leave it as is.
		final SharedPreferences ticketPreferences = getApplicationContext().getSharedPreferences(TICKET_FIRST_PREFS_NAME, Activity.MODE_PRIVATE);

		if (ticketPreferences.getString("first", "").equals("")){
			ticketPreferences.edit().putString("first", "first").commit();
		}
		noDataLayout = (LinearLayout)findViewById(R.id.ticket_no_data);
		ticketListView = (PullToRefreshListView)findViewById(R.id.ticket_tickets);

		ViewUtil.initListView(ticketListView);
		View footView = new View(this);
		// A 20-pixel empty footer leaves space under the last coupon row.
		footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 20));
		ticketListView.addFooterView(footView);
		adapter = new YhjAdapter(this,false);
		ticketListView.setAdapter(adapter);
		ticketListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Every refresh starts its own thread, so overlapping pulls each send a request.
				new Thread(updateTicketRunnable).start();
			}
		});
		
		codeEt = (EditText)findViewById(R.id.code_et);
		codeEt.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// Returning false lets the input method also apply its default handling of the
				// Done action.
				if (actionId == EditorInfo.IME_ACTION_DONE){
					doRequest();
				}
				return false;
			}
		});
		// bindBtn is assigned a few lines below; that works because this watcher only runs on
		// later edits, after onCreate has finished.
		codeEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only input disables the button, but the Done key still reaches
				// doRequest, which rejects only a completely empty string.
				if (s.toString().trim().length() == 0){
					bindBtn.setEnabled(false);
				}else{
					bindBtn.setEnabled(true);
				}
			}
		});
		bindBtn = (Button)findViewById(R.id.bind_btn);
		bindBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				doRequest();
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
		
		// Assigned after the refresh listener that uses it was registered; the listener reads the
		// field only when a refresh happens, after onCreate returns.
		updateTicketRunnable = new Runnable() {
		
			@Override
			public void run() {
				// Passing this activity as the listener routes the reply into onCoreMsg, where the
				// progress dialog and cancel flag are handled.
				CoreLayer.getInstance().doGetCoupons(
						YhjAct.this,
						mMainApp.mCoreData, 
						AppUtils.getDoDJTickets(mMainApp.getAppData().mCurrentUser.mToken));
			}
		};
		new Thread(updateTicketRunnable).start();
	}
	
	private Runnable updateTicketRunnable;
	
		/**
		 * Its reply goes to validYhjCoreMsgListener rather than onCoreMsg, so it neither dismisses
		 * the progress dialog nor is dropped by a cancel.
		 */
		private Runnable updateValidTicketRunnable = new Runnable() {
		
			@Override
			public void run() {
				CoreLayer.getInstance().doGetCoupons(
						validYhjCoreMsgListener, 
						mMainApp.mCoreData, 
						AppUtils.getDoDJValidTickets(mMainApp.getAppData().mCurrentUser.mToken));
			}
		};
		
		CoreMsgListener validYhjCoreMsgListener = new CoreMsgListener() { //可用优惠券列表
			@SuppressWarnings("rawtypes")
			@Override
			public void onCoreMsg(CoreMsg a_cmsg) {
				Message msg1 = new Message();
				msg1.what = a_cmsg.mEventType;
				// Only a successful 440 reply carries data; for anything else obj stays null and
				// mValidYhjHandler returns at its null check.
				if ((a_cmsg.mEventType == 440) && (a_cmsg.mEventCode == 200)){
					msg1.arg1 = 2;
					msg1.obj = a_cmsg.mEventObject;
				}
				mValidYhjHandler.sendMessage(msg1);
			}
		};
		
		Handler mValidYhjHandler = new Handler() {
			@SuppressWarnings({ "static-access", "unchecked", "rawtypes" })
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 440){
					CEDJDataBox data = (CEDJDataBox)msg.obj;
					if (data == null){
						return;
					}
					// The list is rebuilt on every reply and the first coupon is preselected: with
					// three valid coupons, the first gets choosed = true and validCount becomes 1,
					// and all three are added. An empty result leaves validCount at 0.
					mMainApp.getAppData().yhjData.validYhjS = new ArrayList<CECkdCoupon>();
					int validCount = 0;
					for (CECkdCoupon coupon : data.mArrCkdCoupons) {
						if (validCount == 0){
							coupon.choosed = true;
							validCount++;
						}
						mMainApp.getAppData().yhjData.validYhjS.add(coupon);
					}
					// With 1 valid coupon, a chooser caller and a prior bind, the screen closes;
					// an empty valid list keeps it open.
					if (validCount == 1 && isFromChooseYhq && isBindClicked){
						finish();
					}
				}
			}
			
		};
		
		Handler mHandler = new Handler() {
			@SuppressWarnings({ "static-access", "unchecked", "rawtypes" })
			@Override
			public void handleMessage(Message msg) {
				// arg1 is 0 for a successful bind and 1 for a failed one. Both toast the server
				// message and refresh the valid list, but only success reloads the full list,
				// clears the input and hides the keyboard.
				if (msg.what == 418){
					if (msg.arg1 == 0 || msg.arg1 == 1){
						if (msg.arg1 == 0){
							new Thread(updateTicketRunnable).start();
							codeEt.setText("");
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
							imm.hideSoftInputFromWindow(codeEt.getWindowToken(), 0); //强制隐藏键盘    
						}
						AppUtils.toastMessageLong(YhjAct.this, (String)msg.obj);
						new Thread(updateValidTicketRunnable).start();
					} 
				} else if(msg.what == 440){
					// Stopped before the arg1 check so the refresh indicator ends on both success
					// and failure.
					ticketListView.onRefreshComplete();
					// arg1 3 is a failed list request: its message is shown and the empty layout
					// replaces the list.
					if (msg.arg1 == 3){
						AppUtils.toastMessageLong(YhjAct.this, (String)msg.obj);
						noDataLayout.setVisibility(View.VISIBLE);
						ticketListView.setVisibility(View.GONE);
					}else if (msg.arg1 == 2){
						CEDJDataBox data = (CEDJDataBox)msg.obj;
						if (data == null){
							return;
						}
						// A new list replaces the old one, so coupons missing from the latest
						// reply disappear before notifyDataSetChanged.
						mMainApp.getAppData().yhjData.yhjS = new ArrayList<CECkdCoupon>();
						for (CECkdCoupon coupon : data.mArrCkdCoupons) {
							mMainApp.getAppData().yhjData.yhjS.add(coupon);
						}
						if (isFromChooseYhq){
							new Thread(updateValidTicketRunnable).start();
						}
						if (mMainApp.getAppData().yhjData.yhjS.size() > 0){
							noDataLayout.setVisibility(View.GONE);
							ticketListView.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
						}else{
							noDataLayout.setVisibility(View.VISIBLE);
							ticketListView.setVisibility(View.GONE);
						}
					}
				}
			}
		};
		
		private void doRequest(){
			if (codeEt.getText().toString().equals("")){
				AppUtils.toastMessageShort(this, "请输入优惠券号");
				return;
			}
			// The flags are reset before the request thread starts, so a quick reply is not
			// dropped by a cancel left over from an earlier attempt.
			isBindClicked = true;
			isRequestCanceled = false;
			mProgressDialog.show();
			
			// The code and token are read on the main thread, so edits made while the request is
			// running do not change what is sent.
			final HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", mMainApp.getAppData().mCurrentUser.mToken);
			params.put("coupon_code", codeEt.getText().toString());
			new Thread(new Runnable() {
				@Override
				public void run() {
					CoreLayer.getInstance().doDJCashCoupon(YhjAct.this, mMainApp.mCoreData, params);
				}
			}).start();
		}
		
	// 418: 绑定优惠券结果；440: 优惠券列表
	@SuppressWarnings("rawtypes")
	@Override
	public void onCoreMsg(CoreMsg a_cmsg) {
		// A cancelled bind reply is dropped before any dialog or handler work; list replies (440)
		// always pass through.
		if (isRequestCanceled && a_cmsg.mEventType == 418){
			return;
		}
		if (mProgressDialog != null && mProgressDialog.isIndeterminate()){
			mProgressDialog.dismiss();
		}
		// This callback may run on a request thread, so views are not touched here; mHandler was
		// created during construction on the main thread and does the UI work.
		Message msg1 = new Message();
		msg1.what = a_cmsg.mEventType;
		if (a_cmsg.mEventType == 418){
			if (a_cmsg.mEventCode == 200){
				msg1.arg1 = 0;
				msg1.obj = a_cmsg.mEventMsg;
			}else {
				msg1.arg1 = 1;
				msg1.obj = a_cmsg.mEventMsg;
			}
		} else if (a_cmsg.mEventType == 440){
			if (a_cmsg.mEventCode == 200){
				msg1.arg1 = 2;
				msg1.obj = a_cmsg.mEventObject;
			}else {
				msg1.arg1 = 3;
				msg1.obj = a_cmsg.mEventMsg;
			}
		}
		mHandler.sendMessage(msg1);
	}
}
