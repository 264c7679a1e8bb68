// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.internal.appsearch;

import android.os.UserHandle;

import com.google.android.gms.appsearch.GetByDocumentIdRequest;

public final class zzr {
  public zzr(zzg client, String databaseName, String namespace, GetByDocumentIdRequest request,
      UserHandle userHandle, long binderTimestampMillis, boolean flag) {
  }
}
