/*
 * Lets the user pick a city from a list passed in the launching intent, with an action-bar search
 * field that filters that list by substring. A choice, whether from the list or from the
 * current-city row, is broadcast within the app's own package with the name in the "city" extra,
 * and the screen then finishes. The current city in the app data is preferred over the saved
 * default, and its row is shown only when that city appears in the list. The intent's "isCanBack"
 * flag controls both the up arrow and the back key.
 */
package com.gallano.weidaijia.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends BaseActivity
{

	private TextView currentCity;
	/**
	 * Static and replaced on every onCreate from the "city_list" extra; the search filter and
	 * every adapter read it.
	 */
	public static String[] cities;
	private LinearLayout currentlLayout;
	private SharedPreferences mSettings;
	private MainApp mMainApp;
	/**
	 * Overwritten twice in onCreate, so the field initializer never reaches any later use.
	 */
	private String selectCityString = "";
	boolean isCitySupport = false;
	private ArrayAdapter<String> adapter;
	private InputMethodManager imm;
	private ListView cityListView;
	private View actionbarLayout;
	private EditText actionSearchText;
	private ImageButton actionSearchButton;
	private TextView cityResultTextView;
	private ActionBar actionBar;
	private android.support.v7.app.ActionBar.LayoutParams lp;
	private android.support.v7.app.ActionBar.LayoutParams lp2;
	/**
	 * After the scan in onCreate this holds either the matching position or cities.length when
	 * there is no match.
	 */
	private int index = 0;
	/**
	 * Stays true when the intent does not carry the extra.
	 */
	boolean isCanBack = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		this.mMainApp = (MainApp) this.getApplication();
		this.mSettings = getSharedPreferences("app_settings", 0);
		this.selectCityString = this.mSettings.getString("default_city",
				"北京");
		this.actionBar = getSupportActionBar();
		// Cleared by the scan below when the selected city is not in the list.
		boolean citySupported = true;
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setTitle("选择城市");
		this.actionbarLayout = LayoutInflater.from(this).inflate(
				R.layout.actionbar_location_search, null);
		actionSearchText = (EditText) actionbarLayout
				.findViewById(R.id.location_select_search);
		actionSearchButton = (ImageButton) this.actionbarLayout
				.findViewById(R.id.action_bar_city_search);
		// The collapsed search button wraps its content.
		lp = new android.support.v7.app.ActionBar.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		// Fills the width while the search field is open.
		lp2 = new android.support.v7.app.ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		actionBar.setCustomView(this.actionbarLayout, lp);

		cityResultTextView = (TextView) this
				.findViewById(R.id.city_list_result);
		actionSearchButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Switching to lp2 lets the edit text stretch across the action bar.
				actionBar.setCustomView(actionbarLayout, lp2);
				actionSearchButton.setVisibility(View.GONE);
				actionSearchText.setVisibility(View.VISIBLE);
				actionSearchText.requestFocus();
				// 显示软键盘
				imm.showSoftInput(actionSearchText, 0);
			}
		});
		actionSearchText
				.setOnEditorActionListener(new OnEditorActionListener()
				{

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event)
					{
						// Only the search action is consumed, just to hide the keyboard, because
						// filtering already happens in afterTextChanged on every edit.
						if (actionId == EditorInfo.IME_ACTION_SEARCH)
						{
							// 隐藏软键盘
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							return true;
						}
						return false;
					}
				});
		// Assigned after the listeners that use it are registered, which works because those
		// listeners run only on later UI events.
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		Intent intent = getIntent();
		if (intent != null)
		{
			cities = (String[]) intent.getSerializableExtra("city_list");
			isCanBack = intent.getBooleanExtra("isCanBack", true);
		}

		if (isCanBack)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
		} else
		{
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
		// 优先使用当前城市，否则使用默认城市
		if (mMainApp.getAppData().mCurrentCity != null
				&& !mMainApp.getAppData().mCurrentCity.equals(""))
			selectCityString = mMainApp.getAppData().mCurrentCity;
		else
			selectCityString = mSettings.getString("default_city",
					"北京");
		// The scan stops at the first equal name: with cities {A, B, C} and B selected it breaks
		// at index 1, while D runs index up to 3 and marks the city unsupported.
		index = 0;
		while (true)
		{
			if (index == cities.length)
			{
				citySupported = false;
				break;
			}
			if (selectCityString.equals(cities[index]))
			{
				break;
			}
			index++;
		}
		currentlLayout = (LinearLayout) this
				.findViewById(R.id.layout_cur_city);
		actionSearchText.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				String result = s.toString();
				// Matching is a case-sensitive substring test: with cities {"Xian", "Anshan"},
				// "an" matches both and "An" matches only "Anshan".
				if (result.length() > 0)
				{
					cityResultTextView.setText("关键词“" + result + "”");
					List<String> cityList = new ArrayList<String>();
					for (int i = 0; i < cities.length; i++)
					{
						if (cities[i].contains(result))
						{
							cityList.add(cities[i]);
						}
					}

					// Builds a new adapter on each edit, and a query with no matches leaves the
					// list empty.
					adapter = new ArrayAdapter<String>(CityListActivity.this,
							R.layout.list_item, cityList.toArray(new String[0]));
					cityListView.setAdapter(adapter);
					currentlLayout.setVisibility(View.GONE);
				} else
				{
					// Clearing the text restores the full list and collapses the search field back
					// to the button with the narrow layout.
					adapter = new ArrayAdapter<String>(CityListActivity.this,
							R.layout.list_item, cities);
					cityListView.setAdapter(adapter);
					currentlLayout.setVisibility(View.VISIBLE);
					cityResultTextView.setText("热门城市");
					actionBar.setCustomView(actionbarLayout, lp);
					actionSearchButton.setVisibility(View.VISIBLE);
					actionSearchText.setVisibility(View.GONE);
					imm.hideSoftInputFromWindow(
							actionSearchText.getWindowToken(), 0);
				}
			}
		});
		// 选择当前城市
		currentCity = (TextView) this.findViewById(R.id.curr_city_name);
		currentCity.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent cityIntent = new Intent("com.gartetia.taxi.cityselect");
				cityIntent.setPackage(getPackageName());
				// The text is the name set below from selectCityString.
				cityIntent.putExtra("city", (String) currentCity.getText());
				mMainApp.getApplicationContext().sendBroadcast(cityIntent);
				finish();
			}
		});
		// 当前城市存在且在城市列表里时才显示
		if ((mMainApp.getAppData().mCurrentCity != null && !mMainApp
				.getAppData().mCurrentCity.equals(""))
				&& citySupported)
		{
			// The row is shown only when the current city came from the app data and the scan
			// found it.
			currentlLayout.setVisibility(View.VISIBLE);
			currentCity.setText(selectCityString);
		} else
			currentlLayout.setVisibility(View.GONE);

		cityListView = (ListView) this.findViewById(R.id.city_listview);
		cityListView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				Intent cityIntent = new Intent("com.gartetia.taxi.cityselect");
				cityIntent.setPackage(getPackageName());
				// Reads the item from the adapter in use at the time, so a position in a filtered
				// list maps to the filtered name.
				cityIntent.putExtra("city", (String) arg0.getAdapter()
						.getItem(arg2));
				mMainApp.getApplicationContext().sendBroadcast(cityIntent);
				finish();
			}
		});
		adapter = new ArrayAdapter<String>(this, R.layout.list_item, cities);
		// Starts with the full list until the search text changes.
		cityListView.setAdapter(adapter);
		cityListView.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Hides the keyboard on any touch of the list.
				if (imm != null && getCurrentFocus() != null)
				{
					imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(), 0);
				}
				// Returning false lets scrolling and item clicks go ahead as usual.
				return false;
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// When isCanBack is false the back press is swallowed, so only a selection closes the
		// screen.
		if (isCanBack)
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// 暂停且未结束时隐藏软键盘
		if (imm != null && !this.isFinishing())
		{
			imm.hideSoftInputFromWindow(actionSearchText.getWindowToken(), 0);
		}
	}

}
