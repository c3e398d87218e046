/*
 * Hands the launching Intent to the WeChat API, which calls onResp with the result. A successful
 * pay response sets MainApp's WxPay flag and shows a toast, and the screen closes after any
 * response.
 */
package com.gallano.weidaijia.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.tools.WeixinUtil;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** WeChat starts this screen with a payment's result: a paid one lets the pay screens close (MainApp.WxPay). */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, WeixinUtil.APP_ID).handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// errCode 0 is WeChat's success code; other pay results and other response types only
		// close the screen.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == 0) {
			((MainApp) getApplication()).WxPay = true;
			Toast.makeText(this, "支付成功!", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
