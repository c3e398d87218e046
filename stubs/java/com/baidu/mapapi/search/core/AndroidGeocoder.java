// Not a Baidu class: the search stand-ins' common part. Lookups with android.location.Geocoder run on one
// worker thread, in the order asked; their results are handed on on the main thread.
package com.baidu.mapapi.search.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AndroidGeocoder {
	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

	// runs lookup on the worker thread, then deliver on the main thread
	public static void run(final Runnable lookup, final Runnable deliver) {
		final Handler main = new Handler(Looper.getMainLooper());
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				lookup.run();
				main.post(deliver);
			}
		});
	}

	// addresses for a name (empty when Geocoder is absent, fails or finds nothing)
	public static List<Address> byName(String name, int max) {
		Geocoder g = geocoder();
		try {
			return found(g == null ? null : g.getFromLocationName(name, max));
		} catch (Exception e) {
			return Collections.emptyList();
		}
	}

	public static List<Address> byLocation(LatLng at, int max) {
		Geocoder g = geocoder();
		try {
			return found(g == null || at == null ? null : g.getFromLocation(at.latitude, at.longitude, max));
		} catch (Exception e) {
			return Collections.emptyList();
		}
	}

	public static LatLng location(Address a) {
		return a.hasLatitude() && a.hasLongitude() ? new LatLng(a.getLatitude(), a.getLongitude()) : null;
	}

	public static List<PoiInfo> pois(List<Address> addresses) {
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		for (Address a : addresses) {
			PoiInfo p = new PoiInfo();
			p.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
			p.name = a.getFeatureName() != null ? a.getFeatureName() : p.address;
			p.location = location(a);
			pois.add(p);
		}
		return pois;
	}

	private static List<Address> found(List<Address> list) {
		return list != null ? list : Collections.<Address>emptyList();
	}

	private static Geocoder geocoder() {
		Context c = SDKInitializer.getContext();
		return c != null && Geocoder.isPresent() ? new Geocoder(c) : null;
	}
}
