/*
 * Rebuilds a Records.AddressRecord from a parcel. It reads the position where this object's data
 * ends, then reads field headers until that position, storing ids 2 to 8 as strings. Other ids are
 * skipped. A missing id leaves its argument null, and a repeated id keeps the last value read.
 * ensureAtEnd is checked before the record is built.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelutil.ParcelHelper;

public final class AddressRecordCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel parcel) {
    int end = ParcelHelper.readObjectEnd(parcel);
    String field2 = null;
    String field3 = null;
    String field4 = null;
    String field5 = null;
    String field6 = null;
    String field7 = null;
    String field8 = null;

    while(parcel.dataPosition() < end) {
      int header = ParcelHelper.readHeader(parcel);
      switch(ParcelHelper.getFieldId(header)) {
        case 2:
          field2 = ParcelHelper.readString(parcel, header);
          break;
        case 3:
          field3 = ParcelHelper.readString(parcel, header);
          break;
        case 4:
          field4 = ParcelHelper.readString(parcel, header);
          break;
        case 5:
          field5 = ParcelHelper.readString(parcel, header);
          break;
        case 6:
          field6 = ParcelHelper.readString(parcel, header);
          break;
        case 7:
          field7 = ParcelHelper.readString(parcel, header);
          break;
        case 8:
          field8 = ParcelHelper.readString(parcel, header);
          break;
        default:
          ParcelHelper.skipField(parcel, header);
      }
    }

    ParcelHelper.ensureAtEnd(parcel, end);
    // Arguments follow field id order, from id 2 first to id 8 last.
    return new Records.AddressRecord(field2, field3, field4, field5, field6, field7, field8);
  }

  @Override
  public Object[] newArray(int size) {
    // Gives the typed array that Parcelable.Creator needs when a parcel holds an array of these
    // records.
    return new Records.AddressRecord[size];
  }
}
