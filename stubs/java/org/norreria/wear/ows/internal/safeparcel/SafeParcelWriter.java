// Stand-in for the wear data layer's SafeParcelWriter: writes fields as (size << 16 | id) headers, sizes of
// 0xffff and above in a following int; an object is a field with id SAFE_PARCEL_MAGIC around its fields.
package org.norreria.wear.ows.internal.safeparcel;

import android.os.Parcel;

public class SafeParcelWriter {
	private static int beginVariableData(Parcel out, int id) {
		out.writeInt(0xffff0000 | id);
		out.writeInt(0);
		return out.dataPosition();
	}

	private static void finishVariableData(Parcel out, int start) {
		int end = out.dataPosition();
		out.setDataPosition(start - 4);
		out.writeInt(end - start);
		out.setDataPosition(end);
	}

	public static int beginObjectHeader(Parcel out) {
		return beginVariableData(out, SafeParcelable.SAFE_PARCEL_MAGIC);
	}

	public static void finishObjectHeader(Parcel out, int start) {
		finishVariableData(out, start);
	}

	public static void writeInt(Parcel out, int id, int value) {
		out.writeInt(4 << 16 | id);
		out.writeInt(value);
	}

	public static void writeString(Parcel out, int id, String value, boolean mayNull) {
		if (value == null) {
			if (mayNull)
				out.writeInt(id);
			return;
		}
		int start = beginVariableData(out, id);
		out.writeString(value);
		finishVariableData(out, start);
	}
}
