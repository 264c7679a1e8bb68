// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.appsearch;

import android.os.Parcelable;

import java.util.List;

final class zzaw {
  @SuppressWarnings("unchecked")
  public static final Parcelable.Creator<zzaw> CREATOR = new zzax();

  private final String zza;
  private final boolean zzb;
  private final SchemaVisibilityConfig zzc;
  private final List zzd;

  zzaw(String schemaType, boolean flag, SchemaVisibilityConfig config, List configs) {
    this.zza = schemaType;
    this.zzb = flag;
    this.zzc = config;
    this.zzd = configs;
  }
}
