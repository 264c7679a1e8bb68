package lib.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.torlevex.support.library.util.OnMomsUniqueIdListener;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lib.etc.lib_sharePreferences;

/**
 * App-wide helpers. Only the unique-id creation is an instance job (it reports through a
 * listener); everything else is static.
 */
public class MomsUtils {

    public static final String TAG = "MomsUtils";

    /** Preference key that holds the device unique id (file lib_sharePreferences.SCHEMA.NAME). */
    private static final String KEY_DEVICE_UNIQUE_ID = "_DEVICE_UNIQUE_ID_";

    /** ANDROID_ID that many old devices share; it identifies nothing. */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    /** Advertising id reported when the user has opted out of ad personalisation. */
    private static final String ZERO_ADID = "00000000-0000-0000-0000-000000000000";

    /** After this many milliseconds the listener gets an answer even if the ad id lookup hangs. */
    private static final long UNIQUE_ID_TIMEOUT_MS = 10000;

    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int CIPHER_IV_LENGTH = 16;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private OnMomsUniqueIdListener mOnMomsUniqueIdListener = null;

    public MomsUtils() {
    }

    public void setOnMomsUniqueIdListener(OnMomsUniqueIdListener listener) {
        mOnMomsUniqueIdListener = listener;
    }

    // ******************** unique id ********************************

    /**
     * Works out the ids on a background thread and reports them once, on the main thread, as
     * (momsId, deviceUniqueId, adid). The device unique id is the stored one if there is one,
     * else the advertising id, else ANDROID_ID, else a random UUID; momsId is the same value.
     * adid is "" when the advertising id can't be read. The listener is always called exactly
     * once, at the latest after UNIQUE_ID_TIMEOUT_MS. Nothing is stored here.
     */
    public void createMomsUniqueId(Context context) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final OnMomsUniqueIdListener listener = mOnMomsUniqueIdListener;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final AtomicBoolean delivered = new AtomicBoolean(false);

        // Fallback answer when the lookup takes too long: no ad id.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (delivered.compareAndSet(false, true)) {
                    Log.w(TAG, "advertising id lookup timed out");
                    String uniqueId = makeDeviceUniqueId(appContext, "");
                    deliver(listener, uniqueId, uniqueId, "");
                }
            }
        }, UNIQUE_ID_TIMEOUT_MS);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String adid = "";
                boolean limitAdTracking = true;
                String uniqueId = "";
                try {
                    try {
                        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                        if (info != null && info.getId() != null) {
                            adid = info.getId();
                            limitAdTracking = info.isLimitAdTrackingEnabled();
                        }
                    } catch (Throwable e) {
                        // No Play services, an IO error, ... : no ad id.
                        e.printStackTrace();
                        adid = "";
                    }
                    if (ZERO_ADID.equals(adid)) {
                        limitAdTracking = true;
                    }
                    uniqueId = makeDeviceUniqueId(appContext, limitAdTracking ? "" : adid);
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (TextUtils.isEmpty(uniqueId)) {
                        uniqueId = UUID.randomUUID().toString();
                    }
                    final String fUniqueId = uniqueId;
                    final String fAdid = adid == null ? "" : adid;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (delivered.compareAndSet(false, true)) {
                                mainHandler.removeCallbacksAndMessages(null);
                                deliver(listener, fUniqueId, fUniqueId, fAdid);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private static void deliver(OnMomsUniqueIdListener listener, String momsId, String uniqueId, String adid) {
        if (listener == null) {
            return;
        }
        try {
            listener.onUniqueIdCreatingCompleted(momsId, uniqueId, adid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored id first, then the given ad id, then ANDROID_ID, then a random UUID. Never empty.
     */
    private static String makeDeviceUniqueId(Context context, String adid) {
        String uniqueId = getMomsUniqueIdfromLocal(context);
        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }
        if (!TextUtils.isEmpty(adid)) {
            return adid;
        }
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId) && !BROKEN_ANDROID_ID.equals(androidId)) {
                return androidId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return UUID.randomUUID().toString();
    }

    /**
     * The device unique id stored by SplashActivity, or "" before it has been stored.
     */
    public static String getMomsUniqueIdfromLocal(Context context) {
        return lib_sharePreferences.getAppPreferences_str(context, KEY_DEVICE_UNIQUE_ID, "");
    }

    // ******************** app / activity ********************************

    public static String getAndroidAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Whether one of this app's tasks has strClassName (a fully qualified activity class name) as
     * its base activity.
     */
    public static boolean isInMemory(Context context, String strClassName) {
        boolean isInMemory = false;
        try {
            ActivityManager actMng = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (actMng != null) {
                List<ActivityManager.RunningTaskInfo> list = actMng.getRunningTasks(1000);
                if (list != null) {
                    for (ActivityManager.RunningTaskInfo rt : list) {
                        if (rt.baseActivity != null && rt.baseActivity.getClassName().equals(strClassName)) {
                            isInMemory = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInMemory;
    }

    /**
     * Opens url in the device's web browser, in a new task. Does nothing for an empty url or when
     * no browser is installed.
     */
    public static void useDefaultWebBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i); // OS에 의해 웹브라우저를 이용한 웹페이지 로딩
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void hideSoftKeypad(Activity activity, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ******************** file / image ********************************

    /**
     * Path of a WebView cache directory named subDir under the app's external cache directory
     * (the internal cache directory when there is no external storage). The directory is created
     * if missing.
     */
    public static String getExternalWebviewCacheDir(Context context, String subDir) {
        File base = null;
        try {
            base = context.getExternalCacheDir();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, subDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Full file paths of the images in the device's media store, newest first. Empty when the
     * storage permission is missing or nothing is found.
     */
    public static List<String> getAllPhotoNames(Context context) {
        List<String> photos = new ArrayList<String>();
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(column);
                    if (!TextUtils.isEmpty(path)) {
                        photos.add(path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return photos;
    }

    /**
     * Scales the bitmap so its longer side is maxSize, keeping the aspect ratio. A bitmap that
     * already fits is returned as it is.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        if (width <= maxSize && height <= maxSize) {
            return image;
        }

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = Math.max(1, Math.round(width / bitmapRatio));
        } else {
            height = maxSize;
            width = Math.max(1, Math.round(height * bitmapRatio));
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    // ******************** string ********************************

    /**
     * The first web address found in text, or "" if there is none.
     */
    public static String getUrlFromString(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        if (matcher.find()) {
            String url = matcher.group();
            return url == null ? "" : url;
        }
        return "";
    }

    /**
     * Adds "http://" in front of an address without a scheme. An empty address stays "".
     */
    public static String addHttpWithUrl(String url) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        if (url.isEmpty()) {
            return "";
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return url;
        }
        return "http://" + url;
    }

    /**
     * Lenient int parse: "" or null give 0, "120.0" gives 120 (decimals are cut off), anything
     * unreadable gives 0.
     */
    public static int valueOf(String value) {
        if (value == null) {
            return 0;
        }
        value = value.trim();
        if (value.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    // ******************** cipher ********************************

    /**
     * AES-256/CBC/PKCS5 encryption of plainText (UTF-8). The AES key is the SHA-256 of key, the
     * IV is random. Result: Base64 (no line breaks) of IV followed by the cipher text, so it can be
     * written to a text file and read back with decrypt.
     */
    public static String encrypt(String key, String plainText) throws Exception {
        byte[] iv = new byte[CIPHER_IV_LENGTH];
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, makeCipherKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(UTF8));

        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Reverses encrypt with the same key. Line breaks and spaces in data are ignored. Throws for
     * data that is not from encrypt or a wrong key.
     */
    public static String decrypt(String key, String data) throws Exception {
        String clean = data.replaceAll("\\s", "");
        byte[] in = Base64.decode(clean, Base64.NO_WRAP);
        if (in.length <= CIPHER_IV_LENGTH) {
            throw new IllegalArgumentException("cipher text too short");
        }

        byte[] iv = new byte[CIPHER_IV_LENGTH];
        System.arraycopy(in, 0, iv, 0, CIPHER_IV_LENGTH);

        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, makeCipherKey(key), new IvParameterSpec(iv));
        byte[] decrypted = cipher.doFinal(in, CIPHER_IV_LENGTH, in.length - CIPHER_IV_LENGTH);
        return new String(decrypted, UTF8);
    }

    private static SecretKeySpec makeCipherKey(String key) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] keyBytes = digest.digest(key.getBytes(UTF8));
        return new SecretKeySpec(keyBytes, "AES");
    }
}
