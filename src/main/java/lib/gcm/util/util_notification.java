/*
 * Cancels posted notifications through the system NotificationManager, either all at once or one
 * by id, optionally together with a tag. The NOTIFICATION_ID_* constants supply the ids.
 */
package lib.gcm.util;

import android.app.NotificationManager;
import android.content.Context;

public class util_notification {
    /**
     * The ids are 100, 110, 120 and 130. Because they are distinct, cancelling one of them by id
     * leaves notifications posted under the others in place.
     */
    public static final Integer NOTIFICATION_ID_ETC = 100;
    public static final Integer NOTIFICATION_ID_TALK = 110;
    public static final Integer NOTIFICATION_ID_ALBUM_NOTE = 120;
    public static final Integer NOTIFICATION_ID_ANN = 130;

    public static void f_notification_remove_all(Context c) {
        NotificationManager mNotificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }

    /**
     * The title is passed as the notification tag, so this cancels only a notification posted with
     * that same tag and id. The tagless overload below does not match tagged notifications.
     */
    public static void f_notification_remove(Context c, String title, int id) {
        NotificationManager mNotificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(title, id);
    }

    public static void f_notification_remove(Context c, int id) {
        NotificationManager mNotificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(id);
    }
}
