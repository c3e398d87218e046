package com.gallano.weidaijia;

import static com.gallano.weidaijia.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.gallano.weidaijia.ui.MainActivity;
import com.gallano.weidaijia.ui.MoneyActivity;
import com.gallano.weidaijia.ui.OrderDetailCompleteActivity;
import com.gallano.weidaijia.ui.OrderDetailUnderwayActivity;
import com.gallano.weidaijia.ui.OrderPayAct;
import com.gallano.weidaijia.ui.SplashActivity;
import com.gallano.weidaijia.ui.TopUpAct;
import com.gallano.weidaijia.util.AppUtils;
import com.gallano.weidaijia.wxapi.WXPayEntryActivity;
import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.djentity.CEDJClientlog;
import com.gartetia.taxi.core.djentity.CEDJDataBox;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import server.Pay.Payment;

/** Paying an order, topping up and the web cashier, through the payment stand-ins. */
public class PayTest extends ScreenTest {

	private static final String MOBILE = "13800138010";
	private int tripId;

	@Test
	public void alipayAnswersUnpaidThenThePaidAnswerAndTheCallbackPayTheOrder() throws Exception {
		installed("com.eg.android.AlipayGphone");
		OrderDetailUnderwayActivity trip = tripToPay(88);
		OrderPayAct pay = payScreen(trip);
		assertTrue(text(pay, R.id.order_price).contains("88.0"));
		pay.findViewById(R.id.tip_bt).performClick();
		((EditText) pay.findViewById(R.id.tip_et)).setText("5");
		pay.findViewById(R.id.zfb_rl).performClick();

		pay.findViewById(R.id.sumbit).performClick();
		Screens.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());

		PayTask.setNextResult(Collections.singletonMap("resultStatus", "9000"));
		pay.findViewById(R.id.sumbit).performClick();
		Screens.waitUntil(() -> "支付成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(pay.isFinishing());
		Payment asked = server.pay.payments.get(1);
		assertEquals("alipay", asked.way);
		assertEquals(93, asked.amount, 0.001);
		assertEquals("BAO", asked.order.status);

		assertTrue(server.pay.confirmPaid(asked.id));
		Screens.start(OrderDetailUnderwayActivity.class, trip.getIntent()); // the trip screen again: it reloads the order
		OrderDetailCompleteActivity done = next(OrderDetailCompleteActivity.class);
		assertEquals("服务评价", text(done, R.id.order_complete_comment_ibtn));
		assertEquals("COMPLETE", asked.order.status);
	}

	@Test
	public void weChatOrAlipayNotInstalledShowsItsDialog() throws Exception {
		OrderPayAct pay = payScreen(tripToPay(60));
		pay.findViewById(R.id.sumbit).performClick(); // WeChat is the way chosen at first
		assertEquals("未检测到微信，请下载安装!!!", dialogMessage());
		pay.findViewById(R.id.zfb_rl).performClick();
		pay.findViewById(R.id.sumbit).performClick();
		assertEquals("未检测到支付宝，请下载安装!!!", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://mobile.alipay.com/index.htm", shadowOf(pay).getNextStartedActivity().getDataString());
		assertTrue(server.pay.payments.isEmpty());
	}

	@Test
	public void weChatAndUnionPayAskTheServerAndTheirAnswersLeaveItUnpaid() throws Exception {
		installed("com.tencent.mm");
		OrderPayAct pay = payScreen(tripToPay(60));
		assertEquals(View.GONE, pay.findViewById(R.id.other_rl).getVisibility()); // no SE pay on this phone
		pay.findViewById(R.id.sumbit).performClick();
		Screens.waitUntil(() -> server.pay.payments.size() == 1);
		pay.findViewById(R.id.yl_im).performClick();
		pay.findViewById(R.id.sumbit).performClick();
		Screens.waitUntil(() -> server.pay.payments.size() == 2);
		assertEquals("wxpay", server.pay.payments.get(0).way);
		Payment union = server.pay.payments.get(1);
		assertEquals("unionpay mr", union.way);
		assertEquals(60, union.amount, 0.001);

		Intent answer = new Intent().putExtra("pay_result", "fail"); // UnionPay's control hands back its answer
		shadowOf(pay).callOnActivityResult(10, Activity.RESULT_OK, answer);
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		assertEquals("BAO", union.order.status);
	}

	@Test
	public void aWeChatPaymentThatWeChatCompletesClosesThePayScreen() throws Exception {
		installed("com.tencent.mm");
		OrderPayAct pay = payScreen(tripToPay(60));
		pay.findViewById(R.id.sumbit).performClick();
		Screens.waitUntil(() -> server.pay.payments.size() == 1);
		WXAPIFactory.answerPay(app, 0); // the test plays an installed WeChat that paid and calls the app back
		assertTrue(next(WXPayEntryActivity.class).isFinishing());
		assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
		Screens.resume(pay);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void topUpFromTheDrawerWithWeChatAndAlipay() throws Exception {
		installed("com.tencent.mm");
		installed("com.eg.android.AlipayGphone");
		TopUpAct topUp = topUpScreen();
		topUp.findViewById(R.id.cz_price_bt2).performClick();
		topUp.findViewById(R.id.wx_rl).performClick();
		topUp.findViewById(R.id.sumbit).performClick();
		Screens.waitUntil(() -> server.pay.payments.size() == 1);
		assertEquals("wxpay", server.pay.payments.get(0).way);

		PayTask.setNextResult(Collections.singletonMap("resultStatus", "9000"));
		topUp.findViewById(R.id.zfb_rl).performClick();
		topUp.findViewById(R.id.sumbit).performClick();
		Screens.waitUntil(() -> "充值50.0元成功!".equals(ShadowToast.getTextOfLatestToast()));
		Payment asked = server.pay.payments.get(1);
		assertEquals(50, asked.amount, 0.001);
		assertEquals(0, asked.user.balance, 0.001);
		assertTrue(server.pay.confirmPaid(asked.id));
		TopUpAct again = Screens.start(TopUpAct.class, null);
		Screens.waitUntil(() -> text(again, R.id.tixian_info).replace(" ", "").contains("余额:50.0元"));
	}

	@Test
	public void topUpRefusesAWrongAmountAndTheServerRefusesATooLargeOne() throws Exception {
		TopUpAct topUp = topUpScreen();
		topUp.findViewById(R.id.yl_im).performClick();
		((EditText) topUp.findViewById(R.id.cz_price_bt6)).setText("abc");
		assertFalse(topUp.findViewById(R.id.sumbit).performClick()); // the button is not enabled
		((EditText) topUp.findViewById(R.id.cz_price_bt6)).setText("9999");
		topUp.findViewById(R.id.sumbit).performClick();
		Screens.waitUntil(() -> "充值金额不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.pay.payments.isEmpty());

		((EditText) topUp.findViewById(R.id.cz_price_bt6)).setText("120");
		topUp.findViewById(R.id.sumbit).performClick();
		Screens.waitUntil(() -> server.pay.payments.size() == 1);
		assertEquals(120, server.pay.payments.get(0).amount, 0.001);
		shadowOf(topUp).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		assertEquals("用户取消了充值", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.userOf(MOBILE).balance, 0.001);
	}

	@Test
	public void theWebCashierFromThePayScreenCatchesItsPayLinks() throws Exception {
		OrderDetailUnderwayActivity trip = tripToPay(60);
		CoreLayer.getInstance().doDJClientLog(cmsg -> app.getAppData().clientlog = (CEDJClientlog) cmsg.mEventObject, app.mCoreData,
				AppUtils.getDoDJClientLogParams(app.getAppData().mCurrentUser.mToken, "", "", 0, 0, "")); // as the splash does
		OrderPayAct pay = payScreen(trip);
		assertEquals("充值有礼", text(pay, R.id.toup_prompt));
		pay.findViewById(R.id.toup_prompt).performClick();
		MoneyActivity cashier = next(MoneyActivity.class);
		WebView web = (WebView) cashier.findViewById(R.id.menu_money_web);
		assertEquals(server.baseUrl() + "/m/pay.html", shadowOf(web).getLastLoadedUrl());
		WebViewClient page = shadowOf(web).getWebViewClient();

		assertTrue(page.shouldOverrideUrlLoading(web, "pay:wx:50|mobile:" + MOBILE));
		Screens.waitUntil(() -> server.pay.payments.size() == 1);
		Screens.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // WeChat's order came back: it goes on to WeChat
		assertFalse("获取微信数据失败".equals(ShadowToast.getTextOfLatestToast()));
		Payment wx = server.pay.payments.get(0);
		assertEquals(50, wx.amount, 0.001);
		assertEquals(MOBILE, wx.user.mobile);
		assertTrue(page.shouldOverrideUrlLoading(web, "unionpay:yl:60|id:order" + tripId));
		Screens.waitUntil(() -> server.pay.payments.size() == 2);
		assertEquals(tripId, server.pay.payments.get(1).order.id);
		assertFalse(server.pay.payments.get(1).paid);

		page.shouldOverrideUrlLoading(web, "pay:wx:50|mobile:13900000000"); // no such user: the server's other envelope refuses
		Screens.waitUntil(() -> "获取微信数据失败".equals(ShadowToast.getTextOfLatestToast()));
		page.shouldOverrideUrlLoading(web, server.baseUrl() + "/m/next.html");
		assertEquals(server.baseUrl() + "/m/next.html", shadowOf(web).getLastLoadedUrl());
		String alipay = "alipays://platformapi/startApp?appId=20000067";
		page.shouldOverrideUrlLoading(web, alipay); // handed to the Alipay app; the page stays
		assertEquals(alipay, shadowOf(cashier).getNextStartedActivity().getDataString());
		assertEquals(server.baseUrl() + "/m/next.html", shadowOf(web).getLastLoadedUrl());
		page.shouldOverrideUrlLoading(web, "https://shop.example/"); // another site goes to the browser, away from the pay bridges
		assertEquals("https://shop.example/", shadowOf(cashier).getNextStartedActivity().getDataString());
		assertEquals(server.baseUrl() + "/m/next.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void theWebCashiersBankBridgeFindsNoBankApp() throws Exception {
		loggedIn(MOBILE);
		MoneyActivity cashier = Screens.start(MoneyActivity.class, new Intent(app, MoneyActivity.class).putExtra("url", server.baseUrl() + "/m/pay.html"));
		WebView web = (WebView) cashier.findViewById(R.id.menu_money_web);
		MoneyActivity.WebAppInterface boc = (MoneyActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("boc");
		assertFalse(boc.bocCheck());
		boc.bocPay(server.baseUrl() + "/m/boc.html");
		assertEquals("未安装应用程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSplashAdAndTheDrawerBannerOpenTheirPromotions() throws Exception {
		loggedIn(MOBILE);
		server.on("client_log", (p, u) -> new JSONObject().put("code", 200).put("error", "").put("bridge", server.bridge("ad"))
				.put("menu_bridge", new JSONArray().put(server.bridge("menu")).put(server.bridge("menu2")))); // the drawer shows two in turn
		SplashActivity splash = Screens.start(SplashActivity.class, null);
		View ad = splash.findViewById(R.id.splash_rl);
		Screens.waitUntil(() -> shadowOf(ad).getOnClickListener() != null);
		ad.performClick();
		MoneyActivity promo = next(MoneyActivity.class);
		assertEquals(server.baseUrl() + "/m/ad.html", promo.getIntent().getStringExtra("url"));
		promo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		MainActivity main = next(MainActivity.class);
		ImageView banner = (ImageView) main.findViewById(R.id.menu_bridge_img);
		Screens.waitUntil(() -> banner.getDrawable() != null);
		banner.performClick(); // the first is shown (the next comes 5 s later)
		assertEquals(server.baseUrl() + "/m/menu.html", next(MoneyActivity.class).getIntent().getStringExtra("url"));
	}

	private TopUpAct topUpScreen() throws Exception {
		loggedIn(MOBILE);
		Screens.start(MainActivity.class, null).findViewById(R.id.tabbar_recharge).performClick();
		TopUpAct topUp = next(TopUpAct.class);
		Screens.waitUntil(() -> text(topUp, R.id.tixian_info).contains(MOBILE));
		return topUp;
	}

	/** A booking in Beijing that driver 101 took and reported with fee; the trip screen the app opens for it at start. */
	private OrderDetailUnderwayActivity tripToPay(double fee) throws Exception {
		loggedIn(MOBILE);
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("uid", app.getAppData().mCurrentUser.mToken);
		p.put("latitude", "39.9087");
		p.put("longitude", "116.3975");
		p.put("confirm_cities", "1");
		final CoreMsg[] reply = new CoreMsg[1];
		CoreLayer.getInstance().doDJOrder(cmsg -> reply[0] = cmsg, app.mCoreData, p);
		tripId = server.booking.driverAccept(((CEDJDataBox) reply[0].mEventObject).mUserOrder.mOrder.mID, 101);
		server.booking.driverReport(tripId, fee);
		app.getAppData().isTryToOrder = true;
		Screens.start(MainActivity.class, null);
		return next(OrderDetailUnderwayActivity.class);
	}

	private static OrderPayAct payScreen(OrderDetailUnderwayActivity trip) throws Exception {
		assertEquals("支付", text(trip, R.id.pay_ibtn));
		trip.findViewById(R.id.pay_ibtn).performClick();
		return next(OrderPayAct.class);
	}

	private void installed(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
