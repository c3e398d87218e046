/*
 * Robolectric tests of what a rider sees once a booking exists: the trip list, following a driver,
 * cancelling, the fee report, evaluating and the driver's profile. Each test logs in one fixed
 * mobile, builds orders through the stub server's booking, payment and code endpoints, then drives
 * the real screens by clicking views and takes each newly started screen with Screens.next. The
 * helpers build a trip in stages. trip() books and has a driver accept. settledTrip() adds a
 * coupon and the driver's fee report. pay() confirms a payment. Views are found by walking the
 * window's view tree, because list rows and comments repeat the same id.
 */
package com.gallano.weidaijia;

import static com.gallano.weidaijia.Screens.next;
import static com.gallano.weidaijia.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gallano.weidaijia.ui.CallOrderActivity;
import com.gallano.weidaijia.ui.CencalActivity;
import com.gallano.weidaijia.ui.DriverDetailActivity;
import com.gallano.weidaijia.ui.DriverPositionAct;
import com.gallano.weidaijia.ui.MainActivity;
import com.gallano.weidaijia.ui.OrderDetailCancelActivity;
import com.gallano.weidaijia.ui.OrderDetailCompleteActivity;
import com.gallano.weidaijia.ui.OrderDetailReportActivity;
import com.gallano.weidaijia.ui.OrderDetailUnderwayActivity;
import com.gallano.weidaijia.ui.ReportActivity;
import com.gallano.weidaijia.ui.UserEvaluateActivity;
import com.gallano.weidaijia.ui.UserRegistActivity;
import com.gallano.weidaijia.ui.WebViewActivity;

import server.StubServer.Coupon;
import com.gartetia.taxi.core.CoreLayer;
import com.gartetia.taxi.core.djentity.CEDJOrderInfo;

/** Trips after a driver accepted: my trips, following, cancelling, finished trips, the driver's profile, evaluating. */
public class TripsTest extends ScreenTest {

	/**
	 * Also used by noTripsYetThenAnExpiredLoginGoesToTheLogin, which logs this same number in
	 * again through the core layer to end the current session.
	 */
	private static final String MOBILE = "13800138019";

	@Before
	public void login() {
		// Resetting to the map tab means a test never starts on the trip list a previous test
		// chose, which reorderingOpensTheMapOnceAndThenMyTripsStay checks against.
		MainActivity.mInWhichFragment = MainActivity.MAPLIST; // static: survives the previous test
		loggedIn(MOBILE);
	}

	/** A booking of one driver that driverId accepted: the trip's id. */
	private int trip(int driverId) {
		// WaitingTest.book places a one-driver booking through the core layer, and driverAccept
		// turns it into a trip. The id that driverAccept returns is the one the server's order
		// lookups take afterwards.
		return server.booking.driverAccept(WaitingTest.book(app, 1).mUserOrder.mOrder.mID, driverId);
	}

	/** A trip the driver reported and its coupon paid: its report is shown. */
	private int settledTrip(int driverId, double fee) {
		int trip = trip(driverId);
		Coupon coupon = new Coupon();
		coupon.value = 100;
		// The coupon is added before driverReport, so the order already carries it when the driver
		// files the fee.
		server.booking.order(trip).coupons.add(coupon);
		server.booking.driverReport(trip, fee);
		return trip;
	}

	/** Pays the trip with Alipay as the payment screen asks it, and the provider confirms. */
	private void pay(int trip) {
		// Builds the same parameter map the payment screen builds: the trip id as a string and a
		// zero tip.
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("id", "" + trip);
		p.put("tip", "0");
		p.put("money", "");
		// The callback is null because the reply isn't read; the stub server records a payment
		// instead.
		CoreLayer.getInstance().doAlipay(null, app.mCoreData, p);
		// The newest payment is the one just created, so the last entry of payments is confirmed,
		// as the provider's notice would do.
		server.pay.confirmPaid(server.pay.payments.get(server.pay.payments.size() - 1).id);
	}

	/** The drawer's 我的行程 on the main screen. */
	private MainActivity myTrips() throws Exception {
		MainActivity main = Screens.start(MainActivity.class, null);
		// The tab switches the main screen to the trip list, which fills after a server reply;
		// callers wait for it with row().
		main.findViewById(R.id.tabbar_my_order).performClick();
		return main;
	}

	/** The rows of views with id under root (list rows, comments). */
	private static List<View> all(View root, int id) {
		// Depth-first walk that collects every visible view with the id, root included. A hidden
		// view is skipped, but its children are still searched. Example: three order_item_rl rows,
		// one GONE, give two.
		List<View> found = new ArrayList<View>();
		if (root.getId() == id && root.getVisibility() == View.VISIBLE) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return found;
	}

	/**
	 * Polls until the list holds a row whose tagged order has orderId. It waits rather than
	 * reading once because rows arrive with the server's reply. Every view with order_item_rl is
	 * cast to CEDJOrderInfo, so each must carry one, and if several match, the last in tree order
	 * wins.
	 */
	private static View row(Activity a, int orderId) throws Exception {
		// A one-element array lets the lambda set the result.
		View[] row = new View[1];
		waitUntil(() -> {
			for (View v : all(a.getWindow().getDecorView(), R.id.order_item_rl)) {
				row[0] = ((CEDJOrderInfo) v.getTag()).mOrder.mID == orderId ? v : row[0];
			}
			return row[0] != null;
		});
		return row[0];
	}

	private static String text(Activity a, int id) {
		// Throws ClassCastException if the view isn't a TextView, and NullPointerException if the
		// id isn't on the screen.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private OrderDetailUnderwayActivity reopenedAtStartUp() throws Exception {
		// The flag is set before the main screen starts. The tests rely on it to reopen the
		// ongoing trip's detail screen at start-up. The wait for a non-empty driver position means
		// the trip's first server answer has been shown.
		app.getAppData().isTryToOrder = true;
		Screens.start(MainActivity.class, null);
		OrderDetailUnderwayActivity trip = next(OrderDetailUnderwayActivity.class);
		waitUntil(() -> text(trip, R.id.driver_pos_tv).length() > 0);
		return trip;
	}

	@Test
	public void myTripsListCurrentAndToPayTripsAndOpenTheReport() throws Exception {
		int coming = trip(101);
		server.booking.driverMove(102, 39.9149, 116.4108); // where the driver will end the trip
		int reported = settledTrip(102, 88);
		MainActivity main = myTrips();
		// Waits until the list has loaded, so the section headers below are read from a filled
		// list.
		row(main, coming);
		List<String> heads = new ArrayList<String>();
		for (View v : all(main.getWindow().getDecorView(), R.id.order_sep_info_tv)) {
			heads.add(((TextView) v).getText().toString());
		}
		// Exactly two headers in this order: the trip under way and the reported trip each put
		// their own section in.
		assertEquals("[当前行程, 待付款和评价行程]", heads.toString());

		row(main, reported).performClick();
		OrderDetailReportActivity report = next(OrderDetailReportActivity.class);
		assertEquals("李志强", text(report, R.id.driver_tel_tv));
		report.findViewById(R.id.check_route).performClick();
		assertTrue(next(WebViewActivity.class).getIntent().getStringExtra("url").startsWith(server.baseUrl() + "/user/order_track.php"));
		report.findViewById(R.id.check_detail_tv).performClick();
		ReportActivity fees = next(ReportActivity.class);
		assertEquals("88.0", text(fees, R.id.report_order_detail_daijia_money));
		assertEquals("88.0", text(fees, R.id.report_order_detail_end_money));
		// endTime is in seconds, so it is multiplied by 1000 for milliseconds and formatted with
		// the screen's yy-MM-dd kk:mm pattern, where kk is the hour from 1 to 24.
		assertEquals(DateFormat.format("yy-MM-dd kk:mm", server.booking.order(reported).endTime * 1000L), text(fees, R.id.report_arrive_time));
		// Distance and fee are joined as 1.3公里/88.0元. The same 1.3 km shows on the under-way
		// screen for a driver moved to this point.
		assertEquals("1.3公里/88.0元", text(fees, R.id.report_total_miles));
	}

	@Test
	public void anOngoingTripReopensAtStartUpAndIsFollowedUntilTheDriverCancels() throws Exception {
		trip(101);
		server.booking.driverMove(101, 39.9149, 116.4108);
		OrderDetailUnderwayActivity trip = reopenedAtStartUp();
		assertEquals("东城区王府井附近", text(trip, R.id.driver_pos_tv));
		assertEquals("1.3km", text(trip, R.id.distance_tv).toLowerCase());

		// pay_ibtn on the under-way screen opens the driver's position map, which carries the
		// driver's coordinates as the lat and long extras.
		trip.findViewById(R.id.pay_ibtn).performClick();
		DriverPositionAct position = next(DriverPositionAct.class);
		assertEquals(39.9149, position.getIntent().getDoubleExtra("lat", 0), 1e-9);
		assertEquals(116.4108, position.getIntent().getDoubleExtra("long", 0), 1e-9);
		assertEquals("司机位置", position.getActionBar().getTitle());
		trip.findViewById(R.id.driver_tel_tv).performClick();
		// getNextStartedActivity takes the dial intent off the queue of started activities; its
		// number is the stub driver's phone.
		assertEquals("tel:13900000101", shadowOf(app).getNextStartedActivity().getDataString());
		trip.findViewById(R.id.comment_ibtn).performClick();
		WebViewActivity route = next(WebViewActivity.class);
		assertTrue(route.getIntent().getStringExtra("url").startsWith(server.baseUrl() + "/user/order_track.php"));

		server.booking.driverCancel(tripId(trip));
		// Resuming makes the screen refresh the order. It then sees the driver's cancel, opens the
		// cancel detail and finishes itself.
		Screens.resume(trip);
		OrderDetailCancelActivity cancelled = next(OrderDetailCancelActivity.class);
		assertEquals("司机取消了订单", text(cancelled, R.id.order_cancel_order_reason_tv));
		assertTrue(trip.isFinishing());
	}

	private static int tripId(OrderDetailUnderwayActivity trip) {
		// The under-way screen receives its order as a serialized CEDJOrderInfo under
		// order_detail_underway; its order id is the trip's id on the server.
		return ((CEDJOrderInfo) trip.getIntent().getSerializableExtra("order_detail_underway")).mOrder.mID;
	}

	private CencalActivity cancelScreen(OrderDetailUnderwayActivity trip) throws Exception {
		// Opens the cancel screen from the action bar's right button and fills it in without
		// submitting: the fifth reason (index 4) plus a memo. The cancel detail later shows that
		// reason and the memo joined by a space.
		trip.getActionBar().getCustomView().findViewById(R.id.right_tv).performClick();
		CencalActivity cancel = next(CencalActivity.class);
		RadioGroup reasons = (RadioGroup) cancel.findViewById(R.id.reason_container_rgp);
		((RadioButton) reasons.getChildAt(4)).setChecked(true);
		((EditText) cancel.findViewById(R.id.memo_et)).setText("改坐地铁");
		return cancel;
	}

	@Test
	public void cancellingATripWithAReason() throws Exception {
		trip(103);
		OrderDetailUnderwayActivity trip = reopenedAtStartUp();
		CencalActivity cancel = cancelScreen(trip);
		cancel.findViewById(R.id.determine).performClick();
		// Submitting is asynchronous, and the cancel screen finishes only after the server accepts
		// the cancel.
		waitUntil(cancel::isFinishing);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());

		Screens.resume(trip);
		OrderDetailCancelActivity cancelled = next(OrderDetailCancelActivity.class);
		assertEquals("暂时不需要代驾了 改坐地铁", text(cancelled, R.id.order_cancel_order_reason_tv));
	}

	@Test
	public void aCancelTheServerRefusesLeavesTheTrip() throws Exception {
		int id = trip(103);
		OrderDetailUnderwayActivity trip = reopenedAtStartUp();
		CencalActivity cancel = cancelScreen(trip);
		// The driver's report is filed before the user confirms, so the server refuses the cancel.
		server.booking.driverReport(id, 66);
		cancel.findViewById(R.id.determine).performClick();
		waitUntil(() -> "订单当前不能取消".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cancel.isFinishing());
		// The order stays in BAO, the state the report put it in, instead of becoming CANCEL.
		assertEquals("BAO", WaitingTest.status(app, id));
		cancel.finish();
		Screens.resume(trip); // back on the trip, now to pay
		waitUntil(() -> "支付".equals(text(trip, R.id.pay_ibtn)));
		// Once the trip is reported, the action bar with its cancel button is hidden.
		assertEquals(View.GONE, trip.getActionBar().getCustomView().getVisibility());
	}

	@Test
	public void aWaitingOrderIsCancelledFromTheQuickPopup() throws Exception {
		// A booking no driver has accepted yet.
		int id = WaitingTest.book(app, 1).mUserOrder.mOrder.mID;
		row(myTrips(), id).performClick();
		// An order still waiting for a driver opens the complete-detail screen, whose status reads
		// 等待接单.
		OrderDetailCompleteActivity waiting = next(OrderDetailCompleteActivity.class);
		assertEquals("等待接单", text(waiting, R.id.order_complete_order_status_tv));
		waiting.getActionBar().getCustomView().findViewById(R.id.right_tv).performClick();
		// Item 0 of the popup cancels the order; item 1 reorders, as the next test uses.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitUntil(waiting::isFinishing);
		assertEquals("行程取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals("CANCEL", WaitingTest.status(app, id));
	}

	@Test
	public void reorderingOpensTheMapOnceAndThenMyTripsStay() throws Exception {
		int id = WaitingTest.book(app, 1).mUserOrder.mOrder.mID;
		MainActivity main = myTrips();
		row(main, id).performClick();
		OrderDetailCompleteActivity waiting = next(OrderDetailCompleteActivity.class);
		waiting.getActionBar().getCustomView().findViewById(R.id.right_tv).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 重新下单
		waitUntil(waiting::isFinishing);
		Screens.resume(main);
		// Reordering hands control back to the main screen, on its map tab.
		assertEquals(MainActivity.MAPLIST, MainActivity.mInWhichFragment);
		main.findViewById(R.id.tabbar_my_order).performClick();
		waitUntil(() -> true);
		Screens.resume(main); // back from another screen
		// Once the trips tab has been chosen, returning from another screen keeps it instead of
		// resetting to the map.
		assertEquals(MainActivity.MYORDER, MainActivity.mInWhichFragment);
	}

	@Test
	@Config(qualifiers = "h640dp") // a phone tall enough to show the profile's comment below its details and the action bar
	public void aPaidTripIsEvaluatedAndTheCommentShowsOnTheDriversProfile() throws Exception {
		int id = trip(103);
		server.booking.order(id).topos = ""; // a booking that named no destination
		// The booking names no destination, so the fee report shows the place the driver was moved
		// to before reporting.
		server.booking.driverMove(103, 39.9834, 116.3162);
		server.booking.driverReport(id, 59);
		// Paid after the report, so the detail screen below shows the order as completed.
		pay(id);
		row(myTrips(), id).performClick();
		OrderDetailCompleteActivity done = next(OrderDetailCompleteActivity.class);
		assertEquals("已完成", text(done, R.id.order_complete_order_status_tv));
		done.findViewById(R.id.check_route).performClick();
		assertTrue(next(WebViewActivity.class).getIntent().getStringExtra("url").startsWith(server.baseUrl()));
		done.findViewById(R.id.order_complete_check_ibtn).performClick();
		ReportActivity fees = next(ReportActivity.class);
		assertEquals("海淀区中关村附近", text(fees, R.id.report_destination)); // where the driver reported

		done.findViewById(R.id.order_complete_comment_ibtn).performClick();
		UserEvaluateActivity evaluate = next(UserEvaluateActivity.class);
		((RatingBar) evaluate.findViewById(R.id.evaluate_rating)).setRating(4);
		((EditText) evaluate.findViewById(R.id.evaluate_content_et)).setText("开得很稳");
		evaluate.findViewById(R.id.evaluate_submit_btn).performClick();
		waitUntil(evaluate::isFinishing);

		// The driver's name on the fee report opens the profile, which loads its comments from the
		// server.
		fees.findViewById(R.id.report_order_driver_name_tv).performClick();
		DriverDetailActivity driver = next(DriverDetailActivity.class);
		// Waiting for exactly one comment row means the evaluation just submitted has arrived.
		waitUntil(() -> all(driver.getWindow().getDecorView(), R.id.comment_content).size() == 1);
		assertEquals("开得很稳", ((TextView) all(driver.getWindow().getDecorView(), R.id.comment_content).get(0)).getText().toString());
		// The level reads 4.0, matching the only rating given.
		assertEquals("4.0", text(driver, R.id.detail_driver_level1));
	}

	@Test
	public void bookingADriverFromHisProfile() throws Exception {
		int id = settledTrip(102, 88);
		row(myTrips(), id).performClick();
		OrderDetailReportActivity report = next(OrderDetailReportActivity.class);
		report.findViewById(R.id.driver_tel_tv).performClick();
		DriverDetailActivity driver = next(DriverDetailActivity.class);
		// With no evaluation yet, the profile finishes loading with its no-data view shown.
		waitUntil(() -> driver.findViewById(R.id.driver_no_data).getVisibility() == View.VISIBLE);
		assertEquals("李志强", text(driver, R.id.detail_driver_name));
		assertEquals("河北", text(driver, R.id.detail_driver_home));
		assertEquals("来为我代驾", text(driver, R.id.detail_driver_call));

		driver.findViewById(R.id.detail_driver_call).performClick();
		// Confirming the dialog books this driver and opens the waiting screen for one driver.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CallOrderActivity call = next(CallOrderActivity.class);
		assertEquals(1, call.getIntent().getIntExtra("count", 0));
		int booking = app.getAppData().mCurrentOrderID;
		// The booking is bound to driver 102. The stub server throws IllegalStateException when
		// driver 101 tries to accept it, and then 102 can accept it.
		try {
			server.booking.driverAccept(booking, 101);
			throw new AssertionError("another driver took a booking of 李志强");
		} catch (IllegalStateException expected) {
		}
		server.booking.driverAccept(booking, 102);
	}

	@Test
	public void noTripsYetThenAnExpiredLoginGoesToTheLogin() throws Exception {
		MainActivity main = myTrips();
		// error_ll is checked for null because it can be missing until the trip list has been
		// built.
		waitUntil(() -> main.findViewById(R.id.error_ll) != null && main.findViewById(R.id.error_ll).getVisibility() == View.VISIBLE);
		assertEquals("暂无订单", text(main, R.id.error_tv));

		// a login on another phone ends this one's
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("mobile", MOBILE);
		// A fresh code and login for the same mobile replace this session on the server, so the
		// next trip request is answered as an expired login.
		CoreLayer.getInstance().doDJGetCode(null, app.mCoreData, p);
		p.put("code", server.codeSentTo(MOBILE));
		CoreLayer.getInstance().doDJUserLogin(null, app.mCoreData, p);
		main.findViewById(R.id.tabbar_my_order).performClick();
		next(UserRegistActivity.class);
		assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		// The app drops its login state as well as opening the registration screen.
		assertFalse(app.getAppData().isLogin());
	}
}
