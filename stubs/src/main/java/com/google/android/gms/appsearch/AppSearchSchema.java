// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.appsearch;

import android.os.Parcel;
import android.os.Parcelable;

public final class AppSearchSchema {
  public static final Parcelable.Creator<AppSearchSchema> CREATOR = new Parcelable.Creator<AppSearchSchema>() {
    @Override
    public AppSearchSchema createFromParcel(Parcel parcel) {
      // Throws here; the library reads the schema back from the parcel.
      throw new UnsupportedOperationException();
    }

    @Override
    public AppSearchSchema[] newArray(int size) {
      return new AppSearchSchema[size];
    }
  };

  public String getSchemaType() {
    throw new UnsupportedOperationException();
  }
}
