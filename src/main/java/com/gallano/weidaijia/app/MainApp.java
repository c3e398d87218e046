package com.gallano.weidaijia.app;

import java.util.UUID;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.gallano.weidaijia.service.WearService;
import com.gallano.weidaijia.util.SPUtil;
import com.gartetia.taxi.core.CoreData;

/** The application: the client's data for the server, the app's state and the SDKs started after privacy consent. */
public class MainApp extends Application {

	public CoreData mCoreData;
	public LocationClient mLocationClient;
	/** Set by the WeChat pay callback; the paying screens read and reset it in onResume. */
	public boolean WxPay;
	private AppData mAppData;

	@Override
	public void onCreate() {
		super.onCreate();
		mCoreData = new CoreData();
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			mCoreData.mAppVersion = info.versionName;
			mCoreData.mAppVerCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCoreData.mDevice_uuid = stableDeviceId();
		mAppData = new AppData(this);
		if (SPUtil.getFirstMake(this)) {
			initData();
		}
	}

	public AppData getAppData() {
		return mAppData;
	}

	/** Starts what may run only after the user agreed to the privacy terms. */
	public void initData() {
		if (mLocationClient == null) {
			SDKInitializer.initialize(getApplicationContext());
			mLocationClient = new LocationClient(getApplicationContext());
		}
		startService(new Intent(this, WearService.class));
	}

	private String stableDeviceId() {
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = getSharedPreferences("device", MODE_PRIVATE);
		id = sp.getString("uuid", "");
		if (id.length() == 0) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("uuid", id).commit();
		}
		return id;
	}
}
