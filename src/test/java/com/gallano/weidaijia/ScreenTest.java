package com.gallano.weidaijia;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.util.SPUtil;
import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.djentity.CEDJDataBox;

import server.StubServer;

/** A screen test: the stand-in server runs in-process and the app points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

	protected StubServer server;
	protected MainApp app;

	/**
	 * A new stub server for every test, with the app's API pointed at it before anything calls it.
	 */
	@Before
	public void startServer() throws Exception {
		server = StubServer.start().pointAppAt();
		app = (MainApp) RuntimeEnvironment.getApplication();
		// a new process for each test: SPUtil keeps the preferences of the first app it saw
		java.lang.reflect.Field sp = SPUtil.class.getDeclaredField("sp");
		sp.setAccessible(true);
		// Clearing the static field makes the next SPUtil call pick up this test's app.
		sp.set(null, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The state the login screen leaves after the agreement and a login with the code sent to mobile. */
	protected void loggedIn(String mobile) {
		SPUtil.setFirstMake(app, true);
		app.initData();
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("mobile", mobile);
		// Asks for a code first, so the server holds one for codeSentTo to return.
		CoreLayer.getInstance().doDJGetCode(null, app.mCoreData, p);
		p.put("code", server.codeSentTo(mobile));
		final CoreMsg[] reply = new CoreMsg[1];
		// reply[0] is read right after this call; it is null if the callback has not run by then.
		CoreLayer.getInstance().doDJUserLogin(cmsg -> reply[0] = cmsg, app.mCoreData, p);
		app.getAppData().mCurrentUser = ((CEDJDataBox) reply[0].mEventObject).mUser;
		app.getAppData().saveDefault_info(app);
		SPUtil.setMobile(app, mobile);
	}
}
