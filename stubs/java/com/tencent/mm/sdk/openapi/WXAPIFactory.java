// Stand-in for the WeChat SDK's WXAPIFactory: WeChat is not installed on this device, so the link it
// makes registers nothing and sends nothing: no payment is made and no message is shared. Only a test's
// own call to answerPay plays an installed WeChat that calls the app's pay entry screen back.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	private static final String COMMAND = "wx_command_type";
	private static final String ERR_CODE = "wx_err_code";

	/** WeChat's answer to a payment: it starts the app's wxapi.WXPayEntryActivity with the result. */
	public static void answerPay(Context context, int errCode) {
		context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX).putExtra(ERR_CODE, errCode));
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				// Always false here, even on a device with WeChat installed; WeChat's SDK checks
				// the device.
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(COMMAND)) {
					return false;
				}
				handler.onResp(new BaseResp(intent.getIntExtra(COMMAND, 0), intent.getIntExtra(ERR_CODE, 0)));
				return true;
			}
		};
	}
}
