// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.appsearch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import java.util.Collection;

public final class SetSchemaResponse extends AbstractSafeParcelable {
  public static final Parcelable.Creator<SetSchemaResponse> CREATOR = new Parcelable.Creator<SetSchemaResponse>() {
    @Override
    public SetSchemaResponse createFromParcel(Parcel parcel) {
      throw new UnsupportedOperationException();
    }

    @Override
    public SetSchemaResponse[] newArray(int size) {
      return new SetSchemaResponse[size];
    }
  };

  /**
   * addMigrationFailures drops its argument here; the library builder keeps the failures in the
   * built response.
   */
  public static final class Builder {
    public Builder addMigrationFailures(Collection<?> migrationFailures) {
      return this;
    }

    public SetSchemaResponse build() {
      return new SetSchemaResponse();
    }
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    throw new UnsupportedOperationException();
  }
}
