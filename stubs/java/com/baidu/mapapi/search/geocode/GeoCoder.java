// Stand-in for the Baidu search SDK's GeoCoder: geocode and reverseGeoCode ask android.location.Geocoder on a
// worker thread and hand the result to the listener set at that time, on the main thread (RESULT_NOT_FOUND when none).
package com.baidu.mapapi.search.geocode;

import android.location.Address;

import com.baidu.mapapi.search.core.AndroidGeocoder;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
	private OnGetGeoCoderResultListener mListener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean geocode(final GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		AndroidGeocoder.run(new Runnable() {
			@Override
			public void run() {
				// Unlike the Baidu SDK, where the city is a separate search scope, this stub only
				// puts the city in front of the address in one query; without a city, the query
				// starts with a space.
				String city = option.mCity != null ? option.mCity : "";
				List<Address> found = AndroidGeocoder.byName(city + " " + option.mAddress, 1);
				result.mLocation = found.isEmpty() ? null : AndroidGeocoder.location(found.get(0));
				if (result.mLocation == null) {
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.mLocation = option.mLocation;
		AndroidGeocoder.run(new Runnable() {
			@Override
			public void run() {
				result.mPois = AndroidGeocoder.pois(AndroidGeocoder.byLocation(option.mLocation, 10));
				if (result.mPois.isEmpty()) {
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}
}
