/*
 * Connects to the Google Play services API named "AppSearch.API", defined once from the zzaq
 * client builder and a client key. Both static factories build an instance from an Activity or a
 * Context and return the Task from its inherited zzc(). Each constructor passes zzbi the API, the
 * options, a zzg value built from the context and this process's id, and false.
 */
package com.google.android.gms.appsearch;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.tasks.Task;

import java.io.Closeable;

/** An AppSearch client backed by the "AppSearch.API" Google Play services API. */
final class zzar extends zzbi implements Closeable {
  private static final Api.ClientKey zza = new Api.ClientKey<>();
  private static final Api.AbstractClientBuilder zzb = new zzaq();
  private static final Api zzc = new Api<>("AppSearch.API", zzar.zzb, zzar.zza);

  /**
   * The Activity variant gives the connection the activity as its context.
   */
  public static Task zza(
      Activity activity, AppSearchOptions options) {
    return new zzar(activity, options).zzc();
  }

  public static Task zzb(
      Context context, AppSearchOptions options) {
    return new zzar(context, options).zzc();
  }

  private zzar(Activity activity, AppSearchOptions appSearchOptions) {
    super(activity, zzar.zzc, appSearchOptions,
       com.google.android.gms.internal.appsearch.zzg.zzd(activity, android.os.Process.myPid()), false);
  }

  private zzar(Context context, AppSearchOptions appSearchOptions) {
    super(context, zzar.zzc, appSearchOptions,
      com.google.android.gms.internal.appsearch.zzg.zzd(context, android.os.Process.myPid()), false);
  }

  /**
   * close() releases nothing, so closing has no effect on later calls.
   */
  @Override
  public void close() {
    // Nothing to release.
  }

  @Override
  @NonNull
  public Task<Void> reportSystemUsage(@NonNull ReportSystemUsageRequest requestBuilder) {
    // Throws for every request, so callers of this client cannot report system usage.
    throw new IllegalStateException("reportSystemUsage is not supported in Gms-AppSearch");
  }
}
