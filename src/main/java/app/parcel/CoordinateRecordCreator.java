/*
 * Rebuilds a Records.CoordinateRecord from a parcel, reading field headers up to the object's end
 * position. Id 2 gives the first double and id 3 the second. Other ids are skipped, and a missing
 * id leaves 0.0.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelutil.ParcelHelper;

public final class CoordinateRecordCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel parcel) {
    int end = ParcelHelper.readObjectEnd(parcel);
    double first = 0.0;
    double second = 0.0;

    while(parcel.dataPosition() < end) {
      int header = ParcelHelper.readHeader(parcel);
      int fieldId = ParcelHelper.getFieldId(header);
      if (fieldId != 2) {
        if (fieldId != 3) {
          ParcelHelper.skipField(parcel, header);
        } else {
          second = ParcelHelper.readDouble(parcel, header);
        }
      } else {
        first = ParcelHelper.readDouble(parcel, header);
      }
    }

    ParcelHelper.ensureAtEnd(parcel, end);
    return new Records.CoordinateRecord(first, second);
  }

  @Override
  public Object[] newArray(int size) {
    return new Records.CoordinateRecord[size];
  }
}
