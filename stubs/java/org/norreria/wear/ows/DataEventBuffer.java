// Stand-in for the wear data layer's DataEventBuffer: the DataEvents handed to DataListener.onDataChanged.
package org.norreria.wear.ows;

import java.util.List;

import org.norreria.wear.ows.common.data.DataBuffer;
import org.norreria.wear.ows.common.data.DataHolder;

public class DataEventBuffer extends DataBuffer<DataEvent> {
	private final List<DataEvent> mEvents;

	DataEventBuffer(List<DataEvent> events) {
		super(new DataHolder(events.size(), null));
		mEvents = events;
	}

	@Override
	public DataEvent get(int position) {
		return mEvents.get(position);
	}
}
