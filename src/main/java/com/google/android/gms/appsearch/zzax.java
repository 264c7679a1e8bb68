/*
 * Rebuilds a zzaw from a safe-parcel stream with four fields: field 1 a string, field 2 a boolean,
 * field 3 one SchemaVisibilityConfig and field 4 a typed list of them. Fields may come in any
 * order, and ids outside 1–4 are skipped.
 */
package com.google.android.gms.appsearch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class zzax implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // The list stays null, not empty, when field 4 is absent, so zzaw can receive null.
        ArrayList list = null;
        SchemaVisibilityConfig schemaVisibilityConfig = null;
        String str = null;
        boolean z = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                str = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 2) {
                z = SafeParcelReader.readBoolean(parcel, header);
            } else if (fieldId == 3) {
                schemaVisibilityConfig = (SchemaVisibilityConfig) SafeParcelReader.createParcelable(parcel, header, SchemaVisibilityConfig.CREATOR);
            } else if (fieldId != 4) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                // Uses the same CREATOR as field 3, one object per list element.
                list = SafeParcelReader.createTypedList(parcel, header, SchemaVisibilityConfig.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The arguments follow field-id order 1–4, not the order the locals are declared in.
        return new zzaw(str, z, schemaVisibilityConfig, list);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzaw[i];
    }
}
