/*
 * Rebuilds a Records.KeyValueRecord from a parcel, reading headers up to the object's end
 * position. Id 2 gives the key and id 3 the value, and either stays null when absent. Other ids
 * are skipped.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelutil.ParcelHelper;

public final class KeyValueRecordCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel parcel) {
    int end = ParcelHelper.readObjectEnd(parcel);
    String key = null;
    String value = null;

    while(parcel.dataPosition() < end) {
      int header = ParcelHelper.readHeader(parcel);
      int fieldId = ParcelHelper.getFieldId(header);
      if (fieldId != 2) {
        if (fieldId != 3) {
          ParcelHelper.skipField(parcel, header);
        } else {
          value = ParcelHelper.readString(parcel, header);
        }
      } else {
        key = ParcelHelper.readString(parcel, header);
      }
    }

    ParcelHelper.ensureAtEnd(parcel, end);
    return new Records.KeyValueRecord(key, value);
  }

  @Override
  public Object[] newArray(int size) {
    return new Records.KeyValueRecord[size];
  }
}
