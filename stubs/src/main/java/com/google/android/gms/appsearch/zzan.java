// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.appsearch;

import com.google.android.gms.common.Feature;

final class zzan {
  static final Feature[] zza = new Feature[0];

  private zzan() {}
}
