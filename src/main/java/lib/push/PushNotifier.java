/*
 * Builds and shows the notification for one incoming push. The constructor runs the whole flow, so
 * creating the object is the only call needed. It fills the shared PushMessageSolver singleton
 * from the intent, lets it show a popup, and then picks one notification builder from its TYPE.
 * Each builder is given PushNotificationActivity as the screen to open when the notification is
 * tapped.
 */
package lib.push;

import android.content.Context;
import android.content.Intent;

class PushNotifier {
    /**
     * The instance is not needed after construction; all the work happens here.
     */
    PushNotifier(Context context, Intent intent) {
        run(context, intent);
    }

    private void run(Context context, Intent intent) {

        // Load the notification data, then build the notification style selected by TYPE.
        PushMessageSolver.getInstance().clear();
        // The singleton is shared by every push, so it is cleared first and then filled from this
        // intent; TYPE is read only after that.
        PushMessageSolver.getInstance().getNotiData(context, intent);
        PushMessageSolver.getInstance().showPopUpIfEnabled(context, intent);

        // TYPE values 1 to 11 each pick a builder; any other number matches no case, and no
        // notification is built.
        switch (Integer.valueOf(PushMessageSolver.getInstance().TYPE)) {

            case 1:
                PushMessageSolver.getInstance().oldNotification(context, intent, PushNotificationActivity.class);
                break;

            case 2:
                PushMessageSolver.getInstance().notificationWithOPenBigPicture(context, intent, PushNotificationActivity.class);
                break;

            case 3:
                PushMessageSolver.getInstance().notificationWithBigPicture(context, intent, PushNotificationActivity.class);
                break;

            case 4:
                PushMessageSolver.getInstance().notificationWithOpenBigPictureIconChange(context, intent, PushNotificationActivity.class);
                break;

            case 5:
                PushMessageSolver.getInstance().notificationWithBigPictureIconChange(context, intent, PushNotificationActivity.class);
                break;

            case 6:
                PushMessageSolver.getInstance().notificationCustomBasicColorChange(context, intent, PushNotificationActivity.class);
                break;

            case 7:
                PushMessageSolver.getInstance().notificationCustomBigBanner(context, intent, PushNotificationActivity.class);
                break;

            case 8:
                PushMessageSolver.getInstance().notificationCustomBasicWithIConColorChange(context, intent, PushNotificationActivity.class);
                break;

            case 9:
                PushMessageSolver.getInstance().notificationCustomBasicColorimageBackChange(context, intent, PushNotificationActivity.class);
                break;

            case 10:
                PushMessageSolver.getInstance().notificationCustomBasicWithIConColorimageBackChange(context, intent, PushNotificationActivity.class);
                break;

            // Case 11 runs on into default, which only breaks, so it ends the same way as a break.
            case 11:
                PushMessageSolver.getInstance().notificationWithBigText(context, intent, PushNotificationActivity.class);
            default:
                break;

        }
    }
}
