// Stand-in for Google Play services Drive: DriveContents, only the members this app calls.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {
    private final DriveId driveId; // null for new contents not yet made into a file
    private final int mode;
    private final byte[] current;
    private ByteArrayOutputStream written;

    DriveContents(DriveId driveId, int mode, byte[] current) {
        this.driveId = driveId;
        this.mode = mode;
        this.current = current;
    }

    public InputStream getInputStream() {
        if (mode == DriveFile.MODE_WRITE_ONLY) throw new IllegalStateException("contents were opened write-only");
        return new ByteArrayInputStream(current);
    }

    /** What is written replaces the file's contents when committed. */
    public OutputStream getOutputStream() {
        if (mode == DriveFile.MODE_READ_ONLY) throw new IllegalStateException("contents were opened read-only");
        if (written == null) written = new ByteArrayOutputStream();
        return written;
    }

    byte[] writtenBytes() {
        return written == null ? null : written.toByteArray();
    }

    /** Closes the contents without saving: what was written is dropped. */
    public void discard(GoogleApiClient client) {
        // The contents stay usable after discard or commit here, whereas the library closes them
        // and rejects any further use.
        written = null;
    }

    public PendingResult<Status> commit(GoogleApiClient client, MetadataChangeSet changes) {
        Status status;
        if (driveId == null) {
            status = new Status(CommonStatusCodes.DEVELOPER_ERROR, "new contents are saved with DriveFolder.createFile");
        } else {
            try {
                LocalDriveStore.commit(client, driveId.id, writtenBytes(), changes);
                status = Status.RESULT_SUCCESS;
            } catch (IOException e) {
                status = new Status(CommonStatusCodes.ERROR, e.getMessage());
            }
        }
        return LocalDriveStore.deliver(status, client);
    }
}
