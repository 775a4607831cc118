/*
 * Rebuilds a Records.ProfileRecord from a parcel. It reads the position where this object's data
 * ends, then reads field headers until that position. Ids 2 through 15 each give one string,
 * fourteen in all. Any other id is skipped, a missing id leaves its string null, and a repeated id
 * keeps the value read last. ensureAtEnd is checked before the record is built.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelutil.ParcelHelper;

public final class ProfileRecordCreator implements Parcelable.Creator {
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
    String field9 = null;
    String field10 = null;
    String field11 = null;
    String field12 = null;
    String field13 = null;
    String field14 = null;
    String field15 = null;

    // The loop ends on position, not on a field count, so fields may arrive in any order and some
    // may be absent.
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
        case 9:
          field9 = ParcelHelper.readString(parcel, header);
          break;
        case 10:
          field10 = ParcelHelper.readString(parcel, header);
          break;
        case 11:
          field11 = ParcelHelper.readString(parcel, header);
          break;
        case 12:
          field12 = ParcelHelper.readString(parcel, header);
          break;
        case 13:
          field13 = ParcelHelper.readString(parcel, header);
          break;
        case 14:
          field14 = ParcelHelper.readString(parcel, header);
          break;
        case 15:
          field15 = ParcelHelper.readString(parcel, header);
          break;
        default:
          ParcelHelper.skipField(parcel, header);
      }
    }

    ParcelHelper.ensureAtEnd(parcel, end);
    // The fourteen strings are passed in id order, from id 2 first to id 15 last.
    return new Records.ProfileRecord(field2, field3, field4, field5, field6, field7, field8, field9, field10,
        field11, field12, field13, field14, field15);
  }

  @Override
  public Object[] newArray(int size) {
    // Gives the typed array that Parcelable.Creator needs when a parcel holds an array of these
    // records.
    return new Records.ProfileRecord[size];
  }
}
