// Stand-in for the wear data layer's NodeApi: a client's NodeListeners hear other clients connect to and leave the in-process link.
package org.norreria.wear.ows;

public class NodeApi {
	public interface NodeListener {
		void onPeerConnected(Node peer);

		void onPeerDisconnected(Node peer);
	}

	NodeApi() {
	}

	public void addListener(OwsApiClient client, NodeListener listener) {
		client.mNodeListeners.add(listener);
	}

	public void removeListener(OwsApiClient client, NodeListener listener) {
		client.mNodeListeners.remove(listener);
	}
}
