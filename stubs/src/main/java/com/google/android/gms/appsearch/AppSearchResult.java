// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.appsearch;

public final class AppSearchResult<V> {
  private final int resultCode;
  private final V resultValue;
  private final String errorMessage;

  private AppSearchResult(int resultCode, V resultValue, String errorMessage) {
    this.resultCode = resultCode;
    this.resultValue = resultValue;
    this.errorMessage = errorMessage;
  }

  public static <V> AppSearchResult<V> newSuccessfulResult(V value) {
    return new AppSearchResult<>(0, value, null);
  }

  public static <V> AppSearchResult<V> newFailedResult(int resultCode, String errorMessage) {
    return new AppSearchResult<>(resultCode, null, errorMessage);
  }

  public boolean isSuccess() {
    return resultCode == 0;
  }

  public int getResultCode() {
    return resultCode;
  }

  public V getResultValue() {
    return resultValue;
  }

  public String getErrorMessage() {
    return errorMessage;
  }
}
