// Stand-in for Google Analytics (play-services-analytics): Tracker, only the members this app calls.
// Nothing is sent anywhere; the tracker keeps the hits it was given, which can be read back.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final List<Map<String, String>> sent = new ArrayList<>();
    private String screenName;

    public Tracker() {
    }

    /** The screen name stays set and is added to every later hit. */
    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> copy = new HashMap<>(hit);
        if (screenName != null) copy.put("screenName", screenName);
        sent.add(Collections.unmodifiableMap(copy));
    }

    /** The hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(sent);
    }
}
