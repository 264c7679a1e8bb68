// Stand-in for Google Play services Drive: Metadata, only the members this app calls.
package com.google.android.gms.drive;

public class Metadata {
    private final DriveId driveId;
    private final String title;

    Metadata(DriveId driveId, String title) {
        this.driveId = driveId;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public DriveId getDriveId() {
        return driveId;
    }
}
