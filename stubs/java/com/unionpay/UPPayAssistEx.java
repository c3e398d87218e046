// Stand-in for the UnionPay SDK's UPPayAssistEx: no UnionPay wallet and no SE pay are on this device, and no
// payment is made (startPay/startSEPay start nothing). A test answers a payment by calling the caller's
// onActivityResult itself, with the "pay_result" extra.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UPPayAssistEx {
	public static boolean checkWalletInstalled(Context context) {
		// Always false here, whatever is installed; UnionPay's SDK checks the device for its
		// wallet.
		return false;
	}

	public static void getSEPayInfo(Context context, final UPQuerySEPayInfoCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onError(null, null, "01", "no SE pay on this device");
			}
		});
	}

	public static void startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
	}

	public static void startSEPay(Activity activity, String spId, String sysProvider, String tn, String mode,
			String seType) {
	}
}
