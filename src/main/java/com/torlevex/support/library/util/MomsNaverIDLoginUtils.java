/*
 * Initializes the NaverIdLoginSDK singleton with the client credentials and the app's display name
 * from AndroidUtil, then returns it, or null if the guarded initialization throws.
 */
package com.torlevex.support.library.util;

import android.content.Context;

import com.navercorp.nid.NaverIdLoginSDK;

public class MomsNaverIDLoginUtils {

    private static final String CLIENT_ID = "YOUR_NAVER_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_NAVER_CLIENT_SECRET";

    public static NaverIdLoginSDK initNaverIDLogin(Context context) {
        NaverIdLoginSDK naverIdLoginSDK = null;

        String clientName = AndroidUtil.getAppName(context);
        NaverIdLoginSDK.INSTANCE.initialize(context, CLIENT_ID, CLIENT_SECRET, clientName);

        // Only this second initialize call is inside the try; an exception from the first one
        // propagates to the caller.
        try{
            naverIdLoginSDK = NaverIdLoginSDK.INSTANCE;
            naverIdLoginSDK.initialize(context, CLIENT_ID, CLIENT_SECRET, clientName);
        }catch(Exception e){
            e.printStackTrace();
            naverIdLoginSDK = null;
        }
        return naverIdLoginSDK;
    }
}
