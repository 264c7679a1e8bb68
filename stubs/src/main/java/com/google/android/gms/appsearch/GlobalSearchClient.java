// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.appsearch;

import com.google.android.gms.tasks.Task;

public interface GlobalSearchClient {
  Task<AppSearchBatchResult<String, GenericDocument>> getByDocumentId(
      String databaseName, String namespace, GetByDocumentIdRequest request);

  Task<GetSchemaResponse> getSchema(String databaseName, String namespace);

  SearchResults search(String queryExpression, SearchSpec searchSpec);

  Task<Void> reportSystemUsage(ReportSystemUsageRequest request);
}
