/*
 * Shows driving-service price tables for a chosen city in five categories, each with its own price
 * list. Setup in onViewCreated binds the views, may preselect a tab from the arguments, then
 * fetches cities and prices on a worker thread through CoreLayer. Results come back through
 * onCoreMsg, which forwards them to the handler so all view work runs on its looper. On success
 * the handler caches the raw JSON, replaces the lists, picks a city and fills the table with
 * updatePriceView; on failure it reparses the cached file the same way. Tab clicks and
 * city-selection broadcasts then redraw the table from the stored lists, currentCity and
 * currentType.
 */
package com.gallano.weidaijia.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJCity;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJPrice;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.AppUtils;
import com.gallano.weidaijia.util.HttpClientC;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PriceSwitchFragment extends RootFragment implements CoreMsgListener,OnClickListener {

	/**
	 * Category codes from 1 to 5. currentType holds one of them, and it chooses both the price
	 * list and the header labels in updatePriceView. It is separate from currentSelection, the
	 * 0-based tab slot that positions the indicator.
	 */
	public final static int ZJ = 1;
	public final static int SW = 2;
	public final static int CT = 3;
	public final static int BC = 4;
	public final static int PL = 5;
	
	/**
	 * The handler replaces this list wholesale on each successful load. The city button, the
	 * handler's city lookup and the broadcast receiver all read it.
	 */
	ArrayList<CEDJCity> citys = new ArrayList<CEDJCity>();
	ArrayList<CEDJPrice> mArrPrices = new ArrayList<CEDJPrice>();//酒后代驾
	ArrayList<CEDJPrice> mArrPricesSW = new ArrayList<CEDJPrice>();//商务代驾
	ArrayList<CEDJPrice> mArrPricesCT = new ArrayList<CEDJPrice>();//长途代驾
	ArrayList<CEDJPrice> mArrPricesBC = new ArrayList<CEDJPrice>();//包车代驾
	ArrayList<CEDJPrice> mArrPricesPL = new ArrayList<CEDJPrice>();//陪练代驾
	private ImageButton actionCityButton;
	private ActionBar actionBar;
	private ActionBar.LayoutParams lp;
	private View actionbarLayout;
	// 选项指示器宽度
	private int IndicatorViewWidth;
	// 当前选中项索引
	private int currentSelection = 0;
	// 选项指示器View
	private View indicatorView;
	private Button drunkIBtn, businessIBtn,longIBtn,baocheIBtn,trainingIBtn;
	private LinearLayout priceTableLl;
	ImageView imageItem1,imageItem2;
	TextView textItem1,textItem2;
	MainApp mMainApp;
	ScrollView mainScrollView;
	ProgressBar loadingPb;
	LinearLayout tipsContainer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each of the five tabs gets one fifth of the screen width. For example, a 1080 px screen
		// gives 216 px per slot. startAnimation multiplies slot indexes by this width, so it must
		// be set before any animation runs.
		int screenW = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		// 实例化选项指示条宽度
		IndicatorViewWidth = screenW / 5;
		// Registered here and unregistered in onDestroy, so the receiver stays registered for the
		// fragment's whole life, even while it is hidden.
		reactionFromCityProcess = new ReactionFromCitySelectProcess();
		IntentFilter  mFilter = new IntentFilter();
		mFilter.addAction("com.gartetia.taxi.cityselect");
		AppUtils.registerAppReceiver(getActivity(), reactionFromCityProcess, mFilter);
		setHasOptionsMenu(true);
	}

	String path;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The cast requires the host activity to be an ActionBarActivity, or it throws
		// ClassCastException.
		actionBar = ((ActionBarActivity)  getActivity()).getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionbarLayout = LayoutInflater.from(getActivity()).inflate(
				R.layout.actionbar_price, null);

		actionCityButton = (ImageButton) actionbarLayout
				.findViewById(R.id.action_bar_price_city);
		// Stays disabled until the handler receives the first successful data box, so the city
		// list is never opened before citys is filled.
		actionCityButton.setEnabled(false);
		actionCityButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Copies only the city names into an array for the list screen. If no data has
				// arrived, citys is empty and the array has length 0.
				int sz = citys.size();
				String[] citysArr = new String[sz];
				for (int i = 0; i < sz; i++) {
					citysArr[i] = citys.get(i).mName;
				}
				Intent intent = new Intent(getActivity(), CityListActivity.class);
				intent.putExtra("city_list", citysArr);
				// Here the user may back out, unlike the handler's forced selection, which passes
				// false.
				intent.putExtra("isCanBack", true);
				getActivity().startActivity(intent);
			}
		});
		
		actionCityButton.setVisibility(View.GONE);
		lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		actionBar.setCustomView(actionbarLayout, lp);
		
		Bundle args = getArguments();
		mSettings = getActivity().getSharedPreferences(
				"app_settings", Context.MODE_PRIVATE);
		// Must be assigned before core_doGetCityAndPrice_net runs, because that method reads the
		// location fields from the app data.
		mMainApp = (MainApp) getActivity().getApplication();
		
		show_img = (TextView) view.findViewById(R.id.show_img);
		city_img = (ImageView) view.findViewById(R.id.city_img);
		// 按钮实例化
		drunkIBtn = (Button) view.findViewById(R.id.drunk_ibtn);
		drunkIBtn.setOnClickListener(this);
		businessIBtn = (Button) view.findViewById(R.id.business_ibtn);
		businessIBtn.setOnClickListener(this);

		longIBtn = (Button) view.findViewById(R.id.long_ibtn);
		longIBtn.setOnClickListener(this);
		baocheIBtn = (Button) view.findViewById(R.id.baoche_ibtn);
		baocheIBtn.setOnClickListener(this);
		trainingIBtn = (Button) view.findViewById(R.id.training_ibtn);
		trainingIBtn.setOnClickListener(this);

		// 获取指示条实例
		indicatorView = (View) view.findViewById(R.id.indicator_view);
		// 重新设置指示条宽度
		indicatorView.getLayoutParams().width = IndicatorViewWidth; 
		priceTableLl = (LinearLayout)view.findViewById(R.id.price_table_ll);
		
		imageItem1 = (ImageView)view.findViewById(R.id.price_item_1);
		imageItem2 = (ImageView)view.findViewById(R.id.price_item_2);
		textItem1 = (TextView)view.findViewById(R.id.price_item_1_text);
		textItem2 = (TextView)view.findViewById(R.id.price_item_2_text);
		
		loadingPb = (ProgressBar)view.findViewById(R.id.price_loading_pb);
		mainScrollView = (ScrollView)view.findViewById(R.id.price_main_view);
		tipsContainer = (LinearLayout)view.findViewById(R.id.tips_container);
		
		// Maps an argument string to a category and a tab slot. Because the from and to offsets
		// are equal, the computed duration is 0 and the indicator simply jumps into place. With no
		// arguments, currentType keeps its initial ZJ and the indicator stays at slot 0.
		if (args != null)
		{
			String type = args.getString("map_to_price");
			if (type.equals("business"))
			{
				startAnimation(1*IndicatorViewWidth, 1*IndicatorViewWidth);
				currentSelection = 1;
				currentType = SW;
			}else if (type.equals("travel"))
			{
				startAnimation(2*IndicatorViewWidth, 2*IndicatorViewWidth);
				currentSelection = 2;
				currentType = CT;
			}else if (type.equals("rent"))
			{
				startAnimation(2*IndicatorViewWidth, 2*IndicatorViewWidth);
				currentSelection = 2;
				currentType = BC;
			}else if (type.equals("train"))
			{
				startAnimation(4*IndicatorViewWidth, 4*IndicatorViewWidth);
				currentSelection = 4;
				currentType = PL;
			}else
			{
				currentSelection = 0;
				startAnimation(0, 0);
				currentType = ZJ;
			}
		}
		cityTitle = (TextView) view.findViewById(R.id.city_title);
		
		timeTextView1 = (TextView) view.findViewById(R.id.time1);
		timeTextView2 = (TextView) view.findViewById(R.id.time2);
		timeTextView3 = (TextView) view.findViewById(R.id.time3);
		timeTextView4 = (TextView) view.findViewById(R.id.time4);
		
		// The lists are fields that outlive the view, so they are cleared before refilling.
		// Otherwise a recreated view would append four more entries, and indexes 0 to 3 would
		// still point at the old, detached views.
		timeGroup.clear();
		timeGroup.add(timeTextView1);
		timeGroup.add(timeTextView2);
		timeGroup.add(timeTextView3);
		timeGroup.add(timeTextView4);
		
		priceTextView1 = (TextView) view.findViewById(R.id.price1);
		priceTextView2 = (TextView) view.findViewById(R.id.price2);
		priceTextView3 = (TextView) view.findViewById(R.id.price3);
		priceTextView4 = (TextView) view.findViewById(R.id.price4);
		
		priceGroup.clear();
		priceGroup.add(priceTextView1);
		priceGroup.add(priceTextView2);
		priceGroup.add(priceTextView3);
		priceGroup.add(priceTextView4);
		
		layout1 = (LinearLayout)view.findViewById(R.id.linear1);
		layout2 = (LinearLayout)view.findViewById(R.id.linear2);
		layout3 = (LinearLayout)view.findViewById(R.id.linear3);
		layout4 = (LinearLayout) view.findViewById(R.id.linear4);
		
		layoutGroupLayouts.clear();
		layoutGroupLayouts.add(layout1);
		layoutGroupLayouts.add(layout2);
		layoutGroupLayouts.add(layout3);
		layoutGroupLayouts.add(layout4);
		
		divider1 = (View) view.findViewById(R.id.price_divider1);
		divider2 = (View) view.findViewById(R.id.price_divider2);
		divider3 = (View) view.findViewById(R.id.price_divider3);
		divider4 = (View) view.findViewById(R.id.price_divider4);
		
		viewGroup.clear();
		viewGroup.add(divider1);
		viewGroup.add(divider2);
		viewGroup.add(divider3);
		viewGroup.add(divider4);
		// The JSON cache file in internal storage. It is set before the fetch starts because the
		// handler's failure branch reads it.
		path = getActivity().getFilesDir()+"//city.data";
		core_doGetCityAndPrice_net();
	}
	/**
	 * The city and category last drawn. Tab clicks reuse currentCity, and the handler and receiver
	 * read currentType to pick the matching list.
	 */
	CEDJCity currentCity = null;
	int currentType = ZJ;
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden)
		{
			if(currentCity != null)
			{
				actionBar.setTitle(currentCity.mName+"价格表");
			}
			actionBar.setCustomView(actionbarLayout, lp);
		}
	}
	TextView cityTitle,timeTextView1,timeTextView2,timeTextView3,timeTextView4,priceTextView1,priceTextView2,priceTextView3,priceTextView4;
	/**
	 * Four parallel lists indexed 0 to 3. Index i holds row i's layout, divider, time text and
	 * price text. updatePriceView assumes each list holds exactly four entries.
	 */
	ArrayList<LinearLayout> layoutGroupLayouts = new ArrayList<LinearLayout>();
	ArrayList<View> viewGroup = new ArrayList<View>();
	ArrayList<TextView> timeGroup = new ArrayList<TextView>();
	ArrayList<TextView> priceGroup = new ArrayList<TextView>();
	LinearLayout layout1,layout2,layout3,layout4;
	View divider1,divider2,divider3,divider4;
	private TextView show_img;
	private ImageView city_img;
	
	/**
	 * A notice that applies to the whole data box, copied from the box by the handler. When
	 * non-empty it is appended to the price column header in small red HTML.
	 */
	private String qbj_notice;
	/**
	 * Does nothing when the city or the list is null, for example on a tab click before any data
	 * has arrived. It first sets the header labels for the category, then picks the price entry
	 * for the city. After filling the table it saves the city name as the default even if no price
	 * entry was found.
	 */
	public void updatePriceView(CEDJCity theCity,ArrayList<CEDJPrice> mArrPrices,int type)
	{
		if(theCity != null && mArrPrices != null)
		{
			currentCity = theCity;
			currentType = type;
			switch (type) {
			case ZJ:
				cityTitle.setText(theCity.mName+"酒后代驾价格表");
				imageItem1.setImageResource(R.drawable.logo_priod);
				imageItem2.setImageResource(R.drawable.logo_price);
				textItem1.setText("时间段");
				if(TextUtils.isEmpty(qbj_notice))
				{
					textItem2.setText("起步价");
				}else{
					textItem2.setText(Html.fromHtml("起步价<font color='#ff0000'>"+"<small>("+qbj_notice+")"+"</small>"+"</font>"));
				}
				break;
			case SW:
				cityTitle.setText(theCity.mName+"商务代驾价格表");
				imageItem1.setImageResource(R.drawable.logo_priod);
				imageItem2.setImageResource(R.drawable.logo_price);
				textItem1.setText("时间段");
				if(TextUtils.isEmpty(qbj_notice))
				{
					textItem2.setText("价格");
				}else{
					textItem2.setText(Html.fromHtml("价格<font color='#ff0000'>"+"<small>("+qbj_notice+")"+"</small>"+"</font>"));
				}
				break;
			case CT:
				cityTitle.setText(theCity.mName+"长途代驾价格表");
				imageItem1.setImageResource(R.drawable.logo_mile);
				imageItem2.setImageResource(R.drawable.logo_price);
				textItem1.setText("里程数");
				if(TextUtils.isEmpty(qbj_notice))
				{
					textItem2.setText("价格");
				}else{
					textItem2.setText(Html.fromHtml("价格<font color='#ff0000'>"+"<small>("+qbj_notice+")"+"</small>"+"</font>"));
				}
				break;
			case BC:
				cityTitle.setText(theCity.mName+"包车代驾价格表");
				imageItem1.setImageResource(R.drawable.logo_mile);
				imageItem2.setImageResource(R.drawable.logo_price);
				textItem1.setText("里程数");
				if(TextUtils.isEmpty(qbj_notice))
				{
					textItem2.setText("价格");
				}else{
					textItem2.setText(Html.fromHtml("价格<font color='#ff0000'>"+"<small>("+qbj_notice+")"+"</small>"+"</font>"));
				}
				break;
			case PL:
				cityTitle.setText(theCity.mName+"陪练服务价格表");
				imageItem1.setImageResource(R.drawable.logo_cartype);
				imageItem2.setImageResource(R.drawable.logo_price);
				textItem1.setText("档位");
				if(TextUtils.isEmpty(qbj_notice))
				{
					textItem2.setText("价格");
				}else{
					textItem2.setText(Html.fromHtml("价格<font color='#ff0000'>"+"<small>("+qbj_notice+")"+"</small>"+"</font>"));
				}
				break;
			default:
				break;
			}
			// 优先使用本城市的价格，没有时使用全国通用价格
			CEDJPrice p = null;
			CEDJPrice defaultPrice = null;
			// The first entry whose key equals the city's mPriceKey wins, and the loop stops
			// there. Otherwise the last "quanguo" entry seen is used. For example, with [quanguo,
			// beijing] and key beijing, p is beijing. For a city with no entry, quanguo is used.
			// If neither exists, the rows keep whatever they showed before.
			for(int i = 0;i < mArrPrices.size();i++)
			{
				if(mArrPrices.get(i).mCityKey.equals(theCity.mPriceKey))
				{
					p = mArrPrices.get(i);
					break;
				}
				if(mArrPrices.get(i).mCityKey.equals("quanguo"))
				{
					defaultPrice = mArrPrices.get(i);
				}
			}
			if(p != null){
				defaultPrice = p;
			}
			if(defaultPrice != null)
			{
				// Appends the entry's own notice after the current header text. The header becomes
				// 16dp and the appended part 12dp red. For example, header "价格" (length 2) plus a
				// two-character notice styles 0..2 at 16dp and 2..4 at 12dp red. Calling toString
				// drops the earlier Html styling, so the box-wide notice now takes the 16dp size.
				if(!TextUtils.isEmpty(defaultPrice.qbj_notice))
				{
					String str = textItem2.getText().toString()+defaultPrice.qbj_notice;
					Spannable span = new SpannableString(str);
					
					span.setSpan(new AbsoluteSizeSpan(16, true), 0, textItem2.getText().toString().length(),  
			                Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
					
					span.setSpan(new AbsoluteSizeSpan(12, true), textItem2.getText().toString().length(), str.length(),  
			                Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
					
					span.setSpan(new ForegroundColorSpan(Color.RED), textItem2.getText().toString().length(), str.length(),  
			                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					
					textItem2.setText(span);
				}
				
				// The image is downloaded on a plain thread into bridgeBmp. Views may only be
				// touched on the handler's thread, so display is left to the MSG_SHOW_AD branch.
				// If the download returns null, no message is sent.
				if(!TextUtils.isEmpty(defaultPrice.area_img))
				{
					final String url = defaultPrice.area_img;
					Thread t = new Thread(new Runnable() {
						
						@Override
						public void run() {
							bridgeBmp = HttpClientC.getBitMap(url);
							if(bridgeBmp != null)
							{
								Message msg = handler.obtainMessage(MSG_SHOW_AD,null);
								msg.sendToTarget();
							}
						}
					});
					t.start();
				}else{
					show_img.setVisibility(View.GONE);
					city_img.setVisibility(View.GONE);
				}
				
				// Shows at most four rows. Each row and divider is hidden first, then shown only
				// if the entry has enough items, and the divider after the last item stays hidden.
				// For example, with 3 items, rows 0 to 2 and dividers 0 and 1 are visible. Any
				// items past the fourth are not shown.
				for(int i = 0;i < 4;i++)
				{
					layoutGroupLayouts.get(i).setVisibility(View.GONE);
					viewGroup.get(i).setVisibility(View.GONE);
					if(defaultPrice.mArrQibu.size() > i)
					{
						layoutGroupLayouts.get(i).setVisibility(View.VISIBLE);
						if(defaultPrice.mArrQibu.size() != i+1)
						{
							viewGroup.get(i).setVisibility(View.VISIBLE);
						}
						timeGroup.get(i).setText(defaultPrice.mArrQibu.get(i).mQbTime.trim());
						priceGroup.get(i).setText(defaultPrice.mArrQibu.get(i).mQbPrice.trim());
					}
				}
				
				// The tips are rebuilt from scratch each time. If the fragment is detached,
				// getActivity returns null and no tips are added.
				tipsContainer.removeAllViews();
				FragmentActivity a = getActivity();
				for(int i = 0;i < defaultPrice.mArrNotice.size();i++)
				{
					if(a != null){
						TextView textView = new TextView(a);
						textView.setText(defaultPrice.mArrNotice.get(i));
						textView.setPadding(10, 10, 10, 10);
						textView.setTextColor(Color.rgb(145, 145, 145));
						textView.setTextSize(18);
						textView.setLineSpacing(10, 1f);
						tipsContainer.addView(textView);
					}
				}
			}
			
			// Saved synchronously. The handler reads this back as the fallback city when the
			// located city is absent or not in the list.
			mSettings.edit().putString("default_city", theCity.mName).commit();
		}
	}

	SharedPreferences mSettings;
	@Override
	public void onClick(View v) {
		// Keeps the previous slot so the indicator slides from the old tab to the new one.
		// startAnimation's duration is 25 ms per slot crossed: with 216 px slots, moving from 0 to
		// 3 gives 648*25/216 = 75 ms.
		int i = currentSelection;
		switch (v.getId()) {
		case R.id.drunk_ibtn:
				priceTableLl.setVisibility(View.VISIBLE);
				currentSelection = 0;
				startAnimation(i*IndicatorViewWidth, 0*IndicatorViewWidth);
				updatePriceView(currentCity,mArrPrices,ZJ);
			break;
		case R.id.business_ibtn:
			priceTableLl.setVisibility(View.VISIBLE);
			currentSelection = 1;
			// 计算指示条移动距离
			startAnimation(i*IndicatorViewWidth, 1*IndicatorViewWidth);
			
			updatePriceView(currentCity,mArrPricesSW,SW);
			break;
		case R.id.long_ibtn:
			priceTableLl.setVisibility(View.VISIBLE);
			currentSelection = 2;
			startAnimation(i*IndicatorViewWidth, 2*IndicatorViewWidth);
			
			updatePriceView(currentCity,mArrPricesCT,CT);
			break;
		case R.id.baoche_ibtn:
			priceTableLl.setVisibility(View.VISIBLE);
			currentSelection = 3;
			startAnimation(i*IndicatorViewWidth, 3*IndicatorViewWidth);
			
			updatePriceView(currentCity,mArrPricesBC,BC);
			break;
		case R.id.training_ibtn:
			priceTableLl.setVisibility(View.VISIBLE);
			currentSelection = 4;
			// 计算指示条移动距离
			startAnimation(i*IndicatorViewWidth, 4*IndicatorViewWidth);
			
			updatePriceView(currentCity,mArrPricesPL,PL);
			break;
		default:
			break;
		}
	}

	
	// 将选项指示条从 fromXDelta 移动到 toXDelta
	private void startAnimation(float fromXDelta,float toXDelta) {
		// 位移动画，参数为该动画的位移区间，这里的参数分别代表了X轴初始坐标，结束坐标，Y轴初始坐标，结束坐标
		TranslateAnimation animation = new TranslateAnimation(fromXDelta,
				toXDelta, 0, 0);
		// 设置线性差值器，使指示条匀速滑动
		animation.setInterpolator(new LinearInterpolator());
		// 设置动画效果执行时间
		animation.setDuration(Math.abs((long)(fromXDelta - toXDelta) * 25 / IndicatorViewWidth));
		// 动画效果执行完毕，View对象保留在终止的位置。
		animation.setFillAfter(true);
		// 使用View控件开始 Animation 动画效果
		indicatorView.startAnimation(animation);
	}
	/**
	 * Only inflates the layout. All binding happens in onViewCreated, which needs the inflated
	 * view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_price_switch,
				container, false);
		return rootView;
	}
	
	/**
	 * Chosen to differ from the what codes 1 and 2 that onCoreMsg sends.
	 */
	private static final int MSG_SHOW_AD = 11;
	
	/**
	 * Created with no looper argument, so it is bound to the looper of the thread that constructs
	 * the fragment. The worker threads post to it rather than touching views directly.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) // getcity and price success
			{
				loadingPb.setVisibility(View.GONE);
				mainScrollView.setVisibility(View.VISIBLE);
				CEDJDataBox box = (CEDJDataBox)msg.obj;
				if (box != null) {
					actionCityButton.setEnabled(true);
					// Keeps the raw JSON so that a later network failure can rebuild the same data
					// through doDJConfigCache.
					if (box.mJson != null && box.mJson.length() >0) {
						
						String json = box.mJson;
						//将json写入文件
						AppUtils.string2File(json, path);
					} 
					// Each list is replaced only when the box supplies it, so a box without a
					// category keeps the previous list for that category.
					if (box.mArrCities != null) {
						citys = box.mArrCities;
					}
					if (box.mArrPrices != null) {
						mArrPrices = box.mArrPrices;
					}
					if(box.qbj_notice != null)
					{
						qbj_notice = box.qbj_notice;
					}
					if (box.mArrPricesBC != null) {
						mArrPricesBC = box.mArrPricesBC;
					}
					if (box.mArrPricesCT != null) {
						mArrPricesCT = box.mArrPricesCT;
					}
					if (box.mArrPricesPL != null) {
						mArrPricesPL = box.mArrPricesPL;
					}
					if (box.mArrPricesSW != null) {
						mArrPricesSW = box.mArrPricesSW;
					}
					//判断城市列表里面有没有这个城市，如果没有，则由用户自己选择
					boolean bHas = false;
					boolean fromLocation;
					
					// The located city takes priority, and the saved default is used only when
					// there is no location. The index field ends at the matching position, or at
					// citys.size() if nothing matched.
					if(mMainApp.getAppData().mCurrentCity != null && !mMainApp.getAppData().mCurrentCity.equals("")){
						selectCityString = mMainApp.getAppData().mCurrentCity;
						fromLocation = true;
					}else{
						selectCityString = mSettings.getString("default_city", "");
						fromLocation = false;
					}
					
					for (index = 0; index != citys.size();index++) {
						CEDJCity item =  citys.get(index);
						if(selectCityString.equals(item.mName))
						{
							bHas = true;
							break;
						}
					}
					
					// 定位城市不在列表中时，改用上次保存的城市
					if(!bHas && fromLocation){
						selectCityString = mSettings.getString("default_city", "");
						for (index = 0; index != citys.size();index++) {
							CEDJCity item =  citys.get(index);
							if(selectCityString.equals(item.mName))
							{
								bHas = true;
								break;
							}
						}
					}
					if(bHas)
					{	
						// The title is only set while the fragment is visible. onHiddenChanged
						// sets it again when the fragment is shown.
						if(!isHidden())
						{
							actionBar.setTitle(citys.get(index).mName+"价格表");
						}
						switch (currentType) {
						case ZJ:
							updatePriceView(citys.get(index),mArrPrices,ZJ);
							break;
						case BC:
							updatePriceView(citys.get(index),mArrPricesBC,BC);
							break;
						case PL:
							updatePriceView(citys.get(index),mArrPricesPL,PL);
							break;
						case CT:
							updatePriceView(citys.get(index),mArrPricesCT,CT);
							break;
						case SW:
							updatePriceView(citys.get(index),mArrPricesSW,SW);
							break;
						default:
							break;
						}
					}else{
						//这里跳转到城市选择页面，否则会出现空白页面
						int sz = citys.size();
						String[] citysArr = new String[sz];
						for (int i = 0; i < sz; i++) {
							citysArr[i] = citys.get(i).mName;
						}
						Intent intent = new Intent(getActivity(), CityListActivity.class);
						intent.putExtra("city_list", citysArr);
						intent.putExtra("isCanBack", false);
						startActivity(intent);
					}
				}
			}else if(msg.what == 2){
				File mFile = new File(path);
				if(mFile.exists())
				{
					core_doGetCityAndPrice_local(AppUtils.file2String(mFile));
				}else{
					loadingPb.setVisibility(View.GONE);
					AppUtils.toastMessageShort(getActivity(), (String) msg.obj);
				}
			}else if(msg.what == MSG_SHOW_AD)
			{
				city_img.setVisibility(View.VISIBLE);
				city_img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showPictureDialog();
					}
				});
				show_img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showPictureDialog();
					}
				});
				
				show_img.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				show_img.setVisibility(View.VISIBLE);
				city_img.setImageBitmap(bridgeBmp);
			}
		};
	};
	/**
	 * Both are written by the handler's city lookup. index is read straight after the loops that
	 * set it.
	 */
	private String selectCityString = "";
	private int index = 0;
	
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(reactionFromCityProcess);
		super.onDestroy();
	}

	private ReactionFromCitySelectProcess reactionFromCityProcess;
	/**
	 * Redraws the table for the city named in the broadcast, using the list for the current
	 * category. When no name matches it falls back to the first city, which requires citys to be
	 * non-empty. The local currentCity shadows the field; the field itself is updated inside
	 * updatePriceView.
	 */
	private class ReactionFromCitySelectProcess extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.gartetia.taxi.cityselect"))
			{
				String city = intent.getStringExtra("city");
				boolean hasCity = false;
				CEDJCity currentCity = null;
				for (int i = 0; i != citys.size(); i++) {
					CEDJCity item = citys.get(i);
					if (city.equals(item.mName)) { // 判断是否选择正确的城市
						currentCity = item;
						hasCity = true;
						break;
					}
				}
				if(!hasCity)
				{
					currentCity = citys.get(0);
				}
				actionBar.setTitle(currentCity.mName+"价格表");
				
				switch (currentType) {
					case ZJ:
						updatePriceView(currentCity,mArrPrices,ZJ);
						break;
					case BC:
						updatePriceView(currentCity,mArrPricesBC,BC);
						break;
					case PL:
						updatePriceView(currentCity,mArrPricesPL,PL);
						break;
					case CT:
						updatePriceView(currentCity,mArrPricesCT,CT);
						break;
					case SW:
						updatePriceView(currentCity,mArrPricesSW,SW);
						break;
					default:
						break;
				}
			}
		}
	}
	/**
	 * The request parameters are read from the app data on the calling thread. The blocking core
	 * call runs on a new thread and passes this fragment as listener, so results come back through
	 * onCoreMsg.
	 */
	private void core_doGetCityAndPrice_net()
	{
		final HashMap<String, String> mapP = new HashMap<String, String>();
		mapP.put("pos", mMainApp.getAppData().mGeoPos);
		mapP.put("latitude", mMainApp.getAppData().mGeoLatitude+"");
		mapP.put("longitude", mMainApp.getAppData().mGeoLongitude+"");
		mapP.put("now_city", mMainApp.getAppData().mCurrentCityId);
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				CoreLayer.getInstance().doDJConfig(PriceSwitchFragment.this,
						mMainApp.mCoreData, mapP);
			}
		});
		t.start();
	}   
	/**
	 * Same flow as the network fetch, but it parses the given cached JSON text instead of
	 * downloading.
	 */
	private void core_doGetCityAndPrice_local(final String contents)
	{
		
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				CoreLayer.getInstance().doDJConfigCache(PriceSwitchFragment.this,
						mMainApp.mCoreData, contents);
			}
		});
		t.start();
	}
	
	/**
	 * Shows the last downloaded bitmap in a dialog 90 percent of the screen wide and the full
	 * screen tall, with the status bar hidden. Tapping the image dismisses it.
	 */
	public void showPictureDialog(){  
		final Dialog mDialog = new Dialog(getActivity(),R.style.PictureDialog);  
		Window window = mDialog.getWindow();
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		  	// 获取对话框当前的参数值  
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.height = (int) (display.getHeight() * 1.0); // 高度设置为屏幕高度  
		lp.width = (int) (display.getWidth()*0.9); // 宽度设置为屏幕的0.9  
		window.setAttributes(lp);  
		View view = View.inflate(getActivity(), R.layout.picture_dialog,  
				null);
		int width = getResources().getDisplayMetrics().widthPixels;  
		mDialog.setContentView(view, new ViewGroup.LayoutParams(width,-1));
		ImageView img = (ImageView)view.findViewById(R.id.img);
		img.setImageBitmap(bridgeBmp);
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;  
		window.setFlags(flag, flag); // 隐藏状态栏  
		mDialog.show();  
		img.setOnClickListener(new View.OnClickListener() { // 点击图片，对话框消失  
			@Override  
			public void onClick(View v) {  
				mDialog.dismiss();  
			}  
		});
	}
	/**
	 * Written by the download thread and read on the handler's thread, both when the image is
	 * first shown and in the dialog.
	 */
	private Bitmap bridgeBmp;

	/**
	 * Only event type 422 is handled. Code 200 becomes message 1 carrying the data box, and any
	 * other code becomes message 2 carrying the error text. Posting to the handler moves the work
	 * off the caller's thread.
	 */
	@Override
	public void onCoreMsg(CoreMsg cmsg) {
		Message msg = new Message();
		if (cmsg.mEventType == 422) {
			if (cmsg.mEventCode == 200) {
				msg.what = 1;
				msg.obj = cmsg.mEventObject;
				handler.sendMessage( msg);
			} else {
				msg.obj = cmsg.mEventMsg;
				msg.what = 2;
				handler.sendMessage( msg);
			}
		}
	}

}
