package com.torlevex.support.library.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.util.List;

public class AndroidUtils {

    /**
     * Looks at up to 1000 of this app's tasks and matches the base activity's class name exactly,
     * e.g. "activity.home.HomeActivity".
     */
    public static boolean isInMemory(Context context, String classname) {
        if (context == null || classname == null) {
            return false;
        }
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1000);
            if (runningTaskInfos == null) {
                return false;
            }
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
                if (runningTaskInfo.baseActivity != null
                        && classname.equals(runningTaskInfo.baseActivity.getClassName())) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Paints the two selection dividers of a NumberPicker. colorRes is a color resource id such
     * as R.color._9f85e3_, not a color value. The private mSelectionDivider is replaced by
     * reflection; if that field is absent or access is refused, nothing changes.
     */
    public static void setDividerColor(NumberPicker picker, int colorRes) {
        if (picker == null) {
            return;
        }
        int color;
        try {
            color = ContextCompat.getColor(picker.getContext(), colorRes);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return;
        }

        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(color));
                    picker.invalidate();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    // Non-SDK field access may be refused on newer platforms.
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
