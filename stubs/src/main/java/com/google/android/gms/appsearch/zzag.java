// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.appsearch;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class zzag {
  final zzai zza;
  final AtomicReference<AppSearchResult<Void>> zzb;
  final CountDownLatch zzc;

  zzag(zzai migrationHelper, AtomicReference<AppSearchResult<Void>> resultRef, CountDownLatch latch) {
    this.zza = migrationHelper;
    this.zzb = resultRef;
    this.zzc = latch;
  }
}
