// Stand-in for the Alipay SDK's PayTask: Alipay cannot be reached here, so every payment comes back
// unpaid (resultStatus 6001, user cancelled). Only a test may choose another answer (setNextResult).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static Map<String, String> sNextResult;

	public PayTask(Activity activity) {
	}

	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> next;
		synchronized (PayTask.class) {
			next = sNextResult;
			sNextResult = null;
		}
		if (next != null)
			return new HashMap<String, String>(next);
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("result", "");
		result.put("memo", "用户中途取消");
		return result;
	}

	/** For tests only: the map the next payV2 call returns (once); null restores the unpaid answer. */
	public static synchronized void setNextResult(Map<String, String> result) {
		sNextResult = result;
	}
}
