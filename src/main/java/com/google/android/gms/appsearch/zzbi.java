/*
 * Base client for global search that turns each read or write into a Task run against a remote
 * AppSearch service. getByDocumentId and getSchema send a request carrying the stored zza, the
 * database and namespace, the caller's user handle and the elapsed-realtime clock, with a callback
 * bound to the task source. zzc is a write that passes zza to the client directly. search builds a
 * SearchResults locally.
 */
package com.google.android.gms.appsearch;

import android.content.Context;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;

abstract class zzbi extends GoogleApi implements GlobalSearchClient {
    private final com.google.android.gms.internal.appsearch.zzg zza;


    /**
     * The last boolean is not used; every instance gets Settings.DEFAULT_SETTINGS.
     */
    zzbi(Context context, Api api, AppSearchOptions appSearchOptions, com.google.android.gms.internal.appsearch.zzg internalClient, boolean unusedFlag) {
        super(context, api, appSearchOptions, Settings.DEFAULT_SETTINGS);
        this.zza = internalClient;
    }

    @Override
    public final Task<AppSearchBatchResult<String, GenericDocument>> getByDocumentId(String databaseName, String namespace, GetByDocumentIdRequest request) {
        // The features in zzan.zza are declared as required for this call, and 30114 is its method
        // key.
        return doRead(TaskApiCall.builder().setFeatures(zzan.zza).run(
            (client, source) -> {
                zzbg callback = new zzbg(zzbi.this, source);
                try {
                    ((com.google.android.gms.internal.appsearch.zzah) ((com.google.android.gms.internal.appsearch.zzbi) client).getService()).zzc(
                        new com.google.android.gms.internal.appsearch.zzr(zza, databaseName, namespace, request, Process.myUserHandle(), SystemClock.elapsedRealtime(), false),
                            callback
                    );
                } catch (RemoteException exception) {
                    // A dispatch failure completes the task with the exception, so callers see it
                    // through the Task and it is not thrown.
                    source.setException(exception);
                }
            }
        ).setMethodKey(30114).build());
    }

    @Override
    public final Task<GetSchemaResponse> getSchema(String databaseName, String namespace) {
        return doRead(TaskApiCall.builder().setFeatures(zzan.zza).run(
            (client, source) -> {
                zzbh callback = new zzbh(zzbi.this, source);
                try {
                    ((com.google.android.gms.internal.appsearch.zzah) ((com.google.android.gms.internal.appsearch.zzbi) client).getService()).zzf(
                        new com.google.android.gms.internal.appsearch.zzx(zza, databaseName, namespace, Process.myUserHandle(), SystemClock.elapsedRealtime(), false),
                            callback
                    );
                } catch (RemoteException exception) {
                    source.setException(exception);
                }
            }
        ).setMethodKey(30115).build());
    }

    @Override
    public final SearchResults search(String queryExpression, SearchSpec searchSpec) {
        // This method makes no remote call; it only builds the results object.
        return new SearchResults(this, this.zza, null, queryExpression, searchSpec, Process.myUserHandle(), false);
    }

    final Task zzc() {
        // Unlike the reads, this uses doWrite and calls zzp on the client itself instead of on its
        // service interface.
        return doWrite(TaskApiCall.builder().setFeatures(zzan.zza).run(
            (client, source) -> {
                zzbf callback = new zzbf(zzbi.this, source);
                try {
                    ((com.google.android.gms.internal.appsearch.zzbi) client).zzp(zza, callback);
                } catch (RemoteException exception) {
                    source.setException(exception);
                }
            }
        ).setMethodKey(30113).build());
    }
}
