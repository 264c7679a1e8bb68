// Stand-in for Google Play services Drive: DriveApi, only the members this app calls.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class DriveApi {
    public interface DriveContentsResult extends Result {
        DriveContents getDriveContents();
    }

    public interface MetadataBufferResult extends Result {
        MetadataBuffer getMetadataBuffer();
    }

    DriveApi() {
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        return new DriveFolder(LocalDriveStore.ROOT_ID);
    }

    /** Empty contents, to be filled and passed to DriveFolder.createFile. */
    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        // The contents live only in memory until createFile; the library allocates them through
        // the Drive service.
        return LocalDriveStore.deliver(contentsResult(Status.RESULT_SUCCESS,
                new DriveContents(null, DriveFile.MODE_WRITE_ONLY, new byte[0])), client);
    }

    static DriveContentsResult contentsResult(final Status status, final DriveContents contents) {
        return new DriveContentsResult() {
            @Override public Status getStatus() { return status; }
            @Override public DriveContents getDriveContents() { return contents; }
        };
    }
}
