// Stand-in for the wear data layer's DataHolder: the row count and metadata behind a DataBuffer (the rows stay in the buffer).
package org.norreria.wear.ows.common.data;

import android.os.Bundle;

public class DataHolder {
	private final int mCount;
	private final Bundle mMetadata;
	private boolean mClosed;

	public DataHolder(int count, Bundle metadata) {
		mCount = count;
		mMetadata = metadata;
	}

	void attach(DataBuffer<?> buffer) {
	}

	public Bundle getMetadata() {
		return mMetadata;
	}

	public synchronized int getCount() {
		return mClosed ? 0 : mCount;
	}

	public synchronized boolean isClosed() {
		return mClosed;
	}

	public synchronized void close() {
		mClosed = true;
	}
}
