// Stand-in for Universal Image Loader (old 1.6-era API): DisplayImageOptions, only the members this app calls.
package com.nostra13.universalimageloader.core;

public final class DisplayImageOptions {
    final boolean cacheInMemory;
    final boolean cacheOnDisc;

    private DisplayImageOptions(Builder b) {
        cacheInMemory = b.cacheInMemory;
        cacheOnDisc = b.cacheOnDisc;
    }

    public static class Builder {
        private boolean cacheInMemory;
        private boolean cacheOnDisc;

        public Builder cacheInMemory() { cacheInMemory = true; return this; }

        public Builder cacheOnDisc() { cacheOnDisc = true; return this; }

        public DisplayImageOptions build() { return new DisplayImageOptions(this); }
    }
}
