// Stand-in for android-market-api: the Market model classes, only the members this app calls.
package com.gc.android.market.api.model;

import java.util.ArrayList;
import java.util.List;

public final class Market {
    private Market() {
    }

    public static final class AppsRequest {
        private final String query;
        private final long startIndex;
        private final int entriesCount;
        private final boolean withExtendedInfo;

        private AppsRequest(Builder b) {
            query = b.query;
            startIndex = b.startIndex;
            entriesCount = b.entriesCount;
            withExtendedInfo = b.withExtendedInfo;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String query = "";
            private long startIndex;
            private int entriesCount;
            private boolean withExtendedInfo;

            public Builder setQuery(String query) { this.query = query; return this; }

            public Builder setStartIndex(long startIndex) { this.startIndex = startIndex; return this; }

            public Builder setEntriesCount(int entriesCount) { this.entriesCount = entriesCount; return this; }

            public Builder setWithExtendedInfo(boolean withExtendedInfo) { this.withExtendedInfo = withExtendedInfo; return this; }

            public AppsRequest build() { return new AppsRequest(this); }
        }
    }

    public static final class AppsResponse {
        /**
         * This list is never filled, so getAppCount is always 0 and getApp always throws; the
         * library's response carries the apps the store returned.
         */
        private final List<App> apps = new ArrayList<>();

        public int getAppCount() { return apps.size(); }

        public App getApp(int index) { return apps.get(index); }
    }

    public static final class App {
        private String version = "";

        public String getVersion() { return version; }
    }

    public static final class ResponseContext {
    }
}
