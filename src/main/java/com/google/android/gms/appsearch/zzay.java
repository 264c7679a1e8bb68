/*
 * Rebuilds a JoinSpec from a safe-parcel stream: strings in fields 1 and 3, a nested SearchSpec in
 * field 2, and ints in fields 4 and 5. Unknown ids are skipped, and absent fields keep null or 0.
 */
package com.google.android.gms.appsearch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class zzay implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        SearchSpec searchSpec = null;
        String str2 = null;
        int i = 0;
        int i2 = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                str = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 2) {
                searchSpec = (SearchSpec) SafeParcelReader.createParcelable(parcel, header, SearchSpec.CREATOR);
            } else if (fieldId == 3) {
                str2 = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 4) {
                // Field 4 goes into i2 and field 5 into i, the reverse of how the locals are
                // declared.
                i2 = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 5) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                i = SafeParcelReader.readInt(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Passing i2 before i puts field 4 fourth and field 5 fifth, so the arguments follow
        // field-id order; swapping them would exchange the two ints.
        return new JoinSpec(str, searchSpec, str2, i2, i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new JoinSpec[i];
    }
}
