// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.appsearch;

import android.os.RemoteException;

final class zzam {
  private zzam() {}

  static void zza(RemoteException e) {
    throw new UnsupportedOperationException(e);
  }
}
