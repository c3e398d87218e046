package com.gallano.weidaijia.tools;

import android.content.Context;
import android.content.SharedPreferences;

/** The nickname of the bound Weibo account. */
public class WeiboUserKeeper {

	private static final String PREFS = "weibo_user";
	private static final String KEY_NAME = "username";

	/** The nickname, or "" when no account is bound. */
	public static String readUsername(Context context) {
		return prefs(context).getString(KEY_NAME, "");
	}

	public static void clear(Context context) {
		prefs(context).edit().clear().commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
