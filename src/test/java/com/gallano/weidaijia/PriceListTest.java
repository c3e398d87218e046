/*
 * Checks the price list the app shows for each city and service: from the drawer's price tab, from
 * the map's price link, and from cached data when the server can't be reached. home places the
 * device at a location and logs a user in before starting the main screen, so the located city
 * decides which table is shown. The drunk, business and charter buttons switch the title and rows
 * in place.
 */
package com.gallano.weidaijia;

import static com.gallano.weidaijia.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallano.weidaijia.ui.CityListActivity;
import com.gallano.weidaijia.ui.MainActivity;
import com.gallano.weidaijia.ui.PriceSwitchActivity;
import com.gallano.weidaijia.ui.SplashActivity;
import com.gartetia.taxi.core.CoreConsts;

/** The price list: the drawer's 价格 tab and the map's price link, the city list, the cached prices. */
public class PriceListTest extends ScreenTest {

	/**
	 * mInWhichFragment is static and outlives a test, so resetting it before each test keeps an
	 * earlier test's value from carrying over.
	 */
	@Before
	public void onTheMap() {
		MainActivity.mInWhichFragment = MainActivity.MAPLIST;
	}

	/**
	 * Grants location and sets a last fix stamped with the current time before logging in, so the
	 * main screen can locate its city.
	 */
	private MainActivity home(double lat, double lng) throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		loggedIn("13800138020");
		return Screens.start(MainActivity.class, null);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void thePriceTabShowsTheLocatedCitysTablePerService() throws Exception {
		// This fix lies in 上海, and the app must report that city before the price tab is opened.
		MainActivity main = home(31.2304, 121.4737);
		Screens.waitUntil(() -> "上海".equals(app.getAppData().mCurrentCity));
		main.findViewById(R.id.tabbar_price).performClick();
		Screens.waitUntil(() -> text(main, R.id.city_title).equals("上海酒后代驾价格表"));
		// time2 and price2 form the table's second row.
		assertEquals("22:00-23:59 69元", text(main, R.id.time2) + " " + text(main, R.id.price2));
		assertTrue(Screens.dump(main).contains("起步价含10公里"));

		// the area picture, shown full screen when tapped
		Screens.waitUntil(() -> main.findViewById(R.id.city_img).isShown());
		main.findViewById(R.id.show_img).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		main.findViewById(R.id.business_ibtn).performClick();
		assertEquals("上海商务代驾价格表", text(main, R.id.city_title));
		assertEquals("4小时 199元", text(main, R.id.time1) + " " + text(main, R.id.price1));
		assertTrue(Screens.dump(main).contains("超出套餐时长后每小时加收50元。"));
		View baoche = main.findViewById(R.id.baoche_ibtn);
		assertTrue(baoche.isShown());
		// The indicator under the service buttons takes a button's width, checked here against the
		// charter button once it shows.
		assertEquals(baoche.getWidth(), main.findViewById(R.id.indicator_view).getLayoutParams().width);
		baoche.performClick();
		assertEquals("上海包车代驾价格表", text(main, R.id.city_title));
		assertEquals("100公里/8小时 600元", text(main, R.id.time1) + " " + text(main, R.id.price1));
	}

	@Test
	public void theMapsPriceLinkOpensTheTableOfTheChosenService() throws Exception {
		MainActivity main = home(39.9088, 116.4597);
		RadioGroup types = main.findViewById(R.id.dj_type_rg);
		// Waits until the three service types are built and a city is known. The third type is
		// charter, so the price link opens the charter table.
		Screens.waitUntil(() -> types.getChildCount() == 3 && !app.getAppData().mCurrentCity.isEmpty());
		types.getChildAt(2).performClick();
		main.findViewById(R.id.order_price).performClick();
		PriceSwitchActivity prices = next(PriceSwitchActivity.class);
		Screens.waitUntil(() -> text(prices, R.id.city_title).equals("北京包车代驾价格表"));
		assertEquals("100公里/8小时 600元", text(prices, R.id.time1) + " " + text(prices, R.id.price1));
		prices.findViewById(R.id.drunk_ibtn).performClick();
		assertEquals("北京酒后代驾价格表", text(prices, R.id.city_title));
	}

	@Test
	public void withTheServerUnreachableTheCachedCitiesAndPricesAreShown() throws Exception {
		loggedIn("13800138021");
		// the splash has been passed before (it marks that when it first opens the login screen)
		app.getSharedPreferences(SplashActivity.USER_PHONE_PREFS_NAME, 0).edit().putString("phone", "login").commit();
		// Points the API at a local port where the connection fails, so the app has only its
		// cached cities and prices.
		CoreConsts.API_URL = "http://127.0.0.1:9/api/data.php";
		Screens.start(SplashActivity.class, null);
		MainActivity main = next(MainActivity.class);
		main.findViewById(R.id.tabbar_price).performClick();

		// no city known: the city list of the cached data, which can't be left without a choice
		CityListActivity cities = next(CityListActivity.class);
		// Back is ignored while no city is chosen, so the list stays open.
		cities.onBackPressed();
		assertFalse(cities.isFinishing());
		cities.findViewById(R.id.action_bar_city_search).performClick();
		((EditText) cities.findViewById(R.id.location_select_search)).setText("深");
		ListView list = cities.findViewById(R.id.city_listview);
		// Typing 深 leaves a single matching city, and choosing it closes the list.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertTrue(cities.isFinishing());

		// 深圳 has no table of its own: the nationwide one
		Screens.waitUntil(() -> text(main, R.id.city_title).equals("深圳酒后代驾价格表"));
		// The nationwide table's second row, unlike 上海's 22:00-23:59 69元.
		assertEquals("22:00-06:59 59元", text(main, R.id.time2) + " " + text(main, R.id.price2));
	}
}
