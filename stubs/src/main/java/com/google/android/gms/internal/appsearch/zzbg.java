// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.internal.appsearch;

import android.os.ParcelFileDescriptor;
import android.os.UserHandle;

import com.google.android.gms.appsearch.SearchSpec;

public final class zzbg {
  public zzbg(zzg client, String databaseName, ParcelFileDescriptor fd, String queryExpression,
      SearchSpec searchSpec, UserHandle userHandle, long binderTimestampMillis) {
  }
}
