/*
 * Shows the account screen with the current user's balance and coupon count. Rows open the coupon
 * and top-up screens or show a not-yet-supported toast. updateMyText reads the same two values
 * again so other code can refresh the labels after the user changes.
 */
package com.gallano.weidaijia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.ui.yhj.YhjAct;
import com.gallano.weidaijia.util.AppUtils;

/**
 * 我的账户的界面
 *
 */
public class MyCenterActivity extends RootFragment {
	
	private ActionBar actionBar;
	private MainApp app;
	
	/**
	 * 账户查询按钮
	 */
	private LinearLayout balanceLayout;
	private LinearLayout ticketLayout;
	private LinearLayout moneyLayout;
	private LinearLayout invoiceLayout;
	
	private TextView mBalanceTextView;
	private TextView mTicktetTextView;
	
	/**
	 * A public no-argument constructor lets the framework recreate the fragment.
	 */
	public MyCenterActivity() {}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_my_center, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		app = (MainApp) getActivity().getApplication();
		
		actionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
		actionBar.setTitle("我的账户");
		
		balanceLayout = (LinearLayout)view.findViewById(R.id.mc_balance);
		ticketLayout = (LinearLayout)view.findViewById(R.id.mc_ticket);
		moneyLayout = (LinearLayout)view.findViewById(R.id.mc_money);
		invoiceLayout = (LinearLayout)view.findViewById(R.id.mc_invoice);
		
		mBalanceTextView = (TextView)view.findViewById(R.id.mc_balance_text);
		mTicktetTextView = (TextView)view.findViewById(R.id.mc_ticket_text);
		
		// The balance is formatted with two decimals in the default locale, so a balance of 12.5
		// reads "余额 12.50 元".
		mBalanceTextView.setText(String.format("余额 %.2f 元", app.getAppData().mCurrentUser.mBalance));
		// The coupon count is joined to its unit suffix, so a count of 3 reads "3张".
		mTicktetTextView.setText(app.getAppData().mCurrentUser.mCouponNum + "张");
		
		balanceLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The balance and invoice rows only show a toast; the coupon and top-up rows open
				// their activities.
				AppUtils.toastMessageLong(getActivity(), "该功能还未支持，敬请期待");
			}
		});
		
		ticketLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(getActivity(), YhjAct.class);
				startActivity(mainIntent);
			}
		});
		
		moneyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(getActivity(), TopUpAct.class);
				startActivity(mainIntent);
			}
		});
		
		invoiceLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.toastMessageLong(getActivity(), "该功能还未支持，敬请期待");
			}
		});
	}
	
	public void updateMyText() {
		// Returns quietly when there is no current user. Otherwise it needs onViewCreated to have
		// run, because it writes to the text views found there.
		if(app.getAppData().mCurrentUser == null) {
			return;
		}
		mBalanceTextView.setText(String.format("余额 %.2f 元", app.getAppData().mCurrentUser.mBalance));
		mTicktetTextView.setText(app.getAppData().mCurrentUser.mCouponNum + "张");
	}
}
