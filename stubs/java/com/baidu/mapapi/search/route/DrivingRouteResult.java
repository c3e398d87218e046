// Stand-in for the Baidu search SDK's DrivingRouteResult: named by OnGetRoutePlanResultListener only; never delivered.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
