// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.appsearch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Parceling throws UnsupportedOperationException both ways here; the library class parcels its
 * fields.
 */
public final class SchemaVisibilityConfig extends AbstractSafeParcelable {
  public static final Parcelable.Creator<SchemaVisibilityConfig> CREATOR = new Parcelable.Creator<SchemaVisibilityConfig>() {
    @Override
    public SchemaVisibilityConfig createFromParcel(Parcel parcel) {
      throw new UnsupportedOperationException();
    }

    @Override
    public SchemaVisibilityConfig[] newArray(int size) {
      return new SchemaVisibilityConfig[size];
    }
  };

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    throw new UnsupportedOperationException();
  }
}
