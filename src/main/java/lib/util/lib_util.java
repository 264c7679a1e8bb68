/*
 * Static helpers and constants shared across the app: fixed web and API addresses on one host,
 * local asset error pages, activity request codes, and small functions for install time, date
 * text, connectivity, API level, image download and the current weekday and time. Each helper
 * stands on its own and keeps no state between calls, except that requestInstallDateDownGinger
 * leans on requestApiVersionCheck and getToday on returnDayOfWeek. The two public static mutable
 * fields are shared by every caller in the process.
 */
package lib.util;

import activity.DebugActivity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.bumptech.glide.Glide;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * Every member is static, so the class is used by name and never needs an instance.
 */
public class lib_util {
    /**
     * Absolute addresses for web pages and API endpoints, all on one host; callers load or request
     * them as written or with text appended.
     */
    public static final String URL_UTIL_SETTING ="https://m.sample-service.example/w/customer/util_list.moms";
    public static final String URL_HOME ="https://m.sample-service.example/w";
    public static final String URL_HOME2 ="https://m.sample-service.example/w/"; // warning!!!!!!!  do not rm /
    public static final String URL_HOME_INDEX ="https://m.sample-service.example/w/index.moms";
    /**
     * Ends in "?" so callers can append a query string directly.
     */
    public static final String URL_HOME_INDEX2 ="https://m.sample-service.example/w/index.moms?";
    public static final String URL_NOTICE ="https://m.sample-service.example/w/customer/notice.moms";
    public static final String URL_MY_COUPON ="https://m.sample-service.example/w/customer/coupon.moms";
    public static final String URL_MY_POINT ="https://m.sample-service.example/w/customer/point.moms";
    public static final String URL_FRI_LIST ="https://m.sample-service.example/w/customer/fri_list.moms";
    public static final String URL_FRI_WANT ="https://m.sample-service.example/w/suda/board/index.moms?kind2=friends";
    public static final String URL_FRI_SEARCH ="https://m.sample-service.example/w/customer/fri_search.moms";

    public static final String URL_ZZIM_MOMS ="https://m.sample-service.example/w/customer/cok_moms.moms";
    public static final String URL_ZZIM_BOARD ="https://m.sample-service.example/w/customer/cok_board.moms";
    public static final String URL_MLOG ="https://m.sample-service.example/w/mlog";
    public static final String URL_SUDA ="https://m.sample-service.example/w/suda";
    public static final String URL_MARKET ="https://m.sample-service.example/w/market";
    public static final String URL_POINT_ZONE ="https://m.sample-service.example/w/pointzone";
    public static final String URL_POINT_MALL   ="https://m.sample-service.example/w/shop";
    public static final String URL_UTIL   = "https://m.sample-service.example/api/util/util_list_v2.moms";
    public static final String URL_POPUP_CK   = "https://m.sample-service.example/api/util/ad-pop-ck";
    public static final String URL_NOTI_MSG_CLICK   = "https://m.sample-service.example" ;
    public static final String URL_NOTI_MSG_LIST   = "https://m.sample-service.example/w/customer/post.moms?apptarget=appwin&apptitle=%EB%82%B4+%EC%AA%BD%EC%A7%80%ED%95%A8" ;
    /**
     * Ends in "s_id=" so the caller appends the recipient id; the same pattern holds for URL_MY
     * with a member id.
     */
    public static final String URL_NOTI_MSG_WRITE   = "https://m.sample-service.example/w/customer/post_send.moms?apptarget=appwin&s_id=" ;
    public static final String URL_NOTI_FRI_LIST   = "https://m.sample-service.example/w/customer/fri_list.moms?mode=accept" ;
    public static final String URL_NOTI_ALIM_LIST   = "https://m.sample-service.example/w/customer/noti.moms";
    public static final String URL_CPI_LIST   = "https://m.sample-service.example/api/cpi/get-cpi-list";
    public static final String URL_CPI_CK   = "https://m.sample-service.example/api/cpi/cpi-ck";
    public static final String URL_CPI_ACT   = "https://m.sample-service.example/api/cpi/cpi-act";
    public static final String URL_USER_JOIN = "https://m.sample-service.example/w/regist";
    public static final String URL_USER_JOIN_MODIFY = "https://m.sample-service.example/w/member/mem-modi.moms";
    public static final String URL_HOME_ADD_GUIDE = "https://m.sample-service.example/whelp//app_intro.moms";
    public static final String URL_RELOGIN ="https://m.sample-service.example/w/customer/relogin.moms";

    public static final String URL_MY ="https://m.sample-service.example/w/my?mem_id=";
    public static final String URL_ID_PW_SEARCH ="https://m.sample-service.example/w/customer/idpw_find.moms";


    public static final String market_url = "market://details?id=com.example.app";
    public static final String TAG = "lib_util";
    /**
     * Only a scheme plus the start of a host, so a caller must append the rest of the host name.
     */
    public static final String HTTP_URL_BASE = "https://m";
    public static final String HTTP_URL_BASE2 = "https://m";
    public static final String HTTP_API = "https://m.sample-service.example/api/";
    public static final String HTTP_API2 = "https://m.sample-service.example/api/";
    public final static boolean ISGOOGLEVERSION = true;
    /**
     * Asset pages bundled in the APK, shown in place of remote pages because they load without any
     * network.
     */
    public final static String NETWORK_ERR = "file:///android_asset/network_err.html";
    public final static String MOMS_DIARY_SERVER_ERROR = "file:///android_asset/unavailable_to_access_moms_page.html";
    public final static String LIST_OFFLINE = "file:///android_asset/util_list_offline.html";
    public static final String AES256Cipher_KEY = "AES256_KEY_PLACEHOLDER_32_CHARS_" ;
    /**
     * Request codes passed to startActivityForResult; their values differ so onActivityResult can
     * tell which screen returned.
     */
    public static final int REQUEST_CODE_ACT = 100;
    public static final int REQUEST_CODE_ACT_UTIL_SETTING = 101;
    public static final int REQUEST_CODE_ACT_GUIDECLOSE = 102;
    public static final int REQUEST_CODE_ACT_SELECT_IMAGE = 103;
    public static final int REQUEST_CODE_ACT_LFT = 1100;
    public static final int REQUEST_CODE_ACT_PROFILEIMAGECHANGEFROMLEFTMENU = 300;
    public static final int REQUEST_CODE_ACT_PROFILEIMAGECHANGEFROMWEBVIEW = 301;
    public static final int FROM_CAMERA    = 700;
    public static final int FROM_ALBUM     = 701;
    public static final int REQUEST_CODE_ACT_EVENTDIALOG = 400;
    public static final int REQUEST_CODE_ACT_EXITDIALOG = 401;
    public static final int decibel_max   = 120;
    public static final String SUYOU_DIRECTION_LEFT   = "L";
    public static final String SUYOU_DIRECTION_RIGHT  = "R";
    public static final String SUYOU_DIRECTION_LEFT_TO_RIGHT   = "LR";
    public static final String SUYOU_DIRECTION_RIGHT_TO_LEFT  = "RL";
    /**
     * Static fields live as long as the class is loaded and are shared by every caller.
     */
    public static Activity mActivity;
    public static boolean ISGUIDEVIEWWHENSTART;

    public static final class SCHEMA
    {
        public static final String PHONENUMBER = "phoneNumber";

        public static final int BIGIMAGENOTIFICATIONAPIVERSION = 17;
    }

    /**
     * Returns the package's install time as epoch milliseconds in text, taken from
     * firstInstallTime on API 9 and up and from the APK file's last-modified time below that.
     */
    public static String requestInstallDateDownGinger(Context context, String packagename)
    {
        long installTime = 0;
        try
        {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo app = pm.getApplicationInfo(packagename, 0);
            String appFile = app.sourceDir;
            if(lib_util.requestApiVersionCheck(Build.VERSION_CODES.GINGERBREAD))
            {
                installTime = pm.getPackageInfo(packagename, 0).firstInstallTime;
                Log.d(TAG, String.valueOf(installTime));
            }
            else
            {
                installTime = new File(appFile).lastModified(); //Epoch Time
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // A zero time, left when the package is not found or when the file time is unavailable,
        // becomes "" instead of "0", so callers test for an empty string.
        return installTime > 0 ? String.valueOf(installTime) : "";
    }

    /**
     * Formats with the device's default time zone into a zero-padded 24-hour text of the shape
     * yyyy/MM/dd HH:mm:ss; a new formatter per call means no SimpleDateFormat is shared between
     * threads.
     */
    public static String getDate(long millisecond)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millisecond);
        return formatter.format(calendar.getTime());
    }

    /**
     * Online means Wi-Fi or mobile data is CONNECTED or CONNECTING; Wi-Fi is checked first, mobile
     * only when Wi-Fi is neither, and other network types never count.
     */
    public static boolean isOnline(Context con){

        try {
            ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);

            // a missing network info ends in the NullPointerException handler below
            NetworkInfo.State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
                return true;
            }

            // A device with no mobile network info also reaches the NullPointerException handler
            // here and gets false.
            NetworkInfo.State mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
                return true;
            }

        } catch (NullPointerException e) {
            return false;
        }
        return false;
    }

    /**
     * True when the running SDK level is at least the given level; for example a level of 9 on a
     * device at level 8 gives false.
     */
    public static boolean requestApiVersionCheck(int version)
    {
        return Build.VERSION.SDK_INT >= version;
            /*
            Froyo	        8	    2.2
            Gingerbread	    9 â€“ 10	2.3 â€“ 2.3.7
            Honeycomb	    11 â€“ 13	3.0 â€“ 3.2.6
            Ice Cream Sandwich	14 â€“ 15	4.0 â€“ 4.0.4
            Jelly Bean	    16 â€“ 18	4.1 â€“ 4.3
            KitKat	        19	    4.4
            Lollipop	    21	    5.0
            Marshmallow	    23	    6.0
            Nougat	        24 â€“ 25	7
             */
    }

    // 이미지 버퍼를 url 로부터 가져온다.
    public static Bitmap getBitmapFromURL(final String _url, final Context con) {
        // submit().get() blocks the calling thread until Glide finishes the load; a failed load or
        // an interrupt is printed and the method returns null, so callers must check for null.
        try {
            return Glide.with(con).asBitmap().load(_url).submit().get();
        } catch (ExecutionException e){
            e.printStackTrace();
        } catch (InterruptedException e)
        {
            e.printStackTrace();;
        }
        return null;

    }

    // url로 부터 이미지 버퍼를 가져온 후 row 값을 저장한다.
    public static void storeBitmapFromUrl(final Context context, final String imageUrlString)
    {
        // The address is parsed before any connection or file is opened, so a malformed one logs
        // and returns without touching the stored file.
        URL url = null;
        try {
            url = new URL(imageUrlString);
        } catch (MalformedURLException e)
        {
            e.printStackTrace();
            DebugActivity.log(context, "push_network_log", "url이 잘못되었습니다. url: " + imageUrlString);
            return;
        }

        HttpURLConnection con = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        File imageFile = null;
        boolean stored = false;
        try {
            con = (HttpURLConnection)url.openConnection();
            con.setDoInput(true);
            in = new BufferedInputStream(con.getInputStream());
            File imageDirectory = context.getExternalFilesDir("noti_bitmap");
            // The fixed name means each call overwrites the previous download and at most one
            // image is kept at a time.
            imageFile = new File(imageDirectory, "noti_bitmap.temp"); // .temp 이 파일은 .startsWith(noti_bitmap) 으로 찾을 수 있습니다.
            out = new BufferedOutputStream(new FileOutputStream(imageFile));
            byte[] buf = new byte[8192];
            // The first pass writes zero bytes because i starts at 0; after that each pass writes
            // exactly the bytes just read, until read returns -1; a 20000-byte body arrives as
            // 8192, 8192 and 3616.
            for (int i = 0; i != -1; i = in.read(buf)) {
                out.write(buf, 0, i);
            }
            Log.d(TAG, "timeout:" + con.getReadTimeout());
            // Set only after the whole body is copied, so any IOException above leaves it false.
            stored = true;
        } catch (IOException ie)
        {
            ie.printStackTrace();
            DebugActivity.log(context, "push_network_log", "파일을 네트웍으로부터 가져올 수 없습니다. url: " + imageUrlString);
        }
        finally {
            // 사용한 모든 버퍼들을 해제.
            try {
                // Each release sits in its own try so one failure does not skip the others; when
                // the earlier failure came before con, in or out was created, the call on the null
                // field throws and is caught and logged here.
                con.disconnect();
            } catch (Exception e)
            {
                e.printStackTrace();
                DebugActivity.log(context,
                        "push_network_log",
                        "파일을 저장할 수 없습니다. connection disconnect failed "
                        + " filename: " + imageUrlString
                        + " error: " + e.getMessage());
            }
            try {
                in.close();
            } catch (Exception e)
            {
                e.printStackTrace();
                DebugActivity.log(context,
                        "push_network_log",
                        "파일을 저장할 수 없습니다. input close failed "
                                + " filename: " + imageUrlString);
            }
            try {
                // Flush pushes the last buffered bytes to the file before close; a failure here
                // clears stored because the file may be incomplete.
                out.flush();
                out.close();
            }catch (Exception e)
            {
                stored = false;
                e.printStackTrace();
                DebugActivity.log(context,
                        "push_network_log",
                        "파일을 저장할 수 없습니다. output close failed "
                                + " filename: " + imageUrlString);
            }
            // The flag decides whether the file stays: kept when fully written, deleted otherwise.
            if (stored) {
                Log.d(TAG, "Bitmap file from push notification has been stored");
            } else {
                // no usable image: drop any partial or previous file
                new File(context.getExternalFilesDir("noti_bitmap"), "noti_bitmap.temp").delete();
            }
        }
    }

    /**
     * Looks up a resource id by name and type within the app's own package, such as name "icon"
     * with type "drawable"; Android returns 0 when no such resource exists.
     */
    public static int getIdentifier(Context c, String name, String defType) {
        return c.getResources().getIdentifier(name, defType, c.getPackageName());
    }


    /**
     * Same epoch-millisecond value as the system clock, read through a fresh Calendar.
     */
    public static long getCurrentMillisecond() {
        Calendar now = Calendar.getInstance();
        return now.getTimeInMillis();
    }

    /**
     * Builds a three-item list: weekday index with Monday as 0 and Sunday as 6, hour from 0 to 23,
     * and minute; the time zone is the device default, since the locale does not set it.
     */
    public static ArrayList<Integer> getToday()
    {
        ArrayList<Integer> today = new ArrayList<>();
        Calendar cal = Calendar.getInstance(Locale.KOREA);
        // Calendar numbers Sunday as 1 through Saturday as 7, so subtracting 1 gives 0 to 6 for
        // returnDayOfWeek; Sunday goes 1 to 0 to 6, Monday 2 to 1 to 0.
        today.add(returnDayOfWeek(cal.get(Calendar.DAY_OF_WEEK) - 1));
        today.add(cal.get(Calendar.HOUR_OF_DAY));
        today.add(cal.get(Calendar.MINUTE));
        return today;
    }

    /**
     * Parses the text and pads it to at least two digits: "7" gives "07", "12" stays "12", "007"
     * gives "07"; text that is not an integer, or null, throws NumberFormatException.
     */
    public static String getDigit(String time)
    {
        if(Integer.valueOf(time) < 10) {
            return "0" + Integer.valueOf(time);
        } else {
            return Integer.valueOf(time) + "";
        }
    }

    /**
     * Turns a Sunday-first index (0 to 6) into a Monday-first one by sending 0 to 6 and shifting
     * every other value down by one.
     */
    private static int returnDayOfWeek (int dayOfWeek)
    {
        return (dayOfWeek == 0) ? 6 : dayOfWeek-1;
    }

}
