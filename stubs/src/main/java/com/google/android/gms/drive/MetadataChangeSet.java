// Stand-in for Google Play services Drive: MetadataChangeSet, only the members this app calls.
package com.google.android.gms.drive;

public class MetadataChangeSet {
    final String title;
    final String mimeType;

    private MetadataChangeSet(Builder b) {
        title = b.title;
        mimeType = b.mimeType;
    }

    public static class Builder {
        private String title;
        private String mimeType;

        public Builder setTitle(String title) { this.title = title; return this; }

        public Builder setMimeType(String mimeType) { this.mimeType = mimeType; return this; }

        public MetadataChangeSet build() { return new MetadataChangeSet(this); }
    }
}
