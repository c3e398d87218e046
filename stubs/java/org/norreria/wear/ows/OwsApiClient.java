// Stand-in for the wear data layer's OwsApiClient: one end of an in-process watch link. Every connected
// client is a node of the link (the app's WearService is one, a test playing the watch builds another);
// data items put by one node reach the others (see DataApi). Callbacks run on the main looper.
package org.norreria.wear.ows;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.norreria.wear.ows.common.ConnectionResult;

public class OwsApiClient {
	static final List<OwsApiClient> sLinked = new CopyOnWriteArrayList<OwsApiClient>();
	private static int sNodeCount;

	final Node mNode;
	final List<DataApi.DataListener> mDataListeners = new CopyOnWriteArrayList<DataApi.DataListener>();
	final List<NodeApi.NodeListener> mNodeListeners = new CopyOnWriteArrayList<NodeApi.NodeListener>();
	private final List<ConnectionCallbacks> mCallbacks;

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
		}

		public Builder addApi(Object api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			mCallbacks.add(callbacks);
			return this;
		}

		// the in-process link never fails, so the listener is never called
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public OwsApiClient build() {
			return new OwsApiClient(mCallbacks);
		}
	}

	private OwsApiClient(List<ConnectionCallbacks> callbacks) {
		mCallbacks = callbacks;
		synchronized (OwsApiClient.class) {
			mNode = new Node("node" + (++sNodeCount));
		}
	}

	public void connect() {
		synchronized (OwsApiClient.class) {
			if (sLinked.contains(this))
				return;
			for (OwsApiClient peer : sLinked)
				peer.onPeer(mNode, true);
			sLinked.add(this);
		}
		post(new Runnable() {
			@Override
			public void run() {
				for (ConnectionCallbacks callbacks : mCallbacks)
					callbacks.onConnected(null);
			}
		});
	}

	public void disconnect() {
		synchronized (OwsApiClient.class) {
			if (!sLinked.remove(this))
				return;
			for (OwsApiClient peer : sLinked)
				peer.onPeer(mNode, false);
		}
	}

	private void onPeer(final Node node, final boolean connected) {
		for (final NodeApi.NodeListener listener : mNodeListeners) {
			post(new Runnable() {
				@Override
				public void run() {
					if (connected)
						listener.onPeerConnected(node);
					else
						listener.onPeerDisconnected(node);
				}
			});
		}
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
