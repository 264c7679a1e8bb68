// Stand-in for play-services-appsearch (not served): only what the in-tree zz* classes reference.
package com.google.android.gms.appsearch;

import com.google.android.gms.common.api.Api;

public final class AppSearchOptions implements Api.ApiOptions {
}
