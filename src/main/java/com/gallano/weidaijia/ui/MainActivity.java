/*
 * Hosts the app's main screen: a left navigation drawer whose entries swap fragments in one
 * content frame, plus a rotating promo image at the bottom of the menu. Tab switches follow a
 * fixed sequence: hideMenu opens a shared FragmentTransaction and hides or detaches the current
 * tab, an isTab method adds or re-shows the target, and message 1 on mHandler commits it. Network
 * calls to CoreLayer run on background threads, and mCoreListener turns their results into
 * mHandler messages that update the UI. On resume, flags on the app data choose the tab to show or
 * trigger a lookup of the user's current order.
 */
package com.gallano.weidaijia.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartetia.taxi.core.CoreConsts;
import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.CoreMsgListener;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.gartetia.taxi.core.djentity.CEDJOrder;
import com.gartetia.taxi.core.djentity.CEDJOrderInfo;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.ui.yhj.YhjAct;
import com.gallano.weidaijia.util.AppUtils;
import com.gallano.weidaijia.util.HttpClientC;
import com.gallano.weidaijia.util.MD5Util;
import com.gallano.weidaijia.util.NetworkUtil;
import com.gallano.weidaijia.util.SPUtil;
import com.gallano.weidaijia.util.StartActUtils;
import com.cf.update.CfUpdateAgent;

public class MainActivity extends BaseActivity {

	public static String MAIN_FIRST_PREFS_NAME = "Main_First";

	private ActionBar actionBar;
	private Context context;
	/**
	 * Static, so it outlives this instance; hideMenu reads it to know which fragment to hide, and
	 * it must match what is on screen. The default MAPLIST matches the map fragment added in
	 * onCreate.
	 */
	public static int mInWhichFragment = MainActivity.MAPLIST;

	private MainApp mMainApp;

	// drawer
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;

	private FrameLayout menu;
	private ImageView menu_bridge_img;
	/**
	 * -1 means the loader has not started. After a successful load it holds one past the index of
	 * the entry now on screen, so it can equal the list size.
	 */
	private int imgIndex = -1;
	private Bitmap bridgeBmp;
	/**
	 * One step of the promo slideshow, run on a fresh thread each time. The first run loads entry
	 * 0 at once; later runs wrap the index at the list size and wait 5 s before loading the next
	 * entry.
	 */
	Runnable mLoadImgRunnable = new Runnable() {
		@Override
		public void run() {

			if (imgIndex >= 0) {
				// Example with 3 entries: after showing entry 2, imgIndex is 3, which equals the
				// size and so resets to 0.
				if (imgIndex == mMainApp.getAppData().clientlog.menu_bridge
						.size()) {
					imgIndex = 0;
				}
				// Sleeping here blocks only this worker thread, never the UI thread; it sets the 5
				// s interval between images.
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				imgIndex = 0;
			}

			// Blocking network fetch, which is why this runs off the main thread; bridgeBmp is
			// written here and read by adHandler on the UI thread.
			bridgeBmp = HttpClientC.getBitMap(mMainApp.getAppData().clientlog.menu_bridge
					.get(imgIndex).img);
			// If the fetch fails, nothing is posted and the slideshow chain ends, so the last
			// image stays up and imgIndex keeps its value.
			if (bridgeBmp != null) {
				imgIndex++;
				adHandler.obtainMessage(MSG_SHOW_AD, null).sendToTarget();
			}
		}
	};
	private static final int MSG_SHOW_AD = 11;
	/**
	 * Runs on the thread that created the activity, so the ImageView is updated on the UI thread;
	 * each shown image starts the next loader thread, which forms the loop.
	 */
	Handler adHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The isDestroyed check ends the loop once the activity is gone, so no thread keeps
			// loading for a dead screen.
			if (msg.what == MSG_SHOW_AD && !isDestroyed()) {
				menu_bridge_img.setImageBitmap(bridgeBmp);
				new Thread(mLoadImgRunnable).start();
			}
		}
	};

	// navi button
	private RadioGroup mRadioGroup;
	private RadioButton mButton1, mButton2, mButton3, mButton4, mButton5,
			mButton7, mButton6, mButton8;
	private RadioButton mButtonRecharge, mButtonCoupon;

	private LinearLayout mLogoutLayout;
	private LinearLayout mTitleLayout;

	private LinearLayout mUserInfoLl; // user_info_ll
	private TextView mUserPhoneTextView;
	private TextView mUserMoneyTv; // user_money_tv
	private TextView mLoginBtn; // user_log_btn

	/**
	 * Pending transaction shared by hideMenu, the isTab methods and mHandler; it is non-null only
	 * between hideMenu and the commit in message 1.
	 */
	private FragmentManager mFragmentManager = null;
	private FragmentTransaction mFragmentTransaction = null;

	private MapOrderFrag mapListActivity;
	private OrderCActivity orderActivity;
	private PriceSwitchFragment priceActivity;
	private UserCenterActivity userCenterActivity;
	private AboutCenterFrag aboutActivity;
	private MyCenterActivity myCenterActivity;
	private InviteFragement mInviteFragement;
	private MyActivity mMyActivity;
	private WebViewFrag webFrag;

	/**
	 * actions
	 */

	public static final int MAPLIST = 1;
	/**
	 * These values serve as the mInWhichFragment tab id, and most also serve as the request code
	 * for the login screen, so onActivityResult can reopen the tab the user asked for.
	 */
	public static final int MYORDER = 2;
	public static final int PRICE = 3;
	public static final int USER_CENTER = 4;
	public static final int ABOUT = 5;
	public static final int MYCENTER = 6;
	public static final int FRIEND = 7;
	public static final int MY = 8;
	public static final int RECHARGE = 10;
	public static final int COUPON = 11;
	public static final int DJX = 12;
	/**
	 * Kept apart from the small mHandler codes 1 to 4 so the map-switch request cannot be confused
	 * with them.
	 */
	public static final int MSG_SHOW_MAP = 50;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.content_frame);

		context = this;

		// Reads the first-run flag from the same preferences file the splash screen uses for the
		// user's phone.
		SharedPreferences sp = getApplicationContext()
				.getSharedPreferences(
						SplashActivity.USER_PHONE_PREFS_NAME,
						Context.MODE_PRIVATE);
		String xie = sp.getString("xieyi", "");
		// An empty or missing "xieyi" value means the agreement dialog has not been shown yet.
		if (xie == null || xie.equals("")) {

			// The flag is written as soon as the dialog is about to show, not when the button is
			// tapped, so it appears at most once per install.
			sp.edit().putString("xieyi", "xieyi").apply();

			WebView wv = new WebView(this);
			wv.loadUrl(CoreConsts.NET_URL + "/static/about.php");

			// Overriding with a load into the same view keeps link taps inside the dialog instead
			// of handing them to an external browser.
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});

			// When the network is available, the agreement page replaces the about page requested
			// just above; otherwise the first request stands.
			if (NetworkUtil.isnetWorkAvilable(this)) {
				wv.loadUrl(CoreConsts.NET_URL + "/static/protocol/protocol_user.php");
			}
			// Not cancelable and its single button does nothing extra, so the only way out is to
			// tap the agree button.
			Dialog dlg = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(this))
					.setTitle("微代驾服务协议")
					.setView(wv)
					.setNegativeButton(
							"我已认真阅读，并同意该协议",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).create();
			dlg.setCancelable(false);
			dlg.show();
		}

		// Both are needed before any tab switch or initMenuBride, which read the fragment manager
		// and app data.
		mFragmentManager = getSupportFragmentManager();
		mMainApp = (MainApp) getApplication();

		// actionbar
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.left_drawer);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);

		// drawer
		mRadioGroup = (RadioGroup) findViewById(R.id.menu_radiogroup);
		mButton1 = (RadioButton) findViewById(R.id.tabbar_search_drivers);
		mButton2 = (RadioButton) findViewById(R.id.tabbar_my_order);
		mButton3 = (RadioButton) findViewById(R.id.tabbar_user_center);
		mButton4 = (RadioButton) findViewById(R.id.tabbar_price);
		mButton5 = (RadioButton) findViewById(R.id.tabbar_about);
		mButton6 = (RadioButton) findViewById(R.id.tabbar_friend);
		mButton7 = (RadioButton) findViewById(R.id.tabbar_my_account);
		mButton8 = (RadioButton) findViewById(R.id.tabbar_djx);
		// The my-account entry is always hidden here, so its click branch is reached only if the
		// view is shown elsewhere.
		mButton7.setVisibility(View.GONE);
		menu_bridge_img = (ImageView) findViewById(R.id.menu_bridge_img);

		mButtonRecharge = (RadioButton) findViewById(R.id.tabbar_recharge);
		mButtonCoupon = (RadioButton) findViewById(R.id.tabbar_coupon);
		mLogoutLayout = (LinearLayout) findViewById(R.id.tabbar_loginout);
		mTitleLayout = (LinearLayout) findViewById(R.id.tab_title);

		// drawer menu listen
		mButton1.setOnClickListener(mClickListener);
		mButton2.setOnClickListener(mClickListener);
		mButton3.setOnClickListener(mClickListener);
		mButton4.setOnClickListener(mClickListener);
		mButton5.setOnClickListener(mClickListener);
		mButton6.setOnClickListener(mClickListener);
		mButton7.setOnClickListener(mClickListener);
		mButton8.setOnClickListener(mClickListener);
		mButtonRecharge.setOnClickListener(mClickListener);
		mButtonCoupon.setOnClickListener(mClickListener);
		mLogoutLayout.setOnClickListener(mClickListener);
		mTitleLayout.setOnClickListener(mClickListener);

		// Marks the map entry as selected to match the map fragment added below.
		mButton1.setChecked(true);

		mUserInfoLl = (LinearLayout) findViewById(R.id.menu_user_info_ll);
		mUserPhoneTextView = (TextView) findViewById(R.id.menu_title_user_phone);
		mUserMoneyTv = (TextView) findViewById(R.id.menu_title_user_money);

		mLoginBtn = (TextView) findViewById(R.id.user_log_btn);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		menu = (FrameLayout) findViewById(R.id.left_drawer);
		// Links the action-bar home button to the drawer; onPostCreate and onConfigurationChanged
		// keep its indicator in sync.
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
		R.string.drawer_open, /* "open drawer" description for accessibility */
		R.string.drawer_close /* "close drawer" description for accessibility */
		) {
			@Override
			public void onDrawerOpened(View drawerView) {
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard when the drawer opens, so it doesn't stay over the menu.
				imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// set content_frame
		mFragmentTransaction = mFragmentManager.beginTransaction();
		// The initial map fragment is committed directly rather than through mHandler, and is
		// tagged "map" so hideMenu can find it later.
		MapOrderFrag mapListAct = new MapOrderFrag();
		mFragmentTransaction.replace(R.id.content_frame, mapListAct, "map")
				.commitAllowingStateLoss();
		
		updateCheck();
		uploadXiaomiId();
		
		initMenuBride();
	}

	/**
	 * Shows the promo image only when the client log has at least one entry; otherwise the view is
	 * hidden and no loader thread starts.
	 */
	private void initMenuBride() {
		if (mMainApp.getAppData().clientlog == null
				|| mMainApp.getAppData().clientlog.menu_bridge ==null
				|| mMainApp.getAppData().clientlog.menu_bridge.size() <= 0) {
			menu_bridge_img.setVisibility(View.GONE);
			return;
		}

		// The thread is started before the click listener is set, but imgIndex stays -1 until the
		// thread's first run sets it.
		new Thread(mLoadImgRunnable).start();
		menu_bridge_img.setVisibility(View.VISIBLE);

		menu_bridge_img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The entry on screen is one before imgIndex, wrapped: with 3 entries and imgIndex
				// 1 it is (1+3-1)%3 = 0; with imgIndex 3 it is (3+2)%3 = 2.
				if (imgIndex < 0) return;
				int size = mMainApp.getAppData().clientlog.menu_bridge.size();
				StartActUtils.toStart(MainActivity.this,
						mMainApp.getAppData().clientlog.menu_bridge.get((imgIndex + size - 1) % size).link,
						"_wdjopennew_=1");
			}
		});
	}

	/**
	 * Sends the token, user id, location and xiaomiId on a background thread; the null listener
	 * means the reply is not handled here.
	 */
	private void uploadXiaomiId() {
		new Thread(){
			public void run() {
				CoreLayer.getInstance().doDJClientLog(null, mMainApp.mCoreData, 
						AppUtils.getDoDJClientLogParams(
								mMainApp.getAppData().mCurrentUser.mToken, 
								mMainApp.getAppData().mCurrentUser.mID+"", 
								mMainApp.getAppData().mGeoPos, 
								mMainApp.getAppData().mGeoLatitude, 
								mMainApp.getAppData().mGeoLongitude, 
								mMainApp.getAppData().xiaomiId));
			}
		}.start();
	}

	/**
	 * The web tab keeps its instance with hide/show instead of detach, like the map and price
	 * tabs, so its page state survives a tab switch.
	 */
	private void isTabDjX() {
		if (webFrag == null) {
			mFragmentTransaction.add(R.id.content_frame, new WebViewFrag(),
					"web");
		} else {
			mFragmentTransaction.show(webFrag);
		}
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * Each entry that needs a login either switches tabs or opens the login screen for a result,
	 * using the tab id as the request code.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// nav button
			switch (v.getId()) {
			case R.id.tabbar_loginout:
				// The positive slot holds the cancel label and does nothing; only the negative
				// "confirm" button logs out.
				AlertDialog dlg = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(MainActivity.this))
				.setTitle("提示")
				.setMessage("退出账号需重新验证手机号，是否退出？")
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				})
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								doLogout();
							}
						}).create();
				dlg.show();
				break;
			// Recharge and coupon open separate activities instead of tabs; after a login,
			// onActivityResult opens them.
			case R.id.tabbar_recharge:
				if (mMainApp.getAppData().isLogin()) {
					Intent intent = new Intent(MainActivity.this,
							TopUpAct.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MainActivity.this,
							UserRegistActivity.class);
					startActivityForResult(intent, MainActivity.RECHARGE);
				}
				break;
			case R.id.tabbar_coupon:
				if (mMainApp.getAppData().isLogin()) {
					Intent intent = new Intent(MainActivity.this,
							YhjAct.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MainActivity.this,
							UserRegistActivity.class);
					startActivityForResult(intent, MainActivity.COUPON);
				}
				break;
			// Tapping the menu header opens the "my" tab and clears the radio group, since that
			// tab has no radio button.
			case R.id.tab_title:
				if (mMainApp.getAppData().isLogin()) {
					hideMenu();
					isTabMy();
					mInWhichFragment = MY;
					mRadioGroup.clearCheck();
				} else {
					Intent intent = new Intent(MainActivity.this,
							UserRegistActivity.class);
					startActivityForResult(intent, MainActivity.MY);
				}
				break;
			case R.id.tabbar_search_drivers:
				hideMenu();
				isTabMap();
				mInWhichFragment = MAPLIST;
				break;
			case R.id.tabbar_my_order:
				if (mMainApp.getAppData().isLogin()) {
					hideMenu();
					isTabOrder();
					mInWhichFragment = MYORDER;
				} else {
					Intent intent = new Intent(MainActivity.this,
							UserRegistActivity.class);
					startActivityForResult(intent, MainActivity.MYORDER);
				}
				break;
			case R.id.tabbar_djx:
				hideMenu();
				isTabDjX();
				mInWhichFragment = DJX;
				break;
			case R.id.tabbar_my_account:
				if (mMainApp.getAppData().isLogin()) {
					hideMenu();
					isTabMyCenter();
					mInWhichFragment = MYCENTER;
				} else {
					Intent intent = new Intent(MainActivity.this,
							UserRegistActivity.class);
					startActivityForResult(intent, MainActivity.MYCENTER);
				}
				break;
			case R.id.tabbar_friend:
				if (mMainApp.getAppData().isLogin()) {
					hideMenu();
					isTabFirend();
					mInWhichFragment = FRIEND;
				} else {
					Intent intent = new Intent(MainActivity.this,
							UserRegistActivity.class);
					startActivityForResult(intent, MainActivity.FRIEND);
				}
				break;
			case R.id.tabbar_user_center:
				hideMenu();
				isTabUserCenter();
				mInWhichFragment = USER_CENTER;
				break;
			case R.id.tabbar_price:
				hideMenu();
				isTabPrice();
				mInWhichFragment = PRICE;
				break;
			case R.id.tabbar_about:
				hideMenu();
				isTabAbout();
				mInWhichFragment = ABOUT;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Updates the menu views at once, sends the logout request in the background, clears the local
	 * session, then reruns onResume so every login-dependent view refreshes.
	 */
	public void doLogout() {

		this.mLogoutLayout.setVisibility(View.GONE);
		this.mUserInfoLl.setVisibility(View.GONE);
		this.mUserPhoneTextView.setVisibility(View.GONE);
		this.mLoginBtn.setVisibility(View.VISIBLE);

		// The token is copied before logoff runs so the background request still has the value
		// once the session is cleared.
		final String token = new String(mMainApp.getAppData().mCurrentUser.mToken);
		new Thread(new Runnable() {
			@Override
			public void run() {
				CoreLayer.getInstance().doDJLogout(mCoreMsgListener, mMainApp.mCoreData, 
						AppUtils.getDoDJLoginOutParams(token));
			}
		}).start();
		mMainApp.getAppData().logoff(this);
		// Called directly as a refresh step; this also schedules another mUpdateTask run.
		onResume();
	}

	private CoreMsgListener mCoreMsgListener = new CoreMsgListener() {
		@Override
		public void onCoreMsg(CoreMsg a_cmsg) {
		}
	};

	/**
	 * First step of every tab switch: closes the drawer, clears the custom action-bar view, opens
	 * a new transaction in mFragmentTransaction and queues removal of the current tab. The
	 * matching isTab call must follow before the commit, because the commit sets the transaction
	 * back to null.
	 */
	public void hideMenu() {
		mDrawerLayout.closeDrawer(menu);

		actionBar.setCustomView(null);
		mFragmentTransaction = mFragmentManager.beginTransaction();

		// Each case also caches the fragment found by tag in its field, which is how the isTab
		// methods later know whether to add a new instance or reuse it.
		switch (mInWhichFragment) {
		case MAPLIST: {
			mapListActivity = (MapOrderFrag) mFragmentManager
					.findFragmentByTag("map");
			// The map, price and web tabs are hidden, which keeps their views; the other tabs are
			// detached, which destroys their views but keeps the instances.
			if (mapListActivity != null) {
				mFragmentTransaction.hide(mapListActivity);
			}

			break;
		}
		case MYORDER: {
			orderActivity = (OrderCActivity) mFragmentManager
					.findFragmentByTag("order");
			if (orderActivity != null) {
				mFragmentTransaction.detach(orderActivity);
			}
			break;
		}
		case PRICE: {
			priceActivity = (PriceSwitchFragment) mFragmentManager
					.findFragmentByTag("price");
			if (priceActivity != null) {
				mFragmentTransaction.hide(priceActivity);
			}
			break;
		}
		case USER_CENTER: {
			userCenterActivity = (UserCenterActivity) mFragmentManager
					.findFragmentByTag("user_center");
			if (userCenterActivity != null) {
				mFragmentTransaction.detach(userCenterActivity);
			}
			break;
		}
		case ABOUT: {
			aboutActivity = (AboutCenterFrag) mFragmentManager
					.findFragmentByTag("about");
			if (aboutActivity != null) {
				mFragmentTransaction.detach(aboutActivity);
			}
			break;
		}
		case MYCENTER: {
			myCenterActivity = (MyCenterActivity) mFragmentManager
					.findFragmentByTag("mycenter");
			if (myCenterActivity != null) {
				mFragmentTransaction.detach(myCenterActivity);
			}
			break;
		}
		case FRIEND: {
			mInviteFragement = (InviteFragement) mFragmentManager
					.findFragmentByTag("friend");
			if (mInviteFragement != null) {
				mFragmentTransaction.detach(mInviteFragement);
			}
			break;
		}
		case MY: {
			mMyActivity = (MyActivity) mFragmentManager
					.findFragmentByTag("my");
			if (mMyActivity != null) {
				mFragmentTransaction.detach(mMyActivity);
			}
			break;
		}
		case DJX: {
			webFrag = (WebViewFrag) mFragmentManager
					.findFragmentByTag("web");
			if (webFrag != null) {
				mFragmentTransaction.hide(webFrag);
			}
			break;
		}
		}
	}

	/**
	 * Reuses the cached instance if present, otherwise adds a new one tagged "map"; either way it
	 * posts message 1 so the queued changes are committed after the click handler returns.
	 */
	public void isTabMap() {
		// toggle fragment
		if (mapListActivity == null) {
			mFragmentTransaction.add(R.id.content_frame, new MapOrderFrag(),
					"map");
		} else {
			mFragmentTransaction.show(mapListActivity);
		}
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * The order tab uses attach to pair with the detach in hideMenu; a shown but detached fragment
	 * would not come back.
	 */
	public void isTabOrder() {
		if (orderActivity == null) {
			mFragmentTransaction.add(R.id.content_frame, new OrderCActivity(),
					"order");
		} else {
			mFragmentTransaction.attach(orderActivity);
		}
		mHandler.sendEmptyMessage(1);
	}

	public void isTabPrice() {
		if (priceActivity == null) {
			mFragmentTransaction.add(R.id.content_frame,
					new PriceSwitchFragment(), "price");
		} else {
			mFragmentTransaction.show(priceActivity);
		}
		mHandler.sendEmptyMessage(1);
	}

	public void isTabMyCenter() {
		if (myCenterActivity == null) {
			mFragmentTransaction.add(R.id.content_frame,
					new MyCenterActivity(), "mycenter");
		} else {
			mFragmentTransaction.attach(myCenterActivity);
		}
		mHandler.sendEmptyMessage(1);
	}

	public void isTabAbout() {
		if (aboutActivity == null) {
			mFragmentTransaction.add(R.id.content_frame, new AboutCenterFrag(),
					"about");
		} else {
			mFragmentTransaction.attach(aboutActivity);
		}
		mHandler.sendEmptyMessage(1);
	}

	public void isTabUserCenter() {
		if (userCenterActivity == null) {
			mFragmentTransaction.add(R.id.content_frame,
					new UserCenterActivity(), "user_center");
		} else {
			mFragmentTransaction.attach(userCenterActivity);
		}
		mHandler.sendEmptyMessage(1);
	}

	public void isTabFirend() {
		if (mInviteFragement == null) {
			mFragmentTransaction.add(R.id.content_frame,
					new InviteFragement(), "friend");
		} else {
			mFragmentTransaction.attach(mInviteFragement);
		}
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * Unlike the other tabs, this one creates and caches the instance itself, so the handler can
	 * be handed over on both paths.
	 */
	public void isTabMy() {
		if (mMyActivity == null) {
			mMyActivity = new MyActivity();
			mFragmentTransaction.add(R.id.content_frame,
					mMyActivity, "my");
		} else {
			mFragmentTransaction.attach(mMyActivity);
		}
		// Gives the fragment this activity's handler so it can post messages such as commit or
		// map-switch requests.
		mMyActivity.mainActHandler = mHandler;
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * Asks the update agent to check for a new app version; the check starts from onCreate.
	 */
	private void updateCheck() {
		CfUpdateAgent.update(context, false);
	}

	/**
	 * 接受登陆页面回调，刷新页面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 200 counts as a successful login; any other result leaves the current
		// tab in place.
		if (resultCode == 200) {
			switch (requestCode) {
			case MAPLIST:
				hideMenu();
				isTabMap();
				mInWhichFragment = MAPLIST;
				break;
			case MYORDER:
				hideMenu();
				isTabOrder();
				mInWhichFragment = MYORDER;
				break;
			case MYCENTER:
				hideMenu();
				isTabMyCenter();
				mInWhichFragment = MYCENTER;
				break;
			case USER_CENTER:
				break;
			case FRIEND:
				hideMenu();
				isTabFirend();
				mInWhichFragment = FRIEND;
				break;
			case MY:
				hideMenu();
				isTabMy();
				mInWhichFragment = MY;
				mRadioGroup.clearCheck();
				break;
			// For coupon and recharge the login was a detour, so the target activity is opened
			// now.
			case COUPON:
				startActivity(new Intent(this, YhjAct.class));
				break;
			case RECHARGE:
				startActivity(new Intent(this, TopUpAct.class));
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {

		// Back never leaves at once: the confirm button finishes the activity and the other button
		// only closes the dialog.
		AlertDialog dlg = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(this)).setTitle("提示")
				.setMessage("\n确定退出微代驾么？\n").setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						MainActivity.this.finish();
					}
				}).create();
		dlg.show();
	}

	/**
	 * Main-thread dispatcher for tab commits and for results that mCoreListener forwards from
	 * network calls.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				// The null check drops a second commit request when one message already committed
				// the transaction.
				if (mFragmentTransaction != null) {
					try {
						// commitAllowingStateLoss lets the commit run even after the state is
						// saved; any error is only printed, and the transaction is discarded
						// either way.
						mFragmentTransaction.commitAllowingStateLoss();
					} catch (Exception igNore) {
						igNore.printStackTrace();
					}
					mFragmentTransaction = null;
				}
			} else if (msg.what == 2) {
				// Example: a balance of 12.5 is shown as "余额 12.50 元"; the my-center fragment, if
				// present, also refreshes its own text.
				mUserMoneyTv.setText(String.format("余额 %.2f 元", mMainApp.getAppData().mCurrentUser.mBalance));
				myCenterActivity = (MyCenterActivity) mFragmentManager
						.findFragmentByTag("mycenter");
				if (myCenterActivity != null) {
					myCenterActivity.updateMyText();
				}

			} else if (msg.what == 3) {
				// 需重新登录
				AppUtils.gotoLogin(MainActivity.this, (String) msg.obj);
			} else if (msg.what == MSG_SHOW_MAP) {
				hideMenu();
				isTabMap();
				mInWhichFragment = MAPLIST;
			} else {
				// Every other code, such as 4 from mCoreListener, expects a String in obj and
				// shows it as a long toast.
				AppUtils.toastMessageLong(MainActivity.this, (String) msg.obj);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		// The refresh starts after a 1.5 s delay, then runs on its own thread, since CoreLayer
		// calls block.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread(mUpdateTask).start();
			}
		}, 1500);

		// The logged-in state decides which menu rows show; entry 8 appears only for logged-in
		// users.
		if (!mMainApp.getAppData().isLogin()) {
			this.mLogoutLayout.setVisibility(View.GONE);
			this.mUserInfoLl.setVisibility(View.GONE);
			this.mUserPhoneTextView.setVisibility(View.GONE);
			this.mLoginBtn.setVisibility(View.VISIBLE);
			
			this.mButton8.setVisibility(View.GONE);
		} else {
			this.mLogoutLayout.setVisibility(View.VISIBLE);
			this.mUserInfoLl.setVisibility(View.VISIBLE);
			this.mButton8.setVisibility(View.VISIBLE);
			this.mUserPhoneTextView.setVisibility(View.VISIBLE);
			this.mLoginBtn.setVisibility(View.GONE);

			// The phone text is replaced only when a non-empty mobile is stored; otherwise the
			// previous text stays.
			if (SPUtil.getMobile(this).length() > 0)
				this.mUserPhoneTextView.setText(SPUtil.getMobile(this));

			this.mUserMoneyTv.setText(String.format("余额 %.2f 元", mMainApp
					.getAppData().mCurrentUser.mBalance));
		}
		// Each one-shot flag is cleared before it is acted on, so a later resume does not repeat
		// the action.
		if (mMainApp.getAppData().isTryToOrder) {
			// order
			mMainApp.getAppData().isTryToOrder = false;
			new Thread(mTryToOrder).start();
		}

		if (mMainApp.getAppData().isNewOrder) {
			mMainApp.getAppData().isNewOrder = false;
			hideMenu();
			isTabMap();
			mInWhichFragment = MAPLIST;
		}
		// If both flags are set, both switches run in order, and the order tab is handled last.
		if (mMainApp.getAppData().isToOrderC) {
			mMainApp.getAppData().isToOrderC = false;
			hideMenu();
			isTabOrder();
			mInWhichFragment = MYORDER;
		}
	}

	/**
	 * Asks for the user's current order, one page of one item; the reply reaches mCoreListener.
	 */
	Runnable mTryToOrder = new Runnable() {
		public void run() {

			CoreLayer.getInstance().doDJUserView(mCoreListener, mMainApp.mCoreData, 
					AppUtils.getDoDJUserViewParams(
							mMainApp.getAppData().mCurrentUser.mToken, 
							mMainApp.getAppData().mCurrentUser.mID, 
							"now_order", 1L, 1, ""));
		}
	};

	/**
	 * Does nothing without a non-empty token; otherwise refreshes user data through mCoreListener
	 * and reports the online status.
	 */
	Runnable mUpdateTask = new Runnable() {
		@Override
		public void run() {
			String token = mMainApp.getAppData().mCurrentUser.mToken;
			if (token != null && token.length() > 0) {
				CoreLayer.getInstance().doDJUser(mCoreListener, mMainApp.mCoreData, 
						AppUtils.getDoDJUserParams(token));

				// 更新在线状态
				String deviceId = mMainApp.mCoreData.mDevice_uuid;
				String ruid = mMainApp.mCoreData.mDevice_uuid;
				// The signature is the MD5 of the device uuid joined with a fixed suffix.
				String sign = MD5Util.getMD5String(ruid + "YOUR_SIGN_SALT");

				// Users with no positive id send the status with an empty token and id, but still
				// with the signature and xiaomiId.
				if (mMainApp.getAppData().mCurrentUser.mID > 0) {
					CoreLayer.getInstance().doDJUserStatus(null, mMainApp.mCoreData, 
							AppUtils.getDoDJUserStatusParams(
									mMainApp.getAppData().mCurrentUser.mToken, 
									mMainApp.getAppData().mCurrentUser.mID+"", 
									sign, 
									mMainApp.getAppData().xiaomiId));
				} else {
					CoreLayer.getInstance().doDJUserStatus(null, mMainApp.mCoreData, 
							AppUtils.getDoDJUserStatusParams(
									"", 
									"", 
									sign,
									mMainApp.getAppData().xiaomiId));
				}
			}
		}
	};

	/**
	 * Turns CoreLayer results into mHandler codes: success gives 2 with the user replaced, code
	 * 8010 gives 3 (login again), and other failures give 4 (toast).
	 */
	CoreMsgListener mCoreListener = new CoreMsgListener() {
		@Override
		public void onCoreMsg(CoreMsg a_cmsg) {
			Message msg = new Message();
			// Event type 428 is handled alone: it never posts to mHandler, and on success it opens
			// the order screen only when an order detail is present.
			if (a_cmsg.mEventType != 428) {

				if (a_cmsg.mEventCode == 200) {
					CEDJDataBox box = (CEDJDataBox) a_cmsg.mEventObject;
					
					// The app-wide current user is replaced with the one from the reply before the
					// UI is told to redraw.
					mMainApp.getAppData().mCurrentUser = box.mUser;// 更新用户信息

					msg.what = 2;
				} else if (a_cmsg.mEventCode == 8010) {
					msg.what = 3;
					msg.obj=a_cmsg.mEventMsg;
				} else {
					msg.what = 4;
					msg.obj = a_cmsg.mEventMsg;
				}
			} else {
				if (a_cmsg.mEventCode == 200) {
					CEDJDataBox box = (CEDJDataBox) a_cmsg.mEventObject;
					if (box.mOrderDetail != null)
						gotoOrderUnderway(box.mOrderDetail);	
				}
				return;
			}

			mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * Picks the order detail screen from the status and the pay flag; mOrderStatus must be
	 * non-null. Examples: "COMING" goes to underway; "BAO" goes to report if paid, else underway;
	 * "CANCEL" or "CANCEL2" goes to cancel.
	 */
	private void gotoOrderUnderway(CEDJOrderInfo aOrderInfo){
		Context context = this;
		CEDJOrder order = aOrderInfo.mOrder;
		if (order.mOrderStatus.equals("COMING")) {

			Intent startWaiting = new Intent(context, OrderDetailUnderwayActivity.class);
			startWaiting.putExtra("order_detail_underway", aOrderInfo);
			context.startActivity(startWaiting);
		} else if (order.mOrderStatus.equals("BAO")){ // 代驾中 OR 代驾结束
			if(order.pay) { // 报单
				Intent toReport = new Intent(context, OrderDetailReportActivity.class);
				toReport.putExtra("order_detail_report", aOrderInfo);
				context.startActivity(toReport);
			} else { // 代驾中
				Intent startWaiting = new Intent(context, OrderDetailUnderwayActivity.class);
				startWaiting.putExtra("order_detail_underway", aOrderInfo);
				context.startActivity(startWaiting);
			}
		} else if (order.mOrderStatus.equals("CANCEL") || order.mOrderStatus.equals("CANCEL2")) {

			Intent startSlaves = new Intent(context, OrderDetailCancelActivity.class);
			startSlaves.putExtra("order_detail_cancel", aOrderInfo);
			context.startActivity(startSlaves);
		} else {
			// For any other status, a paid order goes to complete; an unpaid one goes to complete
			// only when the status is "WAITING", and to underway otherwise.
			if(order.pay) {
				Intent toClosed = new Intent(context, OrderDetailCompleteActivity.class);
				toClosed.putExtra("order_detail_complete", aOrderInfo);
				context.startActivity(toClosed);
			} else {
				if(order.mOrderStatus.equals("WAITING")) {
					Intent toClosed = new Intent(context, OrderDetailCompleteActivity.class);
					toClosed.putExtra("order_detail_complete", aOrderInfo);
					context.startActivity(toClosed);
				} else {
					Intent startWaiting = new Intent(context, OrderDetailUnderwayActivity.class);
					startWaiting.putExtra("order_detail_underway", aOrderInfo);
					context.startActivity(startWaiting);
				}
			}
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * When using the ActionBarDrawerToggle, you must call it during
	 * onPostCreate() and onConfigurationChanged()...
	 */

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// The toggle is synced after the base class restores state, so its indicator matches
		// whether the drawer is open.
		super.onPostCreate(savedInstanceState);

		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The hardware menu key toggles the drawer, and the event is still passed to the base
		// class afterwards.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mDrawerLayout.isDrawerOpen(menu)) {
				mDrawerLayout.closeDrawer(menu);
			} else {
				mDrawerLayout.openDrawer(menu);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
