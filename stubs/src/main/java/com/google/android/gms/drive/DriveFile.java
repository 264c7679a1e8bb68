// Stand-in for Google Play services Drive: DriveFile, only the members this app calls.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

public class DriveFile {
    public static final int MODE_READ_ONLY = 1;
    public static final int MODE_WRITE_ONLY = 2;
    public static final int MODE_READ_WRITE = 3;

    /** Progress of a download; never called here, the files are local. */
    public interface DownloadProgressListener {
        void onProgress(long bytesDownloaded, long bytesExpected);
    }

    private final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode,
                                                            DownloadProgressListener listener) {
        DriveApi.DriveContentsResult result;
        if (!LocalDriveStore.isFile(client, driveId.id)) {
            result = DriveApi.contentsResult(new Status(CommonStatusCodes.ERROR, "file not found: " + driveId), null);
        } else {
            try {
                // The listener is ignored and the whole file is read into memory at once, where
                // the library streams it from a file descriptor.
                byte[] data = mode == MODE_WRITE_ONLY ? new byte[0] : LocalDriveStore.read(client, driveId.id);
                result = DriveApi.contentsResult(Status.RESULT_SUCCESS, new DriveContents(driveId, mode, data));
            } catch (IOException e) {
                result = DriveApi.contentsResult(new Status(CommonStatusCodes.ERROR, e.getMessage()), null);
            }
        }
        return LocalDriveStore.deliver(result, client);
    }
}
