// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.appsearch;

final class zzat {
  private final boolean zza;
  private final SetSchemaResponse zzb;
  private final String zzc;

  zzat(boolean success, SetSchemaResponse response, String errorMessage) {
    this.zza = success;
    this.zzb = response;
    this.zzc = errorMessage;
  }
}
