// Stand-in for the wear data layer's PutDataMapRequest: a DataMap to put under a path.
package org.norreria.wear.ows;

public class PutDataMapRequest {
	private final String mPath;
	private final DataMap mDataMap = new DataMap();

	private PutDataMapRequest(String path) {
		mPath = path;
	}

	public static PutDataMapRequest create(String path) {
		return new PutDataMapRequest(path);
	}

	public DataMap getDataMap() {
		return mDataMap;
	}

	public PutDataRequest asPutDataRequest() {
		return new PutDataRequest(mPath, new DataMap(mDataMap));
	}
}
