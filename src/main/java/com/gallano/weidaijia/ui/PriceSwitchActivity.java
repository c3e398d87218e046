/*
 * Shows a per-city price table for five kinds of driving service, with one tab per kind. onCreate
 * binds the views, reads the initial tab and district from the launching intent, and starts a
 * background request through CoreLayer. onCoreMsg forwards the result to the main-thread handler.
 * On success the handler stores the city and price lists, caches the raw JSON, resolves which city
 * to show and calls updatePriceView. On failure it feeds the cached JSON back into the core layer.
 * Later city changes arrive by broadcast, and tab clicks re-render with the stored currentCity and
 * the matching list.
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
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.gallano.weidaijia.util.ImgUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PriceSwitchActivity extends BaseActivity implements CoreMsgListener, View.OnClickListener {
	
    /**
     * Type codes stored in currentType; each one picks one of the five price lists and the header
     * wording in updatePriceView. The tab index in currentSelection is the code minus one.
     */
    public static final int ZJ = 1;  //酒后代驾 1
    public static final int SW = 2;  //商务代驾 2
    public static final int CT = 3;  //长途代驾 3
    public static final int BC = 4;  //包车代驾 4
    public static final int PL = 5;  //代驾陪练     5
    
    /**
     * Posted by the image-download thread once bridgeBmp holds a bitmap; kept apart from the 1 and
     * 2 used for core results.
     */
    private static final int MSG_SHOW_AD = 11;

    /**
     * Four table rows with their dividers; onCreate puts them into the group lists so that row i
     * has the same index in each list.
     */
    View divider1,divider2,divider3,divider4;
    LinearLayout layout1,layout2,layout3,layout4;
    TextView cityTitle,priceTextView1,priceTextView2,priceTextView3,priceTextView4,timeTextView1,timeTextView2,timeTextView3,timeTextView4;
    LinearLayout tipsContainer;
    private Button drunkIBtn,businessIBtn,longIBtn,baocheIBtn,trainingIBtn;
    private Bitmap bridgeBmp;
    private View actionbarLayout;
	private ImageButton actionCityButton;
	private ActionBar.LayoutParams lp;
	private ActionBar actionBar;
	MainApp mMainApp;
	/**
	 * One fifth of the display width, one slot per tab; startAnimation uses it as the unit for
	 * both distance and duration.
	 */
	private int IndicatorViewWidth;
	/**
	 * Replaced whole by the handler on success; supplies the names for the city picker and the
	 * name lookups.
	 */
	ArrayList<CEDJCity> citys = new ArrayList<CEDJCity>();
	ArrayList<CEDJPrice> mArrPrices = new ArrayList<CEDJPrice>();
	ArrayList<CEDJPrice> mArrPricesSW = new ArrayList<CEDJPrice>();
	ArrayList<CEDJPrice> mArrPricesCT = new ArrayList<CEDJPrice>();
	ArrayList<CEDJPrice> mArrPricesBC = new ArrayList<CEDJPrice>();
	ArrayList<CEDJPrice> mArrPricesPL = new ArrayList<CEDJPrice>();

	/**
	 * Tab index 0 to 4; onClick uses the old value as the start point of the indicator animation.
	 */
	private int currentSelection=0;
	ArrayList<LinearLayout> layoutGroupLayouts = new ArrayList<LinearLayout>();
	ArrayList<View> viewGroup = new ArrayList<View>();
	ArrayList<TextView> timeGroup = new ArrayList<TextView>();
	ArrayList<TextView> priceGroup = new ArrayList<TextView>();
	/**
	 * Set only by updatePriceView; while it is still null, updatePriceView returns early, so a tab
	 * click before data arrives only moves the indicator.
	 */
	CEDJCity currentCity=null;
	int currentType=ZJ;
	SharedPreferences mSettings;
	TextView textItem1, textItem2;
    private LinearLayout priceTableLl;
    ImageView imageItem1;
    ImageView imageItem2;
    ProgressBar loadingPb;
    ScrollView mainScrollView;
    private String district_id;
    private String qbj_notice;
    private ImageView city_img;
    private TextView show_img;
    private String  selectCityString="";

    /*---------------------------------接收城市选择信息----------------------------------------------*/
	private class ReactionFromCitySelectProcess extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.gartetia.taxi.cityselect")){
				String city = intent.getStringExtra("city");
				boolean isFind = false;
				CEDJCity mCity = null;
				for (int i = 0; i < citys.size(); i++) {
					if(city.equals(citys.get(i).mName)){
						isFind = true;
						mCity = citys.get(i);
						break;
					}
				}
				
				if(!isFind){
					// 回退到列表中的第一个城市
					mCity = citys.get(0);
				}
				
				// updatePriceView does not set the action bar title, so each caller sets it before
				// rendering.
				actionBar.setTitle(mCity.mName+"价格表");
				
				// Uses currentType so the selected tab stays the same when only the city changes.
				switch (currentType) {
				case ZJ:
					updatePriceView(mCity,mArrPrices,ZJ);
					break;
				case SW:
					updatePriceView(mCity,mArrPricesSW,SW);
					break;
				case CT:
					updatePriceView(mCity,mArrPricesCT,CT);
					break;
				case BC:
					updatePriceView(mCity,mArrPricesBC,BC);
					break;
				case PL:
					updatePriceView(mCity,mArrPricesPL,PL);
					break;
				default:
					break;
				}
			}
		}
		
	}
	/**
	 * path is the cache file set in onCreate before the request starts; index holds the resolved
	 * city's position and is shared by both lookup loops in the handler.
	 */
	private ReactionFromCitySelectProcess reactionFromCityProcess;
	String path;
	private int index=0;
	/*---------------------------------数据请求  消息处理------------------------------------------------*/
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1)
            {
                loadingPb.setVisibility(View.GONE);
                mainScrollView.setVisibility(View.VISIBLE);

            	CEDJDataBox db = (CEDJDataBox)msg.obj;
            	// With a null data box the content stays visible but unfilled, and the city button
            	// stays disabled.
            	if(db!=null){
            	    actionCityButton.setEnabled(true);
					if(db.mJson!=null && db.mJson.length()>0)
					{
						// Saves the raw response so a later failed request can rebuild the table
						// from this file in the what 2 branch.
						AppUtils.string2File(db.mJson,path);
					}
					
					// Each list is replaced only when present, so a partial response keeps the
					// earlier values of the others.
					if(db.mArrCities != null)
					{
						citys = db.mArrCities;
					}
					
					if(db.qbj_notice != null)
					{
					    qbj_notice = db.qbj_notice;
					}

					if(db.mArrPrices != null)
					{
						mArrPrices = db.mArrPrices;
					}
					if(db.mArrPricesBC != null)
					{
						mArrPricesBC = db.mArrPricesBC;
					}
					if(db.mArrPricesCT != null)
					{
						mArrPricesCT = db.mArrPricesCT;
					}
					if(db.mArrPricesPL != null)
					{
						mArrPricesPL = db.mArrPricesPL;
					}
					if(db.mArrPricesSW != null)
					{
						mArrPricesSW = db.mArrPricesSW;
					}
					// Tries the app's current city first and sets ischange to record that source.
					// The fallback is the default_city preference, which updatePriceView writes on
					// each render.
					boolean ischange=false;
					if(mMainApp.getAppData().mCurrentCity!=null && !mMainApp.getAppData().mCurrentCity.equals("")){
						ischange=true;
						selectCityString=mMainApp.getAppData().mCurrentCity;
					}else{
						selectCityString = mSettings.getString("default_city", "");
					}
					index=0;
					boolean isFind;
					// Linear scan; index ends at the match or at citys.size(). Example: the name
					// sits at position 3, so index becomes 3 and isFind is true.
					while(true){
						if(index==citys.size()){
							isFind = false;
							break;
						}
						if(selectCityString.equals(citys.get(index).mName)){
							isFind =true;
							break;	
						}
						index++;
					}
					// Retries with default_city only when the first attempt used the app's current
					// city; otherwise the same name was already searched.
					if(!isFind&&ischange){
						selectCityString = mSettings.getString("default_city", "");
						index=0;
						while(true){
							if(index==citys.size()){
								isFind=false;
								break;
							}
							if(selectCityString.equals(citys.get(index).mName)){
								isFind=true;
								break;	
							}
							index++;
						}
					}
					
					CEDJCity mCity = null;
					// No match: opens the picker with isCanBack false and stops here. The chosen
					// city comes back through ReactionFromCitySelectProcess.
					if(isFind){
						mCity = citys.get(index);
					}else{
						int size=citys.size();
						String[] cities = new String[size];
						for(int i=0;i<size;i++){
							cities[i]=citys.get(i).mName;
						}
						Intent intent=new Intent(PriceSwitchActivity.this,CityListActivity.class);
						intent.putExtra("city_list", cities);
						intent.putExtra("isCanBack", false);
						startActivity(intent);
						return;
					}
					
					
					actionBar.setTitle(mCity.mName+"价格表");
					
					switch (currentType) {
					case ZJ:
						// citys.get(index) is the same object as mCity.
						updatePriceView(citys.get(index),mArrPrices,ZJ);
						break;
					case SW:
						updatePriceView(citys.get(index),mArrPricesSW,SW);
						break;
					case CT:
						updatePriceView(citys.get(index),mArrPricesCT,CT);
						break;
					case BC:
						updatePriceView(citys.get(index),mArrPricesBC,BC);
						break;
					case PL:
						updatePriceView(citys.get(index),mArrPricesPL,PL);
						break;
					default:
						break;
					}
				
				
					
				}
            	
            }
			else if(msg.what==2)
			{
				// 加载缓存的城市信息
				String filepath = path;
				// Failure branch: msg.obj carries the core layer's error text. If a cache file
				// exists it is parsed off the main thread; otherwise the spinner is hidden and the
				// error is shown.
				File city = new File(filepath);
		 		if (city.exists())
				{
		 			core_doGetCityAndPrice_local(AppUtils.file2String(city));
		 		}
		 		else
		 		{
		 			loadingPb.setVisibility(View.GONE);
		 			AppUtils.toastMessageShort(PriceSwitchActivity.this, (String) msg.obj);
		 		}
		 			
			}else if(msg.what==MSG_SHOW_AD){
				// Both the image and the underlined link text open the full-screen picture dialog.
				city_img.setVisibility(View.VISIBLE);
				city_img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						showPictureDialog();
						
					}
				});
				show_img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
					  
						showPictureDialog();
						
					}
				});
				show_img.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
				show_img.setVisibility(View.VISIBLE);
				//若加载图片成功 

				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				int screenWidth = metric.widthPixels;  // 屏幕宽度（像素）
				
				// Keeps the bitmap's aspect ratio at a width of the screen minus 40dp. Example:
				// 1080px at density 3 gives 1080-120=960; an 800x400 bitmap gives 960*400/800=480.
				// The multiplication comes before the division so integer math keeps precision.
				int img_H = (screenWidth -ImgUtil.dip2px(PriceSwitchActivity.this, 40)) * bridgeBmp.getHeight() / bridgeBmp.getWidth();
				ViewGroup.LayoutParams lp = city_img.getLayoutParams();
				lp.width = screenWidth-ImgUtil.dip2px(PriceSwitchActivity.this, 40);
				lp.height = img_H;
				city_img.setLayoutParams(lp);
				city_img.setImageBitmap(bridgeBmp);
			}
        }
    };
    /**
     * Order matters: the receiver is registered and every view is bound before the request starts,
     * and path is set just before the request because the handler reads it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_price_switch);
        // Five tabs share the width equally; the indicator view's width is set to this value
        // further down.
        IndicatorViewWidth = getWindowManager().getDefaultDisplay().getWidth()/5;
        
		
        
		reactionFromCityProcess = new ReactionFromCitySelectProcess();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.gartetia.taxi.cityselect");
		AppUtils.registerAppReceiver(this, reactionFromCityProcess, intentFilter);
        
        Intent intent = getIntent();

        mSettings = getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        
        mMainApp = (MainApp)getApplication();

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        
        actionbarLayout = LayoutInflater.from(this).inflate(R.layout.actionbar_price, null);
        actionCityButton = (ImageButton) actionbarLayout.findViewById(R.id.action_bar_price_city);
        // Disabled until the first successful response, so the picker never opens with an empty
        // list.
        actionCityButton.setEnabled(false);
        
        lp = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL|Gravity.RIGHT);
        
        actionBar.setCustomView(actionbarLayout, lp);
        actionCityButton.setVisibility(View.GONE);
        // Copies the city names into an array for the picker; isCanBack true lets the user leave
        // without choosing.
        actionCityButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int size = citys.size();
				String[] cities = new String[size];
				for(int i=0;i<size;i++){
					cities[i]=citys.get(i).mName;
				}
				Intent intent=new Intent(PriceSwitchActivity.this,CityListActivity.class);
				intent.putExtra("city_list", cities);
				intent.putExtra("isCanBack", true);
				startActivity(intent);
			}
		});
        	
        show_img = (TextView)findViewById(R.id.show_img);//链接
        
        drunkIBtn = (Button) findViewById(R.id.drunk_ibtn);
        drunkIBtn.setOnClickListener(this);
        businessIBtn = (Button) findViewById(R.id.business_ibtn);
        businessIBtn.setOnClickListener(this);
        longIBtn = (Button) findViewById(R.id.long_ibtn);
        longIBtn.setOnClickListener(this);
        baocheIBtn = (Button) findViewById(R.id.baoche_ibtn);
        baocheIBtn.setOnClickListener(this);
        trainingIBtn = (Button) findViewById(R.id.training_ibtn);
        trainingIBtn.setOnClickListener(this);
		
		indicatorView = findViewById(R.id.indicator_view);
		indicatorView.getLayoutParams().width=IndicatorViewWidth;

        city_img = (ImageView)findViewById(R.id.city_img);
        priceTableLl = (LinearLayout) findViewById(R.id.price_table_ll);
        imageItem1 = (ImageView) findViewById(R.id.price_item_1);
        imageItem2 = (ImageView) findViewById(R.id.price_item_2);
        textItem1 = (TextView) findViewById(R.id.price_item_1_text);
        textItem2 = (TextView) findViewById(R.id.price_item_2_text);
        loadingPb = (ProgressBar) findViewById(R.id.price_loading_pb);
        mainScrollView = (ScrollView) findViewById(R.id.price_main_view);

        tipsContainer = (LinearLayout) findViewById(R.id.tips_container);
        // The map_to_price extra selects the starting tab, and an unknown value selects tab 0.
        // Without the extra, the field defaults stay (ZJ, tab 0). district_id is forwarded to the
        // request.
        if(intent != null)
        {
        //地图选择价格表跳转
        	String type=intent.getStringExtra("map_to_price");
        	 district_id=intent.getStringExtra("district_id");
        	 
        	 if(type!=null){
        		 if(type.equals("business")){
        			 // Equal from and to values give a zero-length, zero-duration move; fillAfter
        			 // leaves the indicator at that offset.
        			 startAnimation(IndicatorViewWidth*1,IndicatorViewWidth*1);
        			 currentSelection = 1;
        			 currentType = SW;
        		 }else if(type.equals("travel")){
        			 startAnimation(IndicatorViewWidth*2,IndicatorViewWidth*2);
        			 currentSelection = 2;
        			 currentType = CT;
        		 }else if(type.equals("rent")){
        			 startAnimation(IndicatorViewWidth*3,IndicatorViewWidth*3);
        			 currentSelection = 3;
        			 currentType = BC;
        		 }
        		 else if(type.equals("train")){
        			 startAnimation(IndicatorViewWidth*4,IndicatorViewWidth*4);
        			 currentSelection = 4;
        			 currentType = PL;
        		 }else{
        			 currentSelection = 0;
        			 startAnimation(0,0);
        			 currentType = ZJ;

        		 }
        	 }
        }

        
        

        cityTitle = (TextView) findViewById(R.id.city_title);

        timeTextView1 = (TextView) findViewById(R.id.time1);
        timeTextView2 = (TextView) findViewById(R.id.time2);
        timeTextView3 = (TextView) findViewById(R.id.time3);
        timeTextView4 = (TextView) findViewById(R.id.time4);
        // The order of add calls defines the row index shared by timeGroup, priceGroup, viewGroup
        // and layoutGroupLayouts.
        timeGroup.add(timeTextView1);
        timeGroup.add(timeTextView2);
        timeGroup.add(timeTextView3);
        timeGroup.add(timeTextView4);
        priceTextView1 = (TextView) findViewById(R.id.price1);
        priceTextView2 = (TextView) findViewById(R.id.price2);
        priceTextView3 = (TextView) findViewById(R.id.price3);
        priceTextView4 = (TextView) findViewById(R.id.price4);
        priceGroup.add(priceTextView1);
        priceGroup.add(priceTextView2);
        priceGroup.add(priceTextView3);
        priceGroup.add(priceTextView4);


        layout1 = (LinearLayout) findViewById(R.id.linear1);
        layout2 = (LinearLayout) findViewById(R.id.linear2);
        layout3 = (LinearLayout) findViewById(R.id.linear3);
        layout4 = (LinearLayout) findViewById(R.id.linear4);

        divider1 = findViewById(R.id.price_divider1);
        divider2 = findViewById(R.id.price_divider2);
        divider3 = findViewById(R.id.price_divider3);
        divider4 = findViewById(R.id.price_divider4);
        viewGroup.add(divider1);
        viewGroup.add(divider2);
        viewGroup.add(divider3);
        viewGroup.add(divider4);


        layoutGroupLayouts.add(layout1);
        layoutGroupLayouts.add(layout2);
        layoutGroupLayouts.add(layout3);
        layoutGroupLayouts.add(layout4);

        //缓存数据的文件路径
		path = this.getFilesDir()+"//"+"city.data";
        // Runs last so that all views and path exist before any result can reach the handler.
        core_doGetCityAndPrice_net();

    }
    
	/**
	 * Returns early without touching state when the city or list is null. Otherwise it records
	 * city and type, writes the header for the type, picks a price entry, then fills the rows,
	 * notices and area image, and saves the city as default_city.
	 */
	public void updatePriceView(CEDJCity city,ArrayList<CEDJPrice> priceLists,int priceType){
		if(city==null||priceLists==null)
			return;
		currentCity = city;
		
		
		
		currentType = priceType;
		
		if(currentType == ZJ){
			cityTitle.setText(city.mName+"酒后代驾价格表");
			imageItem1.setImageResource(R.drawable.logo_priod);
			imageItem2.setImageResource(R.drawable.logo_price);
			textItem1.setText("时间段");
			// A non-empty qbj_notice from the data box is appended to the header in small red text
			// through HTML.
			if(TextUtils.isEmpty(qbj_notice)){
				textItem2.setText("起步价");
			}else{
				textItem2.setText(Html.fromHtml("起步价"+"<font color='#ff0000'><small>("+qbj_notice+")</small></font>"));
			}

		}else if(currentType == SW){
			cityTitle.setText(city.mName+"商务代驾价格表");
			imageItem1.setImageResource(R.drawable.logo_priod);
			imageItem2.setImageResource(R.drawable.logo_price);
			textItem1.setText("时间段");
			if(TextUtils.isEmpty(qbj_notice)){
				textItem2.setText("价格");
			}else{
				textItem2.setText(Html.fromHtml("价格"+"<font color='#ff0000'><small>("+qbj_notice+")</small></font>"));
			}
		}else if(currentType == CT){
			cityTitle.setText(city.mName+"长途代驾价格表");
			imageItem1.setImageResource(R.drawable.logo_mile);
			imageItem2.setImageResource(R.drawable.logo_price);
			textItem1.setText("里程数");
			if(TextUtils.isEmpty(qbj_notice)){
				textItem2.setText("价格");
			}else{
				textItem2.setText(Html.fromHtml("价格"+"<font color='#ff0000'><small>("+qbj_notice+")</small></font>"));
			}
		}else if(currentType == BC){
			cityTitle.setText(city.mName+"包车代驾价格表");
			imageItem1.setImageResource(R.drawable.logo_mile);
			imageItem2.setImageResource(R.drawable.logo_price);
			textItem1.setText("里程数");
			if(TextUtils.isEmpty(qbj_notice)){
				textItem2.setText("价格");
			}else{
				textItem2.setText(Html.fromHtml("价格"+"<font color='#ff0000'><small>("+qbj_notice+")</small></font>"));
			}
		}
		else if(currentType == PL){
			cityTitle.setText(city.mName+"陪练服务价格表");
			imageItem1.setImageResource(R.drawable.logo_cartype);
			imageItem2.setImageResource(R.drawable.logo_price);
			textItem1.setText("档位");
			if(TextUtils.isEmpty(qbj_notice)){
				textItem2.setText("价格");
			}else{
				textItem2.setText(Html.fromHtml("价格"+"<font color='#ff0000'><small>("+qbj_notice+")</small></font>"));
			}
		}
		
		// An entry whose mCityKey equals the city's mPriceKey wins and ends the loop; a "quanguo"
		// entry seen before that is kept as a fallback. Example: with [quanguo, X, Y] and key Y, Y
		// is used; with key Z, quanguo is used. If neither is found, only the header changes.
		CEDJPrice cEDJPrice=null;
		CEDJPrice quanguoPrice=null;
		for(int i=0;i<priceLists.size();i++)
        {
            if (priceLists.get(i).mCityKey.equals(city.mPriceKey))
            {
            	cEDJPrice = priceLists.get(i);
            	break;
            }else if(priceLists.get(i).mCityKey.equals("quanguo")){
            	quanguoPrice=priceLists.get(i);
            }
        }
		
		if(cEDJPrice!=null){
			quanguoPrice=cEDJPrice;
		}

		if(quanguoPrice != null) {
		// Appends the entry's own notice to the header. The old text gets 16dp, the added part
		// 12dp in red; the span bounds come from the length before the append. toString() drops
		// the earlier HTML styling.
		if(!TextUtils.isEmpty(quanguoPrice.qbj_notice)){
			String valuePriceStr = textItem2.getText().toString();
			valuePriceStr+=quanguoPrice.qbj_notice;
			Spannable WordtoSpan = new SpannableString(valuePriceStr);
			WordtoSpan.setSpan(new AbsoluteSizeSpan(16, true), 0,textItem2.getText().toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			WordtoSpan.setSpan(new AbsoluteSizeSpan(12, true), textItem2.getText().toString().length(),valuePriceStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			WordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), textItem2.getText().toString().length(),valuePriceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textItem2.setText(WordtoSpan);
		}

        // Downloads off the main thread and posts MSG_SHOW_AD only for a non-null bitmap; each
        // render starts a new thread, and the last download to finish sets bridgeBmp.
        if(!TextUtils.isEmpty(quanguoPrice.area_img))
        {
            final String url = quanguoPrice.area_img;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    bridgeBmp = HttpClientC.getBitMap(url);
                    if(bridgeBmp != null)
                    {
                        handler.obtainMessage(MSG_SHOW_AD,null).sendToTarget();
                    }
                }
            }).start();
        }else
        {
            show_img.setVisibility(View.GONE);
            city_img.setVisibility(View.GONE);
        }

			// Shows at most four rows. Row i appears when the list has more than i entries, and a
			// divider follows every shown row except the last. Example: 3 entries show rows 0 to 2
			// and dividers 0 and 1.
			for (int i = 0; i < 4; i++) {
				layoutGroupLayouts.get(i).setVisibility(View.GONE);
				viewGroup.get(i).setVisibility(View.GONE);
				if(quanguoPrice.mArrQibu.size()>i){
					layoutGroupLayouts.get(i).setVisibility(View.VISIBLE);
					if(quanguoPrice.mArrQibu.size()!=i+1){
						viewGroup.get(i).setVisibility(View.VISIBLE);
					}
					timeGroup.get(i).setText(quanguoPrice.mArrQibu.get(i).mQbTime.trim());
					priceGroup.get(i).setText(quanguoPrice.mArrQibu.get(i).mQbPrice.trim());
				}
			}

			// Notices are rebuilt from scratch on each render, so switching type or city never
			// stacks them.
			tipsContainer.removeAllViews();
			for (int i = 0; i < quanguoPrice.mArrNotice.size(); i++) {
				TextView textView = new TextView(PriceSwitchActivity.this);
				textView.setText(quanguoPrice.mArrNotice.get(i));
				textView.setPadding(10, 10, 10, 10);
				textView.setTextColor(Color.rgb(145, 145, 145));
				textView.setTextSize(18f);
				textView.setLineSpacing(10, 1f);
				tipsContainer.addView(textView);
			}
		}

			// Reached after any non-null call, even with no matching entry; the handler's city
			// lookup reads this value back, and commit writes it synchronously.
			mSettings.edit().putString("default_city", city.mName).commit();
	
	}

	private View indicatorView;
	@Override
	public void onClick(View v) {
		int tempCurrentSelection = currentSelection;
		switch (v.getId()) {
		case R.id.drunk_ibtn:
			priceTableLl.setVisibility(View.VISIBLE);
			currentSelection = 0;
			startAnimation(IndicatorViewWidth*tempCurrentSelection,IndicatorViewWidth*currentSelection);
			updatePriceView(currentCity,mArrPrices,ZJ);
			break;
		case R.id.business_ibtn:
			priceTableLl.setVisibility(View.VISIBLE);	
			currentSelection = 1;
			startAnimation(IndicatorViewWidth*tempCurrentSelection,IndicatorViewWidth*currentSelection);
			updatePriceView(currentCity,mArrPricesSW,SW);
			break;
		case R.id.long_ibtn:
			priceTableLl.setVisibility(View.VISIBLE);	
			currentSelection = 2;
			startAnimation(IndicatorViewWidth*tempCurrentSelection,IndicatorViewWidth*currentSelection);
			updatePriceView(currentCity,mArrPricesCT,CT);
			break;
		case R.id.baoche_ibtn:
			priceTableLl.setVisibility(View.VISIBLE);	
			currentSelection = 3;
			startAnimation(IndicatorViewWidth*tempCurrentSelection,IndicatorViewWidth*currentSelection);
			updatePriceView(currentCity,mArrPricesBC,BC);
			break;

		case R.id.training_ibtn:
			priceTableLl.setVisibility(View.VISIBLE);	
			currentSelection = 4;
			startAnimation(IndicatorViewWidth*tempCurrentSelection,IndicatorViewWidth*currentSelection);
			updatePriceView(currentCity,mArrPricesPL,PL);

			break;


		}
	}

/** 
 * 位置动画 
 */  
private void startAnimation(float fromXDelta,float toXDelta) {  
    // Duration is 25ms per tab slot crossed: 0 to 3 slots takes 75ms. fillAfter holds the end
    // point, which the next move then starts from.
    TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);  
    animation.setInterpolator(new LinearInterpolator());  
    animation.setDuration(Math.abs((long)(fromXDelta-toXDelta))*25L/IndicatorViewWidth);  
    animation.setFillAfter(true);  
    indicatorView.startAnimation(animation);  
} 
@Override
public void onDestroy() {
	// Pending core and image messages are cleared so none reach views after destruction; the
	// shared bitmap is then recycled.
	unregisterReceiver(reactionFromCityProcess);
	
	super.onDestroy();

	 handler.removeCallbacksAndMessages(null);
	 if (null != bridgeBmp)
     {
         bridgeBmp.recycle();
         bridgeBmp = null;
         System.gc();
     }

}
    /**
     * Sends position, coordinates and the app's current city id, plus district_id when present, on
     * a worker thread; the activity is passed as the CoreMsgListener for the reply.
     */
    private void core_doGetCityAndPrice_net()
    {
        final HashMap params = new HashMap();

        params.put("pos", mMainApp.getAppData().mGeoPos);
        params.put("latitude", mMainApp.getAppData().mGeoLatitude + "");
        params.put("longitude", mMainApp.getAppData().mGeoLongitude + "");
		params.put("now_city", mMainApp.getAppData().mCurrentCityId);
        if(!TextUtils.isEmpty(district_id))
        {
            params.put("district_id",district_id);

        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                CoreLayer.getInstance().doDJConfig(PriceSwitchActivity.this, mMainApp.mCoreData, params);
            }
        }).start();

    }

    /**
     * Hands the cached JSON text to the core layer's cache parser on a worker thread.
     */
    private void core_doGetCityAndPrice_local(final String a_json)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {

                CoreLayer.getInstance().doDJConfigCache(PriceSwitchActivity.this, mMainApp.mCoreData, a_json);
            }
        }).start();

    }

	@Override
	public void onCoreMsg(CoreMsg a_cmsg) {
		Message message = new Message();
		if (a_cmsg.mEventType == 422) {
			if(a_cmsg.mEventCode == 200)
			{
				message.what = 1;
				message.obj = a_cmsg.mEventObject;
				handler.sendMessage(message);
			}else
			{
				message.obj = a_cmsg.mEventMsg;
				message.what = 2;
				handler.sendMessage(message);
			}

		}
	}
	 //对话框
	 public void showPictureDialog(){
		 // Dialog at 90% of the display width and full height with the full-screen flag, showing
		 // bridgeBmp. Example: 1080px wide gives 972. Tapping the image closes it.
		 final Dialog mDialog = new Dialog(PriceSwitchActivity.this, R.style.PictureDialog);
		  Window window = mDialog.getWindow();
		  Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
          WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
          p.height = (int) (d.getHeight() * 1.0);   //高度设置为屏幕的1.0
          p.width = (int) (d.getWidth() * 0.9);    //宽度设置为屏幕的0.9
          window.setAttributes(p);     //设置生效
          
         
		  View dialogView = View.inflate(PriceSwitchActivity.this, R.layout.picture_dialog, null);
		  DisplayMetrics dm = getResources().getDisplayMetrics();
		  int wight = dm.widthPixels; // 得到宽度
          mDialog.setContentView(dialogView,new ViewGroup.LayoutParams(wight, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
          
		  final ImageView img = (ImageView)dialogView.findViewById(R.id.img);
		  img.setImageBitmap(bridgeBmp);
		  window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		  mDialog.show();
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mDialog.dismiss();
					
				}
			});
	 }
}
