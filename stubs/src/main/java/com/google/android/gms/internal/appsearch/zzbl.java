// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.internal.appsearch;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzbl {
  public static final Parcelable.Creator<zzbl> CREATOR = new Parcelable.Creator<zzbl>() {
    @Override
    public zzbl createFromParcel(Parcel parcel) {
      throw new UnsupportedOperationException();
    }

    @Override
    public zzbl[] newArray(int size) {
      return new zzbl[size];
    }
  };

  public void writeToParcel(Parcel parcel, int flags) {
    throw new UnsupportedOperationException();
  }
}
