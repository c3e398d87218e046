// Stand-in for the wear data layer's Wearable: the entry points of the in-process watch link.
package org.norreria.wear.ows;

public class Wearable {
	public static final Object API = new Object();
	public static final DataApi DataApi = new DataApi();
	public static final MessageApi MessageApi = new MessageApi();
	public static final NodeApi NodeApi = new NodeApi();
}
