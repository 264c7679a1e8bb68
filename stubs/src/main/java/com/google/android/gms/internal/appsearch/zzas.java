// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.internal.appsearch;

import android.os.ParcelFileDescriptor;
import android.os.UserHandle;

public final class zzas {
  public zzas(zzg client, String databaseName, ParcelFileDescriptor fd, UserHandle userHandle,
      int stats, long startTimestampMillis, long binderTimestampMillis) {
  }
}
