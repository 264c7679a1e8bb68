// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.internal.appsearch;

import android.os.UserHandle;

public final class zzx {
  public zzx(zzg client, String databaseName, String namespace, UserHandle userHandle,
      long binderTimestampMillis, boolean flag) {
  }
}
