/*
 * Rebuilds a Records.LabeledRecord from a parcel, reading headers up to the object's end position.
 * Ids 2 and 3 give two strings and id 4 an int, with null and 0 when absent. Other ids are
 * skipped.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelutil.ParcelHelper;

public final class LabeledRecordCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel parcel) {
    int end = ParcelHelper.readObjectEnd(parcel);
    String first = null;
    int number = 0;
    String second = null;

    while(parcel.dataPosition() < end) {
      int header = ParcelHelper.readHeader(parcel);
      int fieldId = ParcelHelper.getFieldId(header);
      if (fieldId != 2) {
        if (fieldId != 3) {
          if (fieldId != 4) {
            ParcelHelper.skipField(parcel, header);
          } else {
            number = ParcelHelper.readInt(parcel, header);
          }
        } else {
          second = ParcelHelper.readString(parcel, header);
        }
      } else {
        first = ParcelHelper.readString(parcel, header);
      }
    }

    ParcelHelper.ensureAtEnd(parcel, end);
    // The number from id 4 goes last, after the strings from ids 2 and 3.
    return new Records.LabeledRecord(first, second, number);
  }

  @Override
  public Object[] newArray(int size) {
    return new Records.LabeledRecord[size];
  }
}
