// Stand-in for the wear data layer's BufferIterator: walks a DataBuffer by position.
package org.norreria.wear.ows.common.data;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class BufferIterator<T> implements Iterator<T> {
	protected final DataBuffer<T> mDataBuffer;
	protected int mPosition = -1;

	public BufferIterator(DataBuffer<T> buffer) {
		mDataBuffer = buffer;
	}

	@Override
	public boolean hasNext() {
		return mPosition < mDataBuffer.getCount() - 1;
	}

	@Override
	public T next() {
		if (!hasNext())
			throw new NoSuchElementException("Cannot advance the iterator beyond " + mPosition);
		return mDataBuffer.get(++mPosition);
	}
}
