/*
 * Hosts a WebView page whose title and start URL come from the launching intent, with a bottom bar
 * of back, forward, reload, scroll-to-top, share and home buttons. Pages call the bridge
 * registered as "Android" (MomsWebInterface). Its methods run on the WebView's own bridge thread,
 * so most of them build a Bundle from preferences, location data or a push registration request
 * and post it to MessageHandler, which calls a named JavaScript function back on the UI thread.
 * Location lookups start GPS and network listeners that write shared coordinate fields, which the
 * handler reads after a short delay before stopping the listeners. File inputs and camera capture
 * start picker or camera activities, and onActivityResult hands their results back to the
 * WebView's pending callbacks.
 */
package activity.webview;

import activity.home.HomeActivity;
import activity.home.IWebPage;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.buzzvil.buzzad.analytics.BATracker;
import com.facebook.appevents.AppEventsLogger;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.torlevex.momsdiary.R;
import com.torlevex.support.library.util.AndroidUtil;
import com.torlevex.support.library.util.MomsID;
import com.torlevex.support.library.webif.AnalyticsWebInterface;

import data.LocationInfo;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lib.db.db_user;
import lib.etc.lib_broadcastReceiver;
import lib.etc.lib_sharePreferences;
import lib.gcm.http.HttpApiRegistrationPushNotification;
import lib.util.MomsHttpUtil;
import lib.util.MomsNotiUtil;
import lib.util.MomsPreferencesHelper;
import lib.util.MomsRuntimePermission;
import lib.util.MomsUtils;
import lib.util.lib_util;
import lib.webclient.lib_webclient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import receiver.ParentingInfoReceiver;

import webInterface.WebInterface;

public class IntroWebBrowser extends Activity implements IWebPage
{
    /**
     * Log tag used by the activity, the handler and the bridge.
     */
    public static final String TAG = "IntroWebBrowser";

    /**
     * mActivity and mContext are both set to this in onCreate before init() runs, so every helper
     * that reads them sees null until then.
     */
    private Activity mActivity = null;
    private Context mContext = null;
    private ProgressBar progress = null;
    /**
     * The CustomWebView that initWebview finds in the layout; every handler case, bridge callback
     * and activity result that answers the page calls loadUrl on it.
     */
    private CustomWebView webview = null;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Filled from intent extras by f_get_parm. url is the address loaded first and is also what
     * afCommonShare crawls, so the bridge's share uses the starting page even after the user has
     * navigated elsewhere.
     */
    private String title = "", url = "";
    /**
     * Created in webview() and registered under the name "Android"; onDestroy and the phone-number
     * permission branch also reach it through this field.
     */
    private MomsWebInterface mMomsWebInterface;
    /**
     * Created first in onCreate so that any bridge call or keyboard listener already has a handler
     * to post to.
     */
    private MessageHandler mMessageHandler;
    /**
     * These listener fields are non-null only while their updates are registered; handler case 2
     * treats non-null as the sign that it must stop them.
     */
    private LocationWithGPS mLocationWithGPS = null;
    private LocationWithNetwork mLocationWithNetwork = null;

    /**
     * Static, with only a weak reference to the activity, so messages still queued, including the
     * delayed location message, do not keep a finished activity in memory. It is built in onCreate
     * on the main thread, so every case runs on the UI thread, where WebView.loadUrl must be
     * called.
     */
    private static class MessageHandler extends Handler
    {
        private final WeakReference<IntroWebBrowser> mRef;
        public MessageHandler(IntroWebBrowser activity)
        {
            mRef = new WeakReference<IntroWebBrowser>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            IntroWebBrowser activity = mRef.get();
            // The activity has already been collected, so the message is dropped without calling
            // the page.
            if (activity == null) return;
            switch(msg.what)
            {
                // Message 17 clicks the btn_kakao_login_new view in this layout.
                case 17:
                    activity.findViewById(R.id.btn_kakao_login_new).performClick();
                    break;
                case 1001:
                {
                    // Message 1001 recomputes the bottom bar's bottom margin. A navigation bar
                    // height is only looked up when the device has neither a permanent menu key
                    // nor a hardware back key.
                    final boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
                    final boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

                    int mNavigationBarHeight = 0;
                    // margin used for other visibility states; 1 when no navigation bar height was found
                    int otherMargin = 1;

                    if (!hasMenuKey && !hasBackKey)
                    {
                        Resources resources = activity.getResources();

                        // getIdentifier returns 0 when the platform has no such dimen, which the
                        // resourceId > 0 check filters out.
                        final int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

                        if(resourceId > 0)
                        {
                            mNavigationBarHeight = resources.getDimensionPixelSize(resourceId);
                            otherMargin = mNavigationBarHeight;
                            Log.d(TAG, "navigation bar hight:" + mNavigationBarHeight);
                        }
                    }

                    int extraMargin = 0;

                    // mVisibility picks the margin. VISIBLE uses the measured height, 2 uses zero,
                    // and any other value uses otherMargin. So with 126 px found, VISIBLE and
                    // other values both give 126; with nothing found, VISIBLE gives 0 and other
                    // values give 1.
                    if(activity.mVisibility == View.VISIBLE)
                        extraMargin = mNavigationBarHeight;
                    else if(activity.mVisibility == 2)
                        extraMargin = 0;
                    else
                        extraMargin = otherMargin;

                    RelativeLayout bottombar = activity.findViewById(R.id.bottombar);
                    RelativeLayout.LayoutParams paramsBottombar = (android.widget.RelativeLayout.LayoutParams) bottombar.getLayoutParams();
                    // Only the bottom margin is set; left, top and right are forced to 0.
                    paramsBottombar.setMargins(0,0,0,extraMargin);
                    bottombar.setLayoutParams(paramsBottombar);
                    bottombar.requestLayout();
                }

                break;
                case 2:
                {
                    // Message 2 answers afLocState. The Bundle carries the callback name, the
                    // status code, the coordinates afLocState already had, and "state", which is
                    // the showPermissionSet argument.
                    Bundle bundle = (Bundle) msg.obj;
                    String funcName = bundle.getString("funcName");
                    String code = bundle.getString("val");
                    int state = bundle.getInt("state");

                    double longitude = 0;
                    double latitude = 0;

                    // A fresh lookup is taken when state is 1 or when either listener is still
                    // registered, which is the case whenever afLocState called getLocation.
                    if(state == 1 || activity.mLocationWithGPS != null || activity.mLocationWithNetwork != null)
                    {
                        // Both listeners are removed before the fields are read, so the
                        // coordinates cannot change while they are chosen. locationManager is set
                        // by getLocation, the only place the listeners are created.
                        if (activity.mLocationWithGPS != null)
                        {
                            activity.locationManager.removeUpdates(activity.mLocationWithGPS);
                            activity.mLocationWithGPS = null;
                        }

                        if (activity.mLocationWithNetwork != null)
                        {
                            activity.locationManager.removeUpdates(activity.mLocationWithNetwork);
                            activity.mLocationWithNetwork = null;
                        }

                        double tmpLocationLatitude = activity.mGpsLatitude;
                        double tmpLocationLongitude = activity.mGpsLongitude;

                        // A GPS fix is preferred, then a network fix, and 0 in either coordinate
                        // counts as no fix. Example: GPS 0/0 and network 37.5/127.0 gives
                        // 37.5/127.0.
                        if(activity.mGpsLatitude != 0 && activity.mGpsLongitude != 0)
                        {
                            tmpLocationLatitude = activity.mGpsLatitude;
                            tmpLocationLongitude = activity.mGpsLongitude;
                        }
                        else if(activity.mNetworkLatitude != 0 && activity.mNetworkLongitude != 0)
                        {
                            tmpLocationLatitude = activity.mNetworkLatitude;
                            tmpLocationLongitude = activity.mNetworkLongitude;
                        }
                        else
                        {
                            tmpLocationLatitude = 0;
                            tmpLocationLongitude = 0;
                        }

                        // With no fix from either listener, the coordinates afLocState put in the
                        // Bundle are used; text that does not parse as a double yields 0/0.
                        if(tmpLocationLatitude == 0 && tmpLocationLongitude == 0)
                        {
                            try
                            {
                                longitude = Double.parseDouble(bundle.getString("longitude"));
                                latitude = Double.parseDouble(bundle.getString("latitude"));
                            }
                            catch (NumberFormatException e)
                            {
                                latitude = 0;
                                longitude = 0;
                            }
                        }
                        else
                        {
                            longitude = tmpLocationLongitude;
                            latitude = tmpLocationLatitude;
                        }

                        // The chosen pair is saved so that a later afLocState call with
                        // showPermissionSet 0 can answer from preferences without starting the
                        // providers again.
                        lib_sharePreferences.setAppPreferences_str(activity.mActivity, "_LOCATION_LATEST_LATITUDE_", String.valueOf(latitude));
                        lib_sharePreferences.setAppPreferences_str(activity.mActivity, "_LOCATION_LATEST_LONGITUDE_", String.valueOf(longitude));

                    }
                    else if(state == 0)
                    {
                        try
                        {
                            longitude = Double.parseDouble(bundle.getString("longitude"));
                            latitude = Double.parseDouble(bundle.getString("latitude"));
                        }
                        catch (NumberFormatException e)
                        {
                            latitude = 0;
                            longitude = 0;
                        }
                    }

                    // Clears the re-entry guard that afLocState set before calling getLocation, so
                    // the next lookup can start.
                    activity.isCheckingLocation = false;
                    // The page receives funcName('code','longitude','latitude'), longitude before
                    // latitude.
                    activity.webview.loadUrl("javascript:" + funcName + "('" + code + "','" + String.valueOf(longitude) + "','" + String.valueOf(latitude) + "')");
                    Log.d(activity.getClass().getSimpleName(), "위치 갱신 완료");
                }

                break;
                case 1:
                {
                    // Message 1 answers afLocCheck and afLocChkDialog with the consent code and
                    // its status message.
                    Bundle bundle = (Bundle) msg.obj;
                    String funcName = bundle.getString("funcName");
                    String code = bundle.getString("val");
                    String resultMsg = bundle.getString("reason");

                    activity.webview.loadUrl("javascript:" + funcName + "('" + code + "','" + resultMsg + "')");
                    Log.d(TAG, String.format(Locale.ENGLISH, "funcName:%s, val:%s, reason:%s", funcName, code, resultMsg));

                    break;
                }

                case 4:
                {
                    // Message 4 carries the push registration result from RegiPushRunnable; the
                    // page is only called when a callback name was given, so the one-argument
                    // afPushRegi gets no reply.
                    Bundle bundle = (Bundle) msg.obj;
                    String code = bundle.getString("code");
                    String resultMsg = bundle.getString("reason");
                    String funcName = bundle.getString("funcName");

                    if(funcName != null && !funcName.isEmpty())
                    {
                        activity.webview.loadUrl("javascript:" + funcName + "('" + code + "','" + resultMsg + "')");
                    }

                    break;
                }

                case 3:
                {
                    // Message 3 is sent by afBATracker(String) and always carries 100/SUCC.
                    Bundle bundle = (Bundle) msg.obj;
                    String funcName = bundle.getString("funcName");
                    String code = bundle.getString("code");
                    String resultMsg = bundle.getString("reason");

                    activity.webview.loadUrl("javascript:" + funcName + "('" + code + "','" + resultMsg + "')");

                    break;
                }

                case MSG_WEB_INTERFACE_REFERRER:
                {
                    // Message 5 reads the stored market referrer now, on the UI thread, rather
                    // than in the bridge method. A non-empty referrer is reported with 100/SUCC
                    // and an empty one with 099/FAIL.
                    Bundle bundle = (Bundle) msg.obj;
                    String funcName = bundle.getString("funcName");
                    String marketRferrer = lib_sharePreferences.getAppPreferences_str(activity, "MARKET_REFERRER", "");

                    if (funcName != null && !funcName.isEmpty())
                    {
                        if (!marketRferrer.isEmpty())
                        {
                            activity.webview.loadUrl("javascript:" + funcName + "('" + marketRferrer + "','100','SUCC')");
                        }
                        else
                        {
                            activity.webview.loadUrl("javascript:" + funcName + "('" + marketRferrer + "','099','FAIL')");
                        }
                    }
                }
                break;

                case MSG_WEB_INTERFACE_GET_PARANTING:
                {
                    // Message 6 serves both afSendBabyPush and afGetBabyPushSetup; the page gets
                    // code, reason and the three stored notification fields in that order.
                    Bundle bundle = (Bundle) msg.obj;
                    String funcName = bundle.getString("funcName");

                    if (funcName != null && !funcName.isEmpty())
                    {
                        String app_baby_info = bundle.getString("app_baby_info");
                        String push_sw = bundle.getString("push_sw");
                        String app_push_time = bundle.getString("app_push_time");

                        String code = bundle.getString("val");
                        String resultMsg = bundle.getString("reason");

                        activity.webview.loadUrl("javascript:" + funcName + "('" + code + "','" + resultMsg + "','" + app_baby_info + "','" + push_sw + "','" + app_push_time + "')");

                    }
                }

                break;
                case HANDLER_MSG_SHOW_TOAST:
                {
                    // Message 7 expects a String in obj and shows it as a long toast; a null obj
                    // shows nothing.
                    String message = (String) msg.obj;
                    if(message != null)
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                break;

                case HANDLER_MSG_WEB_INTERFACE_GET_MUID:
                {
                    // Message 8 reads the callback name under the lowercase key "funcname", which
                    // must match what afGetMuid writes. The other cases use "funcName".
                    Bundle bundle = (Bundle) msg.obj;
                    String funcName = bundle.getString("funcname");

                    if (funcName != null && !funcName.isEmpty())
                    {
                        String muid = bundle.getString("muid");
                        String code = bundle.getString("val");
                        String resultMsg = bundle.getString("reason");

                        activity.webview.loadUrl("javascript:" + funcName + "('" + code + "','" + resultMsg + "','" + muid + "')");

                    }
                }

                break;
            }

        }

    }

    public class MomsWebInterface extends WebInterface
    {
        /**
         * Private, so only this activity creates the bridge, which it does in webview().
         */
        private MomsWebInterface(Activity activity, Context context, WebView webview)
        {
            super(activity, context, webview);
        }

        @JavascriptInterface
        public void getHtml(String html)
        {
            // Writes the HTML it is given to standard output.
            System.out.println(html);
        }

        @JavascriptInterface
        public void afCommonShare()
        {

            LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback()
            {
                @Override
                public void onPre()
                {
                }

                @Override
                public void onPos(SourceContent sourceContent, boolean isNull)
                {
                    if (sourceContent != null)
                    {
                        String finalUrl = sourceContent.getFinalUrl();

                        // A crawl that failed or produced no final URL ends silently, with no
                        // share sheet and no fallback text.
                        if (finalUrl.equals("") || !sourceContent.isSuccess())
                        {
                            return;
                        }

                        String title = sourceContent.getTitle();
                        String siteUrl = sourceContent.getFinalUrl();
                        String author = "";

                        // Each Open Graph meta tag is scanned, and the og:article:author content
                        // is prefixed with a fixed label. If several author tags exist, the last
                        // one wins.
                        Document document = Jsoup.parse(sourceContent.getHtmlCode());
                        if (document != null)
                        {
                            Elements elements = document.select("meta[property^=og:]");
                            if (elements.size() > 0)
                            {
                                for (int i = 0; i < elements.size(); i++)
                                {
                                    Element element = elements.get(i);

                                    if ("og:article:author".equals(element.attr("property")))
                                    {
                                        author = "출처 : " + element.attr("content");
                                    }

                                }
                            }
                        }

                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");

                        String shareContents = "";

                        // Example: title "A", author tag "B", URL "u" gives "A", then the label
                        // plus "B", then "u", each on its own line. Without a title, the share
                        // text comes from getContentsForShare, built from the WebView's current
                        // title and URL.
                        if(title!= null && !title.isEmpty())
                        {
                            String newLineString = System.getProperty("line.separator");
                            shareContents = title + newLineString;
                            if (!TextUtils.isEmpty(author))
                            {
                                shareContents = shareContents + author + newLineString;
                            }

                            shareContents = shareContents + siteUrl;
                        }
                        else
                        {
                            shareContents = getContentsForShare();
                        }

                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareContents);
                        // Opens the system share chooser with the string resource as its title.
                        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.get_shared)));
                    }
                }
            };

            TextCrawler textCrawler = new TextCrawler();

            textCrawler.makePreview(linkPreviewCallback, IntroWebBrowser.this.url);
        }

        @JavascriptInterface
        public void afGetMuid(String funcname)
        {
            String code = "";
            String resultMsg = "";
            // The ID is read from preferences only, never generated here. An empty value is
            // reported as failure code 99 with a Korean failure message.
            String muid = lib_sharePreferences.getAppPreferences_str(mActivity, "_DEVICE_UNIQUE_ID_", "");

            if(!muid.isEmpty())
            {
                code = "100";
                resultMsg = "SUCC";
            }
            else
            {
                code = "99";
                resultMsg = "muid 생성 실패";
            }

            Bundle data = new Bundle();
            data.putString("funcname", funcname);
            data.putString("val", code);
            data.putString("reason", resultMsg);
            data.putString("muid", muid);

            // The result travels to handler case 8, which calls funcname('code','reason','muid').
            Message message = new Message();
            message.what = HANDLER_MSG_WEB_INTERFACE_GET_MUID;
            message.obj = data;

            IntroWebBrowser.this.mMessageHandler.sendMessage(message);

        }

        @JavascriptInterface
        public void afSendBabyPush(String funcName)
        {
            // Reads the stored notification JSON. If any is stored, it fires a broadcast to
            // ParentingInfoReceiver with the parenting alarm request code, then reports the stored
            // fields to the page.
            String json = lib_sharePreferences.getAppPreferences_str(mActivity, lib_sharePreferences.KEY_NOTI_BABY_DATA, "");
            String app_baby_info = "", push_sw = "", app_push_time = "";
            String resultMsg = "";
            String code = "";

            if(!json.isEmpty())
            {
                try
                {
                    JSONObject json_root = new JSONObject(json);
                    JSONArray infoArray = json_root.getJSONArray("noti_baby_data_array");

                    // Each array element overwrites the previous values, so only the last entry is
                    // reported. An empty array leaves all three fields empty.
                    for(int i = 0; i < infoArray.length(); i++)
                    {
                        JSONObject object = (JSONObject) infoArray.get(i);
                        app_baby_info = object.getString("app_baby_info");
                        push_sw = object.getString("push_sw");
                        app_push_time = object.getString("app_push_time");
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // The broadcast is sent whenever some JSON was stored, even if parsing it failed
                // in the block above.
                Intent notiActIntent = new Intent(getApplicationContext(), ParentingInfoReceiver.class);
                notiActIntent.putExtra("request_code", MomsNotiUtil.ALARM_REQUEST_CODE_INFO_PARENTING);
                sendBroadcast(notiActIntent);

            }
            else
            {
                Log.d(TAG, "육아/임신 알림 내용이 없어 노티피케이션이 동작하지 않습니다.");
            }

            Bundle data = new Bundle();
            data.putString("funcName", funcName);

            if(app_baby_info == null) app_baby_info = "";
            data.putString("app_baby_info",app_baby_info);

            if(push_sw == null) push_sw = "";
            data.putString("push_sw",push_sw);

            if(app_push_time == null)  app_push_time = "";
            data.putString("app_push_time",app_push_time);

            // The result depends only on app_baby_info. Example: stored JSON with an empty
            // app_baby_info gives 099/NODATA even though the broadcast was sent.
            code = app_baby_info.isEmpty() ? "099" : "100";
            resultMsg = app_baby_info.isEmpty() ? "NODATA" : "SUCC";

            data.putString("val", code);
            data.putString("reason", resultMsg);

            Message msg = new Message();
            msg.what = MSG_WEB_INTERFACE_GET_PARANTING;
            msg.obj = data;

            IntroWebBrowser.this.mMessageHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void afGetBabyPushSetup(String funcName)
        {
            // Reports the stored notification settings without sending any broadcast.
            String json = lib_sharePreferences.getAppPreferences_str(mActivity, lib_sharePreferences.KEY_NOTI_BABY_DATA, "");


            String app_baby_info = "", push_sw = "", app_push_time = "";
            String resultMsg = "";
            String code = "";

            if(!json.isEmpty())
            {
                try
                {
                    JSONObject json_root = new JSONObject(json);
                    JSONArray infoArray = json_root.getJSONArray("noti_baby_data_array");

                    for(int i = 0; i < infoArray.length(); i++)
                    {
                        JSONObject object = (JSONObject) infoArray.get(i);
                        app_baby_info = object.getString("app_baby_info");
                        push_sw = object.getString("push_sw");
                        app_push_time = object.getString("app_push_time");

                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // Any non-empty stored text gives 100/SUCC, even if the JSON failed to parse and
                // the fields stayed empty. No stored text gives 098/INIT.
                code = "100";
                resultMsg = "SUCC";

            }
            else
            {
                code = "098";
                resultMsg = "INIT";
            }

            Bundle data = new Bundle();
            data.putString("funcName", funcName);

            if(app_baby_info == null) app_baby_info = "";
            data.putString("app_baby_info",app_baby_info);

            if(push_sw == null) push_sw = "";
            data.putString("push_sw",push_sw);

            if(app_push_time == null)  app_push_time = "";
            data.putString("app_push_time",app_push_time);

            data.putString("val", code);
            data.putString("reason", resultMsg);

            Message msg = new Message();
            msg.what = MSG_WEB_INTERFACE_GET_PARANTING;
            msg.obj = data;

            IntroWebBrowser.this.mMessageHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void afGetReferrer(String funcName)
        {
            // Only the callback name is forwarded; the handler reads the referrer preference
            // itself when it runs.
            Bundle bundle = new Bundle();
            bundle.putString("funcName", funcName);

            Message message = new Message();
            message.what = MSG_WEB_INTERFACE_REFERRER;
            message.obj = bundle;

            IntroWebBrowser.this.mMessageHandler.sendMessage(message);

        }

        @JavascriptInterface
        public void afPushRegi(final String force)
        {
            // Registration runs on its own thread so the bridge call returns at once; without a
            // callback name, the handler sends no reply.
            new Thread(new RegiPushRunnable(force, "")).start();
        }

        @JavascriptInterface
        public void afPushRegi(final String force, final String funcName)
        {
            new Thread(new RegiPushRunnable(force, funcName)).start();
        }

        /**
         * Sends the device's unique ID, the stored FCM registration token and the caller's "force"
         * argument to the push registration API, then posts the outcome as message 4.
         */
        class RegiPushRunnable implements Runnable
        {
            private String mID;
            private String mCallbackFunc;

            RegiPushRunnable(String force, String functionName)
            {
                mCallbackFunc = functionName;
                mID = force;
            }

            public void run()
            {
                Log.d("___", "RegiPushRunnable");
                try
                {
                    // Both IDs are read inside the try, so any failure here or in the API call
                    // reaches the catch below and is reported as 99/NETWORK FAIL.
                    final String uid = MomsID.getMomsUniqueID(IntroWebBrowser.this.mContext);
                    final String fcmpush = MomsPreferencesHelper.getString(mActivity, "__KEY_PREF_REGISTRATION_ID__", "");

                    HttpApiRegistrationPushNotification api = new HttpApiRegistrationPushNotification();
                    api.init(uid, fcmpush, mID, mActivity);

                    Bundle bundle = new Bundle();
                    String code = "", resultMsg = "";

                    // Only a response of exactly "100" counts as success; every other response
                    // becomes 99/NETWORK FAIL.
                    if (api.response.equals("100"))
                    {
                        code = api.response;
                        resultMsg = "SUCC";
                    }
                    else
                    {
                        code = "99";
                        resultMsg = "NETWORK FAIL";
                    }

                    bundle.putString("code", code);
                    bundle.putString("reason", resultMsg);
                    bundle.putString("funcName", mCallbackFunc);

                    Message message = new Message();
                    message.what = 4;
                    message.obj = bundle;

                    IntroWebBrowser.this.mMessageHandler.sendMessage(message);

                }
                catch (Exception e)
                {
                    // The failure path builds the same Bundle keys as the success path, so handler
                    // case 4 treats both alike.
                    Bundle bundle = new Bundle();
                    bundle.putString("code", "99");
                    bundle.putString("reason", "NETWORK FAIL");
                    bundle.putString("funcName", mCallbackFunc);

                    Message message = new Message();
                    message.what = 4;
                    message.obj = bundle;

                    IntroWebBrowser.this.mMessageHandler.sendMessage(message);
                }

            }
        }

        @JavascriptInterface
        public void afLocCheck(String fcMsg)
        {
            // The permission dialog is shown only when both the coarse and fine location
            // permissions are missing. In that case the page gets no callback;
            // onRequestPermissionsResult stores the answer in the "_moms_location_" preference
            // instead.
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                String permissions[] = {Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};
                ActivityCompat.requestPermissions(mActivity, permissions, MomsRuntimePermission.PERMISSION_REQUEST_CODE_LOCATION);
                return;
            }

            String code = "";
            String resultMsg = "";

            // 위치 on/off가 먼저 되어야하고
            LocationManager lm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
            // A missing LocationManager counts as both providers disabled.
            boolean gps_enabled = lm != null ? lm.isProviderEnabled(LocationManager.GPS_PROVIDER) : false;
            boolean network_enabled = lm != null ? lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) : false;

            int nowSet = 0;
            int nowValue = 0;

            // Both providers must be on. Then the stored consent maps to a code: 1 agreed, 0
            // declined (code 3), unset -1 (code 4, first visit). Any provider off gives code 2. A
            // stored value other than -1, 0 or 1 leaves the code and message empty.
            if ((gps_enabled && network_enabled))
            {
                nowSet = lib_sharePreferences.getAppPreferences_int(mActivity, "_moms_location_", -1);
                if(nowSet != -1)
                {
                    if (nowSet == 1)
                    {
                        nowValue = 1;
                        code = String.valueOf(nowValue);
                        resultMsg = "동의함";
                    } else if (nowSet == 0)
                    {
                        nowValue = 3;
                        code = String.valueOf(nowValue);
                        resultMsg = "동의안함";
                    }
                }
                else
                {
                    nowValue = 4;
                    code = String.valueOf(nowValue);
                    resultMsg = "첫 진입";
                }
            } else
            {
                nowValue = 2;
                code = String.valueOf(nowValue);
                resultMsg = "위치서비스 OFF";
            }

            Bundle data = new Bundle();
            data.putString("val", code);
            data.putString("reason", resultMsg);
            data.putString("funcName", fcMsg);

            Message msg = new Message();
            msg.what = 1;
            msg.obj = data;

            IntroWebBrowser.this.mMessageHandler.sendMessage(msg);

        }

        @JavascriptInterface
        public void afLocChkDialog(String fcMsg)
        {
            // 위치 on/off가 먼저 되어야하고
            LocationManager lm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = lm != null ? lm.isProviderEnabled(LocationManager.GPS_PROVIDER) : false;
            boolean network_enabled = lm != null ? lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) : false;

            int nowSet = 0;
            int nowValue = 0;

            String code = "";
            String resultMsg = "";

            if (gps_enabled && network_enabled)
            {


                nowSet = lib_sharePreferences.getAppPreferences_int(mActivity, "_moms_location_", -1);
                if (nowSet == 1)
                {
                    nowValue = 1;
                    code = String.valueOf(nowValue);
                    resultMsg = "동의함";
                } else if (nowSet == 0)
                {
                    nowValue = 3;
                    code = String.valueOf(nowValue);
                    resultMsg = "동의안함";
                }
                else if(nowSet == -1)
                {
                    nowValue = 4;
                    code = String.valueOf(nowValue);
                    resultMsg = "첫 진입";
                }
            } else
            {
                nowValue = 2;
                code = String.valueOf(nowValue);
                resultMsg = "위치서비스 OFF";
            }

            Bundle data = new Bundle();
            data.putString("val", code);
            data.putString("reason", resultMsg);
            data.putString("funcName", fcMsg);

            Message msg = new Message();
            msg.what = 1;
            msg.obj = data;

            IntroWebBrowser.this.mMessageHandler.sendMessage(msg);

        }

        @JavascriptInterface
        public void afLocSVCset()
        {
            // Opens the system location settings with request code 4626, which onActivityResult
            // has no branch for, so the result is only logged.
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mActivity.startActivityForResult(intent, 4626);
        }

        @JavascriptInterface
        public void afAppSet()
        {
            // Opens this app's details page in system settings, where the user can change its
            // permissions.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.parse("package:" + mActivity.getPackageName()));

            mActivity.startActivity(intent);

        }

        @JavascriptInterface
        public void afLocState(String fcMsg, int showPermissionSet)
        {
            // Returns without any callback while a previous lookup is still waiting for handler
            // case 2 to clear the flag.
            if(isCheckingLocation) return;

            // 위치 on/off가 먼저 되어야하고
            LocationManager lm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = lm != null ? lm.isProviderEnabled(LocationManager.GPS_PROVIDER) : false;
            boolean network_enabled = lm != null ? lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) : false;

            int permissionValue = 0;

            String code = "";
            String GlobalLatitude = "";
            String GlobalLongitude = "";

            int totalDelayTime = 0;

            // Codes follow afLocCheck: 1 agreed, 3 declined, 4 unset, 2 providers off; any other
            // stored value sends a null code.
            if (gps_enabled && network_enabled)
            {

                permissionValue = lib_sharePreferences.getAppPreferences_int(mActivity, "_moms_location_", -1);
                LocationInfo locationInfo = null;

                if (permissionValue == 1)
                {
                    code = "1";

                    // showPermissionSet 1 always starts a fresh lookup. showPermissionSet 0 first
                    // tries the coordinates saved by handler case 2 and only starts a lookup when
                    // no latitude was saved.
                    if(showPermissionSet == 1)
                    {
                        isCheckingLocation = true;
                        locationInfo = getLocation();
                        totalDelayTime = 100;
                    }
                    else if(showPermissionSet == 0)
                    {
                        GlobalLatitude = lib_sharePreferences.getAppPreferences_str(mActivity, "_LOCATION_LATEST_LATITUDE_","");
                        GlobalLongitude = lib_sharePreferences.getAppPreferences_str(mActivity, "_LOCATION_LATEST_LONGITUDE_","");

                        if(GlobalLatitude.isEmpty())
                        {
                            isCheckingLocation = true;
                            locationInfo = getLocation();
                            totalDelayTime = 100;
                            // The saved longitude is cleared so a half-saved pair is not reported
                            // when a fresh lookup follows.
                            GlobalLongitude = "";
                        }
                    }

                    // getLocation returns the network provider's last known fix; the GPS fix, if
                    // any, arrives later through LocationWithGPS.
                    if (locationInfo != null)
                    {

                        GlobalLongitude = String.valueOf(locationInfo.getNetworkLongitude());
                        GlobalLatitude = String.valueOf(locationInfo.getNetworklatitude());
                    }

                } else if (permissionValue == 0)
                {
                    code = "3";
                } else if (permissionValue == -1)
                {
                    code = "4";
                } else
                {
                    code = null;
                }
            } else
            {
                code = "2";
            }

            Bundle data = new Bundle();
            data.putString("val", code);
            data.putString("longitude", GlobalLongitude);
            data.putString("latitude", GlobalLatitude);
            data.putString("funcName", fcMsg);
            // "state" tells handler case 2 whether to prefer the listener fixes (1) or just report
            // these values (0).
            data.putInt("state", showPermissionSet);

            Message msg = new Message();
            msg.what = 2;
            msg.obj = data;

            // When a lookup was started, the reply waits 100 ms so the listeners have a chance to
            // report before the handler reads and stops them; otherwise it is posted with no
            // delay.
            IntroWebBrowser.this.mMessageHandler.sendMessageDelayed(msg, totalDelayTime);

        }

        @JavascriptInterface
        public void afBATracker()
        {
            // Reports a completed action to the BATracker analytics library; any exception is only
            // printed, so the page never sees a failure.
            try
            {
                BATracker.actionCompleted(mActivity.getApplicationContext());
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void afBATracker(String funcName)
        {
            try
            {
                BATracker.actionCompleted(mActivity.getApplicationContext());
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            // The callback is optional; when given it always receives 100/SUCC through handler
            // case 3, even if the tracker call threw.
            if(funcName != null && !funcName.isEmpty())
            {
                Bundle bundle = new Bundle();
                bundle.putString("code", "100");
                bundle.putString("reason", "SUCC");
                bundle.putString("funcName", funcName);


                Message message = new Message();
                message.what = 3;
                message.obj = bundle;

                IntroWebBrowser.this.mMessageHandler.sendMessage(message);
            }
        }


        @JavascriptInterface
        public void afChkCoupangApp(final String fcMsg)
        {
            // The check and the reply both run on the UI thread, because loadUrl cannot be called
            // from the bridge thread. The page gets '1' when the fixed package is installed and
            // '0' otherwise.
            mActivity.runOnUiThread(()->{

                boolean isCoupangInstalled = AndroidUtil.isAppInstalled(mActivity, "com.coupang.mobile");

                final String jsFunction = "javascript:" + fcMsg + "('" + (isCoupangInstalled ? 1 : 0) + "')";
                webview.loadUrl(jsFunction);
            });
        }

        @JavascriptInterface
        public void afChkApp(final String packageName, final String fcMsg)
        {
            // Same as afChkCoupangApp, but for any package name the page passes in.
            mActivity.runOnUiThread(()->{

                boolean isInstalled = AndroidUtil.isAppInstalled(mActivity, packageName);

                final String jsFunction = "javascript:" + fcMsg + "('" + (isInstalled ? 1 : 0) + "')";
                webview.loadUrl(jsFunction);
            });
        }

        /**
         * Called from onDestroy; the body does nothing.
         */
        public void destroy() {


        }

    }

    /**
     * Writes each GPS update into mGpsLatitude/mGpsLongitude, where handler case 2 picks it up.
     * The provider status callbacks are ignored.
     */
    class LocationWithGPS implements LocationListener
    {
        @Override
        public void onLocationChanged(Location location)
        {
            Log.d(getClass().getSimpleName(), "gps: " + location.getLatitude() + "---" + location.getLongitude());
            mGpsLatitude = location.getLatitude();
            mGpsLongitude = location.getLongitude();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {}
        @Override
        public void onProviderEnabled(String provider)
        {}
        @Override
        public void onProviderDisabled(String provider)
        {}
    }

    /**
     * Writes each network update into mNetworkLatitude/mNetworkLongitude; handler case 2 uses
     * these only when no GPS fix exists.
     */
    class LocationWithNetwork implements LocationListener
    {
        @Override
        public void onLocationChanged(Location location)
        {
            Log.d(getClass().getSimpleName(), "network: " + location.getLatitude() + "---" + location.getLongitude());
            mNetworkLatitude = location.getLatitude();
            mNetworkLongitude = location.getLongitude();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {}

        @Override
        public void onProviderEnabled(String provider)
        {}
        @Override
        public void onProviderDisabled(String provider)
        {}
    }

    /**
     * Handler message codes; they must stay distinct from the literal codes 1, 2, 3, 4, 17 and
     * 1001 that the handler also switches on.
     */
    public static final int HANDLER_MSG_WEB_INTERFACE_GET_MUID = 8;

    public static final int MSG_WEB_INTERFACE_REFERRER = 5;
    public static final int MSG_WEB_INTERFACE_GET_PARANTING = 6;
    public static final int HANDLER_MSG_SHOW_TOAST = 7;

    /**
     * Coordinates last reported by the listeners; 0.0 means no fix, and handler case 2 treats a
     * zero in either coordinate as missing.
     */
    double mGpsLongitude = 0.0;
    double mGpsLatitude = 0.0;

    double mNetworkLongitude = 0.0;
    double mNetworkLatitude = 0.0;

    /**
     * Set by afLocState before it starts a lookup and cleared by handler case 2, so only one
     * location request is in flight at a time.
     */
    private boolean isCheckingLocation = false;

    /**
     * Set by the reload button and cleared in onPageFinish, which then restores the default cache
     * mode.
     */
    private boolean isWebviewReload = false;

    /**
     * Remembers whether the soft keyboard was last seen open, so the layout listener reacts only
     * to open/close transitions and not to every layout pass.
     */
    private boolean isOpened = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The handler is created before anything else so that listeners registered in init() can
        // post to it.
        super.onCreate(savedInstanceState);

        lib_util.ISGUIDEVIEWWHENSTART = true;
        mMessageHandler = new MessageHandler(this);
        // Hardware acceleration is turned on for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        try
        {
            // requestWindowFeature must come before setContentView, or the platform throws. Any
            // exception during setup is only printed, which leaves a partly built screen.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_intro_webbrowser);

            mActivity = this;
            mContext = this;

            init();

            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
            {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Only logs the new system UI visibility.
                    Log.d(TAG, "visibility:" + visibility);
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }


    /*
    상황에 따라 다름!!!
    사진 1장, 동영상 1개만 실행 되는 경우 File URI 가 인텐트로 넘어옴(data)
    사진 여러개, 비디오 여러개 선택시 ClipData 로 넘어옴
    카메라로 찍은 경우 getDATA() 가 null 이면서 ClipData 도 null
     */
    private Uri[] getSelectedFiles(Intent data, int resultCode)
    {
        // we have one files selected
        if (data != null && data.getData() != null)
        {
            // A single item arrives as getData(). A cancelled result returns null, which the
            // WebView takes as "no file chosen".
            if (resultCode != Activity.RESULT_OK)
            {
                return null;
            }
            return WebChromeClient.FileChooserParams.parseResult(resultCode, data);
        }
        // we have multiple files selected
        if (data != null && data.getClipData() != null)
        {
            // Multiple selections arrive as ClipData; one URI is copied per item, in selection
            // order.
            final int numSelectedFiles = data.getClipData().getItemCount();
            final Uri[] results = new Uri[numSelectedFiles];

            for (int i = 0; i < numSelectedFiles; i++)
            {
                results[i] = data.getClipData().getItemAt(i).getUri();
            }
            return results;
        }

        // 사진 또는 비디오가 넘지오 않았지만 사진이 찍히거나 비디오가 촬영된 경우는 getCapturedMediaFile() 로 처리
        Uri capturedMediaFile = getCapturedMediaFile();
        // With neither form present, a camera capture is assumed and its output file is used if it
        // has content.
        return capturedMediaFile != null ? new Uri[]{capturedMediaFile} : null;
    }

    /**
     * Reports whether the URI points at a non-empty file; any IOException while opening it counts
     * as empty.
     */
    private boolean isFileNotEmpty(Uri uriFile)
    {
        try
        {
            AssetFileDescriptor fd = getContentResolver().openAssetFileDescriptor(uriFile, "r");
            long length = fd.getLength();
            fd.close();
            if (length > 0)
            {
                return true;
            }
        }
        catch (IOException e)
        {
        }

        return false;
    }

    /**
     * The camera writes into the temp files created in getPhotoIntent/getVideoIntent, which start
     * empty, so a non-empty file means a capture happened. The image is checked first. Example:
     * photo file 0 bytes and video file 2 MB returns the video URI.
     */
    private Uri getCapturedMediaFile()
    {
        if (imageOutputFileUri != null && isFileNotEmpty(imageOutputFileUri))
        {
            return imageOutputFileUri;
        }
        if (videoOutputFileUri != null && isFileNotEmpty(videoOutputFileUri))
        {
            return videoOutputFileUri;
        }
        return null;
    }


    /**
     * FILECHOOSER_LOLLIPOP_REQ_CODE is the request code used by runCamera; onActivityResult
     * answers filePathCallbackLollipop for it.
     */
    public static final int FILECHOOSER_NORMAL_REQ_CODE = 2001;
    public static final int FILECHOOSER_LOLLIPOP_REQ_CODE = 2002;
    /**
     * Callbacks the request-2002 branch answers and then clears; the WebView expects each pending
     * callback to be answered, with null meaning cancel.
     */
    public ValueCallback<Uri> filePathCallbackNormal;
    public ValueCallback<Uri[]> filePathCallbackLollipop;

    /**
     * Static, so these are shared across instances of the activity. startPickerIntent sets the
     * callback and the output URIs, and the PICKER result reads them.
     */
    protected static ValueCallback<Uri[]> mFilePathCallback;
    protected static Uri videoOutputFileUri;
    protected static Uri imageOutputFileUri;
    /**
     * Request code for the chooser started in startPickerIntent.
     */
    protected static final int PICKER = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The profile image result comes back through preferences, not the Intent. The callback
        // name and image URL are read, the page gets callback('100','url') or callback('99',''),
        // and both keys are then cleared so the same result cannot be delivered twice.
        if(requestCode == lib_util.REQUEST_CODE_ACT_PROFILEIMAGECHANGEFROMWEBVIEW)
        {
            String callbackFunc = lib_sharePreferences.getAppPreferences_str(mActivity, "KEY_MODIFY_PROFILE_IMAGE_CALLBACK_WF", "");

            if (!TextUtils.isEmpty(callbackFunc))
            {

                String imageUrl = lib_sharePreferences.getAppPreferences_str(mActivity, "KEY_MODIFY_PROFILE_IMAGE", "");

                String code = "";

                if (TextUtils.isEmpty(imageUrl))
                {
                    code = "99";
                    imageUrl = "";

                }
                else
                {
                    code = "100";
                }

                String script = "javascript:" + callbackFunc + "('" + code + "','" + imageUrl + "')";
                webview.loadUrl(script);

                lib_sharePreferences.setAppPreferences_str(mActivity, "KEY_MODIFY_PROFILE_IMAGE_CALLBACK_WF", "");
                lib_sharePreferences.setAppPreferences_str(mActivity, "KEY_MODIFY_PROFILE_IMAGE", "");

            }

            // Returns at once so the profile result never reaches the branches below.
            return;
        }
        else if (requestCode == PICKER)
        {
            // A non-OK result leaves results null, which the callback treats as cancel; the
            // callback is answered either way.
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK)
            {
                results = getSelectedFiles(data, resultCode);
            }
            if (mFilePathCallback != null)
            {
                mFilePathCallback.onReceiveValue(results);
            }
        }

        // Request 2002 comes from runCamera.
        if(requestCode == FILECHOOSER_LOLLIPOP_REQ_CODE)
        {
            if (resultCode == RESULT_OK)
            {
                if (filePathCallbackLollipop == null) return;

                // multiple mode
                if (data == null) data = new Intent();
                // A null Intent was replaced with an empty one just above, so a camera result,
                // which may carry no data, still reaches the single-item branch. ClipData means
                // several gallery items were picked.
                if (data.getClipData() != null)
                {
                    int numSelectedFiles = data.getClipData().getItemCount();
                    Uri[] results = new Uri[numSelectedFiles];

                    for (int i = 0; i < numSelectedFiles; i++)
                    {
                        results[i] = data.getClipData().getItemAt(i).getUri();
                    }
                    filePathCallbackLollipop.onReceiveValue(results);
                }
                else
                {
                    // With no data URI, the photo URI that runCamera prepared is used as the
                    // result.
                    if(data.getData() == null) data.setData(cameraImageUri);//카메라일 경우

                    filePathCallbackLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                }

                // Cleared after use so a later result cannot answer a callback the WebView has
                // already had.
                filePathCallbackLollipop = null;
            }
            else
            {
                // On cancel, both pending callbacks are answered with null and cleared, which lets
                // the page open a chooser again.
                if (filePathCallbackLollipop != null)
                {
                    filePathCallbackLollipop.onReceiveValue(null);
                    filePathCallbackLollipop = null;
                }
                if (filePathCallbackNormal != null)
                {
                    filePathCallbackNormal.onReceiveValue(null);
                    filePathCallbackNormal = null;
                }
            }
        }
        else if(resultCode == 4352)
        {
            // A result code of 4352 marks the app widget profile image as changed and refreshes
            // the widget, whatever the request code.
            Log.d(TAG, "profile picture from appwidget changed..");
            lib_sharePreferences.setAppPreferences_int(mActivity, lib_sharePreferences.KEY_APPWIDGET_PROFILE_IMAGE_CHANGED, 1);
            HomeActivity.updateAppWidgetFromActivity(mActivity);
        }
        else
        {
            Log.d(TAG, "request code: " + requestCode + ", resultCode: " + resultCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Each branch turns a permission answer into either a stored preference or a JavaScript
        // callback.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == MomsRuntimePermission.PERMISSION_REQUEST_CODE_LOCATION)
        {
            // An empty result array, which occurs when the request is interrupted, changes
            // nothing.
            if (grantResults.length == 0) return;
            // Either location permission is enough. The answer is saved in "_moms_location_" as 1
            // or 0, which the afLoc* bridge methods read later as the consent state.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)
            {
                this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        lib_sharePreferences.setAppPreferences_int(mActivity, "_moms_location_", 1);
                        Toast.makeText(mActivity, "위치 정보를 승인하셨습니다.", Toast.LENGTH_LONG).show();
                    }
                });

            }
            else
            {
                this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        lib_sharePreferences.setAppPreferences_int(mActivity, "_moms_location_", 0);
                    }
                });

            }
        }
        else if(requestCode == MomsRuntimePermission.PERMISSION_REQUEST_CODE_PHONE_NUMBER_FOR_AF)
        {
            // Phone number permission: the page's stored callback gets ('1','number') when granted
            // and ('0','') when denied, posted through the WebView so it runs on the UI thread.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                webview.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        TelephonyManager tMgr =(TelephonyManager)mActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                        String mPhoneNumber = null;
                        if(tMgr != null)
                        {
                            mPhoneNumber = tMgr.getLine1Number();
                        }

                        // Example: a number of 01012345678 gives '1','01012345678'. A missing
                        // TelephonyManager yields the text null in place of the number.
                        String str = "'1','" + mPhoneNumber + "'";

                        String script = "javascript:" + mMomsWebInterface.getCallbackFunc() + "(" + str + ")";
                        webview.loadUrl(script);
                    }
                });
            }
            else
            {
                webview.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        String str = "'0',''";

                        String script = "javascript:" + mMomsWebInterface.getCallbackFunc() + "(" + str + ")";
                        webview.loadUrl(script);
                    }
                });
            }
        }
        else if(requestCode == 4615)
        {
            // All three requested permissions must be granted before runCamera starts, using the
            // isCapture and isMultiple fields; otherwise a toast explains that no image can be
            // fetched.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED)
            {
                runCamera(isCapture, isMultiple);
            }
            else
            {
                this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(mActivity, "필수 권한을 허가하지 않았으므로 이미지를 가져올수 없습니다..", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        try
        {
            // Back first walks the WebView history. Only when there is none does it finish, and
            // the catch keeps a failure from crashing the back press.
            if (webview.canGoBack())
            {
                webview.goBack();
            }
            else
            {
                // The offline list and network error pages finish without setting a result, while
                // any other page finishes with RESULT_OK for the caller.
                if (webview.getUrl().equals("file:///android_asset/util_list_offline.html"))
                {
                    finish();
                }
                else if (webview.getUrl().equals("file:///android_asset/network_err.html"))
                {
                    finish();
                }
                else
                {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // WebView timers are process-wide, so pausing in onPause and resuming here affects every
        // WebView in the app.
        webview.resumeTimers();
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stops JavaScript timers and cookie syncing while the screen is in the background.
        webview.pauseTimers();
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onDestroy()
    {
        // Unregisters the receiver that init registered through f_register_recevier.
        super.onDestroy();
        unregisterReceiver(mReceiver);
        mMomsWebInterface.destroy();
    }

    /**
     * Finishes this screen when a broadcast carries act=logout; other act values are ignored.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent != null)
            {
                try
                {
                    String action = intent.getStringExtra("act");
                    if (action!=null)
                    {
                        if(action.equals("logout"))
                        {
                            finish();
                        }

                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }
    };

    private void f_register_recevier()
    {
        // The receiver is registered for the shared public WebView action; the flag-taking
        // overload is used from SDK 26 on.
        IntentFilter intentFilter = new IntentFilter("");

        intentFilter.addAction(lib_broadcastReceiver.act_flag_public_webview);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        else
            registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Order matters. f_get_parm must fill title and url before init_title and initWebview;
     * initProgressbar must run before initWebview passes the bar to the client; and the bottom bar
     * buttons read the webview, so they come after it.
     */
    private void init()
    {
        f_register_recevier();
        f_get_parm();
        btn_left();
        init_title();
        initProgressbar();
        initWebview();
        btn_prev();
        btn_forward();
        btn_reload();
        btn_top();
        initBtnShareAction();
        initBtnGoHomeAction();
    }

    private void initBtnGoHomeAction()
    {
        ImageButton btnGoHome = findViewById(R.id.btn_home_bottombar_gohome);
        btnGoHome.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Finishes with result code 17 so the caller can tell the home button from a plain
                // close.
                setResult(17);
                finish();
            }
        });
    }

    private void initBtnShareAction()
    {
        // The bottom bar share works like afCommonShare, but crawls the WebView's current URL
        // rather than the one the screen was opened with.
        ImageButton btnShare = (ImageButton)findViewById(R.id.btn_bottombar_share);
        btnShare.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback()
                {
                    @Override
                    public void onPre()
                    {
                    }

                    @Override
                    public void onPos(SourceContent sourceContent, boolean isNull)
                    {
                        if(sourceContent != null)
                        {
                            String finalUrl = sourceContent.getFinalUrl();

                            // A failed crawl or empty final URL produces no share sheet and no
                            // fallback text.
                            if(finalUrl.equals("") || !sourceContent.isSuccess())
                            {
                                return;
                            }
                            String title = sourceContent.getTitle();
                            String siteUrl = sourceContent.getFinalUrl();
                            String author = "";

                            Document document = Jsoup.parse(sourceContent.getHtmlCode());
                            if(document != null)
                            {
                                Elements elements = document.select("meta[property^=og:]");
                                if(elements.size() > 0)
                                {
                                    for (int i = 0; i < elements.size(); i++)
                                    {
                                        Element element = elements.get(i);

                                        if("og:article:author".equals(element.attr("property")))
                                        {
                                            author = "출처 : " + element.attr("content");
                                        }
                                    }
                                }
                            }

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");

                            String shareContents = "";

                            if(title != null && !title.isEmpty())
                            {
                                String newLineString = System.getProperty("line.separator");
                                shareContents = title + newLineString;
                                if (!TextUtils.isEmpty(author))
                                {
                                    shareContents = shareContents + author + newLineString;
                                }

                                shareContents = shareContents + siteUrl;
                            }
                            else
                            {
                                shareContents = getContentsForShare();
                            }

                            sendIntent.putExtra(Intent.EXTRA_TEXT, shareContents);
                            mActivity.startActivity(Intent.createChooser(sendIntent, mActivity.getResources().getString(R.string.get_shared)));
                        }
                    }
                };

                TextCrawler textCrawler = new TextCrawler();

                // Crawls whatever page is showing when the button is pressed.
                textCrawler.makePreview(linkPreviewCallback, webview.getUrl());

            }
        });

    }

    private String getContentsForShare()
    {
        String url = webview.getUrl();
        String title = webview.getTitle();

        // Fills the share message resource with the current page title and URL, in that order.
        return String.format(mActivity.getResources().getString(R.string.get_shared_msg), title, url);
    }

    private void f_get_parm()
    {
        // Missing extras leave title or url null; a null url reaches Uri.parse in webview(), where
        // the catch absorbs the failure.
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
    }



    private void btn_left()
    {
        ((ImageButton)mActivity.findViewById(R.id.btn_left)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes the screen without setting a result, unlike the back key on an ordinary
                // page.
                finish();
            }
        });
    }
    private void init_title()
    {
        TextView textview_navi = (TextView)findViewById(R.id.textview_navi);
        textview_navi.setText(title);
        // setSelected(true) is what starts marquee scrolling for a TextView whose ellipsize mode
        // is marquee.
        textview_navi.setSelected(true);
    }
    private void initProgressbar()
    {
        progress = (ProgressBar)mActivity.findViewById(R.id.progress);
    }
    private void initWebview()
    {
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.refreshLayout);
        // Pull-to-refresh reloads the page and hides the spinner immediately instead of waiting
        // for the load to finish.
        refreshLayout.setOnRefreshListener(() -> {
            webview.reload();
            refreshLayout.setRefreshing(false);
        });

        webview = (CustomWebView)findViewById(R.id.webview);
        webview.setOnScrollChangedCallback(new CustomWebView.OnScrollChangedCallback()
        {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt)
            {
                try
                {
                    // Every scroll re-evaluates the scroll-to-top button's visibility.
                    btn_top();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // Lets the AppEventsLogger analytics SDK attach to this WebView.
        AppEventsLogger.augmentWebView(webview, mContext);

        {
            // CHECK KEYBOARD EVENT STATE!!!
            final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
            ViewTreeObserver vto = activityRootView.getViewTreeObserver();

            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout()
                {
                    // The keyboard counts as open when the root view is more than 100 px shorter
                    // than the window. Example: 1920 px window and 1100 px content gives 820, so
                    // open.
                    int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                    if (heightDiff > 100)
                    {
                        if(!isOpened)
                        {
                            Log.d(TAG, "keyboard opened...");

                            // Message 999 is queued 300 ms after the keyboard opens and message
                            // 1000 100 ms after it closes, each only on a change of state.
                            mMessageHandler.sendEmptyMessageDelayed(999, 300);
                        }
                        isOpened = true;
                    }
                    else
                    {
                        if (isOpened)
                        {
                            Log.d(TAG, "keyboard close...");
                            mMessageHandler.sendEmptyMessageDelayed(1000, 100);
                        }
                        isOpened = false;
                    }
                }
            });
        }

        // Configures the WebView and loads the start URL.
        webview(webview, progress, url);

        // onCreate already runs on the UI thread, so runOnUiThread executes this block at once. It
        // enables third-party cookies for this WebView and re-applies the mixed-content mode.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.setAcceptThirdPartyCookies(webview, true);
                Log.d(TAG, "cookie setting is done...");
            }
        });
    }
    private void webview(final WebView webview, final ProgressBar progress, String addr)
    {
        try
        {
            // The client receives this activity as its IWebPage and the progress bar.
            lib_webclient webviewClient = new lib_webclient(this, mActivity, getApplicationContext());
            webviewClient.mProgressbar = progress;
            webview.setWebViewClient(webviewClient);

            WebSettings webSetting = webview.getSettings();
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webSetting.setJavaScriptEnabled(true);
            webSetting.setSupportZoom(true);
            webSetting.setBuiltInZoomControls(true);
            webSetting.setDomStorageEnabled(true);
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
            String appCachePath = MomsUtils.getExternalWebviewCacheDir(mActivity, "popup_webview_cache");
            Log.d(TAG, "cache dir: " + appCachePath);

            webview.getSettings().setAllowFileAccess(true);

            // Service worker fetches are logged and then passed through; returning null lets the
            // WebView load them normally.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                ServiceWorkerController swController = ServiceWorkerController.getInstance();
                swController.setServiceWorkerClient(new ServiceWorkerClient() {
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebResourceRequest request)
                    {
                        Log.e(TAG, "in service worker. isMainFrame:" + request.isForMainFrame() + ": " + request.getUrl());
                        return null;
                    }
                });

                ServiceWorkerWebSettings swSettings = swController.getServiceWorkerWebSettings();
                swSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }





            mMomsWebInterface = new MomsWebInterface(mActivity, mActivity.getApplicationContext(), webview);

            // The bridge is exposed as "Android" and the analytics bridge as
            // "AnalyticsWebInterface".
            webview.addJavascriptInterface(mMomsWebInterface, "Android");

            webview.addJavascriptInterface(new AnalyticsWebInterface(mActivity.getApplicationContext()), "AnalyticsWebInterface");

            webview.setHorizontalScrollBarEnabled(false);
            webview.requestFocus(View.FOCUS_DOWN);
            // Taking focus on each down and up keeps text inputs able to raise the keyboard;
            // returning false lets the WebView still handle the touch.
            webview.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                    }
                    return false;
                }
            });
            webview.setWebChromeClient(new WebChromeClient()
            {
                // JavaScript alerts become non-cancelable dialogs so the JsResult is always
                // confirmed. Returning true tells the WebView the app shows the dialog itself.
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
                {
                    new AlertDialog.Builder(mActivity, R.style.AppCompatAlertDialogStyle)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    result.confirm();
                                }
                            })
                            .setCancelable(false)
                            .show();
                    return true;
                };

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
                {
                    new AlertDialog.Builder(mActivity, R.style.AppCompatAlertDialogStyle)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    result.confirm();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel,
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            result.cancel();
                                        }
                                    })
                            .setCancelable(false)
                            .show();

                    return true;
                };

                // The view and callback of the current full-screen element, such as a playing
                // video; both are null when none is shown.
                private View fullscreenView;
                private WebChromeClient.CustomViewCallback fullscreenViewCallback;

                @Override
                @SuppressWarnings({"unused"})
                public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                    // A second request while one is showing hides the current view and does not
                    // show the new one.
                    if (fullscreenView != null) {
                        onHideCustomView();
                        return;
                    }

                    fullscreenView = view;
                    fullscreenViewCallback = callback;

                    ((FrameLayout) mActivity.getWindow().getDecorView()).addView(fullscreenView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    // The custom view covers the decor view, system bars are hidden in sticky
                    // immersive mode and the screen is locked to portrait; onHideCustomView
                    // reverses all three.
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                @Override
                @SuppressWarnings({"unused"})
                public void onHideCustomView() {
                    ((FrameLayout) mActivity.getWindow().getDecorView()).removeView(fullscreenView);
                    // Cleared before the callback is told, so a new onShowCustomView is accepted
                    // afterwards.
                    fullscreenView = null;

                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                    if (fullscreenViewCallback != null) {
                        fullscreenViewCallback.onCustomViewHidden();
                        fullscreenViewCallback = null;
                    }
                }

                @Override
                public void onProgressChanged(WebView view, int Progress)
                {
                    Log.d(TAG, "progress:" + Progress);
                    progress.setProgress(Progress);
                    // At 100%, the title label and the back button are refreshed for the page that
                    // just finished loading.
                    if(Progress == 100)
                    {
                        try
                        {
                            init_title();
                            btn_prev();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                }
                @Override
                public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
                {
                    // Reads the input's capture flag, accept list and multiple mode, and hands
                    // them to startPickerIntent.
                    boolean captureEnabled = fileChooserParams.isCaptureEnabled();
                    String[] acceptTypes = fileChooserParams.getAcceptTypes();
                    boolean multiple = fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
                    return startPickerIntent(filePathCallback, acceptTypes, multiple, captureEnabled);
                }

                public boolean startPickerIntent(ValueCallback<Uri[]> filePathCallback, String[] acceptTypes,
                                                 boolean multiple, boolean useCamera)
                {


                    // Stored statically, so the PICKER branch of onActivityResult can answer it
                    // later.
                    mFilePathCallback = filePathCallback;

                    Intent intent = null;
                    // Capture goes straight to the camera only when the page asked for it and no
                    // camera permission is missing; a photo is preferred over a video when both
                    // are accepted.
                    boolean captureAcceptedFiles = useCamera && !needsCameraPermission();
                    boolean acceptsImages = acceptsImages(acceptTypes);
                    boolean acceptsVideo = acceptsVideo(acceptTypes);

                    if (captureAcceptedFiles)
                    {

                        // Create the File where the photo should go
                        if (acceptsImages)
                        {
                            intent = getPhotoIntent();
                        } else if (acceptsVideo)
                        {
                            intent = getVideoIntent();
                        }
                    }

                    // Otherwise a system chooser is built around a document picker, with photo and
                    // video capture offered as extra choices when the camera may be used.
                    if (intent == null)
                    {
                        List<Intent> intentList = new ArrayList<>();
                        if (!needsCameraPermission())
                        {
                            if (acceptsImages)
                            {
                                intentList.add(getPhotoIntent());
                            }
                            if (acceptsVideo)
                            {
                                intentList.add(getVideoIntent());
                            }
                        }
                        Intent fileIntent = getFileChooserIntent(acceptTypes, multiple);
                        intent = new Intent(Intent.ACTION_CHOOSER);
                        intent.putExtra(Intent.EXTRA_INTENT, fileIntent);
                        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
                    }

                    Activity activity = mActivity;

                    // When no app can handle the intent, the method still returns true, and the
                    // callback stays stored.
                    if (activity == null || intent.resolveActivity(activity.getPackageManager()) == null)
                    {
                        Log.d(TAG, "there is no Activity to handle this Intent");
                        return true;
                    }
                    activity.startActivityForResult(intent, PICKER);
                    return true;
                }

                // When the manifest requests CAMERA, the runtime grant decides. When it does not,
                // capture intents need no permission, so the answer is false. If this package's
                // info cannot be read, true is kept.
                protected boolean needsCameraPermission()
                {
                    boolean needed = true;
                    Activity activity = mActivity;
                    if (activity == null)
                    {
                        return needed;
                    }

                    PackageManager packageManager = activity.getPackageManager();
                    PackageInfo packageInfo;


                    try
                    {
                        packageInfo = packageManager.getPackageInfo(activity.getApplicationContext().getPackageName(), PackageManager.GET_PERMISSIONS);
                        if (Arrays.asList(packageInfo.requestedPermissions).contains(Manifest.permission.CAMERA))
                        {
                            needed = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
                        }
                        else
                        {
                            needed = false;
                        }
                    }
                    catch (PackageManager.NameNotFoundException e)
                    {
                    }
                    return needed;
                }

                // Each call creates a new empty temp file and overwrites the static
                // imageOutputFileUri that getCapturedMediaFile checks later.
                private Intent getPhotoIntent() {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    imageOutputFileUri = getOutputUri(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageOutputFileUri);
                    return intent;
                }

                private Intent getVideoIntent() {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    videoOutputFileUri = getOutputUri(MediaStore.ACTION_VIDEO_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, videoOutputFileUri);
                    return intent;
                }

                private Intent getFileChooserIntent(String acceptType) {
                    String _acceptType = acceptType;

                    if (acceptType.isEmpty()) {
                        _acceptType = DEFAULT_MIME_TYPES;
                    }

                    // figure out if we need to specify a wildcard with our mime type
                    if (acceptType.matches("\\.\\w+")) {
                        _acceptType = this.getMimeTypeFromExtension(acceptType.replace(".", ""));
                    }

                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType(_acceptType);
                    return intent;
                }

                // Wildcard type that matches any file.
                final String DEFAULT_MIME_TYPES = "*/*";

                private Intent getFileChooserIntent(String[] acceptTypes, boolean multiple) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType(DEFAULT_MIME_TYPES);
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, getAcceptedMimeType(acceptTypes));
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
                    return intent;
                }

                private Boolean acceptsAny(String[] types)
                {
                    if (isArrayEmpty(types))
                    {
                        return true;
                    }
                    for (String type : types)
                    {
                        if (type.equals("*/*"))
                        {
                            return true;
                        }
                    }
                    return false;
                }

                private Boolean acceptsImages(String types)
                {
                    String mimeType = types;
                    if (types.matches("\\.\\w+"))
                    {
                        mimeType = getMimeTypeFromExtension(types.replace(".", ""));
                    }
                    // Example: ".png" maps to image/png, so it is accepted; an empty string is
                    // accepted too.
                    return mimeType.isEmpty() || mimeType.toLowerCase().contains("image");
                }

                private Boolean acceptsImages(String[] types)
                {
                    String[] mimeTypes = getAcceptedMimeType(types);
                    return acceptsAny(types) || arrayContainsString(mimeTypes, "image");
                }

                private Boolean acceptsVideo(String types)
                {
                    // figure out if we need to specify a wildcard with our mime type
                    String mimeType = types;
                    if (types.matches("\\.\\w+"))
                    {
                        mimeType = getMimeTypeFromExtension(types.replace(".", ""));
                    }
                    // Same as the image check, matching "video" instead.
                    return mimeType.isEmpty() || mimeType.toLowerCase().contains("video");
                }

                private Boolean acceptsVideo(String[] types)
                {
                    String[] mimeTypes = getAcceptedMimeType(types);
                    // Example: ["video/mp4", ".jpg"] gives true for video and, through
                    // acceptsImages, also for images.
                    return acceptsAny(types) || arrayContainsString(mimeTypes, "video");
                }

                private Boolean arrayContainsString(String[] array, String pattern)
                {
                    // Null entries, left by extensions MimeTypeMap does not know, are skipped.
                    for (String content : array)
                    {
                        if (content != null && content.contains(pattern))
                        {
                            return true;
                        }
                    }
                    return false;
                }

                private String[] getAcceptedMimeType(String[] types)
                {
                    if (isArrayEmpty(types))
                    {
                        return new String[]{DEFAULT_MIME_TYPES};
                    }
                    String[] mimeTypes = new String[types.length];
                    for (int i = 0; i < types.length; i++) {
                        String t = types[i];
                        // convert file extensions to mime types
                        if (t.matches("\\.\\w+")) {
                            String mimeType = getMimeTypeFromExtension(t.replace(".", ""));
                            mimeTypes[i] = mimeType;
                        } else {
                            mimeTypes[i] = t;
                        }
                    }
                    return mimeTypes;
                }

                // Returns null for a null or unknown extension.
                private String getMimeTypeFromExtension(String extension) {
                    String type = null;
                    if (extension != null) {
                        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    }
                    return type;
                }

                private Uri getOutputUri(String intentType)
                {
                    // Returns null when the temp file cannot be created or the activity is gone;
                    // the capture intent then carries a null output URI.
                    Uri imageUri = null;
                    File file = null;
                    try
                    {
                        file = getCapturedFile(intentType);
                    }
                    catch (IOException e)
                    {
                        Log.e(TAG, "Error occurred while creating the File", e);
                    }
                    if (file == null)
                    {
                        return null;
                    }
                    Activity activity = mActivity;
                    if (activity == null)
                    {
                        return null;
                    }
                    try
                    {
                        // The authority must match a FileProvider declared in the manifest, or
                        // getUriForFile throws, which is logged and leaves the URI null.
                        imageUri = FileProvider.getUriForFile(activity.getApplicationContext(), "com.torlevex.momsdiary" +".fileprovider", file);
                    }
                    catch (Exception e)
                    {
                        Log.e(TAG, "", e);
                    }
                    return imageUri;
                }

                private File getCapturedFile(String intentType)
                        throws IOException
                {
                    // The prefix and suffix depend on the capture action: image/.jpg for photos
                    // and video/.mp4 for videos.
                    String prefix = "";
                    String suffix = "";
                    if (intentType.equals(MediaStore.ACTION_IMAGE_CAPTURE))
                    {
                        prefix = "image";
                        suffix = ".jpg";
                    }
                    else if (intentType.equals(MediaStore.ACTION_VIDEO_CAPTURE))
                    {
                        prefix = "video";
                        suffix = ".mp4";
                    }

                    Activity activity = mActivity;
                    if (activity == null)
                    {
                        return null;
                    }

                    // The file is created empty in the app's external files directory, which is
                    // what lets isFileNotEmpty tell later whether the camera wrote to it.
                    return File.createTempFile(prefix, suffix, activity.getApplicationContext().getExternalFilesDir(null));
                }


                // So [""] and [] both count as empty, and acceptsAny then accepts every type.
                private Boolean isArrayEmpty(String[] arr) {
                    // when our array returned from getAcceptTypes() has no values set from the webview
                    // i.e. <input type="file" />, without any "accept" attr
                    // will be an array with one empty string element
                    return arr.length == 0 || (arr.length == 1 && arr[0].length() == 0);
                }


            });

            // Example: a start URL with apptarget=introwin gives referrer "3", and any other or
            // missing value gives "4"; the value is passed to getMomsUserAgent along with the
            // default agent string.
            String userAgentStr = webview.getSettings().getUserAgentString();

            Uri uri = Uri.parse(addr);
            String referrerString = uri.getQueryParameter("apptarget");
            if(TextUtils.equals(referrerString, "introwin"))
            {
                referrerString = "3";
            }
            else
            {
                referrerString = "4";
            }

            userAgentStr = MomsHttpUtil.getMomsUserAgent(mActivity.getApplicationContext(), userAgentStr, referrerString);
            Log.d(TAG, "Moms User Agent: " + userAgentStr);
            webview.getSettings().setUserAgentString(userAgentStr);


            // Extra headers go only with this first request. MAPP_UID is always sent; when the
            // local user table has a row, its token is added as mdtk.
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put  ("MAPP_UID", lib_sharePreferences.getAppPreferences_str(mActivity, "_DEVICE_UNIQUE_ID_",""));

            if(new db_user(mActivity).f_check_count() == 0)
            {
                // 로그인 전이면
                webview.loadUrl(addr, extraHeaders);
            }
            else
            {
                extraHeaders.put("mdtk", new db_user(mActivity).f_select_item().getToken());
                webview.loadUrl(addr, extraHeaders);
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Read when the camera permission request (4615) is granted, to choose between gallery and
     * camera and between single and multiple picks.
     */
    public boolean isCapture = false, isMultiple = false;

    /**
     * Both paths use request code 2002, so their results are handled by the FILECHOOSER_LOLLIPOP
     * branch of onActivityResult.
     */
    private void runCamera(boolean isCapture, boolean isMultiple)
    {
        Intent i;

        //카메라 또는 갤러리 작업 진행.
        //갤러리
        if(!isCapture)
        {
            // The gallery path opens a chooser over an image pick intent and allows multiple items
            // when isMultiple is set.
            i = new Intent(Intent.ACTION_PICK);
            i.setType(MediaStore.Images.Media.CONTENT_TYPE);
            i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isMultiple);
            Intent chooserIntent = Intent.createChooser(i, "사진 가져올 방법을 선택하세요.");
            mActivity.startActivityForResult(chooserIntent, FILECHOOSER_LOLLIPOP_REQ_CODE);
        }
        else
        {
            File photoFile = null;
            i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            try
            {
                photoFile = createImageFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            {
                if (photoFile != null)
                    cameraImageUri = FileProvider.getUriForFile(mContext, "com.torlevex.momsdiary" + ".fileprovider", photoFile);

            }
            else
            {
                cameraImageUri = Uri.fromFile(photoFile);
            }
            i.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            mActivity.startActivityForResult(i, FILECHOOSER_LOLLIPOP_REQ_CODE);
        }
    }

    /**
     * The camera output location prepared by runCamera; onActivityResult uses it when a capture
     * result has no data URI.
     */
    public Uri cameraImageUri = null;

    private File createImageFile() throws IOException
    {
        // The name is "JPEG_" plus a year-to-second timestamp; createTempFile adds a unique suffix
        // and .jpg, so repeated captures within one second do not collide.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    ImageButton btnPrev, btnReload, btnTop;
    private Drawable btnTopBackground;

    /**
     * The listener is attached once, on first call. Every call, including each one from
     * onProgressChanged at 100%, shows the button only when there is history to go back to.
     */
    private void btn_prev()
    {
        if(btnPrev == null)
        {
            btnPrev = (ImageButton) findViewById(R.id.btn_prev_intro);
            btnPrev.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    webview.goBack();
                }
            });
        }

        if(!webview.canGoBack())
        {
            btnPrev.setVisibility(View.GONE);
        }
        else
        {
            btnPrev.setVisibility(View.VISIBLE);
        }
    }
    private void btn_forward()
    {
        // Re-run at each page start. The button is enabled with its normal selector when forward
        // history exists, and shows a disabled icon otherwise.
        final ImageButton btn_forward = (ImageButton)mActivity.findViewById(R.id.btn_bottombar_goforward);

        if (webview.canGoForward()) {
            btn_forward.setEnabled(true);
            btn_forward.setBackgroundResource(R.drawable.selector_btn_home_bottombar_goforward);
            btn_forward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webview.goForward();
                }
            });
        }
        else
        {
            btn_forward.setBackgroundResource(R.drawable.u_icon_menu3_disable_2x);
            btn_forward.setEnabled(false);
        }
    }
    /**
     * The reload button clears the cache and forces LOAD_NO_CACHE for one load; isWebviewReload
     * makes onPageFinish switch back to LOAD_DEFAULT afterwards.
     */
    private void btn_reload()
    {
        if(btnTop == null)
        {

            btnReload = (ImageButton) findViewById(R.id.btn_reload_intro);
            btnReload.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    webview.clearCache(true);
                    webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    isWebviewReload = true;
                    webview.reload();
                }
            });
        }
    }
    private void btn_top()
    {
        // The button's original background is saved once, so it can be restored after a press has
        // swapped in the disabled icon.
        if(btnTop == null)
        {
            btnTop = (ImageButton) mActivity.findViewById(R.id.btn_top_intro);
            btnTopBackground = btnTop.getBackground();
            btnTop.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    webview.scrollTo(0, 0);
                    btnTop.setEnabled(false);
                    btnTop.setBackgroundResource(R.drawable.u_icon_menu5_disable_2x);
                }
            });
        }

        // The button shows only past 10 px of scroll. Example: at scrollY 11 it appears and is
        // re-enabled if a press had disabled it; at 10 or less it is hidden.
        if (webview.getScrollY() > 10)
        {
            btnTop.setVisibility(View.VISIBLE);
            if (!btnTop.isEnabled())
            {
                btnTop.setEnabled(true);
                btnTop.setBackground(btnTopBackground);
            }
        }
        else
        {
            btnTop.setVisibility(View.GONE);
        }
    }

    /**
     * Ends the one-shot no-cache mode the reload button set, and re-enables the bar's refresh
     * button.
     */
    @Override
    public void onPageFinish(String url)
    {
        if(isWebviewReload)
        {
            webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            isWebviewReload = false;
        }

        Log.d(TAG, "url loading finised: " + url);
        {
            ImageButton btn_refresh = (ImageButton)findViewById(R.id.btn_reload);
            btn_refresh.setEnabled(true);
            btn_refresh.setBackgroundResource(R.drawable.selector_btn_home_bottombar_refresh);
        }
    }


    /**
     * During a load the refresh button is disabled with its stop icon and the bottom layout is
     * hidden; the forward button is refreshed for the new history state.
     */
    @Override
    public void onPageStart(String url)
    {
        {
            ImageButton btn_refresh = (ImageButton) findViewById(R.id.btn_reload);
            btn_refresh.setEnabled(false);
            btn_refresh.setBackgroundResource(R.drawable.u_icon_menu4_x_2x);
            View bottomView = mActivity.findViewById(R.id.bottomLayout);
            bottomView.setVisibility(View.GONE);
        }

        try
        {
            btn_forward();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Set by getLocation; handler case 2 uses it to remove listeners, which exist only after
     * getLocation has set it.
     */
    protected LocationManager locationManager;

    /**
     * With either location permission granted, registers listeners on each enabled provider and
     * returns a LocationInfo holding the provider flags and the network provider's last known fix.
     * Without permission, it returns an empty LocationInfo and registers nothing.
     */
    public LocationInfo getLocation()
    {
        LocationInfo locationInfo = new LocationInfo();

        boolean isPermissionGranted = (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);


        if(isPermissionGranted)
        {
            try
            {
                locationManager = (LocationManager) mActivity.getSystemService(LOCATION_SERVICE);

                boolean isGpsEnabled = false, isNetworkEnabled = false;

                if(locationManager != null)
                    isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);


                locationInfo.isGpsEnable = isGpsEnabled;


                if(locationManager != null)
                    isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                locationInfo.isNetworkEnable = isNetworkEnabled;


                if (!isGpsEnabled && !isNetworkEnabled)
                {
                }
                else
                {
                    // Any old network listener is removed first, so repeated calls never leave two
                    // registered.
                    if(isNetworkEnabled)
                    {
                        if (mLocationWithNetwork != null)
                        {
                            locationManager.removeUpdates(mLocationWithNetwork);
                            mLocationWithNetwork = null;
                        }

                        mLocationWithNetwork = new LocationWithNetwork();
                        // A minimum interval of 1 ms and distance of 1 m means nearly every update
                        // is delivered until handler case 2 removes the listener.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,1, 1, mLocationWithNetwork);

                        if(locationManager != null)
                        {
                            // Only the network provider's last known position is copied into the
                            // result; a null position leaves the LocationInfo coordinates unset.
                            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                            if(location != null)
                            {
                                locationInfo.setNetworklatitude(location.getLatitude());
                                locationInfo.setNetworkLongitude(location.getLongitude());
                            }
                        }
                    }

                    if(isGpsEnabled)
                    {
                        if (mLocationWithGPS != null)
                        {
                            locationManager.removeUpdates(mLocationWithGPS);
                            mLocationWithGPS = null;
                        }

                        // The GPS listener replaces any earlier one the same way; its fixes only
                        // reach mGpsLatitude/mGpsLongitude, not the returned LocationInfo.
                        mLocationWithGPS = new LocationWithGPS();
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1, mLocationWithGPS);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return locationInfo;
    }

    /**
     * Read by handler message 1001 to choose the bottom bar margin: VISIBLE uses the navigation
     * bar height, 2 uses zero, and any other value uses the fallback margin.
     */
    int mVisibility = View.VISIBLE; // 바텀 버튼 영역을 표시할지 안할지

}
