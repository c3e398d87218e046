// Stand-in for the Baidu search SDK's PoiIndoorResult: named by OnGetPoiSearchResultListener only; never delivered.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
