/*
 * Robolectric tests of the start-up path. Each starts a screen with Screens.start, checks through
 * next which screen the app opens after it, and runs against the fake server the tests reach as
 * server. Agreeing to the agreement sets SPUtil's first-make flag, so the later tests set that
 * flag beforehand to begin past the agreement. The login screen opens the main screen on leaving
 * only when the splash started it with the startmain extra, which the first test checks before
 * pressing up.
 */
package com.gallano.weidaijia;

import static com.gallano.weidaijia.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.gallano.weidaijia.app.AppData;
import com.gallano.weidaijia.ui.MainActivity;
import com.gallano.weidaijia.ui.MoneyActivity;
import com.gallano.weidaijia.ui.SplashActivity;
import com.gallano.weidaijia.ui.UserRegistActivity;
import com.gallano.weidaijia.ui.XieYiActivity;
import com.gallano.weidaijia.util.SPUtil;

/** Start-up: the agreement, the splash, the login and the main screen. */
public class AppStartTest extends ScreenTest {

	@Test
	public void firstRunShowsTheAgreementAndAgreeingGoesOn() throws Exception {
		Screens.start(SplashActivity.class, null);
		XieYiActivity agreement = next(XieYiActivity.class);
		agreement.findViewById(R.id.agree).performClick();
		// Agreeing sets the flag the later tests set by hand and also starts the location client.
		assertTrue(SPUtil.getFirstMake(app));
		assertNotNull(app.mLocationClient);
		next(SplashActivity.class);
		UserRegistActivity login = next(UserRegistActivity.class);
		// The splash passes startmain, so leaving the login screen, even without logging in, must
		// go on to the main screen.
		assertNotNull(login.getIntent().getStringExtra("startmain"));
		login.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)); // the up arrow leaves as back does
		next(MainActivity.class);
	}

	@Test
	public void onAFirstRunTheLoginWaitsForTheSplashAdsPromotion() throws Exception {
		// Skips the agreement, since agreeing would have set this flag.
		SPUtil.setFirstMake(app, true);
		SplashActivity splash = Screens.start(SplashActivity.class, null);
		View ad = splash.findViewById(R.id.splash_rl);
		// The ad's click listener is set only once the splash has its ad, so clicking earlier
		// would do nothing.
		Screens.waitUntil(() -> shadowOf(ad).getOnClickListener() != null);
		ad.performClick();
		MoneyActivity promo = next(MoneyActivity.class);
		// the splash's 4 s are up when it has noted that the login was offered
		Screens.waitUntil(() -> "login".equals(app.getSharedPreferences(SplashActivity.USER_PHONE_PREFS_NAME, 0).getString("phone", "")));
		// Nothing was started while the promotion was on top: the login screen waits for it.
		assertNull(shadowOf(app).getNextStartedActivity());
		ComponentName bank = new ComponentName("com.chinamworld.bocmbci", "com.chinamworld.bocmbci.PayService"); // the bank's app is installed
		// Makes the bank app's payment service resolvable, so bocCheck, called as the page's
		// JavaScript would call it, binds to it.
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(bank);
		shadowOf(app.getPackageManager()).addIntentFilterForService(bank, new IntentFilter(MoneyActivity.SERVICE_ACTION));
		MoneyActivity.WebAppInterface boc = (MoneyActivity.WebAppInterface) shadowOf((WebView) promo.findViewById(R.id.menu_money_web)).getJavascriptInterface("boc");
		boc.bocCheck();
		promo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		promo.onBackPressed(); // the key's release
		// Leaving the promotion undoes the binding bocCheck made, and only then does the login
		// screen follow.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		next(UserRegistActivity.class);
	}

	@Test
	public void aSplashAdWhosePictureIsGoneStillGoesOn() throws Exception {
		SPUtil.setFirstMake(app, true);
		// The ad's picture URL points at a path the fake server doesn't serve.
		server.on("client_log", (p, u) -> new JSONObject().put("code", 200).put("error", "")
				.put("bridge", server.bridge("ad").put("img", server.baseUrl() + "/update/ad.png"))); // the server answers 404
		Screens.start(SplashActivity.class, null);
		next(UserRegistActivity.class);
	}

	@Test
	public void loginWithTheSentCodeOpensTheMainScreen() throws Exception {
		SPUtil.setFirstMake(app, true);
		Screens.start(SplashActivity.class, null);
		UserRegistActivity login = next(UserRegistActivity.class);
		String mobile = "13800138001";
		((EditText) login.findViewById(R.id.regist_mobile_et)).setText(mobile);
		login.findViewById(R.id.regist_send_code_btn).performClick();
		// The code request runs on a background thread, so the test waits until the fake server
		// has recorded a code for this number.
		Screens.waitUntil(() -> server.codeSentTo(mobile) != null);
		((EditText) login.findViewById(R.id.regist_code_et)).setText(server.codeSentTo(mobile));
		login.findViewById(R.id.regist_login_btn).performClick();

		MainActivity main = next(MainActivity.class);
		// The drawer shows the number the login saved.
		assertEquals(mobile, ((TextView) main.findViewById(R.id.menu_title_user_phone)).getText().toString());
		assertTrue(login.isFinishing());

		// a restart: the saved login is read back, and the splash goes straight to the main screen
		AppData restarted = new AppData(app);
		assertTrue(restarted.isLogin());
		assertEquals(mobile, restarted.mCurrentUser.mMobile);
		Screens.start(SplashActivity.class, null);
		next(MainActivity.class);
	}

	@Test
	public void aWrongCodeShowsTheServersMessageAndStays() throws Exception {
		SPUtil.setFirstMake(app, true);
		// Started directly, without startmain.
		UserRegistActivity login = Screens.start(UserRegistActivity.class, null);
		String mobile = "13800138002";
		((EditText) login.findViewById(R.id.regist_mobile_et)).setText(mobile);
		login.findViewById(R.id.regist_send_code_btn).performClick();
		Screens.waitUntil(() -> server.codeSentTo(mobile) != null);
		((EditText) login.findViewById(R.id.regist_code_et)).setText(server.codeSentTo(mobile).equals("0000") ? "1111" : "0000");
		login.findViewById(R.id.regist_login_btn).performClick();

		Screens.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// On a failed login the handler only shows the server's message; the screen stays and no
		// user is stored.
		assertFalse(login.isFinishing());
		assertFalse(app.getAppData().isLogin());
	}
}
