/*
 * Parcelable value holding a long and a list, written as safe-parcel fields 1 and 2; CREATOR is a
 * zzbn.
 */
package com.google.android.gms.appsearch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Collections;
import java.util.List;

public final class zzbm extends AbstractSafeParcelable {

    public static final Parcelable.Creator<zzbm> CREATOR = new zzbn();

    private final long zza;

    private final List zzb;

    /**
     * The no-argument form holds zero and an immutable empty list.
     */
    public zzbm() {
        this.zza = 0;
        this.zzb = Collections.emptyList();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeLong(parcel, 1, this.zza);
        // Going through zzb() writes a null list as an empty one.
        SafeParcelWriter.writeTypedList(parcel, 2, zzb(), false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    // Never returns null; a missing list reads as empty.
    public final List zzb() {
        List list = this.zzb;
        return list == null ? Collections.emptyList() : list;
    }

    /**
     * The list is stored as given and may be null; zzb() hides that.
     */
    public zzbm(long timestamp, List items) {
        this.zza = timestamp;
        this.zzb = items;
    }


    public final long zza() {
        return this.zza;
    }
}
