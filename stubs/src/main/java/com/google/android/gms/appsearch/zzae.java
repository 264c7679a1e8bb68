// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.appsearch;

import com.google.android.gms.internal.appsearch.zzbi;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;
import java.util.concurrent.Executor;

class zzae {
  final void zzp(Executor executor, String databaseName, SetSchemaRequest request, List schemaTypes,
      List visibilityConfigs, long startTime, long timeoutMillis, zzbi client,
      TaskCompletionSource taskSource) {
    throw new UnsupportedOperationException();
  }
}
