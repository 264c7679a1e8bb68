// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.internal.appsearch;

import android.content.Context;

public final class zzg {
  public static zzg zzd(Context context, int pid) {
    return new zzg();
  }
}
