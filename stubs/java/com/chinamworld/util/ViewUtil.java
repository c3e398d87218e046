// Stand-in for the Bank of China SDK's ViewUtil: the callers show no effect of initListView, so it leaves the list as it is.
package com.chinamworld.util;

import android.widget.ListView;

public class ViewUtil {
	public static void initListView(ListView listView) {
	}
}
