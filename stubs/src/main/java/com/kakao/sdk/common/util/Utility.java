// Stand-in for Kakao SDK v2 (common): Utility, only the members this app calls.
// getKeyHash is static so that Kotlin's Utility.getKeyHash(ctx) and Java's Utility.INSTANCE.getKeyHash(ctx) both compile.
package com.kakao.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

public final class Utility {
    public static final Utility INSTANCE = new Utility();

    private Utility() {
    }

    /** Base64 of the SHA-1 of the app's (first) signing certificate. */
    @SuppressWarnings("deprecation")
    public static String getKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                throw new IllegalStateException("no signature for " + context.getPackageName());
            }
            Signature signature = info.signatures[0];
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(signature.toByteArray());
            return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("cannot compute the key hash", e);
        }
    }
}
