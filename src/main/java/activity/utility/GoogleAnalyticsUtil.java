/*
 * Sends Google Analytics screen views and events through a Tracker the caller supplies. Any
 * Exception thrown while sending is caught and only printed, so the calling code carries on.
 */
package activity.utility;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsUtil {
	public static void sendScreenTracker(Tracker mgaTracker, String screenName) {
		try {
			// The screen name stays set on the tracker, so later hits, including events sent by
			// sendEventTracker, are attributed to this screen.
			mgaTracker.setScreenName(screenName);
			mgaTracker.send(new HitBuilders.ScreenViewBuilder().build());
			Log.d("GoogleAnalyticsUtil", "sendScreenTracker: " + screenName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Behaves like the two-argument overload: it sets the tracker's screen name and sends one
	 * screen view hit.
	 */
	public static void sendScreenTracker(Tracker mgaTracker, Activity activity,
			String screenName) {
		try {
			mgaTracker.setScreenName(screenName);
			mgaTracker.send(new HitBuilders.ScreenViewBuilder().build());
			Log.d("GoogleAnalyticsUtil", "sendScreenTracker: " + screenName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one event hit whose label is the given label.
	 */
	public static void sendEventTracker(Tracker mgaTracker, String action,
			String label) {
		try {
			// The action is sent as the event's category and action; the screen name is left as set.
			mgaTracker.send(new HitBuilders.EventBuilder().setCategory(action)
					.setAction(action).setLabel(label).build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
