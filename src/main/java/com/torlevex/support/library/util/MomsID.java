/*
 * Resolves a device identifier. A non-empty value cached in the "name" preferences file wins;
 * otherwise it uses the advertising ID, or ANDROID_ID when ad tracking is limited.
 */
package com.torlevex.support.library.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class MomsID {


    public static String getMomsUniqueID(Context context){
        return getDeviceID(context);
    }

    public static String getMomsIDFromLocal(Context context){
        return context.getSharedPreferences("name", Context.MODE_PRIVATE).getString("_DEVICE_UNIQUE_ID_", "");
    }

    /**
     * The resolved ID is not written back here, so while the cache is empty every call repeats the
     * lookup; getAdvertisingIdInfo blocks and must run off the main thread.
     */
    public static String getDeviceID(Context context) {
        String device_id = getMomsIDFromLocal(context);
        if(!TextUtils.isEmpty(device_id)){
            return device_id;
        }
        try {
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (!idInfo.isLimitAdTrackingEnabled()) {
                device_id = idInfo.getId();
            } else {
                device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // 이 고정 ANDROID_ID 값은 사용하지 않음
                if(TextUtils.equals("9774d56d682e549c",device_id)){
                    device_id = "";
                }
            }
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
        return device_id;
    }

}
