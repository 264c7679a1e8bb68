// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.appsearch;

import android.os.Parcel;
import android.os.Parcelable;

final class zzbn implements Parcelable.Creator<zzbm> {
  @Override
  public zzbm createFromParcel(Parcel parcel) {
    throw new UnsupportedOperationException();
  }

  @Override
  public zzbm[] newArray(int size) {
    return new zzbm[size];
  }
}
