package lib.etc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;

import activity.utility.common.lib_device_utils;

/**
 * Device values sent to the server and shown in the member screens. Never returns null.
 */
public class lib_device_info {

    /**
     * The phone number with +82 replaced by 0, or "" without the phone permission.
     */
    public String f_phone_number(Context context) {
        String number = "";
        try {
            number = lib_device_utils.getPhoneNumber(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number == null ? "" : number;
    }

    /**
     * The stored device unique id. Before one is stored it falls back to the advertising id
     * (only off the main thread) and then to ANDROID_ID.
     */
    public String f_device_id(Context context) {
        String deviceId = "";
        try {
            deviceId = lib_device_utils.getDeviceID(context);
        } catch (Exception e) {
            // The advertising id lookup throws on the main thread.
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(deviceId)) {
            try {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.equals("9774d56d682e549c", deviceId)) {
                    deviceId = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceId == null ? "" : deviceId;
    }

    /**
     * versionName of this app, or "" if it can't be read.
     */
    public String f_versionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                return info.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
