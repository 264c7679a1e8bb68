/*
 * A RemoteCall that holds every argument of one zzae.zzp call. When run, it adds the client and
 * task source and forwards everything.
 */
package com.google.android.gms.appsearch;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;
import java.util.concurrent.Executor;

public final class zzg implements RemoteCall {
    public final zzae zza;
    public final Executor zzb;
    public final String zzc;
    public final SetSchemaRequest zzd;
    public final List zze;
    public final List zzf;
    public final long zzg;
    public final long zzh;

    /**
     * All eight values are stored unchanged and passed on in the same order.
     */
    public zzg(zzae service, Executor executor, String databaseName, SetSchemaRequest schemaRequest, List schemaTypes, List visibilityConfigs, long startTime, long timeoutMillis) {
        this.zza = service;
        this.zzb = executor;
        this.zzc = databaseName;
        this.zzd = schemaRequest;
        this.zze = schemaTypes;
        this.zzf = visibilityConfigs;
        this.zzg = startTime;
        this.zzh = timeoutMillis;
    }

    @Override
    public final void accept(Object client, Object taskSource) throws RemoteException {
        // The client and task source are cast here; an object of another type throws
        // ClassCastException before zzp runs.
        this.zza.zzp(
            this.zzb,
            this.zzc,
            this.zzd,
            this.zze,
            this.zzf,
            this.zzg,
            this.zzh,
            (com.google.android.gms.internal.appsearch.zzbi)client,
            (TaskCompletionSource)taskSource
        );
    }
}
