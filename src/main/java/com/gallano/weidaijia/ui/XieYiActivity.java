/*
 * Shows a consent screen before the app can be used. The two text links open the service agreement
 * and the privacy policy in WebViewActivity, each URL built from CoreConsts.NET_URL plus a fixed
 * path. Declining opens a dialog whose negative button closes this screen. Agreeing starts
 * SplashActivity, stores the first-run flag through SPUtil, runs the application's initData and
 * then closes this screen.
 */
package com.gallano.weidaijia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.gartetia.taxi.core.CoreConsts;
import com.gallano.weidaijia.R;
import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.AppUtils;
import com.gallano.weidaijia.util.ButtonUtil;
import com.gallano.weidaijia.util.SPUtil;

public class XieYiActivity extends Activity{
	private TextView checkXieyi;
	private TextView checkZhengce;
	private Button noAgree,agree;
	private MainApp app;
	private ActionBar actionBar;
	private TextView versionText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xieyi);
		// The cast keeps a MainApp reference for the agree handler's initData call; it throws
		// ClassCastException if the running Application is not a MainApp.
		app = (MainApp) getApplication();
		initView();
	}
	
	private void initView(){
		checkXieyi = (TextView) findViewById(R.id.check_xieyi);//协议点击触发
		checkZhengce = (TextView) findViewById(R.id.check_zhengce);//政策点击触发
		noAgree = (Button) findViewById(R.id.no_agree);
		
		checkXieyi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(XieYiActivity.this,WebViewActivity.class);
				intent.putExtra("url",CoreConsts.NET_URL+"/static/protocol/protocol_user.php?source=app");
				intent.putExtra("title","微代驾服务协议");
				startActivity(intent);
			}
		});
		checkZhengce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(XieYiActivity.this,WebViewActivity.class);
				intent.putExtra("url",CoreConsts.NET_URL+"/static/protocol/privacy.php?source=app");
				intent.putExtra("title","微代驾隐私政策");
				startActivity(intent);
			}
		});
		agree = (Button) findViewById(R.id.agree);
		noAgree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the negative button calls finish; nothing is stored on this path, unlike
				// the agree path, so declining leaves the first-run flag untouched.
				Dialog dialog = new AlertDialog.Builder(AppUtils.getLightThemeDialogContext(XieYiActivity.this)).setTitle("请您仔细阅读相关协议政策内容").setMessage("如您不同意所述内容，您将无法使用微代驾乘客端")
				.setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				}).setPositiveButton("查看协议", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						ButtonUtil.isFastClick();
					}
				}).create();
				dialog.show();
				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color25abe9));
			}
		});
		agree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// SplashActivity is started before finish so the task is not left empty, and the
				// flag and initData run before this screen goes away.
				startActivity(new Intent(XieYiActivity.this,SplashActivity.class));
				SPUtil.setFirstMake(XieYiActivity.this, true);
				app.initData();
				finish();
			}
		});
		}
}
