// Stand-in for the wear data layer's DataMapItem: the DataMap of a received DataItem (a copy per reader).
package org.norreria.wear.ows;

public class DataMapItem {
	private final DataMap mDataMap;

	private DataMapItem(DataMap dataMap) {
		mDataMap = dataMap;
	}

	public static DataMapItem fromDataItem(DataItem item) {
		return new DataMapItem(new DataMap(item.mDataMap));
	}

	public DataMap getDataMap() {
		return mDataMap;
	}
}
