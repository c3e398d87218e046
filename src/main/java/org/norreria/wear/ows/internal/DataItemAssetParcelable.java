/*
 * Carries an asset's id and its data item key through a Parcel in a field-numbered layout:
 * writeFields writes version code, id and key as fields 1, 2 and 3 inside an object header, and
 * CREATOR reads fields back by number until the recorded end position. All fields are final, so
 * freezing returns the same instance.
 */
package org.norreria.wear.ows.internal;

import android.os.Parcel;
import android.os.Parcelable;

import org.norreria.wear.ows.DataItemAsset;
import org.norreria.wear.ows.internal.safeparcel.SafeParcelReader;
import org.norreria.wear.ows.internal.safeparcel.SafeParcelWriter;
import org.norreria.wear.ows.internal.safeparcel.SafeParcelable;

public class DataItemAssetParcelable implements DataItemAsset, SafeParcelable {
    public static final Parcelable.Creator<DataItemAssetParcelable> CREATOR = new Parcelable.Creator<DataItemAssetParcelable>() {
        public DataItemAssetParcelable readFromParcel(Parcel parcel) {
            String assetKey = null;
            String dataItemKey = null;
            int versionCode = 0;

            int fieldEndPos;
            int fieldPos;
            // The value from readSize is used as the absolute end position; headers are read until
            // the parcel position reaches it, so fields may arrive in any order.
            for(fieldEndPos = SafeParcelReader.readSize(parcel); parcel.dataPosition() < fieldEndPos; ) {
                fieldPos = SafeParcelReader.readHeader(parcel);
                switch(SafeParcelReader.getFieldId(fieldPos)) {
                    case 1:
                        versionCode = SafeParcelReader.readInt(parcel, fieldPos);
                        break;
                    case 2:
                        assetKey = SafeParcelReader.readString(parcel, fieldPos);
                        break;
                    case 3:
                        dataItemKey = SafeParcelReader.readString(parcel, fieldPos);
                        break;
                    // Unknown field numbers are skipped rather than rejected, so data carrying
                    // extra fields still reads; any field that never appears keeps its null or
                    // zero default.
                    default:
                        SafeParcelReader.skipField(parcel, fieldPos);
                        break;
                }
            }

            // The loop stops only once the position reaches or passes the end, so a mismatch here
            // means a field ran past the object's declared size.
            if(parcel.dataPosition() != fieldEndPos) {
                throw new SafeParcelReader.ReadException("Overread allowed size end=" + fieldEndPos, parcel);
            } else {
                return new DataItemAssetParcelable(versionCode, assetKey, dataItemKey);
            }
        }

        public DataItemAssetParcelable[] createArray(int size) {
            return new DataItemAssetParcelable[size];
        }

        @Override
        public DataItemAssetParcelable createFromParcel(Parcel parcel) {
            return readFromParcel(parcel);
        }

        @Override
        public DataItemAssetParcelable[] newArray(int size) {
            return createArray(size);
        }
    };
    private final String dataItemKey;
    private final String id;
    private final int versionCode;

    DataItemAssetParcelable(int versionCode, String id, String dataItemKey) {
        this.versionCode = versionCode;
        this.id = id;
        this.dataItemKey = dataItemKey;
    }

    /**
     * Public constructors always record version code 1; only data read from a parcel can carry
     * another value.
     */
    public DataItemAssetParcelable(String id, String dataItemKey) {
        this(1, id, dataItemKey);
    }

    public DataItemAssetParcelable(DataItemAsset asset) {
        this(1, asset.getId(), asset.getDataItemKey());
    }

    private void writeFields(Parcel out, int flags) {
        // The header start is kept so finishObjectHeader can close the object once all three
        // fields are written, giving the reader its end bound.
        int headerStart = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, this.versionCode);
        SafeParcelWriter.writeString(out, 2, this.getId(), false);
        SafeParcelWriter.writeString(out, 3, this.getDataItemKey(), false);
        SafeParcelWriter.finishObjectHeader(out, headerStart);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns itself, since no field can change after construction.
     */
    @Override
    public DataItemAsset freeze() {
        return this;
    }

    @Override
    public String getDataItemKey() {
        return this.dataItemKey;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public boolean isDataValid() {
        return true;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        this.writeFields(parcel, flags);
    }
}
