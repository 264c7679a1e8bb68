// Stand-in for Google Play services Drive: DriveId, only the members this app calls.
package com.google.android.gms.drive;

public class DriveId {
    private static final String PREFIX = "DriveId:";
    final String id;

    DriveId(String id) {
        this.id = id;
    }

    public String encodeToString() {
        // The text after the prefix is the local store id, not the library's encoded form.
        return PREFIX + id;
    }

    public static DriveId decodeFromString(String s) {
        if (s == null || !s.startsWith(PREFIX) || !s.substring(PREFIX.length()).matches("[A-Za-z0-9-]+")) {
            throw new IllegalArgumentException("Invalid DriveId: " + s);
        }
        return new DriveId(s.substring(PREFIX.length()));
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DriveId && ((DriveId) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return encodeToString();
    }
}
