// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.internal.appsearch;

import android.os.RemoteException;

import com.google.android.gms.appsearch.zzbf;

public class zzbi {
  public zzah getService() {
    throw new UnsupportedOperationException();
  }

  public void zzp(zzg client, zzbf callback) throws RemoteException {
    throw new UnsupportedOperationException();
  }
}
