// Stand-in for the Baidu search SDK's PoiSearch: searchInCity asks android.location.Geocoder for "city keyword"
// on a worker thread and hands the places to the listener on the main thread (RESULT_NOT_FOUND when none).
package com.baidu.mapapi.search.poi;

import android.location.Address;

import com.baidu.mapapi.search.core.AndroidGeocoder;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private OnGetPoiSearchResultListener mListener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	public boolean searchInCity(final PoiCitySearchOption option) {
		final PoiResult result = new PoiResult();
		AndroidGeocoder.run(new Runnable() {
			@Override
			public void run() {
				String city = option.mCity != null ? option.mCity : "";
				List<Address> found = new ArrayList<Address>();
				for (Address a : AndroidGeocoder.byName(city + " " + option.mKeyword, option.mPageCapacity)) {
					if (!option.mCityLimit || city.isEmpty()
							|| (a.getLocality() != null && a.getLocality().startsWith(city))) {
						found.add(a);
					}
				}
				if (found.isEmpty()) {
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				} else {
					result.mPois = AndroidGeocoder.pois(found);
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}
}
