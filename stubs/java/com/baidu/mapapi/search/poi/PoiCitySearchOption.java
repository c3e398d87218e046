// Stand-in for the Baidu search SDK's PoiCitySearchOption: what PoiSearch.searchInCity looks for.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
	String mCity, mKeyword;
	boolean mCityLimit = true;
	int mPageCapacity = 10;

	public PoiCitySearchOption city(String city) {
		mCity = city;
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		mKeyword = keyword;
		return this;
	}

	public PoiCitySearchOption cityLimit(boolean limit) {
		mCityLimit = limit;
		return this;
	}

	public PoiCitySearchOption pageCapacity(int capacity) {
		mPageCapacity = capacity;
		return this;
	}
}
