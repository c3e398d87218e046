// Stand-in for the wear data layer's Node: one connected client of the in-process link.
package org.norreria.wear.ows;

public class Node {
	private final String mId;

	Node(String id) {
		mId = id;
	}

	@Override
	public String toString() {
		return mId;
	}
}
