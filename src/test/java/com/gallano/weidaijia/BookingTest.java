/*
 * Drives the home map and the booking flow of the main screen against the stub server, with
 * Geocoder answered by the Places shadow so addresses come from a fixed list. home() logs a user
 * in, sets the device's last known position and waits for the address and driver lines to fill;
 * the tests then press the screen's controls, open child screens with next and wait for texts to
 * change. book() runs the two dialogs of the 一键下单 flow and reads the stored order back from the
 * stub's booking part, so the assertions check what the server received.
 */
package com.gallano.weidaijia;

import static com.gallano.weidaijia.Screens.next;
import static com.gallano.weidaijia.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.gallano.weidaijia.ui.CallOrderActivity;
import com.gallano.weidaijia.ui.LocationSelectActivity;
import com.gallano.weidaijia.ui.MainActivity;
import com.gallano.weidaijia.ui.PriceSwitchActivity;
import com.gallano.weidaijia.ui.UserRegistActivity;
import com.gallano.weidaijia.ui.yhj.YhjAct;
import com.gallano.weidaijia.ui.yhj.YhjChooseAct;

import server.Booking.Order;
import server.StubServer.Coupon;

/** The home map (MapOrderFrag) and booking a driver: position, drivers, options, price, addresses, coupons, order. */
@Config(shadows = BookingTest.Places.class)
public class BookingTest extends ScreenTest {

	private static final String MOBILE = "13800138010";
	/**
	 * The same position as the first place in Places, so a fix here resolves to that address.
	 */
	private static final double[] GUOMAO = { 39.9088, 116.4597 };

	/** The geocoder's world: a few places of Beijing, found by position (within ~1 km) or by name. */
	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * The one list both lookups search; it is filled once by the static block and never
		 * changed.
		 */
		static final List<Address> ALL = new ArrayList<Address>();
		static {
			place("国贸", "朝阳区", "建国门外大街", "1号", 39.9088, 116.4597);
			place("三里屯", "朝阳区", "三里屯路", "19号", 39.9334, 116.4540);
		}

		/**
		 * Builds one Address whose single address line is 北京市 followed by district, street and
		 * number; for 三里屯 that gives 北京市朝阳区三里屯路19号, which the destination test expects after the
		 * 三里屯- prefix.
		 */
		static void place(String name, String district, String street, String number, double lat, double lng) {
			Address a = new Address(Locale.CHINA);
			a.setFeatureName(name);
			a.setLocality("北京市");
			a.setSubLocality(district);
			a.setThoroughfare(street);
			a.setSubThoroughfare(number);
			a.setAddressLine(0, "北京市" + district + street + number);
			a.setLatitude(lat);
			a.setLongitude(lng);
			ALL.add(a);
		}

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			List<Address> found = new ArrayList<Address>();
			for (Address a : ALL) {
				if (Math.abs(a.getLatitude() - lat) < 0.01 && Math.abs(a.getLongitude() - lng) < 0.01 && found.size() < max) {
					found.add(a);
				}
			}
			return found;
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			List<Address> found = new ArrayList<Address>();
			for (Address a : ALL) {
				if (name.contains(a.getFeatureName()) && found.size() < max) {
					found.add(a);
				}
			}
			return found;
		}
	}

	/**
	 * Kept so the coupon test can pause and resume the main screen around the chooser, as its real
	 * lifecycle would.
	 */
	private ActivityController<MainActivity> mainCtl;

	/** The main screen after login, with the device at lat/lng (null: position unknown). */
	private MainActivity home(double[] at) throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		if (at != null) {
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(at[0]);
			l.setLongitude(at[1]);
			l.setTime(System.currentTimeMillis());
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		}
		loggedIn(MOBILE);
		mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainCtl.get();
		if (at != null) {
			waitUntil(() -> text(main, R.id.start_address).length() > 0 && text(main, R.id.drivder_distance_time).length() > 0);
			settle();
		}
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Counts the map's overlays, read through reflection from BaiduMap's private mOverlays list;
	 * the tests take this count as the driver markers shown. A library without that field makes
	 * this throw NoSuchFieldException.
	 */
	private static int markers(MainActivity main) throws Exception {
		Field f = BaiduMap.class.getDeclaredField("mOverlays");
		f.setAccessible(true);
		return ((List<?>) f.get(((MapView) main.findViewById(R.id.driver_mv)).getMap())).size();
	}

	private static void waitForText(Activity a, int id, String expected) throws Exception {
		waitUntil(() -> text(a, id).equals(expected));
	}

	/** Lets the answers to the requests already sent come in (they may come in any order). */
	private static void settle() throws Exception {
		long end = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	/**
	 * Waits for a showing AlertDialog other than after; ProgressDialog is an AlertDialog too, so
	 * without the check a loading spinner would be taken for the next question. A null after
	 * accepts any showing dialog.
	 */
	private static AlertDialog nextAlert(AlertDialog after) throws Exception {
		waitUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d != after && !(d instanceof ProgressDialog) && d.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Books with the 一键下单 button: confirms, agrees to the city's agreement, and returns the order the server took. */
	private Order book(MainActivity main) throws Exception {
		main.findViewById(R.id.akeyorder).performClick();
		AlertDialog confirm = nextAlert(null);
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		nextAlert(confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		next(CallOrderActivity.class);
		return server.booking.order(app.getAppData().mCurrentOrderID);
	}

	/**
	 * A ListView with headers or footers wraps its adapter, so it is unwrapped to make positions
	 * index the data rows.
	 */
	private static ListAdapter items(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Depth-first search for the first Button whose text equals text exactly; null when none
	 * matches.
	 */
	private static Button button(View v, String text) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
			return (Button) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = button(((ViewGroup) v).getChildAt(i), text);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	@Test
	public void myPositionAndTheDriversNearItFollowTheMap() throws Exception {
		MainActivity main = home(GUOMAO);
		assertEquals("1分 从这里出发", text(main, R.id.drivder_distance_time));
		assertEquals(3, markers(main));
		assertEquals("朝阳区国贸附近", text(main, R.id.start_address));

		// the user pans the map to Shanghai's People's Square
		((MapView) main.findViewById(R.id.driver_mv)).getMap().setMapStatus(
				MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(31.2317, 121.4753)).build()));
		waitForText(main, R.id.start_address, "黄浦区人民广场附近");
		waitUntil(() -> markers(main) == 2);
		// The current city follows the map centre, not the device's position.
		assertEquals("上海", app.getAppData().mCurrentCity);
	}

	@Test
	public void noDriverNearSaysSo() throws Exception {
		// A position near Zhongguancun, which the stub server has no driver near.
		MainActivity main = home(new double[] { 39.9834, 116.3162 });
		assertEquals("海淀区中关村附近", text(main, R.id.start_address));
		assertEquals("附近暂无司机，叫代驾请拨400-0123456", text(main, R.id.drivder_distance_time));
		assertEquals(0, markers(main));
	}

	@Test
	public void serviceDriversHoursTimeAndOtherMobileGoWithTheOrder() throws Exception {
		MainActivity main = home(GUOMAO);
		RadioGroup types = main.findViewById(R.id.dj_type_rg);
		assertEquals(3, types.getChildCount());
		assertEquals("商务代驾", ((TextView) types.getChildAt(1)).getText().toString().trim());
		// Child 1 is the business service; choosing it shows the hours row.
		types.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.time_length_lay).getVisibility());

		main.findViewById(R.id.dj_num).performClick();
		// Item 2 is the third entry of the drivers list, shown as "3 人".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("3 人", text(main, R.id.dj_num));
		main.findViewById(R.id.time_length_text).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("4小时", text(main, R.id.time_length_text));

		// The earliest booking time accepted: 45 minutes from now, taken before the slider's
		// default is confirmed.
		long earliest = System.currentTimeMillis() + 45 * 60000L;
		main.findViewById(R.id.drink_time_text).performClick();
		Dialog slider = ShadowDialog.getLatestDialog();
		// The slider dialog's confirm button is found by the platform's OK text.
		button(slider.getWindow().getDecorView(), main.getString(android.R.string.ok)).performClick();
		waitForText(main, R.id.order_price, "下单后面议 ");

		main.findViewById(R.id.other_phone_tv).performClick();
		((EditText) main.findViewById(R.id.other_phone_et)).setText("13900001234");

		Order o = book(main);
		assertEquals("business", o.type);
		assertEquals(3, o.num);
		assertEquals(4, o.hours);
		assertEquals("13900001234", o.mobile);
		// startTime is in seconds and must lie on a quarter hour (a multiple of 900) no earlier
		// than a minute before earliest. For example, at 10:07:30 earliest is 10:52:30, so 11:00
		// passes and 10:45 fails.
		assertTrue(o.startTime * 1000 >= earliest - 60000 && o.startTime % 900 == 0);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(o.startTime * 1000);
		// The time line shows month, day, hour and a two-digit minute, built here from the same
		// Calendar in the default time zone.
		assertEquals(String.format("%d月%d日 %d:%02d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)), text(main, R.id.drink_time_text));
	}

	@Test
	public void thePriceEstimateOpensThePriceList() throws Exception {
		MainActivity main = home(GUOMAO);
		// Before any destination is set, the price line shows only the starting price.
		assertTrue(text(main, R.id.order_price).matches("起步价 \\d+ 元"));
		main.findViewById(R.id.order_price).performClick();
		PriceSwitchActivity prices = next(PriceSwitchActivity.class);
		assertEquals("drink", prices.getIntent().getStringExtra("map_to_price"));
		assertEquals("110105", prices.getIntent().getStringExtra("district_id"));
		waitForText(prices, R.id.city_title, "北京酒后代驾价格表");
	}

	@Test
	public void startAndDestinationFromSearchCurrentPositionAndHistory() throws Exception {
		MainActivity main = home(GUOMAO);

		main.findViewById(R.id.end_address).performClick();
		LocationSelectActivity select = next(LocationSelectActivity.class);
		settle(); // the fix the screen asks for reaches the map too, as a person types
		((EditText) select.findViewById(R.id.location_select_search)).setText("三里屯");
		ListView results = select.findViewById(R.id.booking_city_listview);
		// Only 三里屯 contains the typed name, so exactly one result is expected.
		waitUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
		results.performItemClick(null, 0, 0);
		assertTrue(select.isFinishing());
		waitForText(main, R.id.end_address, "三里屯-北京市朝阳区三里屯路19号");
		waitUntil(() -> text(main, R.id.order_price).matches("约 \\d+ 元 \n预估里程2\\.8公里，起步价含10公里"));

		main.findViewById(R.id.start_address).performClick();
		select = next(LocationSelectActivity.class);
		View current = select.findViewById(R.id.layout_booking_cur_city);
		// The current-position row is shown only once the position is known.
		waitUntil(() -> current.getVisibility() == View.VISIBLE);
		current.performClick();
		waitForText(main, R.id.start_address, "北京市朝阳区建国门外大街1号");

		main.findViewById(R.id.end_address).performClick();
		select = next(LocationSelectActivity.class);
		ListView history = select.findViewById(R.id.booking_history_city_listview);
		// The two entries are the places picked earlier in this test; entry 0 is the position
		// picked last.
		assertEquals(2, history.getAdapter().getCount());
		history.performItemClick(null, 0, 0);
		waitForText(main, R.id.end_address, "建国门外大街1号-北京市朝阳区");
	}

	@Test
	public void couponsAreChosenForTheOrder() throws Exception {
		MainActivity main = home(GUOMAO);
		main.findViewById(R.id.dj_yhq_tv).performClick();
		YhjAct none = next(YhjAct.class);
		assertTrue(none.getIntent().getBooleanExtra("is_from_choose_yhq", false));
		settle();
		// With no coupons the screen is only left again.
		none.onBackPressed();

		// Coupon expiry is in seconds, one day ahead.
		long expire = System.currentTimeMillis() / 1000 + 86400;
		for (int value : new int[] { 10, 20 }) {
			Coupon c = new Coupon();
			c.id = "C" + value;
			c.value = value;
			c.expire = expire;
			server.userOf(MOBILE).coupons.add(c);
		}
		// The pause and resume is what makes the main screen fetch coupons again, so it learns of
		// the two just added.
		mainCtl.pause().resume();
		waitUntil(() -> app.getAppData().yhjData.validYhjS.size() == 2);

		main.findViewById(R.id.dj_yhq_tv).performClick();
		// The main screen is paused while the chooser is in front and resumed after it closes,
		// which is when the chosen coupon is applied.
		mainCtl.pause();
		YhjChooseAct choose = next(YhjChooseAct.class);
		ListView list = choose.findViewById(R.id.ticket_tickets);
		// Row 1 is the 20 coupon, the one the checks below expect.
		items(list).getView(1, null, list).findViewById(R.id.listitem_yhj_choose).performClick();
		choose.onBackPressed();
		mainCtl.resume();
		waitForText(main, R.id.dj_yhq_tv, "优惠券立减 20元");
		waitForText(main, R.id.order_tip, "已用优惠券抵扣20元");

		Order o = book(main);
		assertEquals(1, o.coupons.size());
		assertEquals("C20", o.coupons.get(0).id);
		// Booking with the coupon marks it used on the server.
		assertEquals("USED", o.coupons.get(0).status());
	}

	@Test
	public void bookingAsksToAgreeForANewCityThenOpensTheWaitingScreen() throws Exception {
		MainActivity main = home(GUOMAO);
		main.findViewById(R.id.akeyorder).performClick();
		AlertDialog confirm = nextAlert(null);
		assertEquals("\n是否确认发送?\n", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		AlertDialog agreement = nextAlert(confirm);
		assertEquals("代驾服务协议", shadowOf(agreement).getTitle().toString());
		agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		CallOrderActivity waiting = next(CallOrderActivity.class);
		assertEquals(1, waiting.getIntent().getIntExtra("count", 0));
		// Accepting the agreement is recorded in the app data as confirm_cities "1".
		assertEquals("1", app.getAppData().confirm_cities);

		Order o = server.booking.order(app.getAppData().mCurrentOrderID);
		assertEquals("WAITING", o.status);
		assertEquals(MOBILE, o.mobile);
		assertEquals("朝阳区国贸附近", o.pos);
		assertEquals("drunk", o.type);
		assertEquals(GUOMAO[0], o.lat, 1e-6);
	}

	@Test
	public void anExpiredLoginGoesToTheLoginScreen() throws Exception {
		MainActivity main = home(GUOMAO);
		// The stub server refuses this token, which starts the app's expired-login path.
		app.getAppData().mCurrentUser.mToken = "expired";
		main.findViewById(R.id.akeyorder).performClick();
		nextAlert(null).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		next(UserRegistActivity.class);
		assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(app.getAppData().isLogin());
	}

	@Test
	public void noStartAddressIsNotSent() throws Exception {
		MainActivity main = home(null);
		// Kept so assertSame can show that pressing the button opened no new dialog.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		main.findViewById(R.id.akeyorder).performClick();
		assertEquals("请输入出发地", ShadowToast.getTextOfLatestToast());
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aWrongOtherMobileIsNotSent() throws Exception {
		MainActivity main = home(GUOMAO);
		main.findViewById(R.id.other_phone_tv).performClick();
		((EditText) main.findViewById(R.id.other_phone_et)).setText("1380013800");
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		main.findViewById(R.id.akeyorder).performClick();
		assertEquals("1380013800为无效号码，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
	}
}
