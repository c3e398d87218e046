/*
 * Drives the main screen's drawer and the account screens under Robolectric against the test's
 * stub server. Each test checks both what the screens show and what the server's user record holds
 * afterwards. A test either logs in directly or taps an entry while logged out and then logs in.
 * It then clicks views and dialog buttons, waiting after each step so that background replies land
 * before it asserts. Coupons and other server-side state are put straight into the stub's user
 * record, or into hooks on it, before the screen loads them.
 */
package com.gallano.weidaijia;

import static com.gallano.weidaijia.Screens.next;
import static com.gallano.weidaijia.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallano.weidaijia.ui.AqzxListActivity;
import com.gallano.weidaijia.ui.LocationSelectActivity;
import com.gallano.weidaijia.ui.LogutActivity;
import com.gallano.weidaijia.ui.MainActivity;
import com.gallano.weidaijia.ui.TopUpAct;
import com.gallano.weidaijia.ui.UserRegistActivity;
import com.gallano.weidaijia.ui.yhj.YhjAct;
import com.gallano.weidaijia.util.SPUtil;

import server.StubServer.Coupon;
import server.StubServer.User;

/** The drawer's account jobs: delete the account, personal info, the coupon wallet, log out and the upkeep on resume. */
public class AccountTest extends ScreenTest {

	/**
	 * The one account every test uses; the stub server keys its user records and sent codes by
	 * this number.
	 */
	private static final String MOBILE = "13800138011";

	@Before
	public void mapTab() {
		// Starts each test on the map list tab; the personal-info test checks that saving leaves
		// this static field at this value.
		MainActivity.mInWhichFragment = MainActivity.MAPLIST;
	}

	@Test
	public void deleteTheAccountFromAboutWithTheSentCode() throws Exception {
		loggedIn(MOBILE);
		MainActivity main = Screens.start(MainActivity.class, null);
		click(main, R.id.tabbar_about);
		click(main, R.id.about_cancel_account);
		next(AqzxListActivity.class).findViewById(R.id.aqzx_logout).performClick();
		// toVerifyStep has already asked for a code, so the stub server can say which code it sent
		// to the number.
		LogutActivity logout = toVerifyStep(next(LogutActivity.class));
		((EditText) logout.findViewById(R.id.et_verify_code)).setText(server.codeSentTo(MOBILE));
		logout.findViewById(R.id.btn_confirm_cancel).performClick();
		// In these confirmation dialogs the negative button is the one that goes ahead, as the
		// deletion that follows shows; the logout tests rely on the same.
		dialogButton(AlertDialog.BUTTON_NEGATIVE);
		// The server's reply arrives as a new alert dialog, and its positive button then closes
		// the screen.
		waitUntil(() -> "账号已注销".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(logout.isFinishing());
		assertFalse(app.getAppData().isLogin());
		// The stub server no longer holds any user for the number.
		assertNull(server.userOf(MOBILE));
	}

	@Test
	public void aWrongDeleteCodeShowsTheServersMessageAndKeepsTheAccount() throws Exception {
		loggedIn(MOBILE);
		LogutActivity logout = toVerifyStep(Screens.start(LogutActivity.class, null));
		((EditText) logout.findViewById(R.id.et_verify_code)).setText(server.codeSentTo(MOBILE).equals("0000") ? "1111" : "0000");
		logout.findViewById(R.id.btn_confirm_cancel).performClick();
		dialogButton(AlertDialog.BUTTON_NEGATIVE);
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(logout.isFinishing());
		assertTrue(app.getAppData().isLogin());
		// The account and its login both survive the failed attempt.
		assertEquals(MOBILE, server.userOf(MOBILE).mobile);
	}

	@Test
	public void editNameGenderAndAddressesFromTheDrawerHeader() throws Exception {
		// Seeds two location history entries, 0 and 1, in the prefs LocationSelectActivity reads;
		// size gives the count, and the d, k, lati and logi keys carry each entry's two name parts
		// and its coordinates.
		app.getSharedPreferences(LocationSelectActivity.HISTORY_CITY_PREFS_NAME, 0).edit().putInt("size", 2)
				.putString("historyd0", "朝阳区").putString("historyk0", "国贸").putString("historylati0", "39.9088")
				.putString("historylogi0", "116.4597").putString("historyd1", "海淀区").putString("historyk1", "中关村")
				.putString("historylati1", "39.9834").putString("historylogi1", "116.3162").commit();
		// Tapping the drawer header while logged out leads through login back to the personal info
		// form used below.
		MainActivity main = loginFrom(R.id.tab_title);
		((EditText) main.findViewById(R.id.my_message_edittext_name)).setText("王");
		main.findViewById(R.id.my_message_sex_textview).performClick();
		// Item 1 of the gender dialog; the server then records gender 2, and the saved name gains
		// a suffix, as the assertions show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		pickHistory(main, R.id.my_home_layout, 0);
		pickHistory(main, R.id.my_work_layout, 1);
		// The home row shows the picked entry as its k part, a dash, then its d part.
		assertEquals("国贸-朝阳区", ((TextView) main.findViewById(R.id.my_home_text)).getText().toString());
		// Saves through the send button in the action bar's custom view.
		main.getActionBar().getCustomView().findViewById(R.id.action_bar_feedback_send).performClick();

		waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		User u = server.userOf(MOBILE);
		assertEquals("王女士", u.name);
		assertEquals("2", u.gender);
		assertEquals("国贸-朝阳区", u.address);
		// The history entry's coordinates reach the server too; 1e-6 is the tolerance for the
		// double.
		assertEquals(39.9088, u.addressLat, 1e-6);
		assertEquals("中关村-海淀区", u.workaddr);
		assertEquals("王女士", app.getAppData().mCurrentUser.mName);
		// Saving leaves the main screen on the map list tab.
		assertEquals(MainActivity.MAPLIST, MainActivity.mInWhichFragment);

		// the home address removed, and the screen opened again
		click(main, R.id.tab_title);
		main.findViewById(R.id.my_home_remove).performClick();
		main.getActionBar().getCustomView().findViewById(R.id.action_bar_feedback_send).performClick();
		// Waits on the app's copy of the user, which changes only once the server's answer has
		// come back.
		waitUntil(() -> !"国贸-朝阳区".equals(app.getAppData().mCurrentUser.mAddress)); // the server's answer
		click(main, R.id.tab_title);
		// A removed address shows the row's placeholder text when the form opens again.
		assertEquals("点击设置", ((TextView) main.findViewById(R.id.my_home_text)).getText().toString());
	}

	@Test
	public void leavingTheAppOnPersonalInfoSavesIt() throws Exception {
		loggedIn(MOBILE);
		// Built through a controller so the test can take the activity through pause, stop and
		// destroy.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		click(c.get(), R.id.tab_title);
		((EditText) c.get().findViewById(R.id.my_message_edittext_name)).setText("李");
		// Leaving the screen without tapping save still sends the edited name; both the server and
		// the app then hold it with the suffix.
		c.pause().stop().destroy();
		waitUntil(() -> "李先生".equals(server.userOf(MOBILE).name) && "李先生".equals(app.getAppData().mCurrentUser.mName));
	}

	@Test
	public void loggingInFromRechargeGoesOnToTheTopUp() throws Exception {
		// After the login, the recharge entry carries on to the top-up screen.
		loginFrom(R.id.tabbar_recharge);
		next(TopUpAct.class);
	}

	@Test
	public void loggingInFromAboutsRechargeGoesOnToTheTopUp() throws Exception {
		loginFrom(R.id.tabbar_about, R.id.about_recharge);
		next(TopUpAct.class);
	}

	@Test
	public void theWalletListsAllCouponsWithTheirStatesAndRedeemsACode() throws Exception {
		loginFrom(R.id.tabbar_coupon);
		// Coupon times are in seconds: one coupon expires a day from now and is used, the other
		// expired a day ago and is unused.
		long now = System.currentTimeMillis() / 1000;
		coupon(20, now + 86400, true);
		coupon(30, now - 86400, false);
		YhjAct wallet = next(YhjAct.class);
		// The wallet loads in the background, so the expired tag appearing marks the list as
		// loaded.
		waitUntil(() -> Screens.dump(wallet).contains("（已过期）"));
		assertTrue(Screens.dump(wallet).contains("（已使用）"));

		((EditText) wallet.findViewById(R.id.code_et)).setText("dj2024a10");
		Screens.tap(wallet.findViewById(R.id.bind_btn)); // a finger's tap: the button is not under the action bar
		waitUntil(() -> "兑换成功，获得10元代驾券".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil(() -> Screens.dump(wallet).contains("（未使用）"));
		// Three coupons in all, and only the redeemed one is valid, since the other two are used
		// or expired.
		assertEquals(3, app.getAppData().yhjData.yhjS.size());
		assertEquals(1, app.getAppData().yhjData.validYhjS.size());
	}

	@Test
	public void aWrongRedeemCodeShowsTheServersMessage() throws Exception {
		loggedIn(MOBILE);
		YhjAct wallet = Screens.start(YhjAct.class, null);
		((EditText) wallet.findViewById(R.id.code_et)).setText("NOSUCHCODE");
		wallet.findViewById(R.id.bind_btn).performClick();
		waitUntil(() -> "兑换码不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The failed redeem adds nothing to the server's record.
		assertTrue(server.userOf(MOBILE).coupons.isEmpty());
	}

	@Test
	public void logOutFromTheDrawerAndLogInAgain() throws Exception {
		loggedIn(MOBILE);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		// The drawer's logout entry, confirmed through its dialog.
		main.findViewById(R.id.tabbar_loginout).performClick();
		dialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertLoggedOff(main);

		// Logged out, the drawer header opens the login screen instead of personal info.
		main.findViewById(R.id.tab_title).performClick(); // the drawer's header
		next(UserRegistActivity.class);
		c.pause();
		loggedIn(MOBILE);
		// A login made while the main screen is paused must show the logout entry again on resume.
		c.resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.tabbar_loginout).getVisibility());
	}

	@Test
	public void logOutFromAbout() throws Exception {
		loggedIn(MOBILE);
		MainActivity main = Screens.start(MainActivity.class, null);
		click(main, R.id.tabbar_about);
		click(main, R.id.about_logout);
		dialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());
		// The delete-account entry hides once the user is logged out.
		assertEquals(View.GONE, main.findViewById(R.id.about_cancel_account).getVisibility());
		assertLoggedOff(main);
	}

	@Test
	public void onResumeTheDrawerShowsTheServersBalanceAndTheAppReportsItsStatus() throws Exception {
		loggedIn(MOBILE);
		User u = server.userOf(MOBILE);
		u.balance = 88.5;
		// Server-side state for the drawer to fetch on resume: a balance of 88.5 and one unread
		// message.
		u.messages.add(new String[] { "通知", "充值有礼" });
		final List<String> logged = new ArrayList<String>();
		// Records the uid each client_log call sends; the handler answers with code 200 and an
		// empty error.
		server.on("client_log", (p, user) -> {
			logged.add(p.get("uid"));
			return new JSONObject().put("code", 200).put("error", "");
		});
		MainActivity main = Screens.start(MainActivity.class, null);
		TextView money = (TextView) main.findViewById(R.id.menu_title_user_money);
		// Before the reply arrives, the drawer shows a zero balance with two decimals.
		assertEquals("余额 0.00 元", money.getText().toString());
		waitUntil(() -> "余额 88.50 元".equals(money.getText().toString()));
		// The app's calls leave the server's message list empty, and the uid it logs is the user's
		// token.
		waitUntil(() -> u.messages.isEmpty() && logged.contains(u.token));
	}

	/** Taps drawer entries (and their screen's) while logged out, logs in, and comes back to the main screen with the login's result. */
	private MainActivity loginFrom(int... entries) throws Exception {
		// Marks the privacy terms as agreed and starts the SDKs, as MainApp.onCreate does when
		// that flag is already set.
		SPUtil.setFirstMake(app, true);
		app.initData();
		MainActivity main = Screens.start(MainActivity.class, null);
		for (int entry : entries) {
			click(main, entry);
		}
		UserRegistActivity login = next(UserRegistActivity.class);
		loggedIn(MOBILE);
		// Logs in on the server side, then gives the main screen result code 200 for the login
		// intent, as if the login screen had finished with it.
		shadowOf(main).receiveResult(login.getIntent(), 200, null);
		waitUntil(() -> true);
		return main;
	}

	private void assertLoggedOff(MainActivity main) throws Exception {
		assertFalse(app.getAppData().isLogin());
		assertEquals(View.VISIBLE, main.findViewById(R.id.user_log_btn).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.menu_title_user_phone).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tabbar_loginout).getVisibility());
		// The logout reaches the server, which clears the user's token.
		waitUntil(() -> server.userOf(MOBILE).token == null);
	}

	/** The agreement step, its confirmation and the code sent: leaves the screen on the code step. */
	private LogutActivity toVerifyStep(LogutActivity logout) throws Exception {
		assertEquals(MOBILE, ((TextView) logout.findViewById(R.id.tv_phone_number)).getText().toString());
		logout.findViewById(R.id.btn_next_step).performClick();
		// Next refuses to go on until the agreement box is checked.
		assertEquals("请先阅读并同意《注销协议》", ShadowToast.getTextOfLatestToast());
		logout.findViewById(R.id.check_agreement).performClick();
		logout.findViewById(R.id.btn_next_step).performClick();
		dialogButton(AlertDialog.BUTTON_NEGATIVE);
		// After confirming, the screen shows the verification-code step.
		assertEquals(View.VISIBLE, logout.findViewById(R.id.step2_verify_layout).getVisibility());
		logout.findViewById(R.id.btn_send_code).performClick();
		waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		return logout;
	}

	/** Picks history entry i in LocationSelectActivity opened from the personal info row. */
	private void pickHistory(MainActivity main, int row, int i) throws Exception {
		main.findViewById(row).performClick();
		LocationSelectActivity select = next(LocationSelectActivity.class);
		ListView history = (ListView) select.findViewById(R.id.booking_history_city_listview);
		// Clicks row i through a view built by the adapter, as a tap on that row would.
		history.performItemClick(history.getAdapter().getView(i, null, history), i, i);
		// Picking an entry closes the selector, handing the choice back to the main screen.
		assertTrue(select.isFinishing());
		waitUntil(() -> true);
	}

	private void coupon(int value, long expire, boolean used) {
		Coupon c = new Coupon();
		// The id is built from the value, so coupons added in one test need distinct values.
		c.id = "T" + value;
		c.value = value;
		// Expiry in seconds since the epoch, matching the now used by the callers.
		c.expire = expire;
		c.used = used;
		server.userOf(MOBILE).coupons.add(c);
	}

	private static void click(MainActivity main, int id) throws Exception {
		main.findViewById(id).performClick();
		waitUntil(() -> true);
	}

	private static void dialogButton(int which) throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		waitUntil(() -> true);
	}
}
