// Stand-in for Airbridge: Airbridge, only the members this app calls. Nothing is sent; events are only logged.
package co.ab180.airbridge;

import android.util.Log;

import co.ab180.airbridge.event.Event;

public final class Airbridge {
    private Airbridge() {
    }

    public static void trackEvent(Event event) {
        Log.d("Airbridge", "trackEvent (not sent): " + event);
    }
}
