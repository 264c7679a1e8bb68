// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.appsearch;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class zzah {
  final zzai zza;
  final AtomicReference<AppSearchResult> zzb;
  final CountDownLatch zzc;

  zzah(zzai migrationHelper, AtomicReference<AppSearchResult> resultRef, CountDownLatch latch) {
    this.zza = migrationHelper;
    this.zzb = resultRef;
    this.zzc = latch;
  }
}
