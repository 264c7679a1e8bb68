package com.google.android.gms.appsearch;

import androidx.annotation.NonNull;

/** Holds a lazily created, shared instance of {@link zzas}. */
public final class zzaf {
  /**
   * Double-checked locking: volatile ensures other threads see a fully constructed instance.
   */
  private static volatile zzas zza = null;

  private zzaf() {}

  /** Returns an instance of {@link zzas}. */
  @NonNull
  public static zzas zza() {
    if (zza == null) {
      synchronized (zzaf.class) {
        // Second check under the lock so concurrent first callers create only one instance.
        if (zza == null) {
          zza = new zzas();
        }
      }
    }
    return zza;
  }
}
