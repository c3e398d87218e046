// Stand-in for the Baidu map SDK's SDKInitializer: records the application context, which the search
// stand-ins hand to android.location.Geocoder. getContext() is the stand-ins' own, not the SDK's.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static volatile Context sContext;

	public static void initialize(Context context) {
		Context app = context.getApplicationContext();
		sContext = app != null ? app : context;
	}

	public static Context getContext() {
		return sContext;
	}
}
