package app.parcelutil;

import android.os.Parcel;

/**
 * Stand-in for a safe-parcel reader. A field is an int header (field id in the low 16 bits, byte size in the high
 * 16 bits, or 0xFFFF there and the size in the next int) followed by its bytes; an object is such a field whose
 * bytes hold its fields.
 */
public final class ParcelHelper {
    private ParcelHelper() {
    }

    public static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    public static int getFieldId(int header) {
        return header & 0xFFFF;
    }

    private static int size(Parcel parcel, int header) {
        return (header >>> 16) != 0xFFFF ? header >>> 16 : parcel.readInt();
    }

    /** Reads an object's header and returns the position where its fields end. */
    public static int readObjectEnd(Parcel parcel) {
        int size = size(parcel, readHeader(parcel));
        return parcel.dataPosition() + size;
    }

    public static String readString(Parcel parcel, int header) {
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static int readInt(Parcel parcel, int header) {
        int start = parcel.dataPosition() + size(parcel, header);
        int value = parcel.readInt();
        parcel.setDataPosition(start);
        return value;
    }

    public static double readDouble(Parcel parcel, int header) {
        int end = parcel.dataPosition() + size(parcel, header);
        double value = parcel.readDouble();
        parcel.setDataPosition(end);
        return value;
    }

    public static void skipField(Parcel parcel, int header) {
        int size = size(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new IllegalStateException("object read ends at " + parcel.dataPosition() + ", expected " + end);
        }
    }
}
