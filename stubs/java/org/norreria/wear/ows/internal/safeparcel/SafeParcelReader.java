// Stand-in for the wear data layer's SafeParcelReader: reads what SafeParcelWriter writes.
package org.norreria.wear.ows.internal.safeparcel;

import android.os.Parcel;

public class SafeParcelReader {
	public static class ReadException extends RuntimeException {
		public ReadException(String message, Parcel parcel) {
			super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
		}
	}

	public static int readHeader(Parcel parcel) {
		return parcel.readInt();
	}

	public static int getFieldId(int header) {
		return header & 0xffff;
	}

	private static int readFieldSize(Parcel parcel, int header) {
		if ((header & 0xffff0000) == 0xffff0000)
			return parcel.readInt();
		return header >>> 16;
	}

	public static int readSize(Parcel parcel) {
		int header = readHeader(parcel);
		int size = readFieldSize(parcel, header);
		int start = parcel.dataPosition();
		if (getFieldId(header) != SafeParcelable.SAFE_PARCEL_MAGIC)
			throw new ReadException("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
		int end = start + size;
		if (end < start || end > parcel.dataSize())
			throw new ReadException("Size read is invalid start=" + start + " end=" + end, parcel);
		return end;
	}

	public static int readInt(Parcel parcel, int header) {
		int size = readFieldSize(parcel, header);
		if (size != 4)
			throw new ReadException("Expected size 4 got " + size, parcel);
		return parcel.readInt();
	}

	public static String readString(Parcel parcel, int header) {
		int size = readFieldSize(parcel, header);
		if (size == 0)
			return null;
		int start = parcel.dataPosition();
		String value = parcel.readString();
		parcel.setDataPosition(start + size);
		return value;
	}

	public static void skipField(Parcel parcel, int header) {
		int size = readFieldSize(parcel, header);
		parcel.setDataPosition(parcel.dataPosition() + size);
	}
}
