// Stand-in for the wear data layer's Asset: binary data (e.g. a PNG) carried in a DataMap.
package org.norreria.wear.ows;

public class Asset {
	private final byte[] mData;

	private Asset(byte[] data) {
		mData = data;
	}

	public static Asset createFromBytes(byte[] data) {
		return new Asset(data.clone());
	}
}
