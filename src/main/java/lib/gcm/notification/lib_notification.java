/*
 * Turns a received push into a status-bar notification as soon as it is constructed. It clears the
 * ExtensionNotification singleton, fills it from the intent and offers the popup. When
 * lib_util.requestApiVersionCheck passes for JELLY_BEAN_MR1, it then chooses one of ten
 * notification styles by the parsed TYPE; otherwise it posts oldNotification. Every path opens
 * Activity_Gcm_Notification.
 */
package lib.gcm.notification;

import activity.gcm.notification.Activity_Gcm_Notification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import lib.util.lib_util;

public class lib_notification
{
    // ****************************************************************************
    public static final String TAG = lib_notification.class.getSimpleName();
    
    // ****************************************************************************
    public lib_notification(Context context, Intent intent)
    {
        f_add_notification_statusbar(context, intent);
    }
    
    //***************************************************************************************
    private void f_add_notification_statusbar(Context context, Intent intent)
    {
        int type =0;
    	// The singleton is cleared and refilled from this intent before the popup and the style
    	// methods read it.
    	ExtensionNotification.getInstance(context).clear();
    	ExtensionNotification.getInstance(context).getNotiData(context, intent);
    	// Called before the style switch, so a popup is offered whatever the TYPE value.
    	ExtensionNotification.getInstance(context).showPopUpIfEnabled(context, intent,Activity_Gcm_Notification.class);
    	
		if (lib_util.requestApiVersionCheck(android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)) {
    		// Integer.valueOf throws on a non-numeric TYPE; a number outside 1 to 10 matches no
    		// case, so nothing is posted from this branch.
    		type = Integer.valueOf(ExtensionNotification.getInstance(context).TYPE);
    		Log.d(TAG, "type: "+type);
    		// For example, TYPE "3" selects notificationWithBigPicture.
    		switch (type) {
    		case 1:
    			
    			
    			ExtensionNotification.getInstance(context).notificationWithBigText(context,intent,Activity_Gcm_Notification.class); 
    			break;
            case 2:
            	ExtensionNotification.getInstance(context).notificationWithOPenBigPicture(context,intent,Activity_Gcm_Notification.class); 
                break;
            case 3:
            	ExtensionNotification.getInstance(context).notificationWithBigPicture(context,intent,Activity_Gcm_Notification.class); 
                break;
			case 4:
				ExtensionNotification.getInstance(context).notificationWithOpenBigPictureIconChange(context,intent,Activity_Gcm_Notification.class);
				break;
			case 5:
				ExtensionNotification.getInstance(context).notificationWithPhoto(context,intent,Activity_Gcm_Notification.class);
				break;
			case 6:
				ExtensionNotification.getInstance(context).notificationCustomBasicColorChange(context,intent,Activity_Gcm_Notification.class);
				break;
			case 7:
				ExtensionNotification.getInstance(context).notificationCustomBigBanner(context,intent,Activity_Gcm_Notification.class);
				break;
			case 8:
				ExtensionNotification.getInstance(context).notificationCustomBasicWithIConColorChange(context,intent,Activity_Gcm_Notification.class);
				
				break;
			case 9: //백그라운드 사진변경건..
				ExtensionNotification.getInstance(context).notificationCustomBasicColorimageBackChange(context,intent,Activity_Gcm_Notification.class);
				break;
			case 10: //백그라운드 사진변경건.. 아이콘도 색변경.
				ExtensionNotification.getInstance(context).notificationCustomBasicWithIConColorimageBackChange(context,intent,Activity_Gcm_Notification.class);
				break;
            }
    	}else{
    		// Below the version check every TYPE gets the same oldNotification style.
    		ExtensionNotification.getInstance(context).oldNotification(context, intent, Activity_Gcm_Notification.class);
    	}
    }

}
