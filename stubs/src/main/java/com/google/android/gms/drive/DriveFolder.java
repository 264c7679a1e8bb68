// Stand-in for Google Play services Drive: DriveFolder, only the members this app calls.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class DriveFolder {
    public interface DriveFileResult extends Result {
        DriveFile getDriveFile();
    }

    /**
     * Unlike the library's result, this one has no getDriveFolder, so the new folder's id can only
     * be found through queryChildren.
     */
    public interface DriveFolderResult extends Result {
    }

    private final String id;

    DriveFolder(String id) {
        this.id = id;
    }

    /** Stores the contents (from DriveApi.newDriveContents) as a new file in this folder. */
    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changes,
                                                     DriveContents contents) {
        DriveFile file = null;
        Status status;
        try {
            byte[] data = contents == null ? null : contents.writtenBytes();
            file = new DriveFile(new DriveId(LocalDriveStore.create(client, id, changes, false, data)));
            status = Status.RESULT_SUCCESS;
        } catch (IOException e) {
            status = new Status(CommonStatusCodes.ERROR, e.getMessage());
        }
        final DriveFile made = file;
        final Status st = status;
        return LocalDriveStore.deliver(new DriveFileResult() {
            @Override public Status getStatus() { return st; }
            @Override public DriveFile getDriveFile() { return made; }
        }, client);
    }

    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changes) {
        Status status;
        try {
            LocalDriveStore.create(client, id, changes, true, null);
            status = Status.RESULT_SUCCESS;
        } catch (IOException e) {
            status = new Status(CommonStatusCodes.ERROR, e.getMessage());
        }
        final Status st = status;
        return LocalDriveStore.deliver(new DriveFolderResult() {
            @Override public Status getStatus() { return st; }
        }, client);
    }

    /** Lists the folder's children; the query holds no filters, so all of them. */
    public PendingResult<DriveApi.MetadataBufferResult> queryChildren(GoogleApiClient client, Query query) {
        final List<Metadata> children = LocalDriveStore.children(client, id);
        return LocalDriveStore.deliver(new DriveApi.MetadataBufferResult() {
            @Override public Status getStatus() { return Status.RESULT_SUCCESS; }
            @Override public MetadataBuffer getMetadataBuffer() { return new MetadataBuffer(children); }
        }, client);
    }
}
