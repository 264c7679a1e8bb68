// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.appsearch;

import com.google.android.gms.internal.appsearch.zzbl;

public class GenericDocument {
  private final zzbl document;

  public GenericDocument(zzbl document) {
    this.document = document;
  }

  public String getSchemaType() {
    throw new UnsupportedOperationException();
  }

  public final zzbl zzb() {
    return document;
  }
}
