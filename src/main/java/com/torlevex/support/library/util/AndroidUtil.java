package com.torlevex.support.library.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.File;

/**
 * Static helpers about the running app and other installed packages. Every method works with any
 * Context; none of them needs an Activity.
 */
public class AndroidUtil {

    public final static String TAG = "AndroidUtil";

    /**
     * The package name of the running app, e.g. "com.torlevex.momsdiary".
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The launcher label of the running app. Falls back to the package name when the label cannot
     * be read.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            CharSequence label = pm.getApplicationLabel(info);
            if (label != null) {
                return label.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return context.getPackageName();
    }

    /**
     * versionName of the running app, or "" when it cannot be read.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                versionName = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        return versionName;
    }

    /**
     * True when the package is installed on this device. On API 30+ the package must be visible to
     * this app (a &lt;queries&gt; entry in the manifest), otherwise it reads as not installed.
     */
    public static boolean isInstalledApp(Context context, String packageName) {
        if (context == null || packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Same check as isInstalledApp; the web bridges ask it under this name.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalledApp(context, packageName);
    }

    /**
     * First install time of a package in epoch milliseconds, as a string. Before API 9 the
     * modified time of the package file is used instead. Returns "" when the package is unknown.
     */
    public static String requestInstallDateDownGinger(Context context, String packageName) {
        long installTime = 0;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo app = pm.getApplicationInfo(packageName, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                installTime = pm.getPackageInfo(packageName, 0).firstInstallTime;
            } else {
                installTime = new File(app.sourceDir).lastModified(); //Epoch Time
            }
            Log.d(TAG, String.valueOf(installTime));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installTime > 0 ? String.valueOf(installTime) : "";
    }

    /**
     * Builds android.resource://package/type/name for a resource id, e.g.
     * android.resource://com.torlevex.momsdiary/raw/moms for R.raw.moms. Usable as a notification
     * sound.
     */
    public static Uri resourceToUri(Context context, int resId) {
        Resources res = context.getResources();
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(res.getResourcePackageName(resId))
                .appendPath(res.getResourceTypeName(resId))
                .appendPath(res.getResourceEntryName(resId))
                .build();
    }

    /**
     * From Android 8.0 a notification sounds and vibrates as its channel does, not as its builder
     * says, and a channel keeps the sound and vibration it was made with. This posts the builder's
     * notification to a channel made like baseChannelId's, but with the base's sound only when
     * sound is true and with vibration only when vibrate is true. With sound and no vibration,
     * which is what the base channels here do, the builder keeps baseChannelId.
     */
    public static void setChannelForSoundAndVibration(Context context, NotificationCompat.Builder builder, String baseChannelId, boolean sound, boolean vibrate) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || (sound && !vibrate)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel base = manager.getNotificationChannel(baseChannelId);
        String id = baseChannelId + (sound ? "" : "_silent") + (vibrate ? "_vibrate" : "");
        NotificationChannel channel = new NotificationChannel(id, base == null ? baseChannelId : base.getName(),
                base == null ? NotificationManager.IMPORTANCE_DEFAULT : base.getImportance());
        if (!sound) {
            channel.setSound(null, null);
        } else if (base != null) {
            channel.setSound(base.getSound(), base.getAudioAttributes());
        }
        channel.enableVibration(vibrate);
        manager.createNotificationChannel(channel);
        builder.setChannelId(id);
    }
}
