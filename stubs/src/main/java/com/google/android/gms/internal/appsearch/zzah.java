// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.internal.appsearch;

import android.os.RemoteException;

public interface zzah {
  void zzc(zzr request, com.google.android.gms.appsearch.zzbg callback) throws RemoteException;

  void zzf(zzx request, com.google.android.gms.appsearch.zzbh callback) throws RemoteException;

  void zzm(zzas request, com.google.android.gms.appsearch.zzah callback) throws RemoteException;

  void zzt(zzbg request, com.google.android.gms.appsearch.zzag callback) throws RemoteException;
}
