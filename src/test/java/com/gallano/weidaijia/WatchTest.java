/*
 * Robolectric tests of the phone's wear service as the watch sees it. A second client on the wear
 * link puts requests as data items on command paths and collects the service's answers by path.
 * Setup logs in, builds the wear service from the start intent the login queued, connects the
 * watch client, and records each changed data item's map under its path. Teardown disconnects the
 * client and destroys the service. ask() pairs with answer(), which removes the answer it returns,
 * so the same path can be awaited again. A Geocoder shadow returns one fixed address for any
 * place.
 */
package com.gallano.weidaijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.norreria.wear.ows.DataApi;
import org.norreria.wear.ows.DataEvent;
import org.norreria.wear.ows.DataEventBuffer;
import org.norreria.wear.ows.DataMap;
import org.norreria.wear.ows.DataMapItem;
import org.norreria.wear.ows.OwsApiClient;
import org.norreria.wear.ows.PutDataMapRequest;
import org.norreria.wear.ows.Wearable;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.gallano.weidaijia.service.WearService;
import com.gallano.weidaijia.ui.MainActivity;
import com.gartetia.taxi.core.CoreLayer;

/** The watch: a second client on the wear link puts its requests and reads the app's answers. */
@Config(shadows = WatchTest.Here.class)
public class WatchTest extends ScreenTest {

	/** The geocoder knows one place, wherever it is asked. */
	@Implements(Geocoder.class)
	public static class Here {
		@Implementation
		protected static boolean isPresent() {
			// Reports a geocoder as present.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.CHINA);
			a.setLocality("北京市");
			a.setSubLocality("东城区");
			a.setThoroughfare("东长安街");
			a.setAddressLine(0, "北京市东城区东长安街");
			a.setLatitude(LAT);
			a.setLongitude(LNG);
			return Collections.singletonList(a);
		}
	}

	private static final String MOBILE = "13800138013";
	private static final double LAT = 39.9087, LNG = 116.3975;

	private ServiceController<WearService> service;
	private OwsApiClient watch;
	/**
	 * A synchronized map, since the listener writes to it while answer() reads and removes; a
	 * newer answer on a path replaces the older one.
	 */
	private final Map<String, DataMap> answers = Collections.synchronizedMap(new HashMap<String, DataMap>());

	@Before
	public void watchConnects() {
		loggedIn(MOBILE);
		// initData started the service
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(WearService.class.getName(), started.getComponent().getClassName());
		// create, then startCommand with flags 0 and start id 1, runs the service with the intent
		// the login started.
		service = Robolectric.buildService(WearService.class, started).create().startCommand(0, 1);
		watch = new OwsApiClient.Builder(app).addApi(Wearable.API).build();
		watch.connect();
		Wearable.DataApi.addListener(watch, new DataApi.DataListener() {
			@Override
			public void onDataChanged(DataEventBuffer events) {
				for (DataEvent e : events) {
					answers.put(e.getDataItem().getUri().getPath(), DataMapItem.fromDataItem(e.getDataItem()).getDataMap());
				}
			}
		});
		// Runs pending main-looper work so the connection and listener are in place before a test
		// asks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void watchLeaves() {
		// the link is static: leave none of this test's clients on it
		if (watch != null) {
			watch.disconnect();
		}
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void theWatchBooksFollowsResendsAndCancelsItsOrder() throws Exception {
		// The phone's booking with confirm_cities comes first; the watch's own request carries
		// only position.
		agreeToTheCityOnThePhone();
		ask("/dotocalldriverc", "pos", "东城区天安门附近", "lat", "" + LAT, "lng", "" + LNG);
		// Each answer holds a JSON string under a key named like its path; code 200 and an order
		// id mean the booking was made.
		JSONObject booked = new JSONObject(answer("/dotocalldriverres").getString("dotocalldriverres"));
		assertEquals(200, booked.getInt("code"));
		String id = booked.getJSONObject("order").getString("id");

		ask("/doMyOrdersC");
		assertTrue(answer("/doMyOrdersCRes").getString("doMyOrdersCRes").contains("\"id\":" + id));

		// A zero countdown on the server makes the next query report timeout.
		server.booking.order(Integer.parseInt(id)).countdown = 0;
		ask("/doqueryorderc", "orderid", id);
		assertEquals("timeout", new JSONObject(answer("/doqueryorderresc").getString("doqueryorderresc")).getString("status"));
		ask("/doreorderc", "orderid", id);
		assertEquals("已重新发送", new JSONObject(answer("/doreorderresc").getString("doreorderresc")).getString("error"));

		// the cancel sends no answer of its own: the watch sees it in the next query
		ask("/doUserCancelOrderC", "orderid", id);
		// Each poll sends a new query, because a query answered before the cancel took effect
		// still shows the older status.
		Screens.waitUntil(() -> {
			ask("/doqueryorderc", "orderid", id);
			return new JSONObject(answer("/doqueryorderresc").getString("doqueryorderresc")).getString("status").equals("CANCEL");
		});
	}

	@Test
	public void theWatchLearnsTheLoginThePlaceAndThePoisNearby() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(LAT);
		here.setLongitude(LNG);
		here.setTime(System.currentTimeMillis());
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		ask("/doTryLoginC");
		answer("/loginc");

		// the main screen finds the phone's place
		Screens.start(MainActivity.class, null);
		// A non-empty mGeoPos means the main screen has resolved the last known location through
		// the geocoder shadow.
		Screens.waitUntil(() -> app.getAppData().mGeoPos.length() > 0);
		// Clears earlier answers so the next ones come from this request.
		answers.clear();
		ask("/doLoadPosC");
		DataMap place = answer("/locc");
		assertEquals(app.getAppData().mGeoPos, place.getString("pos"));
		assertEquals("" + LAT, place.getString("lat"));

		ask("/doPoi");
		JSONArray pois = new JSONArray(answer("/poiRes").getString("poiRes"));
		// The first nearby place is the shadow geocoder's address line.
		assertEquals("北京市东城区东长安街", pois.getJSONObject(0).getString("pos"));
	}

	@Test
	public void theWatchCallsTheDriverOrTheServiceAndGetsThePhoto() throws Exception {
		ask("/doContactDriverC", "telNum", "13900000101");
		assertEquals("tel:13900000101", startedCall().getDataString());
		ask("/dotocustomerservicec");
		assertEquals("tel:000-000-0000", startedCall().getDataString());

		ask("/doLoadDriverPhoto", "photoPath", server.baseUrl() + "/img/driver101.png");
		// Only the answer's arrival is checked.
		answer("/doLoadDriverPhotoRes");
	}

	@Test
	public void withoutANetworkTheWatchHearsTheNetworkError() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the service answers on /doNetworkError.
		shadowOf(cm).setActiveNetworkInfo(null);
		ask("/doqueryorderc", "orderid", "1");
		answer("/doNetworkError");
	}

	/** A booking on the phone, where the user agreed to Beijing's service agreement. */
	private void agreeToTheCityOnThePhone() {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("uid", app.getAppData().mCurrentUser.mToken);
		p.put("latitude", "" + LAT);
		p.put("longitude", "" + LNG);
		p.put("confirm_cities", "1");
		// The callback is null because the reply isn't read.
		CoreLayer.getInstance().doDJOrder(null, app.mCoreData, p);
	}

	/** The watch puts a request on path with the given key, value pairs. */
	private void ask(String path, String... keyValues) {
		PutDataMapRequest request = PutDataMapRequest.create(path);
		// keyValues must hold key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			request.getDataMap().putString(keyValues[i], keyValues[i + 1]);
		}
		Wearable.DataApi.putDataItem(watch, request.asPutDataRequest());
	}

	/** Waits for the app's answer on path and takes it. */
	private DataMap answer(String path) throws Exception {
		Screens.waitUntil(() -> answers.containsKey(path));
		return answers.remove(path);
	}

	private Intent startedCall() throws Exception {
		final Intent[] call = new Intent[1];
		Screens.waitUntil(() -> {
			Intent i = shadowOf(app).getNextStartedActivity();
			// Started activities that aren't calls are dropped from the queue; the first
			// ACTION_CALL is kept and returned.
			call[0] = i != null && Intent.ACTION_CALL.equals(i.getAction()) ? i : call[0];
			return call[0] != null;
		});
		return call[0];
	}
}
