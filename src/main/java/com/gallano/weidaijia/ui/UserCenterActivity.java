/*
 * Builds the customer service screen as a fragment: it inflates its layout, sets the host's action
 * bar title, and wires four rows to actions. Feedback opens FeedBackActivity for a logged-in user
 * and shows a login prompt otherwise. The other rows open the app's page in a market app, a
 * common-questions page in WebViewActivity, or a service call through AppUtils.
 */
package com.gallano.weidaijia.ui;

import android.app.AlertDialog;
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

import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.AppUtils;

import java.util.List;

public class UserCenterActivity extends RootFragment {
	private ActionBar actionBar;
	private MainApp app;
	private LinearLayout feedbackLayout;
	private LinearLayout commadnLayout;
	private LinearLayout questionLayout;
	private LinearLayout callLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.activity_user_center, container , false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		app = (MainApp) getActivity().getApplication();
		// The cast requires the host activity to be an ActionBarActivity; any other host throws
		// ClassCastException here.
		actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		actionBar.setTitle("客服中心");
		feedbackLayout = (LinearLayout)  view.findViewById(R.id.uc_feedback);
		commadnLayout = (LinearLayout) view.findViewById(R.id.uc_command);
		questionLayout = (LinearLayout) view.findViewById(R.id.uc_question);
		callLayout = (LinearLayout) view.findViewById(R.id.uc_call);
		feedbackLayout.setOnClickListener(new View.OnClickListener() {

			

			public void onClick(View arg0) {
				//反馈问题需先登录，未登录则弹出登录提示
				if (app.getAppData().isLogin()) {
					Intent intent = new Intent(getActivity(),FeedBackActivity.class);
					startActivity(intent);
				}else {
					AppUtils.isLoginDialog(getActivity());
				}
			}
		});
		
		commadnLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				// The market intent targets this app's own package name.
				i.setData(Uri.parse("market://details?id="+ UserCenterActivity.this.getActivity().getPackageName()));
				// Resolving activities are checked first, because startActivity with no matching
				// handler would throw ActivityNotFoundException; when none are found, a notice
				// dialog appears instead.
				final List<ResolveInfo> localList = UserCenterActivity.this.getActivity().getPackageManager().queryIntentActivities(i, 32);
				if ((localList != null) && (localList.size() > 0)) {
					UserCenterActivity.this.getActivity().startActivity(i);
				} else {
					new AlertDialog.Builder(AppUtils.getLightThemeDialogContext( UserCenterActivity.this.getActivity() ))
					.setTitle("提示").setMessage("您未安装任何市场应用")
					.setPositiveButton("我知道了", null)
					.create().show();
				}
			}
			
			
		});
		questionLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// WebViewActivity receives the page address and screen title as the "url" and
				// "title" extras.
				Intent intent = new Intent(UserCenterActivity.this.getActivity(),WebViewActivity.class);
				intent.putExtra("url", "http://www.service.example/common_problem.php");
				intent.putExtra("title", "常见问题");
				startActivity(intent);
			}
		});
		callLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Dialing is handed to AppUtils with a fixed service number.
				AppUtils.only_call_service( UserCenterActivity.this.getActivity(), "400-000-0000");
			}
		});
	}

}
