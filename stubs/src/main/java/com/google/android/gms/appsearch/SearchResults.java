// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.appsearch;

import android.os.UserHandle;

import com.google.android.gms.internal.appsearch.zzg;

public class SearchResults {
  SearchResults(zzbi client, zzg internalClient, String databaseName, String queryExpression,
      SearchSpec searchSpec, UserHandle userHandle, boolean flag) {
  }
}
