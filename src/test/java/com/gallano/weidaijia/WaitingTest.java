/*
 * Robolectric tests of the waiting screen, which shows which drivers accept a booking before the
 * server's countdown ends. Setup logs in, registers a one-second accept sound with the shadow
 * media player, and records every player the app creates so a test can check that the sound
 * played. book() places a booking through the core layer with the home screen's parameters and
 * stores it as the current order, and status() reads an order's state back; TripsTest uses both.
 * Tests set the stub server's countdown and driver accepts, start the screen with the booking, and
 * wait for its layouts to switch.
 */
package com.gallano.weidaijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallano.weidaijia.app.MainApp;
import com.gallano.weidaijia.ui.CallOrderActivity;
import com.gallano.weidaijia.ui.OrderDetailUnderwayActivity;
import com.gallano.weidaijia.util.AppUtils;
import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.CoreMsg;
import com.gartetia.taxi.core.djentity.CEDJDataBox;

/** Waiting for drivers after a booking (CallOrderActivity): accepted drivers, cancelling, running out of time. */
public class WaitingTest extends ScreenTest {

	/**
	 * The booking's start, also sent to the server as latitude and longitude; WatchTest uses the
	 * same point.
	 */
	static final double LAT = 39.9087, LNG = 116.3975;
	/**
	 * Filled by the create listener with each media player the app makes, in creation order.
	 */
	private final List<ShadowMediaPlayer> sounds = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void loginAndListen() {
		loggedIn("13800138009");
		String accept = "android.resource://" + app.getPackageName() + "/" + R.raw.accept;
		// MediaInfo with a 1000 ms duration and no preparation delay, so the accept sound can be
		// prepared and played.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(accept), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
	}

	/** Books num drivers at the user's place as the home screen does (city agreed), as MapOrderFrag keeps it. */
	static CEDJDataBox book(MainApp app, int num) {
		// These geo fields are what the home screen would have filled; pos and force_pos below
		// repeat mGeoPos.
		app.getAppData().mGeoLatitude = LAT;
		app.getAppData().mGeoLongitude = LNG;
		app.getAppData().mGeoPos = "东城区王府井附近";
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("uid", app.getAppData().mCurrentUser.mToken);
		p.put("start_time", "现在出发");
		p.put("m_destination_lat", "39.9834");
		p.put("m_destination_lng", "116.3162");
		p.put("m_destination", "中关村");
		p.put("latitude", "" + LAT);
		p.put("longitude", "" + LNG);
		p.put("pos", app.getAppData().mGeoPos);
		p.put("force_pos", app.getAppData().mGeoPos);
		p.put("num", "" + num);
		p.put("coupon_code", "");
		p.put("confirm_cities", "1");
		p.put("order_type", "drunk");
		final CoreMsg[] reply = new CoreMsg[1];
		// reply[0] is read straight after the call, so the callback must run before doDJOrder
		// returns; otherwise reply[0] would still be null.
		CoreLayer.getInstance().doDJOrder(cmsg -> reply[0] = cmsg, app.mCoreData, p);
		CEDJDataBox box = (CEDJDataBox) reply[0].mEventObject;
		// Stored as the app's current order and order id, which later screens and the other tests'
		// helpers read.
		app.getAppData().changeOrderInfo(app, box.mUserOrder);
		app.getAppData().mCurrentOrderID = box.mUserOrder.mOrder.mID;
		return box;
	}

	private CallOrderActivity waiting(CEDJDataBox box, int count) {
		// The booking and the number of drivers asked for go in as the dataBox and count extras.
		Intent i = new Intent(app, CallOrderActivity.class).putExtra("dataBox", box).putExtra("count", count);
		return Screens.start(CallOrderActivity.class, i);
	}

	private static boolean shown(CallOrderActivity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(CallOrderActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void answer(int button) {
		// Presses a button of the most recent dialog; the tests confirm a cancel with the negative
		// button.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(button).performClick();
	}

	/** The order's status as the server tells the app (user_view order_detail). */
	static String status(MainApp app, int orderId) {
		final CoreMsg[] reply = new CoreMsg[1];
		// Reuses the report-detail parameters with order_detail and reads the status string from
		// the reply. Like book(), it needs the callback to run before the call returns.
		CoreLayer.getInstance().doDJUserView(cmsg -> reply[0] = cmsg, app.mCoreData, AppUtils.getDoDJReportDetailParams(
				app.getAppData().mCurrentUser.mToken, app.getAppData().mCurrentUser.mID, orderId, "order_detail"));
		return ((CEDJDataBox) reply[0].mEventObject).mOrderDetail.mOrder.mOrderStatus;
	}

	@Test
	public void noDriverInTimeSendAgainThenADriverComesAndTheTripOpens() throws Exception {
		// A one-second countdown makes the wait end with no driver, so the remain layout reports
		// one unanswered trip.
		server.booking.countdown = 1;
		CEDJDataBox box = book(app, 1);
		CallOrderActivity call = waiting(box, 1);
		assertTrue(shown(call, R.id.call_order_loading_layout));
		Screens.waitUntil(() -> shown(call, R.id.call_order_remain_layout));
		assertEquals("无司机接单", text(call, R.id.call_order_title_message));
		assertEquals("还有1个未接行程", text(call, R.id.remian_message));

		// A longer countdown keeps the resent booking open while a driver accepts.
		server.booking.countdown = 60;
		call.findViewById(R.id.call_order_remain_reorder).performClick();
		// the first query of the new countdown answered (polls are 5 s apart; idleFor below brings the next one at once)
		Screens.waitUntil(() -> shown(call, R.id.call_order_loading_layout) && "等待接单".equals(text(call, R.id.count_down_message)));
		server.booking.driverAccept(box.mUserOrder.mOrder.mID, 101);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		ListView drivers = (ListView) call.findViewById(R.id.call_order_reactdriverview);
		// The finish button and one driver row appear once the accept has been polled.
		Screens.waitUntil(() -> shown(call, R.id.call_order_finish) && drivers.getChildCount() == 1);
		View row = drivers.getChildAt(0);
		assertEquals("张建国", ((TextView) row.findViewById(R.id.driver_name)).getText().toString());
		assertEquals("司机已接单", text(call, R.id.call_order_title_message));
		assertEquals(R.raw.accept, sounds.get(0).getSourceResId());
		// The first player created plays the accept sound. It may already have finished, so either
		// state passes.
		assertTrue(EnumSet.of(State.STARTED, State.PLAYBACK_COMPLETED).contains(sounds.get(0).getState()));

		row.findViewById(R.id.driver_see_order).performClick();
		OrderDetailUnderwayActivity trip = Screens.next(OrderDetailUnderwayActivity.class);
		assertEquals("张建国", ((TextView) trip.findViewById(R.id.driver_name_tv)).getText().toString());
		// Opening the trip from the driver's row closes the waiting screen.
		assertTrue(call.isFinishing());
	}

	@Test
	public void cancellingWhileWaitingCancelsTheBooking() throws Exception {
		CEDJDataBox box = book(app, 1);
		CallOrderActivity call = waiting(box, 1);
		call.findViewById(R.id.call_order_loading_cancel).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		Screens.waitUntil(call::isFinishing);
		assertEquals("行程已被取消，可重新发单", ShadowToast.getTextOfLatestToast());
		assertEquals("CANCEL", status(app, box.mUserOrder.mOrder.mID));
	}

	@Test
	public void aCancelTheServerRefusesShowsItsReason() throws Exception {
		CEDJDataBox box = book(app, 1);
		CallOrderActivity call = waiting(box, 1);
		server.booking.order(box.mUserOrder.mOrder.mID).status = "CANCEL"; // cancelled already, on the web
		call.findViewById(R.id.call_order_loading_cancel).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		Screens.waitUntil(call::isFinishing);
		// Even when the cancel is refused, the screen closes, and the toast shows the server's
		// reason.
		assertEquals("订单当前不能取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void whenTimeRunsOutWithOneOfTwoDriversTheRestIsCancelled() throws Exception {
		server.booking.countdown = 5;
		CEDJDataBox box = book(app, 2);
		// Two drivers are asked and one accepts before the screen opens, so when the 5 s countdown
		// ends one trip is still unanswered.
		int trip = server.booking.driverAccept(box.mUserOrder.mOrder.mID, 102);
		CallOrderActivity call = waiting(box, 2);
		Screens.waitUntil(() -> shown(call, R.id.call_order_remain_layout));
		assertEquals("司机已接单", text(call, R.id.call_order_title_message));
		assertEquals("还有1个未接行程", text(call, R.id.remian_message));

		call.findViewById(R.id.call_order_remain_cancel).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		Screens.waitUntil(() -> shown(call, R.id.call_order_finish));
		// Cancelling the rest cancels the booking but leaves the accepted trip, which has its own
		// id, coming.
		assertEquals("CANCEL", status(app, box.mUserOrder.mOrder.mID));
		assertEquals("COMING", status(app, trip));
	}
}
