package com.gallano.weidaijia;

import static com.gallano.weidaijia.Screens.next;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.gallano.weidaijia.ui.MainActivity;
import com.gallano.weidaijia.ui.SplashActivity;
import com.gallano.weidaijia.ui.UserRegistActivity;
import com.gallano.weidaijia.ui.XieYiActivity;

import server.StubServer;

/**
 * The start command (README): starts the stand-in server, launches SplashActivity as the launcher does and follows
 * the app through the agreement and the login to the main screen, printing each screen and writing its screenshot.
 * Not a test: surefire's default includes leave it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		// pointAppAt must run before any screen starts, so every request the app makes goes to
		// this server.
		StubServer server = StubServer.start().pointAppAt();
		System.out.println("[launch] stand-in server at " + server.baseUrl());
		// the device: location allowed, its last fix in Beijing's 国贸
		Application app = RuntimeEnvironment.getApplication();
		// Granting the permission and setting a last fix gives the map a position without a
		// permission prompt.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9087);
		here.setLongitude(116.4605);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Screens.start(SplashActivity.class, null);
		// On a first launch the agreement comes before anything else. Agreeing starts the splash
		// again.
		XieYiActivity agreement = show(next(XieYiActivity.class), "2-agreement");
		agreement.findViewById(R.id.agree).performClick();
		show(next(SplashActivity.class), "3-splash");
		UserRegistActivity login = show(next(UserRegistActivity.class), "4-login");
		String mobile = "13800138000";
		((EditText) login.findViewById(R.id.regist_mobile_et)).setText(mobile);
		login.findViewById(R.id.regist_send_code_btn).performClick();
		// The code is sent in the background. Wait until the server has one for this mobile before
		// reading it.
		Screens.waitUntil(() -> server.codeSentTo(mobile) != null);
		((EditText) login.findViewById(R.id.regist_code_et)).setText(server.codeSentTo(mobile));
		login.findViewById(R.id.regist_login_btn).performClick();
		MainActivity main = next(MainActivity.class);
		// The main screen keeps loading after it starts. The pause and the wait give that time
		// before the dump and screenshot.
		Thread.sleep(1000);
		Screens.waitUntil(() -> true);
		show(main, "5-main");
		// The server stops only after the last screen is shown, since the app talks to it until
		// then.
		server.stop();
	}

	private static <T extends Activity> T show(T screen, String name) throws Exception {
		System.out.println("[launch] " + Screens.dump(screen));
		System.out.println("[launch] screenshot " + Screens.shot(screen, name));
		return screen;
	}
}
