/*
 * Checks whether WeChat and Alipay are installed by looking their packages up in the package
 * manager; Alipay also counts as present when some activity resolves its alipays: scheme link.
 */
package com.gallano.weidaijia.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/** Whether the payment apps are installed. */
public class AppPayUtil {

	public static boolean isWeixinAvilible(Context context) {
		return isInstalled(context, "com.tencent.mm");
	}

	public static boolean checkAliPayInstalled(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
		// The scheme check runs first; the package lookup runs only when no handler resolves.
		return intent.resolveActivity(context.getPackageManager()) != null
				|| isInstalled(context, "com.eg.android.AlipayGphone");
	}

	private static boolean isInstalled(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
