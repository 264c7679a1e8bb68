// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.internal.appsearch;

public interface zzcb {
  void zzg(int migratedDocumentCount);

  int zzh();
}
