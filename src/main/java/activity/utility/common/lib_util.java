/*
 * Gathers app-wide constants and static helpers. The constants cover web and API endpoint URLs,
 * bundled asset pages, activity request codes and tab indexes. The helpers handle dates,
 * connectivity, bitmaps, the media store and a device identifier. The helpers keep no state
 * between calls, and the only non-final statics are activity and ISGUIDEVIEWWHENSTART, which
 * nothing here reads or writes. requestInstallDateDownGinger depends on requestApiVersionCheck to
 * choose where the install time comes from, and getToday depends on returnDayOfWeek to renumber
 * the weekday.
 */
package activity.utility.common;

import activity.utility.lullaby.LullabyVo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

/**
 * Every member is static, so callers reach everything through the class name.
 */
public class lib_util
{
    // 디버깅을 위한 TAG 이름입니다.
    public static final String TAG = "gun";

    /**
     * Store deep link to the app's listing; the package id is embedded in the URI.
     */
    public static final String market_url = "market://details?id=com.example.babylog";

    /**
     * Only a scheme-and-host prefix with no domain suffix, unlike HTTP_API below, which is a full
     * API root ending in a slash so paths can be appended.
     */
    public static final String HTTP_URL_BASE = "https://mapp";
    public static final String HTTP_API = "https://mapp.babylog.example/api/";

    //m 도메인
    public static final String HTTP_URL_BASE2 = "https://m";
    public static final String HTTP_API2 = "https://m.babylog.example/api/";
    public static final String URL_USER_JOIN = "https://m.babylog.example/w/regist";
    public static final String URL_USER_JOIN_MODIFY = "https://m.babylog.example/w/member/mem-modi.moms";

    public static final String URL_HOME = "https://mapp.babylog.example/w/";
    public static final String URL_POINT_MALL = "https://mapp.babylog.example/w/shop";
    public static final String URL_POINT_ZONE = "https://mapp.babylog.example/w/pointzone";
    public static final String URL_MY_POINT = "https://mapp.babylog.example/w/customer/point.moms";
    public static final String URL_MY_COUPON = "https://mapp.babylog.example/w/customer/coupon.moms";
    public static final String URL_UTIL = "https://mapp.babylog.example/api/util/util_list_v2.moms";
    public static final String URL_ZZIM_BOARD = "https://mapp.babylog.example/w/customer/cok_board.moms";
    public static final String URL_ZZIM_MOMS = "https://mapp.babylog.example/w/customer/cok_moms.moms";
    public static final String URL_UTIL_SETTING = "https://mapp.babylog.example/w/customer/util_list.moms";
    public static final String URL_ID_PW_SEARCH = "https://mapp.babylog.example/w/customer/idpw_find.moms";
    public static final String URL_FRI_LIST = "https://mapp.babylog.example/w/customer/fri_list.moms";
    public static final String URL_NOTI_FRI_LIST = "https://mapp.babylog.example/w/customer/fri_list.moms?mode=accept";
    public static final String URL_RELOGIN = "https://mapp.babylog.example/w/customer/relogin.moms";
    public static final String URL_FRI_SEARCH = "https://mapp.babylog.example/w/customer/fri_search.moms";
    /**
     * URL_HOME_INDEX2, URL_MY and URL_NOTI_MSG_WRITE end in an open query ("?", "mem_id=",
     * "s_id="), so a caller must append the value; the others are complete URLs.
     */
    public static final String URL_HOME_INDEX2 = "https://mapp.babylog.example/w/index.moms?";
    public static final String URL_HOME_INDEX  = "https://mapp.babylog.example/w/index.moms";
    public static final String URL_NOTICE = "https://mapp.babylog.example/w/customer/notice.moms";
    public static final String URL_EVENT = "https://mapp.babylog.example/w/event/index.moms";
    public static final String URL_SUDA = "https://mapp.babylog.example/w/suda";
    public static final String URL_MARKET = "https://mapp.babylog.example/w/market";
    public static final String URL_MY = "https://mapp.babylog.example/w/my?mem_id=";
    public static final String URL_MLOG = "https://mapp.babylog.example/w/mlog";
    public static final String URL_FRI_WANT = "https://mapp.babylog.example/w/suda/board/index.moms?kind2=friends";
    public static final String URL_HOME_ADD_GUIDE = "https://mapp.babylog.example/w/help//app_intro.moms";
    public static final String URL_NOTI_ALIM_LIST = "https://mapp.babylog.example/w/customer/noti.moms";
    /**
     * The title parameter is already percent-encoded, so it must not be encoded a second time when
     * the URL is used.
     */
    public static final String URL_NOTI_MSG_LIST = "https://mapp.babylog.example/w/customer/post.moms?apptarget=appwin&apptitle=%EB%82%B4+%EC%AA%BD%EC%A7%80%ED%95%A8";
    public static final String URL_NOTI_MSG_WRITE = "https://mapp.babylog.example/w/customer/post_send.moms?apptarget=appwin&s_id=";
    public static final String URL_NOTI_MSG_CLICK = "https://mapp.babylog.example";

    public static final String URL_CPI_LIST = "https://mapp.babylog.example/api/cpi/get-cpi-list";
    public static final String URL_CPI_CK = "https://mapp.babylog.example/api/cpi/cpi-ck";
    public static final String URL_CPI_ACT = "https://mapp.babylog.example/api/cpi/cpi-act";
    public static final String URL_POPUP_CK = "https://mapp.babylog.example/api/util/ad-pop-ck";

    public static final String LIST_OFFLINE = "file:///android_asset/util_list_offline.html";

    // 네트워크 접속 에러를 표시하는 url입니다.
    public static final String NETWORK_ERR = "file:///android_asset/network_err.html";
    public static final String MOMS_DIARY_SERVER_ERROR = "file:///android_asset/unavailable_to_access_moms_page.html";

    /**
     * Shared mutable reference that starts null and is never assigned in this class, so any reader
     * has to handle null.
     */
    public static Activity activity = null;
    public static final boolean ISGOOGLEVERSION = true;

    public static final String AES256Cipher_KEY = "PLACEHOLDER_AES256_KEY_32_BYTES!";
    public static final String SUYOU_DIRECTION_RIGHT_TO_LEFT ="RL";
    public static final String SUYOU_DIRECTION_LEFT_TO_RIGHT ="LR";
    public static final String SUYOU_DIRECTION_RIGHT = "R";
    public static final String SUYOU_DIRECTION_LEFT = "L";

    public static final int decibel_max = 120;

    /**
     * Mutable global flag, false until some caller sets it.
     */
    public static boolean ISGUIDEVIEWWHENSTART = false;


    /**
     * API-level numbers in this group are plain SDK_INT values that can be passed to
     * requestApiVersionCheck.
     */
    public static final class SCHEMA
    {
        public static final int BIGIMAGENOTIFICATIONAPIVERSION = 17;
        public static final int SCROLLLIMITAPIVERSION = 14;
        public static final String PHONENUMBER = "phoneNumber";
    }

    /**
     * Returns the package's first install time as epoch milliseconds in text, e.g. 1500000000000
     * becomes "1500000000000". On API 9 and up it reads PackageInfo.firstInstallTime; below that
     * it falls back to the APK file's last-modified time. It returns "" when the package is not
     * found or the time is not positive.
     */
    public static String requestInstallDateDownGinger(Context p_context, String p_packageName)
    {
        String l_installTime = "";

        try
        {
            PackageManager packageManager = p_context.getPackageManager();
            ApplicationInfo applicationInfo = null;

            applicationInfo = packageManager.getApplicationInfo(p_packageName, 0);

            final File applicationFile = new File(applicationInfo.sourceDir);
            long installed = 0;
            if (requestApiVersionCheck(Build.VERSION_CODES.GINGERBREAD)) {
                installed = packageManager.getPackageInfo(p_packageName, 0).firstInstallTime; //firstInstallTime 는 API 9 이상
            } else {

                installed = applicationFile.lastModified(); //Epoch Time
            }

            if(installed > 0)
            {
                l_installTime = String.valueOf(installed).toString();
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return l_installTime;
    }

    /**
     * 밀리 세큰드를 인자로 받아 년/월/일/시간/분/초를 리턴합니다
     * @param param 밀리 세컨드 타입의 시간
     * @return 해당 시간 날짜포멧
     */
    public static String getDate(long param)
    {
        // A new SimpleDateFormat is built on each call because that class is not thread-safe. HH
        // gives a 24-hour clock, and formatting uses the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Calendar l_calendar = Calendar.getInstance();
        l_calendar.setTimeInMillis(param);
        return formatter.format(l_calendar.getTime());
    }

    /**
     * Returns true when Wi-Fi is CONNECTED or CONNECTING; only otherwise is the mobile network
     * checked by the same two states. If getNetworkInfo returns null for either type, getState
     * throws a NullPointerException, which the catch turns into false.
     */
    public static boolean isOnline(Activity p_activity)
    {
        try
        {
            ConnectivityManager cm = (ConnectivityManager)p_activity.getSystemService(p_activity.CONNECTIVITY_SERVICE);

            //wifi 상태
            NetworkInfo.State wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

            if ( wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) // 네트워크에 연결중
            {
                return true;
            }
            else
            {
                //3G 상태
                NetworkInfo.State moBile = cm.getNetworkInfo(cm.TYPE_MOBILE).getState();

                if (moBile == NetworkInfo.State.CONNECTED || moBile == NetworkInfo.State.CONNECTING) {
                    return true;
                }
                else {
                    return false;
                }
            }
        }
        catch (NullPointerException e)
        {
            return false;
        }
    }

    /**
     * Request codes for picking an image from the camera or the album; the values differ so a
     * result handler can tell the two sources apart.
     */
    public static final int FROM_CAMERA = 700;
    public static final int FROM_ALBUM = 701;

    /**
     * Activity request codes; each must stay unique so results can be routed by code.
     */
    public static final int REQUEST_CODE_ACT = 100;
    public static final int REQUEST_CODE_ACT_UTIL_SETTING =101;
    public static final int REQUEST_CODE_ACT_GUIDECLOSE =102;
    public static final int REQUEST_CODE_ACT_PROFILECHANGE = 200;
    public static final int REQUEST_CODE_ACT_PROFILEIMAGECHANGEFROMLEFTMENU = 300;
    public static final int REQUEST_CODE_ACT_PROFILEIMAGECHANGEFROMWEBVIEW = 301;
    public static final int REQUEST_CODE_ACT_EVENTDIALOG = 400;
    public static final int REQUEST_CODE_ACT_EXITDIALOG = 401;


    /**
     * Fixed tab positions 0 to 5; code that indexes tabs by these values depends on this order.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_MLOG = 1;
    public static final int TAB_MARKET = 2;
    public static final int TAB_SUDA = 3;
    public static final int TAB_EVENT = 4;
    public static final int TAB_MY = 5;


    /**
     * 현재 API 레벨이 요청한 레벨 이상인지 확인합니다.
     *
     * @param requestApiLevel 검사하고자 하는 API 레벨
     */
    public static boolean requestApiVersionCheck(int requestApiLevel)
    {
        // Compares against the running SDK level; e.g. on SDK 16 a request for 17 returns false
        // and a request for 9 returns true.
        return Build.VERSION.SDK_INT >= requestApiLevel;
    }

    public static Bitmap getBitmapFromURL(String p_sourceUrl, Context p_context)
    {
        try
        {
            // submit().get() blocks the calling thread until Glide finishes loading; either
            // exception is logged and null is returned.
            return Glide.with(p_context)
                    .asBitmap()
                    .load(p_sourceUrl)
                    .submit()
                    .get();
        }
        catch (ExecutionException e)
        {
            e.printStackTrace();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public static int getIdentifier(Context context, String name, String type)
    {
        // Resources.getIdentifier returns 0 when no resource with that name and type exists in the
        // app's package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 현재 시간을 밀리 세컨드로 리턴해주는 함수입니다
     * @return 현재 시간
     */
    public static long getCurrentMillisecond()
    {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Converts a Sunday-based index 0..6 to a Monday-based one: 0 (Sunday) becomes 6, and every
     * other value shifts down by one.
     */
    private static int returnDayOfWeek(int day_of_week)
    {
        if(day_of_week == 0)
            return 6;
        else
            return day_of_week - 1;
    }

    /**
     * Returns [weekday, hour, minute], with weekday counted Monday=0 through Sunday=6 and hour
     * from 0 to 23.
     */
    public static ArrayList<Integer> getToday()
    {
        ArrayList<Integer> p_dayOfWeekArrs = new ArrayList<>();

        Calendar p_calendar = Calendar.getInstance(Locale.KOREA);
        // Calendar gives Sunday=1 through Saturday=7, so subtracting 1 gives the Sunday-based
        // index; e.g. Wednesday is 4, then 3, then 2, and Sunday is 1, then 0, then 6.
        p_dayOfWeekArrs.add(returnDayOfWeek(p_calendar.get(Calendar.DAY_OF_WEEK) - 1));
        p_dayOfWeekArrs.add(p_calendar.get(Calendar.HOUR_OF_DAY));
        p_dayOfWeekArrs.add(p_calendar.get(Calendar.MINUTE));

        return p_dayOfWeekArrs;
    }

    /**
     * 1 -> 01, 10 -> 10 형식으로 한자리수면 0을 붙여주고 두자리면 그냥 넘깁니다
     */
    public static String getDigit(String param)
    {
        // Integer.valueOf throws NumberFormatException on non-numeric text. Leading zeros are
        // dropped before padding, so "5" gives "05", "007" gives "07" and "12" stays "12".
        int param2 = Integer.valueOf(param);
        String result = "";

        if( param2 < 10)
            result += "0";

        result += param2;

        return result;
    }

    /**
     * 현재 단말기에 등록되어있는 자장노래, 동요 파일들을 가져옵니다
     */
    public static ArrayList<LullabyVo> getMusicInfoList(Context context)
    {
        ArrayList<LullabyVo> musicInfoArrs = new ArrayList<LullabyVo>();

        // 1. ContentResolver
        ContentResolver resolver = context.getContentResolver();
        //    1) 어떤 컨텐츠를 가져 올것인가 ( URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI )
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        //    2) 가져온 컨텐츠에서 어떤 디바이스 정보를 가져올것인가 ( Projection )
        //    3) 가져온 컨텐츠에서 어떤 정보를 매칭시킬것인가 (selection, selectionArgs)
        //    4) 가져온 컨텐츠에서 어떻게 정렬을 할것인가 ( sortOrder )
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MomsDDay/Music";
        Log.w("TAG", "folderPath : " + path);
        // LIKE with the folder path plus "%" is a prefix match, so files in subfolders of the
        // folder are included as well.
        String selection = MediaStore.MediaColumns.DATA + " like ?";
        String[] selectionArgs = {path + "%"};

        //      result 커서가 실질적으로 가져와지는 컨텐츠 입니다
        Cursor result = resolver.query(musicUri, null, selection, selectionArgs, null);

        // On an empty result moveToFirst returns false, so the loop is skipped and an empty list
        // is returned.
        if(result.moveToFirst() == true)
        {
            do
            {
                // Each row becomes one LullabyVo holding its display file name, title and album.
                LullabyVo infoVo = new LullabyVo();
                infoVo.setFileName(result.getString(result.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
                infoVo.setTitle(result.getString(result.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                infoVo.setAlbumTitle(result.getString(result.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
                musicInfoArrs.add(infoVo);
            }
            while(result.moveToNext());
        }
        // The cursor is closed once all rows are read, releasing the query's resources.
        result.close();

        Log.w("TAG", "musicArrs : " + musicInfoArrs.size());

        return musicInfoArrs;
    }

    public static boolean isEmpty(String string)
    {
        // Also treats the literal text "null" as empty, so null, "" and "null" return true, while
        // " " returns false.
        return string == null || string.isEmpty() || string.equals("null");
    }

    public static Bitmap drawableToBitmap (Drawable drawable)
    {
        Bitmap bitmap = null ;

        // A BitmapDrawable hands back its own bitmap without drawing, so the caller shares that
        // instance rather than a copy.
        if ( drawable instanceof BitmapDrawable )
        {
            BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable ;
            return bitmapDrawable.getBitmap();
        }

        // Other drawables are drawn onto a new ARGB_8888 bitmap at their intrinsic size. The
        // bounds are set to the full canvas so the drawing fills it.
        bitmap = Bitmap.createBitmap( drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888 );

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 디바이스의 유니크한 값입니다
     *
     * @param context context
     */
    public static String getDeviceID(Context context)
    {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice, androidId, wifiMac;

        tmDevice = tm.getDeviceId();

        if(tmDevice == null)
            tmDevice = new String();

        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        if(androidId == null)
            androidId = new String();

        final WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiMac = wm.getConnectionInfo().getMacAddress();

        if(wifiMac == null)
            wifiMac =  new String();

        UUID deviceUUID;

        // When both the device-ID and MAC hashes are zero, both UUID halves come from the
        // ANDROID_ID hash. Otherwise the high half uses the device-ID hash and the low half the
        // MAC hash, each int widened to a long.
        if(tmDevice.hashCode() == 0 && wifiMac.hashCode() == 0)
            deviceUUID = new UUID(androidId.hashCode(), androidId.hashCode());
        else
            deviceUUID = new UUID(tmDevice.hashCode(), wifiMac.hashCode());

        // Removing the four hyphens from the 36-character UUID text leaves 32 hex characters,
        // which are the same for the same inputs.
        return deviceUUID.toString().replace("-", "");
    }
}
