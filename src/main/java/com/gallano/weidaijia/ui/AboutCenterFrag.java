/*
 * Builds a settings-style screen hosted in MainActivity: each row opens a web page in
 * WebViewActivity, starts another activity, dials a service number or opens the app's store
 * listing. Rows for recharge, inviting friends and feedback first check the login state in the
 * shared application data, and send guests to registration or a login prompt. The cancel-account
 * and logout rows are shown only while logged in. onResume applies that rule, and the logout
 * dialog calls it again right after logging out so both rows disappear at once.
 */
package com.gallano.weidaijia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetia.taxi.core.CoreConsts;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.AppUtils;

import java.util.List;

public class AboutCenterFrag extends RootFragment {
	private ActionBar actionBar;
	private TextView versionText;

	private LinearLayout aboutLayout;
	private LinearLayout licenseLayout;
	private LinearLayout versionLayout;
	private LinearLayout contackLayout;
	private LinearLayout cjwt_Tv;
	private LinearLayout invoiceApplication_lay;
	private LinearLayout about_privacy_olicy_lay;
	private MainApp mMainApp;
	private View about_cancel_account;
	private View about_logout;
	/**
	 * Request and screen codes. This screen uses only RECHARGE and FRIEND, as request codes for
	 * registration started through the host activity. FRIEND is also written to
	 * MainActivity.mInWhichFragment.
	 */
	public static final int MAPLIST = 0x01;
	public static final int MYORDER = 0x02;
	public static final int PRICE = 0X03;
	public static final int USER_CENTER = 0X04;
	public final static int ABOUT = 0X05;
	public final static int MYCENTER = 0X06;
	public final static int FRIEND = 0X07;
	public final static int MY = 0X08;

	public final static int RECHARGE = 0X0a;
	public final static int COUPON = 0X0b;

	private MainActivity mainActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Host activity is cached here. The cast requires the fragment to be attached to
		// MainActivity, otherwise onCreate throws ClassCastException.
		mainActivity = (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.activity_about_center, container,
				false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The application and the action bar are fetched only after the view exists. The second
		// cast requires the host to be an ActionBarActivity.
		mMainApp = (MainApp) getActivity().getApplication();
		actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		actionBar.setTitle("关于");

		versionText = (TextView) view.findViewById(R.id.center_version_tv);
		// The label is the letter v, a space, then the version name reported by AppUtils for this
		// package.
		versionText.setText("v " + AppUtils.getAppVersionName(getActivity()));
		cjwt_Tv = (LinearLayout) view.findViewById(R.id.cjwt_Tv);
		aboutLayout = (LinearLayout) view.findViewById(R.id.about_center_about);
		invoiceApplication_lay = (LinearLayout) view.findViewById(R.id.invoiceApplication_lay);
		licenseLayout = (LinearLayout) view
				.findViewById(R.id.about_center_license);
		versionLayout = (LinearLayout) view
				.findViewById(R.id.about_center_version);
		contackLayout = (LinearLayout) view
				.findViewById(R.id.about_center_contact);
		about_privacy_olicy_lay = (LinearLayout) view.findViewById(R.id.about_privacy_olicy_lay);
		// Every WebViewActivity launch in this method passes the page address under the "url"
		// extra and the toolbar caption under "title"; only those two values differ from row to
		// row.
		view.findViewById(R.id.call_me_lay).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						WebViewActivity.class);
				intent.putExtra("url", CoreConsts.NET_URL + "/partner/join/join.php");
				intent.putExtra("title", "司机招聘");
				startActivity(intent);
			}
		});
		
		view.findViewById(R.id.beian_linl_tv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						WebViewActivity.class);
				intent.putExtra("url", "http://beian.miit.gov.cn");
				intent.putExtra("title", "备案");
				startActivity(intent);
			}
		});
		
		cjwt_Tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						WebViewActivity.class);
				// This row loads a page bundled in the app's assets, so it works without a network
				// connection.
				intent.putExtra("url", "file:///android_asset/about.html");
				intent.putExtra("title", "关于我们");
				startActivity(intent);
			}
		});

		invoiceApplication_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						InvoiceApplicationActivity.class);
				startActivity(intent);
			}
		});

		about_privacy_olicy_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", CoreConsts.NET_URL + "/static/protocol/privacy.php");
				intent.putExtra("title", "微代驾隐私政策");
				startActivity(intent);
			}
		});

		aboutLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						WebViewActivity.class);
				intent.putExtra("url", "https://m.service.example/static/about.php");
				intent.putExtra("title", "关于我们");
				startActivity(intent);
			}
		});

		licenseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						WebViewActivity.class);
				intent.putExtra("url", CoreConsts.NET_URL + "/static/protocol/protocol_user.php");
				intent.putExtra("title", "微代驾服务协议");
				startActivity(intent);
			}
		});

		versionLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						WebViewActivity.class);
				intent.putExtra("url", CoreConsts.NET_URL + "/static/about.php");
				intent.putExtra("title", "版本介绍");
				startActivity(intent);

			}
		});

		contackLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dialing is delegated to AppUtils.only_call_service with a fixed service number.
				AppUtils.only_call_service(getActivity(),
						"400-000-0000");
			}
		});

		// Rows whose behaviour depends on login state, or that need a confirmation, are wired
		// separately.
		initControls(view);
	}

	/**
	 * Keeps the cancel-account and logout views in fields so onResume can toggle them. It runs
	 * from onViewCreated, which the fragment lifecycle calls before onResume, so those fields are
	 * set by the time onResume reads them.
	 */
	private void initControls(View view) {
		// 充值
		view.findViewById(R.id.about_recharge).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mMainApp.getAppData().isLogin()) {
							Intent intent = new Intent(getActivity(),
									TopUpAct.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(),
									UserRegistActivity.class);
							// Registration is started through the host activity, so the result
							// tagged RECHARGE arrives in MainActivity's onActivityResult, not in
							// this fragment.
							mainActivity.startActivityForResult(intent, RECHARGE);
						}
					}
				});

		// 请朋友
		view.findViewById(R.id.about_qing_friend).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mMainApp.getAppData().isLogin()) {
							// A logged-in user stays in the host: the menu is hidden, the friend
							// tab is selected through isTabFirend, and the static marker records
							// FRIEND as the current screen.
							mainActivity.hideMenu();
							mainActivity.isTabFirend();
							MainActivity.mInWhichFragment =FRIEND;
						} else {
							Intent intent = new Intent(mainActivity,
									UserRegistActivity.class);
							mainActivity.startActivityForResult(intent, FRIEND);
						}
					}

				});

		// 给个好评
		view.findViewById(R.id.about_hao_ping).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent("android.intent.action.VIEW");
						// The market URI uses this app's own package name, so the store opens on
						// this app's listing.
						intent.setData(Uri.parse("market://details?id="
								+ getActivity().getPackageName()));
						// 看是否有市场应用能接受该Intent
						List<ResolveInfo> resInfoList = getActivity()
								.getPackageManager()
								.queryIntentActivities(intent, 32);
						// The intent is started only if at least one activity can handle it;
						// starting it with no handler would throw ActivityNotFoundException, so
						// the user gets a dialog instead.
						if (resInfoList != null && resInfoList.size() > 0) {
							getActivity().startActivity(intent);
						} else {
							AlertDialog alert = new AlertDialog.Builder(
									AppUtils.getLightThemeDialogContext(getActivity()))
									.setTitle("提示")
									.setMessage("您未安装任何市场应用")
									.setPositiveButton("我知道了", null).create();
							alert.show();
						}
					}
				});

		// 意见反馈
		view.findViewById(R.id.about_yijian).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mMainApp.getAppData().isLogin()) {
							Intent intent = new Intent(getActivity(),
									FeedBackActivity.class);
							startActivity(intent);
						} else {
							// Guests get the login dialog from AppUtils rather than the feedback
							// screen.
							AppUtils.isLoginDialog(getActivity());
						}
					}
				});

		about_cancel_account = view.findViewById(R.id.about_cancel_account);
		about_cancel_account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						AqzxListActivity.class);
				startActivity(intent);
			}
		});

		about_logout = view.findViewById(R.id.about_logout);
		about_logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AppUtils.getLightThemeDialogContext(mainActivity));

				// The Cancel label sits on the positive button, which only closes the dialog. The
				// Confirm label sits on the negative button, which performs the logout.
				builder.setTitle("提示").setMessage("退出账号需重新验证手机号，是否退出？")
						.setPositiveButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).setNegativeButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								mainActivity.doLogout();
								// Re-runs the login check from onResume so the two account rows
								// match the state left by doLogout without reopening the screen.
								onResume();
								Toast.makeText(mainActivity, "您已退出登录",
										Toast.LENGTH_SHORT).show();
							}
						}).create().show();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the fragment, so logging in elsewhere and coming back shows the
		// two account rows. GONE also removes their space from the layout.
		if (mMainApp.getAppData().isLogin()) {
			about_cancel_account.setVisibility(View.VISIBLE);
			about_logout.setVisibility(View.VISIBLE);
		} else {
			about_cancel_account.setVisibility(View.GONE);
			about_logout.setVisibility(View.GONE);

		}
	}
}
