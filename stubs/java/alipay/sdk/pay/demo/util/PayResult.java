// Stand-in for the Alipay demo's PayResult: reads the map that PayTask.payV2 returns.
package alipay.sdk.pay.demo.util;

import java.util.Map;

public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null)
			return;
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
