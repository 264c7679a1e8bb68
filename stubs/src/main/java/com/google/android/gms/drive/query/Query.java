// Stand-in for Google Play services Drive: query.Query, only the members this app calls (an unfiltered query).
package com.google.android.gms.drive.query;

public class Query {
    private Query() {
    }

    public static class Builder {
        public Query build() { return new Query(); }
    }
}
