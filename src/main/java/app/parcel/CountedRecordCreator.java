/*
 * Rebuilds a Records.CountedRecord from a parcel, reading headers up to the object's end position.
 * Id 2 gives the int count, which defaults to 0, and id 3 the text, which defaults to null. Other
 * ids are skipped.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelutil.ParcelHelper;

public final class CountedRecordCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel parcel) {
    int end = ParcelHelper.readObjectEnd(parcel);
    int count = 0;
    String text = null;

    while(parcel.dataPosition() < end) {
      int header = ParcelHelper.readHeader(parcel);
      int fieldId = ParcelHelper.getFieldId(header);
      if (fieldId != 2) {
        if (fieldId != 3) {
          ParcelHelper.skipField(parcel, header);
        } else {
          text = ParcelHelper.readString(parcel, header);
        }
      } else {
        count = ParcelHelper.readInt(parcel, header);
      }
    }

    ParcelHelper.ensureAtEnd(parcel, end);
    return new Records.CountedRecord(count, text);
  }

  @Override
  public Object[] newArray(int size) {
    return new Records.CountedRecord[size];
  }
}
