/*
 * Rebuilds a SearchSuggestionSpec from a safe-parcel stream with six fields: two string lists (1,
 * 2), two Bundles (3, 4) and two ints (5, 6). Fields may come in any order. Absent ones stay null
 * or 0, and ids outside 1–6 are skipped, so extra fields do not break the read.
 */
package com.google.android.gms.appsearch;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class zzbt implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Marks where this object's payload ends; nested lists and bundles are read inside it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList<String> arrayList = null;
        ArrayList<String> arrayList2 = null;
        Bundle bundle = null;
        Bundle bundle2 = null;
        int i = 0;
        int i2 = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Each case reads its field's payload, so the position moves forward; skipUnknownField
            // does the same for other ids, which keeps the loop from stalling.
            switch(SafeParcelReader.getFieldId(header)) {
                case 1:
                    arrayList = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 2:
                    arrayList2 = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 3:
                    bundle = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 4:
                    bundle2 = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 5:
                    i = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    i2 = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading went past the declared end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The arguments follow field ids 1 to 6, so the constructor receives field 5 as i and
        // field 6 as i2.
        return new SearchSuggestionSpec(arrayList, arrayList2, bundle, bundle2, i, i2);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SearchSuggestionSpec[i];
    }
}
