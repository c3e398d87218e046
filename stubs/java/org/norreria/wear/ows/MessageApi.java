// Stand-in for the wear data layer's MessageApi: nothing sends a message on the in-process link, so listeners are not kept.
package org.norreria.wear.ows;

public class MessageApi {
	public interface MessageListener {
		void onMessageReceived(MessageEvent messageEvent);
	}

	MessageApi() {
	}

	public void addListener(OwsApiClient client, MessageListener listener) {
	}

	public void removeListener(OwsApiClient client, MessageListener listener) {
	}
}
