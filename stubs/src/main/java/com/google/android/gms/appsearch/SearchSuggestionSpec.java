// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.appsearch;

import android.os.Bundle;

import java.util.List;

public final class SearchSuggestionSpec {
  private final List<String> stringList1;
  private final List<String> stringList2;
  private final Bundle bundle1;
  private final Bundle bundle2;
  private final int int1;
  private final int int2;

  SearchSuggestionSpec(List<String> stringList1, List<String> stringList2, Bundle bundle1,
      Bundle bundle2, int int1, int int2) {
    this.stringList1 = stringList1;
    this.stringList2 = stringList2;
    this.bundle1 = bundle1;
    this.bundle2 = bundle2;
    this.int1 = int1;
    this.int2 = int2;
  }
}
