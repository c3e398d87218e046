/*
 * Shows the full report of one finished order passed in through the intent under
 * "order_detail_complete_report". onCreate inflates the layout and then runs initVars before
 * initControls, because initControls reads the order that initVars loads. initControls binds the
 * views and fills the fields every order shares. It then switches on the order type: the Business,
 * Long, Baoche and Training branches call a helper that hides or reveals rows and fill only the
 * rows that type keeps. A single click listener serves the comment button, the driver name and the
 * two price links, and each starts another screen with data from the same order.
 */
package com.gallano.weidaijia.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetia.taxi.core.djentity.CEDJOrderInfo;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;

public class ReportActivity extends BaseActivity {
	
	private final String TAG =  getClass().getSimpleName();
	/**
	 * Pattern passed to DateFormat.format for every timestamp row: a two-digit year and minutes,
	 * with no seconds.
	 */
	private final String DATE_FORMAT = "yy-MM-dd kk:mm";
	private final String DATE_FORMAT_1 = "yy-MM-dd";
	private final String TIP_LOADING = "数据加载中，请稍等...";

	private ActionBar actionBar;
	private ImageButton seePriceButton, commentButton;
	private TextView typetTextView, startMilesTextView, destinationTextView,
	bookingStratTimeTextView, arrivetTimeTextView, orderTimeTextView, actualStartPlaceTextView,
	actualStratTimeTextView, beizhuTextView, orderIDTextView, driverTextView, totalMileTextView,
	totalWaitTimeTextView, actualCarTypeTextView, actualTrainTimeTextView, actualEndTimeTextView,
	daijiaTimeTextView, endMilestTextView, waitMoneyTextView, daijiaMoneyTextView, 
	youhuiMoneyTextView, endMoneyTextView;
	private LinearLayout totalWaitTimeLayout, daijiaTimeLayout, totalMileLayout, beizhuLayout,
	actualEndTimeLayout, actualCarTypeLayout, actualTrainTimeLayout, bookingStratLayout,
	arrivetTimeLayout, destinationLayout, startMilesLayout, endMilesLayout, waitMoneyLayout,
	daijiaMoneyLayout, youhuiMoneyLayout;

	/**
	 * Order being reported: its mOrder part holds fees, times and places, and mPartner holds the
	 * driver who is shown and passed on to the driver page.
	 */
	private CEDJOrderInfo mOrder;
	private MainApp mMainApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_order_detail);
		initVars();
		initControls();
	}


	@Override
	public void initVars() {

		// Precondition: getSerializableExtra returns null when the key is absent, and initControls
		// reads mOrder throughout without a null check.
		mOrder =  (CEDJOrderInfo) getIntent()
				.getSerializableExtra("order_detail_complete_report");
		mMainApp = (MainApp) getApplication();
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("报单详情");
	}


	@Override
	public void initControls() {
		
		// The four clickable views share mClickListener, which tells them apart by view id.
		seePriceButton = (ImageButton) findViewById(R.id.report_see_price);
		seePriceButton.setOnClickListener(mClickListener);
		commentButton = (ImageButton) findViewById(R.id.report_comment_ibtn);
		commentButton.setOnClickListener(mClickListener);
		
		// Money rows of the fare breakdown: the wait, daijia and youhui rows are toggled below,
		// and the end-money field is always filled.
		waitMoneyLayout = (LinearLayout) findViewById(R.id.report_order_detail_wait_layout);
		daijiaMoneyLayout = (LinearLayout) findViewById(R.id.report_order_detail_daijia_layout);
		youhuiMoneyLayout = (LinearLayout) findViewById(R.id.report_order_detail_youhui_layout);
		waitMoneyTextView = (TextView) findViewById(R.id.report_order_detail_wait_money);
		daijiaMoneyTextView = (TextView) findViewById(R.id.report_order_detail_daijia_money);
		youhuiMoneyTextView = (TextView) findViewById(R.id.report_order_detail_youhui_money);
		endMoneyTextView = (TextView) findViewById(R.id.report_order_detail_end_money);
		
		totalWaitTimeLayout = (LinearLayout) findViewById(R.id.report_total_wait_time_layout);
		daijiaTimeLayout = (LinearLayout) findViewById(R.id.report_daijia_last_time_layout);
		totalMileLayout = (LinearLayout) findViewById(R.id.report_total_miles_layout);
		actualCarTypeLayout = (LinearLayout) findViewById(R.id.report_actual_car_type_layout);
		actualTrainTimeLayout = (LinearLayout) findViewById(R.id.report_actual_train_time_layout);
		bookingStratLayout = (LinearLayout) findViewById(R.id.report_reserve_from_time_layout);
		arrivetTimeLayout = (LinearLayout) findViewById(R.id.report_arrive_time_layout);
		actualEndTimeLayout = (LinearLayout) findViewById(R.id.report_actual_end_time_layout);
		destinationLayout = (LinearLayout) findViewById(R.id.report_destination_layout);
		startMilesLayout = (LinearLayout) findViewById(R.id.report_start_mile_layout);
		endMilesLayout = (LinearLayout) findViewById(R.id.report_end_mile_layout);
		beizhuLayout = (LinearLayout) findViewById(R.id.report_order_beizhu);
		
		
		orderIDTextView = (TextView) findViewById(R.id.report_order_id_tv);
		driverTextView = (TextView) findViewById(R.id.report_order_driver_name_tv);
		// Underlines the driver name, which the shared listener opens as a link to the driver
		// detail page.
		driverTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		driverTextView.setOnClickListener(mClickListener);
		typetTextView = (TextView) findViewById(R.id.report_order_type_tv);
		// Underlined the same way; tapping the type label opens the price page, just as the
		// see-price button does.
		typetTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		typetTextView.setOnClickListener(mClickListener);
		daijiaTimeTextView = (TextView) findViewById(R.id.report_daijia_last_time);
		actualEndTimeTextView = (TextView) findViewById(R.id.report_actual_end_time);

		actualCarTypeTextView = (TextView) findViewById(R.id.report_actual_car_type);
		actualTrainTimeTextView = (TextView) findViewById(R.id.report_actual_train_time);
		totalWaitTimeTextView = (TextView) findViewById(R.id.report_total_wait_time);
		totalMileTextView = (TextView) findViewById(R.id.report_total_miles);
		beizhuTextView = (TextView) findViewById(R.id.report_order_beizhu_tv);
		
		orderTimeTextView = (TextView) findViewById(R.id.report_order_time);
		bookingStratTimeTextView = (TextView) findViewById(R.id.report_reserve_from_time);
		actualStratTimeTextView = (TextView) findViewById(R.id.report_actual_from_time);
		arrivetTimeTextView = (TextView) findViewById(R.id.report_arrive_time);
		actualStartPlaceTextView = (TextView) findViewById(R.id.report_actual_from);
		destinationTextView = (TextView) findViewById(R.id.report_destination);
		startMilesTextView = (TextView) findViewById(R.id.report_start_mile);
		endMilestTextView = (TextView) findViewById(R.id.report_end_mile);
		
		// Each optional fee row is only ever made visible, never hidden, and only for a positive
		// amount: a wait fee of 15.0 shows the row with "15.0", while 0.0 leaves the row as the
		// layout file sets it.
		if(mOrder.mOrder.mFeeWait > 0.0)
		{
			waitMoneyLayout.setVisibility(View.VISIBLE);
			waitMoneyTextView.setText(""+mOrder.mOrder.mFeeWait);
		}
		if(mOrder.mOrder.mFeeDJ > 0)
		{
			daijiaMoneyLayout.setVisibility(View.VISIBLE);
			daijiaMoneyTextView.setText(""+mOrder.mOrder.mFeeDJ);
		}
		if(mOrder.mOrder.mDiscount > 0)
		{
			youhuiMoneyLayout.setVisibility(View.VISIBLE);
			youhuiMoneyTextView.setText(""+mOrder.mOrder.mDiscount);
		}
		// The final amount is written unconditionally.
		endMoneyTextView.setText(""+mOrder.mOrder.mOrigin);
		
		// Prefixing "" makes the argument a String, so the digits are shown even for an int, where
		// setText(int) would look up a string resource instead.
		orderIDTextView.setText(""+mOrder.mOrder.mNO);
		driverTextView.setText(mOrder.mPartner.mName);
		// Times are treated as seconds: multiplying by the long 1000L gives milliseconds for
		// DateFormat.format in long arithmetic, e.g. 1,400,000,000 becomes 1,400,000,000,000.
		orderTimeTextView.setText(DateFormat.format(DATE_FORMAT, mOrder.mOrder.mCallTime*1000L));
		
		// The note row appears only when mTaxiComment is neither null nor empty; the null test
		// comes first, so equals is never called on null.
		if(mOrder.mOrder.mTaxiComment != null 
				&& !mOrder.mOrder.mTaxiComment.equals(""))
		{
			beizhuLayout.setVisibility(View.VISIBLE);
			beizhuTextView.setText(mOrder.mOrder.mTaxiComment);
		}

		actualStartPlaceTextView.setText(mOrder.mOrder.mStartLoc);
		actualStratTimeTextView.setText(DateFormat.format(DATE_FORMAT, 
				mOrder.mOrder.mStartTime*1000L));

		
		// Any type value without its own case goes to default, which labels it as the real-time
		// drunk-driving order.
		switch (mOrder.mOrder.order_type) {
		case RDrunk:
			typetTextView.setText("酒后代驾（预约）");
			// The wait row is hidden when the wait time cast to int is 0, and the cast truncates
			// any fraction. A value of 12 with a wait fee of 6.0 reads "12分钟/6.0元".
			if((int)mOrder.mOrder.mTimePlus == 0)
			{
				totalWaitTimeLayout.setVisibility(View.GONE);
			}else
			{
				
				totalWaitTimeTextView.setText(String.format("%d分钟", (int)mOrder.mOrder.mTimePlus)
						+"/"+mOrder.mOrder.mFeeWait+"元");
			}
			// Distance and its fee share one row, e.g. 8.5 and 40.0 give "8.5公里/40.0元".
			totalMileTextView.setText(mOrder.mOrder.mDistance+"公里"+"/"+mOrder.mOrder.mFeeDJ+"元");
			bookingStratTimeTextView.setText(DateFormat.format(DATE_FORMAT, 
					mOrder.mOrder.mOrderTime*1000L));

			arrivetTimeTextView.setText(DateFormat.format(DATE_FORMAT, 
					mOrder.mOrder.mEndTime*1000L));

			destinationTextView.setText(mOrder.mOrder.mEndLoc);

			// Start and end meter values, each followed by the km unit.
			startMilesTextView.setText(mOrder.mOrder.mStartMeter + "公里");
			endMilestTextView.setText(mOrder.mOrder.mEndMeter + "公里");

			break;
			
			
		case Business:
			
			// Hides the distance, wait, booking, arrival, destination and meter rows first, so
			// only the duration and the actual end time are filled after it.
			businessLayout();
			typetTextView.setText("商务代驾");
			daijiaTimeTextView.setText(mOrder.mOrder.mDuration);
			actualEndTimeTextView.setText(DateFormat.format(DATE_FORMAT, 
					mOrder.mOrder.mEndTime*1000L));
			break;
			
		case Long:
			
			// Long keeps the mileage, destination and meter rows and hides only the wait, booking
			// and arrival rows.
			longWayLayout();
			typetTextView.setText("长途代驾");
			totalMileTextView.setText(mOrder.mOrder.mDistance+"公里"+"/"+mOrder.mOrder.mFeeDJ+"元");
			destinationTextView.setText(mOrder.mOrder.mEndLoc);
			startMilesTextView.setText(mOrder.mOrder.mStartMeter + "公里");
			endMilestTextView.setText(mOrder.mOrder.mEndMeter + "公里");
			break;
			
		case Baoche:
			
			// Reveals the car type row and hides the mileage, wait, booking, arrival and meter
			// rows before the remaining text is set.
			rentLayout();
			typetTextView.setText("包车");
			bookingStratTimeTextView.setText(DateFormat.format(DATE_FORMAT, 
					mOrder.mOrder.mOrderTime*1000L));
			actualCarTypeTextView.setText(mOrder.mOrder.car_type);
			destinationTextView.setText(mOrder.mOrder.mEndLoc);

			break;
			
		case Training:
			
			// Reveals the car type and training time rows and hides every route row; here the car
			// type row shows trans_type, not car_type.
			trainLayout();
			actualCarTypeTextView.setText(mOrder.mOrder.trans_type);
			actualTrainTimeTextView.setText(mOrder.mOrder.mDuration);
			typetTextView.setText("陪练");
			break;

		// Fills the same rows as the RDrunk case; only the type label differs.
		default:
			typetTextView.setText("酒后代驾（实时）");
			if((int)mOrder.mOrder.mTimePlus == 0)
			{
				totalWaitTimeLayout.setVisibility(View.GONE);
			}else 
			{
				totalWaitTimeTextView.setText(String.format("%d分钟", (int)mOrder.mOrder.mTimePlus)
						+"/"+mOrder.mOrder.mFeeWait+"元");// 等待时间+费用
			}
			
			totalMileTextView.setText(mOrder.mOrder.mDistance+"公里"+"/"+mOrder.mOrder.mFeeDJ+"元");// 行驶里程+费用
			bookingStratTimeTextView.setText(DateFormat.format(DATE_FORMAT, 
					mOrder.mOrder.mOrderTime*1000L));// 预约时间

			arrivetTimeTextView.setText(DateFormat.format(DATE_FORMAT, 
					mOrder.mOrder.mEndTime*1000L));// 订单结束时间

			destinationTextView.setText(mOrder.mOrder.mEndLoc);// 订单结束地点
			

			startMilesTextView.setText(mOrder.mOrder.mStartMeter + "公里");// 订单开始行驶里程
			endMilestTextView.setText(mOrder.mOrder.mEndMeter + "公里");// 订单结束行驶里程
			break;
		}
		
	}
	
	/**
	 * Each of the four layout helpers only toggles visibility and sets no text; rows it does not
	 * name keep the visibility from the layout file.
	 */
	void businessLayout()
	{
		totalWaitTimeLayout.setVisibility(View.GONE);
		totalMileLayout.setVisibility(View.GONE);
		daijiaTimeLayout.setVisibility(View.VISIBLE);
		bookingStratLayout.setVisibility(View.GONE);
		actualEndTimeLayout.setVisibility(View.VISIBLE);
		arrivetTimeLayout.setVisibility(View.GONE);
		destinationLayout.setVisibility(View.GONE);
		startMilesLayout.setVisibility(View.GONE);
		endMilesLayout.setVisibility(View.GONE);
	}
	
	void longWayLayout()
	{
		totalWaitTimeLayout.setVisibility(View.GONE);
		bookingStratLayout.setVisibility(View.GONE);
		arrivetTimeLayout.setVisibility(View.GONE);
	}
	
	void rentLayout()
	{
		actualCarTypeLayout.setVisibility(View.VISIBLE);
		totalWaitTimeLayout.setVisibility(View.GONE);
		totalMileLayout.setVisibility(View.GONE);
		bookingStratLayout.setVisibility(View.GONE);
		arrivetTimeLayout.setVisibility(View.GONE);
		startMilesLayout.setVisibility(View.GONE);
		endMilesLayout.setVisibility(View.GONE);
	}
	
	void trainLayout()
	{
		actualCarTypeLayout.setVisibility(View.VISIBLE);
		actualTrainTimeLayout.setVisibility(View.VISIBLE);
		totalWaitTimeLayout.setVisibility(View.GONE);
		totalMileLayout.setVisibility(View.GONE);
		bookingStratLayout.setVisibility(View.GONE);
		arrivetTimeLayout.setVisibility(View.GONE);
		destinationLayout.setVisibility(View.GONE);
		startMilesLayout.setVisibility(View.GONE);
		endMilesLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Reads mOrder at click time, so it relies on initVars having already run.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.report_comment_ibtn:
				Intent i = new Intent(ReportActivity.this, UserEvaluateActivity.class);
				// The evaluation screen gets only the order's mID under "order_id", not the whole
				// order.
				i.putExtra("order_id", mOrder.mOrder.mID);
				startActivity(i);
				break;
				
			case R.id.report_order_driver_name_tv:
				Intent i3 = new Intent(ReportActivity.this, DriverDetailActivity.class);
				// Passes the partner object itself as an extra, so its type must be one that
				// putExtra accepts, such as Serializable or Parcelable.
				i3.putExtra("driver_detail", mOrder.mPartner);
				startActivity(i3);
				break;
				
			// Both views send the price page a "map_to_price" key chosen from the order type: a
			// Long order sends "travel", and unlisted types fall back to "drink", as RDrunk does.
			case R.id.report_order_type_tv:
			case R.id.report_see_price:
				Intent i2 = new Intent(ReportActivity.this, PriceSwitchActivity.class);
				
				switch (mOrder.mOrder.order_type) {
				case RDrunk:
					i2.putExtra("map_to_price", "drink");
					break;
				case Long:
					i2.putExtra("map_to_price", "travel");
					break;
				case Baoche:
					i2.putExtra("map_to_price", "rent");
					break;
				case Business:
					i2.putExtra("map_to_price", "business");
					break;
				case Training:
					i2.putExtra("map_to_price", "train");
					break;
				default:
					i2.putExtra("map_to_price", "drink");
					break;
				}
				startActivity(i2);
				break;
			}
		}
	};


}
