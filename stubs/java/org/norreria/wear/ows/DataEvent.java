// Stand-in for the wear data layer's DataEvent: a data item changed (type 1); the in-process link deletes nothing.
package org.norreria.wear.ows;

public class DataEvent {
	private final DataItem mDataItem;

	DataEvent(DataItem item) {
		mDataItem = item;
	}

	public int getType() {
		return 1;
	}

	public DataItem getDataItem() {
		return mDataItem;
	}
}
