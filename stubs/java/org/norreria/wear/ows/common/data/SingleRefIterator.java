// Stand-in for the wear data layer's SingleRefIterator: here the same walk as BufferIterator.
package org.norreria.wear.ows.common.data;

public class SingleRefIterator<T> extends BufferIterator<T> {
	public SingleRefIterator(DataBuffer<T> buffer) {
		super(buffer);
	}
}
