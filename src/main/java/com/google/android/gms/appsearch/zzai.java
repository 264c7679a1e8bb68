/*
 * Migrates stored documents between schema versions by way of temporary files. zzb has zza.zzt
 * write every document of one schema type into a fresh per-call file, then zzc reads those
 * length-prefixed parcel records back, runs the Migrator on each, checks the result's schema type
 * and appends it to the shared file zzf while counting in zzh. After the zzb calls, zza sends zzf
 * to the service through zza.zzm, merges the migration failures into the shared builder and
 * deletes zzf. close() also deletes zzf, which covers the path where zza never runs or returns
 * early.
 */
package com.google.android.gms.appsearch;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.UserHandle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.google.android.gms.appsearch.exceptions.AppSearchException;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.appsearch.zzcb;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;

public final class zzai implements Closeable {
  private final com.google.android.gms.internal.appsearch.zzah zza;
  private final UserHandle zzd;
  private final com.google.android.gms.internal.appsearch.zzg zzb;
  /**
   * Directory for both temporary files; when null, File.createTempFile falls back to the default
   * temporary directory.
   */
  private final File zze;
  private final String zzc;
  /**
   * Output file that every zzb call appends to and zza later sends, so documents of several schema
   * types accumulate here.
   */
  private final File zzf;
  /**
   * Schema type names a migrated document may carry; any other type makes zzc throw.
   */
  private final Set<String> zzg;
  /**
   * Running count of migrated documents across all zzb calls; zza skips the service call entirely
   * while it is zero.
   */
  private int zzh = 0;

  /**
   * Creates zzf at once, so the caller owns a file on disk from here on and must close this
   * object.
   */
  zzai(
      @NonNull com.google.android.gms.internal.appsearch.zzah appSearchImpl,
      @NonNull UserHandle userHandle,
      @NonNull com.google.android.gms.internal.appsearch.zzg internalService,
      @NonNull String databaseName,
      @NonNull Set<AppSearchSchema> schemaTypes,
      @Nullable File directory)
      throws IOException {
    this.zza = Objects.requireNonNull(appSearchImpl);
    this.zzd = Objects.requireNonNull(userHandle);
    this.zzb = Objects.requireNonNull(internalService);
    this.zzc = Objects.requireNonNull(databaseName);
    this.zze = directory;
    this.zzf = File.createTempFile("appsearch", null, directory);
    this.zzg = new ArraySet<>(schemaTypes.size());
    for (AppSearchSchema schema : schemaTypes) {
      this.zzg.add(schema.getSchemaType());
    }
  }

  @Override
  public void close() throws IOException {
    zzf.delete();
  }

  /** Queries all the documents with the given schema type and migrates them. */
  void zzb(String schemaType, Migrator migrator, int currentVersion,
      int finalVersion, zzcb internalSetSchemaCallback)
      throws IOException, AppSearchException, InterruptedException, ExecutionException {
    // Query all documents for this schema type into a temporary file.
    File migrateDocumentFile = File.createTempFile("appsearch", null, zze);
    // The outer finally deletes the per-call file whether the query, the migration or the service
    // call fails.
    try {
      try (ParcelFileDescriptor migrateDocumentParcelFd =
          ParcelFileDescriptor.open(
              migrateDocumentFile,
              /* mode= */ ParcelFileDescriptor.MODE_WRITE_ONLY)) {
        // A count of one lets this thread block until the zzag callback counts it down after
        // filling the reference.
        CountDownLatch query2Latch = new CountDownLatch(1);
        AtomicReference<AppSearchResult<Void>> queryDocumentsCallbackResultRef =
            new AtomicReference<>();
        zza.zzt(
            new com.google.android.gms.internal.appsearch.zzbg(
                zzb,
                zzc,
                migrateDocumentParcelFd,
                "",
                new SearchSpec.Builder().addFilterSchemas(schemaType).setTermMatch(
                    /* match= */ 1).build(),
                zzd,
                SystemClock.elapsedRealtime()),
            new zzag(
                zzai.this, queryDocumentsCallbackResultRef, query2Latch));
        // Waits with no timeout, so a callback that never counts down blocks this thread
        // indefinitely.
        query2Latch.await();
        AppSearchResult<Void> queryDocumentsCallbackResult = queryDocumentsCallbackResultRef.get();
        // A failed query becomes an AppSearchException with the same code and message, and no
        // documents of this type are migrated.
        if (!queryDocumentsCallbackResult.isSuccess()) {
          throw new AppSearchException(queryDocumentsCallbackResult.getResultCode(),
              queryDocumentsCallbackResult.getErrorMessage());
        }

        zzc(migrateDocumentFile, migrator, currentVersion,
            finalVersion, internalSetSchemaCallback);
      }
    } catch (RemoteException e) {
      zzam.zza(e);
    } finally {
      migrateDocumentFile.delete();
    }
  }

  private void zzc(File migrateDocumentFile, Migrator migrator, int currentVersion,
                   int finalVersion, zzcb internalSetSchemaCallback)
      throws IOException, AppSearchException {

    // The input is this call's query file; the output opens zzf in append mode so earlier zzb
    // calls' records are kept.
    try (DataInputStream inputStream =
        new DataInputStream(new FileInputStream(migrateDocumentFile));
        DataOutputStream outputStream =
            new DataOutputStream(new FileOutputStream(zzf, /*append=*/ true))) {
      while (true) {
        GenericDocument document;
        try { // Read bundle and convert to GenericDocument
          // Each record is an int byte length followed by that many bytes of a marshalled parcel.
          int documentSize = inputStream.readInt();
          // A zero length is treated like the end of the stream, as is an EOFException from
          // readInt.
          if (documentSize == 0) {
            throw new EOFException();
          }
          byte[] documentBytes = new byte[documentSize];
          inputStream.read(documentBytes);
          Parcel documentParcel = Parcel.obtain();
          try {
            documentParcel.unmarshall(documentBytes,  /*offset=*/0, documentSize);
            // Unmarshalling leaves the position at the end, so it is reset to 0 before the proto
            // is read.
            documentParcel.setDataPosition(0);
            com.google.android.gms.internal.appsearch.zzbl documentProto = com.google.android.gms.internal.appsearch.zzbl.CREATOR.createFromParcel(documentParcel);
            document = new GenericDocument(documentProto);
          } finally {
            documentParcel.recycle();
          }
        } catch (EOFException e) {
          break; // Finished reading.
        }

        GenericDocument convertedDocument;
        // Upgrade or downgrade depending on the version direction.
        if (currentVersion < finalVersion) {
          convertedDocument = migrator.onUpgrade(currentVersion,
              finalVersion, document);
        } else {
          convertedDocument = migrator.onDowngrade(
              currentVersion, finalVersion, document);
        }
        ++zzh;
        // A converted document whose schema type is outside zzg aborts with code 7; records
        // already appended stay in zzf.
        if (!zzg.contains(convertedDocument.getSchemaType())) {
          throw new AppSearchException(7,
              "Receive a migrated document with schema type: " + convertedDocument.getSchemaType()
                  + ". But the schema types doesn't exist in the request");
        }

        { // Write the migrated document.
          com.google.android.gms.internal.appsearch.zzbl documentProto = convertedDocument.zzb();
          Parcel parcel = Parcel.obtain();
          try {
            documentProto.writeToParcel(parcel,  /*flags=*/0);
            byte[] bytes = parcel.marshall();
            // Written in the same length-prefix layout that the loop above reads.
            outputStream.writeInt(bytes.length);
            outputStream.write(bytes);
          } finally {
            parcel.recycle();
          }
        }
      }
    }

    // Update migrated document counts to the callback.
    internalSetSchemaCallback.zzg(zzh);
  }

  /**
   * Sends the migrated documents in the temporary file to the service and returns the final
   * result.
   */
  AppSearchResult zza(SetSchemaResponse.Builder sharedBuilder,
      zzcb internalSetSchemaCallback, long startTimestampMillis) {
    // With nothing migrated the builder's result is returned at once, and zzf is left for close()
    // to delete.
    if (zzh == 0) {
      // No migrated document. Return success right now.
      return AppSearchResult.newSuccessfulResult(sharedBuilder.build());
    }
    // The read-only descriptor stays open until the service call has finished and the latch has
    // been released.
    try (ParcelFileDescriptor parcelFileDescriptor =
        ParcelFileDescriptor.open(zzf, ParcelFileDescriptor.MODE_READ_ONLY)) {
      CountDownLatch latch = new CountDownLatch(1);
      AtomicReference<AppSearchResult> setSchemaResultRef =
          new AtomicReference<>();
      // Sends the descriptor with the callback's zzh() value, the caller's start time and the
      // current elapsed time.
      zza.zzm(
          new com.google.android.gms.internal.appsearch.zzas(
              zzb,
              zzc,
              parcelFileDescriptor,
              zzd,
              internalSetSchemaCallback.zzh(),
              startTimestampMillis,
              SystemClock.elapsedRealtime()
          ),
          new zzah(this, setSchemaResultRef, latch));
      latch.await();
      AppSearchResult setSchemaResult = setSchemaResultRef.get();

      // A failed service result is rebuilt as a failed result with the same code and message.
      if (!setSchemaResult.isSuccess()) {
        Preconditions.checkState(!setSchemaResult.isSuccess(),
            "Cannot convert a success result to a failed result");
        return AppSearchResult.newFailedResult(setSchemaResult.getResultCode(),
            setSchemaResult.getErrorMessage());
      }
      // The result value is expected to be a non-null list of migration failures; null throws
      // NullPointerException.
      sharedBuilder.addMigrationFailures(
          Objects.requireNonNull((List) setSchemaResult.getResultValue()));
    } catch (RemoteException e) {
      zzam.zza(e);
    } catch (InterruptedException | IOException | RuntimeException t) {
      // Convert the throwable to a failed result; AppSearchExceptions with code 6 are not logged.
      boolean isAppSearchException = t instanceof AppSearchException;
      // Only an AppSearchException with code 6 escapes logging; every other throwable is logged
      // first.
      if (!isAppSearchException || ((AppSearchException) t).getResultCode() != 6) {
        Log.w("AppSearchResult", "Converting throwable to failed result.", t);
        if (!isAppSearchException) {
          int resultCode;
          // Other throwables map by type to a code, e.g. an IllegalArgumentException with message
          // "bad" yields code 3 and "IllegalArgumentException: bad".
          if (t instanceof IllegalStateException || t instanceof NullPointerException) {
            resultCode = 2;
          } else if (t instanceof IllegalArgumentException) {
            resultCode = 3;
          } else if (t instanceof IOException) {
            resultCode = 4;
          } else if (t instanceof SecurityException) {
            resultCode = 8;
          } else {
            resultCode = 1;
          }
          return AppSearchResult.newFailedResult(resultCode,
              t.getClass().getSimpleName() + ": " + t.getMessage());
        }
      }
      return ((AppSearchException) t).toAppSearchResult();
    } finally {
      // zzf is deleted after the attempt whatever its outcome, so it cannot be sent twice.
      zzf.delete();
    }
    // Reached after a successful service call, with failures merged into the builder.
    return AppSearchResult.newSuccessfulResult(sharedBuilder.build());
  }

}
