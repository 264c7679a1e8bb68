/*
 * Rebuilds a GetSchemaResponse from a SafeParcel stream: it walks the field headers up to the
 * object's end, reading field 1 as an int and fields 2 and 3 as typed lists, then builds the
 * response from them.
 */
package com.google.android.gms.appsearch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/** Creator class for {@link GetSchemaResponse}. */
public final class zzap implements Parcelable.Creator {


  /** Creates a new {@link GetSchemaResponse} object. */
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    int i = 0;
    // Fields absent from the parcel keep these defaults, so the response may get 0 and null lists.
    ArrayList<AppSearchSchema> appSearchSchemas = null;
    ArrayList<zzaw> visibilityConfig = null;
    while (parcel.dataPosition() < end) {
      int index = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(index)) {
        case 1:
          i = SafeParcelReader.readInt(parcel,  index);
          break;
        case 2:
          appSearchSchemas = SafeParcelReader.createTypedList(parcel,  index, AppSearchSchema.CREATOR);
          break;
        case 3:
          visibilityConfig = SafeParcelReader.createTypedList(parcel,  index, zzaw.CREATOR);
          break;
        // Unknown field ids are skipped rather than rejected, so extra fields from a writer do not
        // break reading.
        default:
          SafeParcelReader.skipUnknownField(parcel,  index);
      }
    }
    // Fails if reading did not land exactly at the object's recorded end.
    SafeParcelReader.ensureAtEnd(parcel,  end);
    return new GetSchemaResponse(i, appSearchSchemas, visibilityConfig);
  }

  /** Creates a new array of {@link GetSchemaResponse} objects given the size. */
  @Override
  public final Object[] newArray(int size) {
    return new GetSchemaResponse[size];
  }
}
