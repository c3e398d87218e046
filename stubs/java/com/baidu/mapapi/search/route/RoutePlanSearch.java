// Stand-in for the Baidu search SDK's RoutePlanSearch: walkingSearch answers, on the main thread, one straight
// walking line from the start node to the end node (RESULT_NOT_FOUND when a node has no position).
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {
	private OnGetRoutePlanResultListener mListener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		mListener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult();
		PlanNode from = option.mFrom, to = option.mTo;
		if (from == null || to == null || from.mLocation == null || to.mLocation == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.mLines.add(new WalkingRouteLine(from.mLocation, to.mLocation));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}
}
