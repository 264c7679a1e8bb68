// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.appsearch;

public final class JoinSpec {
  private final String childPropertyExpression;
  private final SearchSpec nestedSearchSpec;
  private final String nestedQuery;
  private final int maxJoinedResultCount;
  private final int aggregationScoringStrategy;

  JoinSpec(String childPropertyExpression, SearchSpec nestedSearchSpec, String nestedQuery,
      int maxJoinedResultCount, int aggregationScoringStrategy) {
    this.childPropertyExpression = childPropertyExpression;
    this.nestedSearchSpec = nestedSearchSpec;
    this.nestedQuery = nestedQuery;
    this.maxJoinedResultCount = maxJoinedResultCount;
    this.aggregationScoringStrategy = aggregationScoringStrategy;
  }
}
