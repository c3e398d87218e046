// Stand-in for the Bank of China pay SDK's BocPay: the bank's payment app is not installed here, so
// aboutMapQuery throws (the caller then says "未安装应用程序") and bocPay answers unpaid (a Message without obj).
package com.chinamworld.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.chinamworld.electronicpayment.IRemoteClientService;

public class BocPay {
	private static final BocPay INSTANCE = new BocPay();

	public static BocPay getInstanse() {
		return INSTANCE;
	}

	public boolean aboutMapQuery(Activity activity) throws PackageManager.NameNotFoundException {
		throw new PackageManager.NameNotFoundException("Bank of China payment app");
	}

	public void bocPay(IRemoteClientService service, Handler handler, String hqUrl) {
		handler.sendEmptyMessage(0);
	}
}
