// Stand-in for the Elretia SDK: Elretia, only the members this app calls.
// No Elretia service is contacted; the app key and the click handler are only kept.
package com.elretia.sdk;

import android.app.Application;
import android.util.Log;

public final class Elretia {
    private static volatile String appKey;
    private static volatile ElretiaClickHandler clickHandler;

    private Elretia() {
    }

    public static void initialize(Application application, String key) {
        appKey = key;
        Log.d("Elretia", "initialize (offline stand-in)");
    }

    public static void setClickHandler(ElretiaClickHandler handler) {
        clickHandler = handler;
    }
}
