// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.appsearch;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzbg {
  final zzbi zza;
  final TaskCompletionSource zzb;

  zzbg(zzbi client, TaskCompletionSource taskSource) {
    this.zza = client;
    this.zzb = taskSource;
  }
}
