/*
 * Rebuilds a Records.ItemRecord from a parcel, reading headers up to the object's end position. Id
 * 2 gives the int position, which defaults to 0, and ids 3, 4 and 5 give three strings, which
 * default to null. Other ids are skipped. A repeated id keeps its last value.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelutil.ParcelHelper;

public final class ItemRecordCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel parcel) {
    int end = ParcelHelper.readObjectEnd(parcel);
    String first = null;
    String second = null;
    String third = null;
    int position = 0;

    while(parcel.dataPosition() < end) {
      int header = ParcelHelper.readHeader(parcel);
      switch(ParcelHelper.getFieldId(header)) {
        case 2:
          position = ParcelHelper.readInt(parcel, header);
          break;
        case 3:
          first = ParcelHelper.readString(parcel, header);
          break;
        case 4:
          second = ParcelHelper.readString(parcel, header);
          break;
        case 5:
          third = ParcelHelper.readString(parcel, header);
          break;
        default:
          ParcelHelper.skipField(parcel, header);
      }
    }

    ParcelHelper.ensureAtEnd(parcel, end);
    // The position read from id 2 goes first, ahead of the strings from ids 3 to 5.
    return new Records.ItemRecord(position, first, second, third);
  }

  @Override
  public Object[] newArray(int size) {
    return new Records.ItemRecord[size];
  }
}
