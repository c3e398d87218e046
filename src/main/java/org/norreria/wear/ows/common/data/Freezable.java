package org.norreria.wear.ows.common.data;

/**
 * Provides a mechanism to convert data to an immutable form.
 *
 * @param <T> the type of the value to return when freezing itself. In most cases, this will be the
 * type implementing this interface.
 */
public interface Freezable<T> {

    /**
     * Returns whether the data of this object is valid.
     *
     * @return true if the data is valid.
     */
    boolean isDataValid();

    /**
     * Returns an immutable form of this object.
     *
     * @return an immutable form of this object.
     */
    T freeze();

}
