/*
 * Drives CoreLayer's request methods against a StubServer that is started before each test and
 * stopped after it, and checks the CoreMsg that each call hands its listener. One test walks the
 * login flow: it asks for a code, reads back the code the server recorded for that number, logs in
 * with it, and then fetches the user with the returned token. The other tests check that server
 * refusals keep the server's code and message, and that a missing page gives 7001 while a stopped
 * server gives 7002.
 */
package com.gartetia.taxi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.gartetia.taxi.core.djentity.CEDJDataBox;

import server.StubServer;

/** The network layer as the app calls it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CoreLayerTest {

	private StubServer server;
	/**
	 * JUnit makes a new test instance for each test method, so this object is shared only by the
	 * calls within one test.
	 */
	private final CoreData coreData = new CoreData();

	@Before
	public void setUp() throws Exception {
		server = StubServer.start().pointAppAt();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Reads the arguments as key, value pairs, so params("mobile", "1", "code", "2") gives
	 * {mobile=1, code=2}. A repeated key keeps its later value, and an odd count throws at the
	 * last key.
	 */
	private static HashMap<String, String> params(String... kv) {
		HashMap<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return p;
	}

	/** CoreLayer calls its listener before it returns: the last message it gave. */
	private static class Last implements CoreMsgListener {
		/**
		 * Null until the first call and overwritten on each call after that, so an assert only
		 * ever sees the latest message.
		 */
		CoreMsg msg;

		public void onCoreMsg(CoreMsg cmsg) {
			msg = cmsg;
		}
	}

	@Test
	public void codeLoginThenUser() {
		Last last = new Last();
		CoreLayer.getInstance().doDJGetCode(last, coreData, params("mobile", "13800000001"));
		assertEquals(200, last.msg.mEventCode);

		String code = server.codeSentTo("13800000001");
		CoreLayer.getInstance().doDJUserLogin(last, coreData, params("mobile", "13800000001", "code", code));
		assertEquals(200, last.msg.mEventCode);
		// On success the event object is taken to be a CEDJDataBox; any other type would fail this
		// cast.
		String token = ((CEDJDataBox) last.msg.mEventObject).mUser.mToken;
		assertNotNull(token);

		// The login token is sent as the uid parameter.
		CoreLayer.getInstance().doDJUser(last, coreData, params("uid", token));
		assertEquals(419, last.msg.mEventType);
		assertEquals("13800000001", ((CEDJDataBox) last.msg.mEventObject).mUser.mMobile);
	}

	@Test
	public void serverRefusalsComeBackAsCodeAndMessage() {
		Last last = new Last();
		CoreLayer.getInstance().doDJGetCode(last, coreData, params("mobile", "13800000002"));
		// Always picks a code that differs from the one issued: "0000" gives "1111", and anything
		// else gives "0000".
		String wrong = server.codeSentTo("13800000002").equals("0000") ? "1111" : "0000";
		CoreLayer.getInstance().doDJUserLogin(last, coreData, params("mobile", "13800000002", "code", wrong));
		assertEquals(400, last.msg.mEventCode);
		assertEquals("验证码错误", last.msg.mEventMsg);

		CoreLayer.getInstance().doDJUser(last, coreData, params("uid", "no-such-token"));
		assertEquals(8010, last.msg.mEventCode);
		assertEquals("登录已过期，请重新登录", last.msg.mEventMsg);
	}

	@Test
	public void noAnswerIsReportedAsNetworkError() {
		Last last = new Last();
		// API_URL is a mutable static field, so from here on every request in this test goes to a
		// page that does not exist.
		CoreConsts.API_URL = server.baseUrl() + "/no-such-page";
		CoreLayer.getInstance().doDJUser(last, coreData, params("uid", "x"));
		assertEquals(7001, last.msg.mEventCode);

		// With the server stopped, nothing answers, and the same call reports 7002 instead of
		// 7001.
		server.stop();
		server.pointAppAt();
		CoreLayer.getInstance().doDJUser(last, coreData, params("uid", "x"));
		assertEquals(7002, last.msg.mEventCode);
	}
}
