// Stand-in for the wear data layer's DataItem: a put data item, at wear://<node>/<path>.
package org.norreria.wear.ows;

import android.net.Uri;

public class DataItem {
	private final Uri mUri;
	final DataMap mDataMap;

	DataItem(Node node, String path, DataMap dataMap) {
		mUri = new Uri.Builder().scheme("wear").authority(node.toString()).path(path).build();
		mDataMap = dataMap;
	}

	public Uri getUri() {
		return mUri;
	}
}
