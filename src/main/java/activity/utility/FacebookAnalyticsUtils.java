/*
 * Logs a named Facebook app event with value 1 and an ad_type parameter, creating a new logger on
 * each call.
 */
package activity.utility;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

public class FacebookAnalyticsUtils {

	public static void sendScreenEvent(Context _c, String eventName,
			String adtype) {

		Bundle parameters = new Bundle();
		parameters.putString("ad_type", adtype);

		AppEventsLogger.newLogger(_c).logEvent(eventName, 1, parameters);
	}

}
