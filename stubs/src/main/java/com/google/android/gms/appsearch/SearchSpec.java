// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.appsearch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class SearchSpec extends AbstractSafeParcelable {
  public static final Parcelable.Creator<SearchSpec> CREATOR = new Parcelable.Creator<SearchSpec>() {
    @Override
    public SearchSpec createFromParcel(Parcel parcel) {
      throw new UnsupportedOperationException();
    }

    @Override
    public SearchSpec[] newArray(int size) {
      return new SearchSpec[size];
    }
  };

  /**
   * This builder ignores the filter schemas and the term match and builds an empty spec; the
   * library's builder records both.
   */
  public static final class Builder {
    public Builder addFilterSchemas(String... schemas) {
      return this;
    }

    public Builder setTermMatch(int termMatchType) {
      return this;
    }

    public SearchSpec build() {
      return new SearchSpec();
    }
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    throw new UnsupportedOperationException();
  }
}
