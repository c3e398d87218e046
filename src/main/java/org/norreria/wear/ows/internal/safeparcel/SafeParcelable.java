/*
 * Extends Parcelable with two constants shared by the safe-parcel classes.
 */
package org.norreria.wear.ows.internal.safeparcel;

import android.os.Parcelable;

public interface SafeParcelable extends Parcelable {
    String NULL = "SAFE_PARCELABLE_NULL_STRING";
    int SAFE_PARCEL_MAGIC = 20293;
}
