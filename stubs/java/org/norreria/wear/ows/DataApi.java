// Stand-in for the wear data layer's DataApi: a data item put by a connected client reaches the DataListeners
// of every other connected client as a changed DataEvent, on the main looper. A put from an unconnected client is dropped.
package org.norreria.wear.ows;

import java.util.Collections;

public class DataApi {
	public interface DataListener {
		void onDataChanged(DataEventBuffer dataEvents);
	}

	DataApi() {
	}

	public void addListener(OwsApiClient client, DataListener listener) {
		client.mDataListeners.add(listener);
	}

	public void removeListener(OwsApiClient client, DataListener listener) {
		client.mDataListeners.remove(listener);
	}

	public void putDataItem(OwsApiClient client, PutDataRequest request) {
		if (!OwsApiClient.sLinked.contains(client))
			return;
		final DataEvent event = new DataEvent(new DataItem(client.mNode, request.mPath, request.mDataMap));
		for (OwsApiClient peer : OwsApiClient.sLinked) {
			if (peer == client)
				continue;
			for (final DataListener listener : peer.mDataListeners) {
				OwsApiClient.post(new Runnable() {
					@Override
					public void run() {
						listener.onDataChanged(new DataEventBuffer(Collections.singletonList(event)));
					}
				});
			}
		}
	}
}
