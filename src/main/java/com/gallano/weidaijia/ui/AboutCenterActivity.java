/*
 * Builds the about screen as a fragment hosted by MainActivity, wiring each row of the inflated
 * layout to an action. Most rows open WebViewActivity with a "url" and a "title" extra. The others
 * start native screens, dial a service number, open the app's store listing or log the user out.
 * The host activity is captured in onCreate and the application object in onViewCreated, and the
 * click handlers read both, so they rely on those lifecycle steps having run. Rows that need an
 * account check the login flag when clicked and send signed-out users to registration or a login
 * prompt.
 */
package com.gallano.weidaijia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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

public class AboutCenterActivity extends RootFragment {
	private ActionBar actionBar;
	/**
	 * Screen identifiers shared as public constants; within this class only RECHARGE and FRIEND
	 * are used, as request codes for the registration screen, and FRIEND is also stored in
	 * MainActivity.mInWhichFragment.
	 */
	public static final int MAPLIST = 1;
	public static final int MYORDER = 2;
	public static final int PRICE = 3;
	public static final int USER_CENTER = 4;
	public static final int ABOUT = 5;
	public static final int MYCENTER = 6;
	public static final int FRIEND = 7;
	public static final int MY = 8;
	public static final int COUPON = 11;
	public static final int RECHARGE = 10;
	private TextView versionText;
	private LinearLayout aboutLayout;
	private LinearLayout licenseLayout, invoiceApplication_lay;
	private LinearLayout versionLayout;
	private LinearLayout contackLayout, cjwt_Tv, about_privacy_olicy_lay;
	/**
	 * Assigned in onViewCreated; the login checks in the click handlers read the app data through
	 * it.
	 */
	private MainApp mMainApp;
	private MainActivity mainActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the fragment is attached to any other activity;
		// the friend and logout handlers call methods on this reference.
		mainActivity = (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.activity_about_center, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mMainApp = (MainApp) getActivity().getApplication();
		actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		// The title is set each time the view is created, so it is restored when this fragment is
		// shown again.
		actionBar.setTitle("关于");
		versionText = (TextView) view.findViewById(R.id.center_version_tv);
		// Prefixes the version name with "v ", so a version name of 2.1 is shown as "v 2.1".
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

		// This row is not kept in a field because its listener is the only thing that uses it.
		view.findViewById(R.id.call_me_lay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), WebViewActivity.class);
				i.putExtra("url", CoreConsts.NET_URL + "/partner/join/join.php");
				i.putExtra("title", "司机招聘");
				startActivity(i);
			}
		});
		cjwt_Tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), WebViewActivity.class);
				// Loads a page bundled in the app's assets rather than fetching one from the
				// server.
				i.putExtra("url", "file:///android_asset/about.html");
				i.putExtra("title", "关于我们");
				startActivity(i);
			}
		});

		invoiceApplication_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), InvoiceApplicationActivity.class);
				startActivity(intent);

			}
		});

		about_privacy_olicy_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), WebViewActivity.class);
				i.putExtra("url", CoreConsts.NET_URL
						+ "/static/protocol/privacy.php");
				i.putExtra("title", "微代驾隐私政策");
				startActivity(i);
			}
		});
		aboutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), WebViewActivity.class);
				i.putExtra("url", "https://m.app-host.example/static/about.php");
				i.putExtra("title", "关于我们");
				startActivity(i);
			}
		});

		licenseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), WebViewActivity.class);
				i.putExtra("url", CoreConsts.NET_URL
						+ "/static/protocol/protocol_user.php");
				i.putExtra("title", "微代驾服务协议");
				startActivity(i);
			}
		});

		versionLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), WebViewActivity.class);
				i.putExtra("url", CoreConsts.NET_URL + "/static/about.php");
				i.putExtra("title", "版本介绍");
				startActivity(i);
			}
		});

		contackLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dialing is delegated to AppUtils.only_call_service with a fixed service number.
				AppUtils.only_call_service(getActivity(), "400-000-0000");

			}
		});

		// The remaining rows are wired in initControls, which looks them up in the same inflated
		// view.
		initControls(view);
	}

	private void initControls(View view) {

		view.findViewById(R.id.about_recharge).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Login state is read at click time rather than when the listener is
						// bound, so signing in or out after the view is built is honoured.
						if (mMainApp.getAppData().isLogin()) {

							Intent intent = new Intent(getActivity(),
									TopUpAct.class);
							startActivity(intent);

						} else {
							Intent intent = new Intent(getActivity(),
									UserRegistActivity.class);
							// Started for a result with RECHARGE as the request code, so the
							// return from registration can be told apart from the FRIEND one.
							startActivityForResult(intent, RECHARGE);
						}

					}
				});

		view.findViewById(R.id.about_qing_friend).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mMainApp.getAppData().isLogin()) {
							// Switches the host to the friend tab and records FRIEND in the static
							// mInWhichFragment, which MainActivity uses as the current-screen
							// marker.
							mainActivity.hideMenu();
							mainActivity.isTabFirend();
							MainActivity.mInWhichFragment = FRIEND;
						} else {
							Intent intent = new Intent(mainActivity,
									UserRegistActivity.class);
							startActivityForResult(intent, FRIEND);
						}
					}
				});

		view.findViewById(R.id.about_hao_ping).setOnClickListener(
				new View.OnClickListener() {
					

					@Override
					public void onClick(View arg0) {
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						marketIntent.setData(Uri
								.parse("market://details?id="
										+ getActivity().getPackageName()));
						// Lists the installed apps that can handle the market URI; starting the
						// intent with none available would throw ActivityNotFoundException, so an
						// empty or null list leads to a notice dialog instead.
						List<ResolveInfo> list = getActivity()
								.getPackageManager().queryIntentActivities(
										marketIntent,
										PackageManager.GET_INTENT_FILTERS);
						if (list != null && list.size() > 0) {
							getActivity().startActivity(marketIntent);
						} else {
							// 未安装市场应用
							new AlertDialog.Builder(
									AppUtils.getLightThemeDialogContext(getActivity()))
									.setTitle("提示")
									.setMessage("您未安装任何市场应用")
									.setPositiveButton("我知道了", null).create()
									.show();
							return;
						}

					}
				});

		view.findViewById(R.id.about_yijian).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mMainApp.getAppData().isLogin()) {

							Intent i = new Intent(getActivity(),
									FeedBackActivity.class);
							startActivity(i);

						} else {
							// Unlike the recharge and friend rows, signed-out users here get the
							// AppUtils login dialog rather than the registration screen.
							AppUtils.isLoginDialog(getActivity());
						}

					}
				});
		
		view.findViewById(R.id.about_logout).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The cancel label sits in the positive slot and its empty listener only
						// dismisses the dialog; the confirm label sits in the negative slot and
						// performs the logout.
						new AlertDialog.Builder(
								AppUtils.getLightThemeDialogContext(mainActivity))
								.setTitle("提示")
								.setMessage("退出账号需重新验证手机号，是否退出？")
								.setPositiveButton("取消",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											
											}
										}).setNegativeButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Logout itself is handled by the host activity; the
												// toast is shown only after doLogout returns.
												mainActivity.doLogout();
												Toast.makeText(mainActivity, "您已退出登录", Toast.LENGTH_SHORT).show();
											}
										}).create().show();
					}
				});

	}
}
