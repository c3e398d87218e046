/*
 * Lets the user pick a location in three ways: from the device's current location fix, from a
 * saved history list, or from a keyword place search in the current city. The choice is sent back
 * as a broadcast and the screen then closes. onCreate wires the views, starts the location client
 * that MainApp shares, and loads the history from SharedPreferences. Location callbacks fill the
 * current-address row and MainApp's app data, and text changes start place searches whose results
 * fill cityListView. Every selection path reuses mReturnItem, calls saveHistoryRecord (most recent
 * first, at most five entries), sends the broadcast with the "from" extra and the item, and calls
 * finish.
 */
package com.gallano.weidaijia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallano.weidaijia.R;
import com.gallano.weidaijia.adapter.LocationAdapter;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.LocationItem;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;

/**
 * Implements BDLocationListener so that the location client taken from MainApp delivers fixes to
 * onReceiveLocation while this screen is registered.
 */
public class LocationSelectActivity extends Activity implements BDLocationListener {
	
	private ImageButton title_back;
	private EditText actionSearchText;
	private ImageButton actionSearchButton;
	private ListView cityListView;
	private ListView historyListView;
	private TextView currentCity;
	private TextView currentKey;
	private LinearLayout currentlLayout;
	private LinearLayout historyLayout;
	private LinearLayout resultLayout;
	private LinearLayout locaitonLayout;
	private ActionBar.LayoutParams lp;
	private ActionBar.LayoutParams lp2;
	private LocationAdapter historyAdapter;
	private LocationAdapter resultAdapter;
	private InputMethodManager imm;
	/**
	 * A single instance reused by every selection path and sent as the "location" extra.
	 */
	private LocationItem mReturnItem;

	private MainApp mMainApp;
	private SharedPreferences preferences;
	/**
	 * Created once in onCreate and kept for the activity's lifetime; saveHistoryRecord writes
	 * through it and commits.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Keys in this preferences file are "size" plus "historyd", "historyk", "historylati" and
	 * "historylogi" with the entry index appended.
	 */
	public static String HISTORY_CITY_PREFS_NAME = "History_City";
	public static final int HISTORY_ITEM_SIZE = 5;
	/**
	 * Holds the history in memory, most recent first, and mirrors the preferences; the history
	 * adapter wraps this same list object.
	 */
	private ArrayList<LocationItem> history = new ArrayList<LocationItem>();
	
	private LocationClient mLocClient;
	private PoiSearch mSearch = null;
	
	private AddressMKSearchListener mAddressMKSearchListener = null;
	
	/**
	 * Read from the launching intent. "start_address" or "end_address" picks the search hint, and
	 * the value is echoed back in every result broadcast.
	 */
	private String from = null;

	/**
	 * Must run before any text change reaches the watcher, because afterTextChanged uses mSearch;
	 * onCreate calls it before adding the watcher.
	 */
	private void initMKSearch() {
		
		mSearch = PoiSearch.newInstance();
		mAddressMKSearchListener = new AddressMKSearchListener();
		mSearch.setOnGetPoiSearchResultListener(mAddressMKSearchListener);
	}

	/**
	 * Only the keyword-search callback does any work; the detail and indoor callbacks are left
	 * empty.
	 */
	private class AddressMKSearchListener implements OnGetPoiSearchResultListener {

		@Override
		public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

		}

		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

		}

		@Override	
		public void onGetPoiResult(PoiResult res) {
			// A null or empty result returns early, so whatever list and panel were shown before
			// stay on screen.
			if (res == null || res.getAllPoi() == null || res.getAllPoi().size() == 0) {
				return;
			}

			// Shows the result list and hides the current-location and history panel.
			resultLayout.setVisibility(View.VISIBLE);
			locaitonLayout.setVisibility(View.GONE);

			// 遍历所有地址
			LocationItem mItem;
			ArrayList<LocationItem> result = new ArrayList<LocationItem>();
			int nrSize = res.getAllPoi().size();
			for (int i = 0; i < nrSize; i++) {
				PoiInfo p = res.getAllPoi().get(i);				
				mItem = new LocationItem();
				mItem.district = p.address;
				mItem.key = p.name;				
				// Places without coordinates are skipped, so the list can be shorter than nrSize;
				// for example, 10 places with 2 lacking a location give 8 rows.
				if (p.location != null) {
					mItem.lati = "" + p.location.latitude;
					mItem.logi = "" + p.location.longitude;
					result.add(mItem);
				}
								
			}
			// A new adapter is built for each result set, replacing the previous list.
			resultAdapter = new LocationAdapter(LocationSelectActivity.this, result);
			cityListView.setAdapter(resultAdapter);
			
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {					
			// 获取地图当前标签
		String tag = "";
		// Treats null, and any fix whose latitude times longitude is not above 1e-7, as a failure.
		// For example, 39.9 × 116.4 ≈ 4644 passes; 0,0 fails; and a negative product such as -33 ×
		// 151 also fails.
		if (location == null || !((location.getLatitude() * location.getLongitude()) > 0.0000001)) {
			
			mMainApp.getAppData().mGeoLatitude = 0;
			mMainApp.getAppData().mGeoLongitude = 0;
			mMainApp.getAppData().mGeoPos = "";
			
		} else {
			// A fix with coordinates but no address string counts as a failure too, and the retry
			// message is shown.
			if (location.getAddrStr() != null && !location.getAddrStr().equals("")) {
				mMainApp.getAppData().mCurrentCity = location.getCity();
				
				if (location.getCity() != null) {
					// The city, district, street and street number are joined without separators,
					// skipping null parts, and stored as mGeoPos.
					tag += location.getCity();
				}
				if (location.getDistrict() != null) {
					tag += location.getDistrict();
				}
				if (location.getStreet() != null) {
					tag += location.getStreet();
				}
				if (location.getStreetNumber() != null) {
					tag += location.getStreetNumber();
				}	
				
				// The row becomes visible only after the first fix with an address. Its click
				// handler depends on currentCity holding non-empty text.
				currentlLayout.setVisibility(View.VISIBLE);
	
				currentCity.setText(location.getCity() + location.getDistrict());
				currentKey.setText(location.getStreet() + location.getStreetNumber());
	
				mMainApp.getAppData().mGeoLatitude = location.getLatitude();
				mMainApp.getAppData().mGeoLongitude = location.getLongitude();
				mMainApp.getAppData().mGeoPos = tag;		
			} else {
				currentKey.setText("获取位置失败，正在重试...");
				
				mMainApp.getAppData().mGeoLatitude = 0;
				mMainApp.getAppData().mGeoLongitude = 0;
				mMainApp.getAppData().mGeoPos = "";
			}
		}
    }

	/**
	 * Entries match by key alone. A match is removed and the new item is placed first; otherwise
	 * the item is prepended and the list is trimmed. For example, with A,B,C,D,E saved, adding F
	 * gives F,A,B,C,D. Saving C again gives C,A,B,D,E.
	 */
	void saveHistoryRecord(LocationItem item) {
		
		if (history.size() == 0) {
			history.add(item);
		} else {
			int i = 0;
			boolean exist = false;
			for (i = 0;i < history.size(); i++) {
				LocationItem it = history.get(i);
				if (it.key.equals(item.key)) {
					exist = true;
					break;
				}
			}
			
			if (exist) {
				// 删除
				history.remove(i);
				// 加入到首位 
				history.add(0, item);
				
			} else {
				history.add(0, item);
				
				// The list grows by one from at most five, so six is the only overflow case, and
				// index 5 is the oldest entry.
				if (history.size() == HISTORY_ITEM_SIZE + 1) {
					history.remove(5);
				}
				
			}
		}
		 
		// 保存到preference,更新历史列表
		editor.putInt("size", history.size());
		for (int  i=0; i < history.size(); i++) {
			editor.putString("historyd" + i, history.get(i).district);
			editor.putString("historyk" + i, history.get(i).key);
			editor.putString("historylati" + i, history.get(i).lati);
			editor.putString("historylogi" + i, history.get(i).logi);
		}		
		editor.commit();
    }
	
    /**
     * Unregisters only this listener, because the client belongs to MainApp and outlives this
     * screen.
     */
    @Override
    public void onDestroy() {
    	// 退出时销毁定位
 	    mLocClient.unRegisterLocationListener(this);  
 	     
 	    editor.commit();
        super.onDestroy();
    }

	@Override
	public void onPause () {

		super.onPause();
		// Stops location updates while the screen is hidden; onResume starts them again.
		mLocClient.stop();

		// Hides the keyboard only when the activity is not finishing.
		if (imm != null && !isFinishing()) {
			imm.hideSoftInputFromWindow(actionSearchText.getWindowToken(),0);
		}
	}
	
    @Override  
	public void onCreate(Bundle savedInstanceState) {			
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locatin_select);
		
		mMainApp = (MainApp) this.getApplication();

        // 得到存储的历史地址
        preferences = mMainApp.getSharedPreferences(HISTORY_CITY_PREFS_NAME,0);
        editor = preferences.edit();   
        
        mReturnItem = new LocationItem();
        
        title_back = (ImageButton)findViewById(R.id.title_back);
        title_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				LocationSelectActivity.this.finish();
			}
		});
                
        actionSearchText = (EditText) findViewById(R.id.location_select_search);
        		
        actionSearchButton = (ImageButton)findViewById(R.id.action_bar_city_search);
		lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		
		lp2 = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        
        // Swaps the button for the text field and opens the keyboard. imm is assigned later in
        // onCreate, but clicks can only arrive after onCreate has returned.
        actionSearchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actionSearchButton.setVisibility(View.GONE);	
				actionSearchText.setVisibility(View.VISIBLE);
				
				actionSearchText.requestFocus();
				imm.showSoftInput(actionSearchText, 0);
			}
		});   
         
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		Intent intent = getIntent(); 
		if (intent != null) {
			from = intent.getStringExtra("from"); 
		}
		
		if(!TextUtils.isEmpty(from)){
			
			if("start_address".equals(from)){
				actionSearchText.setHint("您要从哪儿出发？");
			}else if("end_address".equals(from)){
				actionSearchText.setHint("您要去哪儿？");
			}
		}

		// 注册监听
		mLocClient = mMainApp.mLocationClient;
		mLocClient.registerLocationListener(this);

		// The address option is what lets getAddrStr in onReceiveLocation return an address.
		// Coordinates come as bd09ll, and a scan span of 20000 ms asks for a new fix every 20
		// seconds.
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true); // 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(20000);

		mLocClient.setLocOption(option);
		mLocClient.start();
		// Starts the client, then asks for a fix immediately instead of waiting for the first scan
		// interval.
		mLocClient.requestLocation();

		//信息初始化
		initMKSearch();
        
 		currentKey = (TextView) findViewById(R.id.booking_curr_city_key);      
        currentCity = (TextView) findViewById(R.id.booking_curr_city_name);      
        currentlLayout = (LinearLayout) findViewById(R.id.layout_booking_cur_city);
        historyLayout = (LinearLayout) findViewById(R.id.layout_booking_history);        
        resultLayout = (LinearLayout) findViewById((R.id.layout_booking_search));
        locaitonLayout = (LinearLayout) findViewById(R.id.layout_booking_location);
        
		// The search key only hides the keyboard, because searching is driven by text changes.
		actionSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int action, KeyEvent event) {

				if (action == EditorInfo.IME_ACTION_SEARCH) {

					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

					return true;
				}

				return false;
			}
		});
		
		actionSearchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				String searchTxt = s.toString();

				// Each non-blank edit sends a new search using the untrimmed text as the keyword,
				// in mCurrentCity, with 10 results per page. cityLimit(false) allows results from
				// outside that city.
				if (searchTxt.trim().length() > 0) {

					mSearch.searchInCity(new PoiCitySearchOption()
							.city(mMainApp.getAppData().mCurrentCity)
							.keyword(searchTxt)
							.cityLimit(false)
							.pageCapacity(10));

				} else {

					// 没有搜索关键字
					resultLayout.setVisibility(View.GONE);

					locaitonLayout.setVisibility(View.VISIBLE);

					if (0 == history.size()) {
						historyLayout.setVisibility(View.GONE);
					} else {
						historyLayout.setVisibility(View.VISIBLE);
					}

					imm.hideSoftInputFromWindow(actionSearchText.getWindowToken(), 0);
				}
			}
		});

        
        currentlLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The text is empty until onReceiveLocation has shown a successful fix, so tapping
				// before then does nothing.
				String city = currentCity.getText().toString().trim();  
				
				if (city != null && city.length() > 0) {	
	            	// The coordinates come from the app data as strings. district and key are
	            	// copied from the shown texts, so the history entry shows the same two lines.
	            	mReturnItem.pos = mMainApp.getAppData().mGeoPos;
	            	mReturnItem.lati = ""+mMainApp.getAppData().mGeoLatitude;
	            	mReturnItem.logi = ""+mMainApp.getAppData().mGeoLongitude;
	            	
	            	mReturnItem.district = currentCity.getText().toString();
	            	mReturnItem.key =  currentKey.getText().toString();
	            	
	            	saveHistoryRecord(mReturnItem);
	                
                	// setPackage limits delivery to receivers in this app.
                	Intent intent = new Intent("com.gartetia.taxi.locationselect");
                	intent.setPackage(getPackageName());
                	intent.putExtra("from", from);
                	intent.putExtra("location", mReturnItem);
                	mMainApp.getApplicationContext().sendBroadcast(intent);
                	finish();
				}
			}
		});
        
        historyListView = (ListView)findViewById(R.id.booking_history_city_listview);
        cityListView = (ListView) findViewById(R.id.booking_city_listview);
             
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LocationItem item = (LocationItem) parent.getAdapter().getItem(position);
				
				LocationSelectActivity.this.saveHistoryRecord(item);
				
               	// pos is built as key, a hyphen, then district; for example, key "X" with district
               	// "Y" gives "X-Y".
               	mReturnItem.pos = item.key + "-" + item.district;
            	mReturnItem.lati = item.lati;
            	mReturnItem.logi = item.logi;
            	
            	Intent intent = new Intent("com.gartetia.taxi.locationselect");
            	intent.setPackage(getPackageName());
            	intent.putExtra("from", from);
            	intent.putExtra("location", mReturnItem);
            	mMainApp.getApplicationContext().sendBroadcast(intent);
            	finish();
			}
		});
		
		
		// Returns false so that scrolling and item clicks still happen after the keyboard is
		// hidden.
		cityListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				imm.hideSoftInputFromWindow(LocationSelectActivity.this
						.getCurrentFocus().getWindowToken(), 0);

				return false;
			}
		});
		
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LocationItem item = (LocationItem) parent.getAdapter().getItem(position);
				
				LocationSelectActivity.this.saveHistoryRecord(item);
				
               	mReturnItem.pos = item.key + "-" + item.district;
            	mReturnItem.lati = item.lati;
            	mReturnItem.logi = item.logi;
                
            	// 经纬度为空的话，转经纬度
            	if (TextUtils.isEmpty(item.lati)) {
					geoCoder.setOnGetGeoCodeResultListener(geoListener);
					geoCoder.geocode(new GeoCodeOption().city(
							mMainApp.getAppData().mCurrentCity).address(item.district+item.key));
            	} else {
            		Intent intent = new Intent("com.gartetia.taxi.locationselect");	
        			intent.putExtra("from", from);
        			intent.setPackage(getPackageName());
        			intent.putExtra("location", mReturnItem);
        			mMainApp.getApplicationContext().sendBroadcast(intent);
            		finish();
				}
            	
            	
			}
		});
 
       
        // Reads as many entries as "size" says; any missing strings default to "", and each entry
        // is marked isHistory.
        int size = preferences.getInt("size",0);
        for (int i = 0; i < size; i++) {
        	//加载历史城市
        	String city = preferences.getString("historyd"+i,"");
        	String key = preferences.getString("historyk"+i,"");
        	LocationItem item = new LocationItem();
        	item.district = city;
        	item.key = key;        	
        	item.lati = preferences.getString("historylati"+i, "");
        	item.logi = preferences.getString("historylogi"+i, "");
        	item.isHistory = true;
        	history.add(item);
        }
        
        // The adapter wraps the history list itself, not a copy.
        if (0 == history.size()) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE); 
            historyAdapter =new LocationAdapter(LocationSelectActivity.this, history);
            historyListView.setAdapter(historyAdapter);        	
        }
        
    }
    
    /**
     * Restarts the client that onPause stopped and asks for a fresh fix.
     */
    @Override
    public void onResume () {
    	
        mLocClient.start();
        mLocClient.requestLocation();
        
    	super.onResume();
    }

	/**
	 * 正向编码
	 */
	GeoCoder geoCoder = GeoCoder.newInstance();
	/**
	 * On success, both callbacks overwrite the coordinates in mReturnItem, send the broadcast and
	 * finish. On null or an error, they show a retry toast and keep the screen open.
	 */
	OnGetGeoCoderResultListener geoListener = new OnGetGeoCoderResultListener() {
		
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
		
			
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(LocationSelectActivity.this, "查询地址信息失败，请重试",
						Toast.LENGTH_SHORT).show();
				return;
			}

			mReturnItem.lati = String.valueOf(result.getLocation().latitude);
			mReturnItem.logi = String.valueOf(result.getLocation().longitude);
			
        	Intent intent = new Intent("com.gartetia.taxi.locationselect");
        	intent.putExtra("from", from);
        	intent.putExtra("location", mReturnItem);
        	intent.setPackage(getPackageName());
        	mMainApp.getApplicationContext().sendBroadcast(intent);
			finish();

		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// Follows the same success and failure handling as the forward-geocode callback above.
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(LocationSelectActivity.this, "查询地址信息失败，请重试",
						Toast.LENGTH_SHORT).show();
				return;
			}

			mReturnItem.lati = String.valueOf(result.getLocation().latitude);
			mReturnItem.logi = String.valueOf(result.getLocation().longitude);
			
        	Intent intent = new Intent("com.gartetia.taxi.locationselect");
        	intent.putExtra("from", from);
        	intent.putExtra("location", mReturnItem);
        	intent.setPackage(getPackageName());
        	mMainApp.getApplicationContext().sendBroadcast(intent);
			finish();

		}
	};
}
