package org.norreria.wear.ows.common.data;

import android.os.Bundle;

import java.util.Iterator;

import org.norreria.wear.ows.common.Releasable;

/**
 * An immutable representation of a result of a data query.  A buffer may be a
 * "window" on a much larger dataset, but the amount of data it represents,
 * and cost of processing it, is a function of the size of the window.  This data
 * may be backed by an efficiently managed window within a larger dataset, but that
 * may not be the case, may be fully in memory.  Implementations must ensure that
 * the data is valid for the lifetime of the buffer. The implementation may provide
 * different mechanisms of access to the underlying window, but it is expected that
 * multiple accesses will be a cheap as a single access, that is either both are based
 * on the window, or both are based on the cache.
 */
public abstract class DataBuffer<T> implements Iterable<T>, Releasable {
    protected final DataHolder mDataHolder;

    /**
     * A null holder is allowed and gives an empty buffer: getCount returns 0, isClosed returns
     * true and release does nothing.
     */
    protected DataBuffer(DataHolder holder) {
        mDataHolder = holder;
        if (mDataHolder != null) {
            mDataHolder.attach(this);
        }
    }

    /**
     * @deprecated use {@link #release} instead.
     */
    @Deprecated
    public final void close() {
        // Has the same effect as release, which closes the holder this buffer was built on.
        release();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Gets the value of the item at the given position.
     *
     * @param position the position to look up.
     * @return the value of the item at the given position.
     */
    public abstract T get(int position);

    public Bundle getBundle() {
        return mDataHolder.getMetadata();
    }
    /**
     * @return the number of items in the buffer, or 0 if there is no data holder.
     *
     */
    public int getCount() {
        // The count comes from the holder, so it is fixed by the data, not by the number of items
        // already read.
        return mDataHolder == null ? 0 : mDataHolder.getCount();
    }

    /**
     * Returns true if there is no data holder or the data holder is closed.
     */
    @Deprecated
    public boolean isClosed() {
        return mDataHolder == null ? true : mDataHolder.isClosed();
    }

    /**
     * Returns a simple iterator of this DataBuffer.
     */
    @Override
    public Iterator<T> iterator() {
        // Each call builds a new iterator, so separate loops over the same buffer do not share a
        // position.
        return new BufferIterator<T>(this);
    }

    @Override
    public void release() {
        if (mDataHolder != null) {
            mDataHolder.close();
        }
    }

    /**
     * Returns an iterator of this DataBuffer that works on a single reference.
     */
    public Iterator<T> singleRefIterator() {
        return new SingleRefIterator<T>(this);
    }
}
