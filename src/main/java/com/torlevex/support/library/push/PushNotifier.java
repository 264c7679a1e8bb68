/*
 * Shows the notification for one incoming push as soon as it is constructed. It calls the
 * PushMessageSolver instance in a fixed order: clear, then getNotiData with this intent, then
 * showPopUpIfEnabled. After that, the solver's TYPE string selects one of eleven notification
 * styles. Every style is given PushNotificationActivity as the activity to open on tap.
 */
package com.torlevex.support.library.push;

import android.content.Context;
import android.content.Intent;

class PushNotifier {

	PushNotifier(Context context, Intent intent) {
		run(context, intent);
	}

	private void run(Context context, Intent intent) {
		// TYPE is read only after getNotiData has run with this intent, so the reset and load here
		// must come before the switch.
		PushMessageSolver.getInstance(context).clear();
		PushMessageSolver.getInstance(context).getNotiData(context, intent);
		PushMessageSolver.getInstance(context).showPopUpIfEnabled(context, intent);
		// TYPE is a numeric string. For example, "3" gives notificationWithBigPicture. Values
		// outside 1 to 11 match no case, so this switch posts no notification for them.
		switch (Integer.valueOf(PushMessageSolver.getInstance(context).TYPE)) {
		case 1:
			PushMessageSolver.getInstance(context).oldNotification(context, intent, PushNotificationActivity.class);
			break;
		case 2:
			PushMessageSolver.getInstance(context).notificationWithOPenBigPicture(context, intent, PushNotificationActivity.class);
			break;
		case 3:
			PushMessageSolver.getInstance(context).notificationWithBigPicture(context, intent, PushNotificationActivity.class);
			break;
		case 4:
			PushMessageSolver.getInstance(context).notificationWithOpenBigPictureIconChange(context, intent, PushNotificationActivity.class);
			break;
		case 5:
			PushMessageSolver.getInstance(context).notificationWithBigPictureIconChange(context, intent, PushNotificationActivity.class);
			break;
		case 6:
			PushMessageSolver.getInstance(context).notificationCustomBasicColorChange(context, intent, PushNotificationActivity.class);
			break;
		case 7:
			PushMessageSolver.getInstance(context).notificationCustomBigBanner(context, intent, PushNotificationActivity.class);
			break;
		case 8:
			PushMessageSolver.getInstance(context).notificationCustomBasicWithIConColorChange(context, intent, PushNotificationActivity.class);
			break;
		case 9:
			PushMessageSolver.getInstance(context).notificationCustomBasicColorimageBackChange(context, intent, PushNotificationActivity.class);
			break;
		case 10:
			PushMessageSolver.getInstance(context).notificationCustomBasicWithIConColorimageBackChange(context, intent, PushNotificationActivity.class);
			break;
		case 11:
			PushMessageSolver.getInstance(context).notificationWithBigText(context, intent, PushNotificationActivity.class);
			break;
		}

	}

}
