// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.appsearch.exceptions;

import com.google.android.gms.appsearch.AppSearchResult;

public class AppSearchException extends Exception {
  private final int resultCode;

  public AppSearchException(int resultCode, String message) {
    super(message);
    this.resultCode = resultCode;
  }

  public int getResultCode() {
    return resultCode;
  }

  public <T> AppSearchResult<T> toAppSearchResult() {
    return AppSearchResult.newFailedResult(resultCode, getMessage());
  }
}
