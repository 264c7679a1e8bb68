// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.appsearch;

import java.util.List;

public final class GetSchemaResponse {
  private final int version;
  private final List<AppSearchSchema> schemas;
  private final List<zzaw> visibilityConfigs;

  GetSchemaResponse(int version, List<AppSearchSchema> schemas, List<zzaw> visibilityConfigs) {
    this.version = version;
    this.schemas = schemas;
    this.visibilityConfigs = visibilityConfigs;
  }
}
