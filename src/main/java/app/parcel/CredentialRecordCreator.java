/*
 * Rebuilds a Records.CredentialRecord from a parcel, reading headers up to the object's end
 * position. Id 2 fills the first constructor argument and id 3 the second, and each is null when
 * absent. Other ids are skipped.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelutil.ParcelHelper;

public final class CredentialRecordCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel parcel) {
    int end = ParcelHelper.readObjectEnd(parcel);
    String second = null;
    String first = null;

    while(parcel.dataPosition() < end) {
      int header = ParcelHelper.readHeader(parcel);
      int fieldId = ParcelHelper.getFieldId(header);
      if (fieldId != 2) {
        if (fieldId != 3) {
          ParcelHelper.skipField(parcel, header);
        } else {
          second = ParcelHelper.readString(parcel, header);
        }
      } else {
        first = ParcelHelper.readString(parcel, header);
      }
    }

    ParcelHelper.ensureAtEnd(parcel, end);
    return new Records.CredentialRecord(first, second);
  }

  @Override
  public Object[] newArray(int size) {
    return new Records.CredentialRecord[size];
  }
}
