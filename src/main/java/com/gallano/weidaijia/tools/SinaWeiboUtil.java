package com.gallano.weidaijia.tools;

import android.content.Context;

import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

/** Posts to Sina Weibo for the share screen. */
public class SinaWeiboUtil {

	private StatusesAPI statuses;

	private SinaWeiboUtil() {
	}

	public static SinaWeiboUtil createInstance(Context context) {
		return new SinaWeiboUtil();
	}

	/** Ends the Weibo session: the next post starts a new one. */
	public void clear() {
		statuses = null;
	}

	public void sendWeibo(String text, RequestListener listener) {
		if (statuses == null) {
			statuses = new StatusesAPI();
		}
		statuses.update(text, listener);
	}
}
