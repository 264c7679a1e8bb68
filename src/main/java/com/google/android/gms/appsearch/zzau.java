/*
 * Rebuilds a zzat from a safe-parcel stream in which field 1 is a boolean, field 2 is a nested
 * SetSchemaResponse and field 3 is a string. Fields may come in any order, and unknown ids are
 * skipped.
 */
package com.google.android.gms.appsearch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class zzau implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Gives the end offset of this object's payload; the loop reads headers until it reaches
        // that offset.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Any field missing from the parcel keeps its default here: null, false or null.
        SetSchemaResponse setSchemaResponse = null;
        boolean z = false;
        String str = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                z = SafeParcelReader.readBoolean(parcel, header);
            } else if (fieldId == 2) {
                setSchemaResponse = (SetSchemaResponse) SafeParcelReader.createParcelable(parcel, header, SetSchemaResponse.CREATOR);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                str = SafeParcelReader.createString(parcel, header);
            }
        }
        // Throws if the reads ran past the declared end, so a bad length fails here.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzat(z, setSchemaResponse, str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzat[i];
    }
}
