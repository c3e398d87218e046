// Stand-in for the wear data layer's PutDataRequest: a path and a frozen DataMap, ready for DataApi.putDataItem.
package org.norreria.wear.ows;

public class PutDataRequest {
	final String mPath;
	final DataMap mDataMap;

	PutDataRequest(String path, DataMap dataMap) {
		mPath = path;
		mDataMap = dataMap;
	}
}
