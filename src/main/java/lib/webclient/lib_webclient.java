/*
 * Routes every navigation from the app's web pages to one of three outcomes: load it in the
 * WebView, open a native screen or login step, or hand it to an external app or the store. Both
 * shouldOverrideUrlLoading overloads run URLs through the same ordered scheme checks, and the
 * request-based one sends redirects, apptarget URLs and non-web schemes to momsUrlLoading.
 * responeLink dispatches apptarget values. relogin, goWebLink and getApptargetCheck then return a
 * link to the hosting activity in a way chosen by that activity's class. onPageStarted records the
 * host that momsUrlLoading uses to decide whether to add the MAPP_UID header, and the page
 * callbacks drive an optional progress bar and the IWebPage listener.
 */
package lib.webclient;

import activity.DebugActivity;
import activity.dialog.TwoButtonPhotoDialog;
import activity.home.HomeActivity;
import activity.home.IWebPage;
import activity.home.lib_relogin_handler;
import activity.member.invite.Activity_Member_Invite;
import activity.splash.SplashActivity;
import activity.utility.sound.Activity_Utility_Healing;
import activity.utility.sound.Activity_Utility_Jajanga;
import activity.utility.sound.Activity_Utility_White_Noise;
import activity.utility.suyou.Activity_Utility_Suyou_Main;
import activity.webview.Activity_Webview_Public;
import activity.webview.IntroWebBrowser;
import activity.write.Activity_App_Market_Write;
import activity.write.DiaryWriter;
import activity.write.MomsSudabangWriter;
import activity.write.review.MomsbookReviewWriteActivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.torlevex.momsdiary.cpi.CPIManager;
import com.tms.sdk.api.APIManager;
import com.tms.sdk.api.request.Login;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.AES256.AES256Cipher;
import lib.db.db_user;
import lib.etc.lib_broadcastReceiver;
import lib.etc.lib_device_info;
import lib.etc.lib_sharePreferences;
import lib.http.json.lib_http_json_api_get_mem_info;
import lib.http.json.lib_http_json_api_login;
import lib.http.json.lib_http_json_api_login_token;
import lib.item.item_user;
import lib.util.ActivityNavi;
import lib.util.MomsUtils;
import lib.util.lib_util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one hosting activity; most native screens it opens are started for result
 * with request code 100, so the host's onActivityResult sees their outcome.
 */
public class lib_webclient extends WebViewClient {
    public static String TAG = lib_webclient.class.getSimpleName();

    /**
     * Values of the apptarget query parameter; responeLink compares them for exact equality, but
     * the public-webview shortcut matches the first three as plain substrings of the whole URL, so
     * "appwinclose" also contains "appwin" and must be excluded there explicitly.
     */
    private static final String APPTARGET_APPWIN = "appwin";
    private static final String APPTARGET_POPWIN = "popwin";
    private static final String APPTARGET_APPWINCLOSE = "appwinclose";
    private static final String APPTARGET_HOME = "home";
    private static final String apptarget_applogin = "applogin";
    private static final String apptarget_apploginact = "apploginact";
    private static final String apptarget_applogout = "applogout";
    private static final String apptarget_appregi = "appregi";
    private static final String apptarget_memmodify = "memmodify";
    private static final String apptarget_apprelogin = "apprelogin";
    private static final String apptarget_appinvite = "appinvite";


    private static final String apptarget_appdiarywrite = "appdiarywrite";
    private static final String apptarget_appmarketwrite = "appmarketwrite";
    private static final String apptarget_appsudawrite = "appsudawrite";


    /**
     * The four numbered utilities open native utility screens for result 100, while utillconf
     * opens a settings web page with lib_util.REQUEST_CODE_ACT_UTIL_SETTING instead.
     */
    private static final String apptarget_util01 = "util01";
    private static final String apptarget_util02 = "util02";
    private static final String apptarget_util03 = "util03";
    private static final String apptarget_util04 = "util04";
    private static final String apptarget_utillconf = "utillconf";

    /**
     * outwin hands the URL to the default external browser; responeLink matches introwin by a
     * string literal equal to this value.
     */
    private static final String APPTARGET_OUTWIN = "outwin";
    private static final String APPTARGET_INTROWIN = "introwin";

    private static final String apptarget_pfimg_modi = "pfimg_modi";

    /**
     * Each reward value only queries or counts the stored user in responeLink; none of them opens
     * a screen.
     */
    private static final String apptarget_reward01 = "reward01";
    private static final String apptarget_reward01list ="reward01list";
    private static final String apptarget_reward02 = "reward02";
    private static final String apptarget_reward02list ="reward02list";
    private static final String apptarget_reward03 = "reward03";
    private static final String apptarget_reward03list ="reward03list";

    private static final String apptarget_cpiact = "cpiact";

    /**
     * Set true by onPageStarted when two consecutive starts carry the same URL, and cleared on
     * each finish.
     */
    private boolean isPageStarted = false;
    /**
     * URL from the previous onPageStarted with a trailing slash added, or null once a pair of
     * starts has been compared or a page finished.
     */
    private String mBeforeUrl = null;

    private Context context;
    /**
     * Host of the page that most recently started loading; null before the first start and for
     * URLs without a host, which keeps momsUrlLoading from adding the MAPP_UID header.
     */
    String mIndexHost;
    private IWebPage webview;

    private Activity activity = null;
    /**
     * Optional; when set it is shown at each page start and hidden at each finish, and when null
     * both steps are skipped.
     */
    public ProgressBar mProgressbar = null;

    /**
     * When equal to "util", load failures show the bundled offline utility list instead of the
     * network error page.
     */
    public String from = "";

    /**
     * Only stores the three collaborators through the setters; nothing is loaded or registered
     * here.
     */
    public lib_webclient(IWebPage webview, Activity activity, Context context){
        this.setWebview(webview);
        this.setActivity(activity);
        this.setContext(context);
    }

    /**
     * Checks whether the host of the url matches the given host.
     *
     * @param url        the url to check
     * @param indexHost  the host to compare with
     * @return true if the hosts match
     */
    private boolean isSameWithIndexHost(String url, String indexHost) {
        if (TextUtils.isEmpty(url))
            return false;

        // Host comparison ignores case, so a URL whose host is "Foo.Bar" matches an indexHost of
        // "foo.bar"; a null indexHost never matches because equalsIgnoreCase(null) is false.
        Uri uri = Uri.parse(url);
        return uri != null && !TextUtils.isEmpty(uri.getHost()) && uri.getHost().equalsIgnoreCase(indexHost);
    }

    /**
     * Request-based callback: redirects, URLs containing "apptarget=" and any scheme not starting
     * with http or file go to momsUrlLoading and are always reported as handled, whatever
     * momsUrlLoading returns; plain http(s)/file links without apptarget return false so the
     * WebView loads them itself with no extra header.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        String url = request.getUrl().toString();

        // A redirected http URL is also taken here, so momsUrlLoading reloads it through
        // view.loadUrl, adding MAPP_UID when the host matches.
        if(request.isRedirect()){
            momsUrlLoading(view, url);
            return true;
        } else if (url.contains("apptarget=")){
            // A plain substring test, so "apptarget=" anywhere in the URL, including a fragment or
            // another parameter's value, sends it to momsUrlLoading.
            momsUrlLoading(view, url);
            return true;
        } else if (!url.toLowerCase().startsWith("http") && !url.toLowerCase().startsWith("https") && !url.toLowerCase().startsWith("file")) {
            // The "https" test adds nothing because "http" is already a prefix of it; for example
            // "tel:0101" reaches momsUrlLoading and ends in its final ACTION_VIEW branch.
            momsUrlLoading(view, url);
            return true;
        }
        return false;
    }


    /**
     * String-based callback used by older WebView versions; true means the URL was consumed and
     * false lets the WebView load it; unlike momsUrlLoading, http(s)/file URLs not taken by
     * responeLink are left to the WebView, so they carry no MAPP_UID header.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url){

        Log.d(TAG, "url: " + url + ", instance: " + getActivity().getClass().getSimpleName());
        // Matches on the simple class name, so a subclass of Activity_Webview_Public does not
        // count as the public webview here.
        if (getActivity().getClass().getSimpleName().equals(Activity_Webview_Public.class.getSimpleName())) {
            // Inside the public webview, appwin and popwin pages stay in the same WebView by
            // returning false.
            if ((url.contains(APPTARGET_APPWIN) || url.contains(APPTARGET_POPWIN)) && !url.contains(APPTARGET_APPWINCLOSE)) {
                return false;
            }
        }

        Uri uri;
        Intent intent;
        // Store and download links open in an external viewer; if no app can take them the method
        // returns false and the WebView loads the page itself.
        if(url.contains("market.android.com") || url.contains("m.ahnlab.com/kr/site/download")) {
            uri = Uri.parse(url);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                getActivity().startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return false;
        } else if (url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith("https") || url.toLowerCase().startsWith("file")) {

            // responeLink handles tel:, market: and known apptarget values; anything it does not
            // handle is loaded by the WebView.
            if(responeLink(view, url)){
                return true;
            }
            return false;
        }else if (url.startsWith("smartxpay-transfer://")) {

            // When the payment app is installed it is launched directly with this app's package as
            // EXTRA_APPLICATION_ID; otherwise a confirm dialog offers the store page, and because
            // the dialog is asynchronous the URL is reported handled at once.
            if (isPackageInstalled(activity, "kr.co.uplus.ecredit")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                // Captured by the listener below, so it must stay effectively final.
                String market = "market://details?id=kr.co.uplus.ecredit";
                showAlert("확인버튼을 누르시면 구글플레이로 이동합니다.", "확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(market));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(0, 0);
                    }
                }, "취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancel 버튼 클릭시
                        dialog.cancel();
                    }
                });

                return true;
            }

            return true;
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////////////
        // ISP 인증(대외계) 처리
        //////////////////////////////////////////////////////////////////////////////////////////////////////////
        else if (url.startsWith("ispmobile://")) {
            // Same shape as the branch above, except that the fallback's confirm button loads a
            // download web page inside this WebView rather than opening the store.
            String pName = "kvp.jjy.MispAndroid320";
            if (isPackageInstalled(activity, pName)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                String market = "http://mobile.vpay.co.kr/jsp/MISP/andown.jsp";
                showAlert("확인버튼을 누르시면 구글플레이로 이동합니다.", "확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // OK 버튼 클릭시
                        view.loadUrl(market);
                    }
                }, "취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancel 버튼 클릭시
                        dialog.cancel();
                    }
                });
                return true;
            }
            return true;
        }
        // 결제·보안 앱 스킴은 인텐트로 처리
        else if (url.contains("vguard")
                || url.contains("droidxantivirus")
                || url.contains("smhyundaiansimclick://")
                || url.contains("smshinhanansimclick://")
                || url.contains("smshinhancardusim://")
                || url.contains("smartwall://")
                || url.contains("appfree://")
                || url.contains("v3mobile")
                || url.endsWith(".apk")
                || url.contains("market://")
                || url.contains("ansimclick")
                || url.contains("market://details?id=com.shcard.smartpay")
                || url.contains("shinhan-sr-ansimclick://"))
        {
            // Every http, https or file URL was taken by an earlier branch, so only other schemes
            // reach this list; for example an http link ending in ".apk" never gets here.
            Intent intent2 = null;
            try {
                // Parsed with URI_INTENT_SCHEME so an "intent:" URL yields its package and target;
                // a malformed URI makes the method return false and the WebView tries to load it.
                intent2 = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                Log.e(TAG, intent2.getScheme());
                Log.e(TAG, intent2.getDataString());

            } catch (URISyntaxException ex) {
                Log.e(TAG, "Bad URI " + url + ":" + ex.getMessage());
                return false;
            }

            try {
                // 마켓 실행
                if (!url.startsWith("intent")) {

                    uri = Uri.parse(url);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(intent);
                    return true;
                }
                // When nothing on the device resolves the parsed intent, the store search for its
                // package opens; the URL is reported handled even when the intent names no package
                // and nothing is opened.
                if (getActivity().getPackageManager().resolveActivity(intent2, 0) == null) {
                    String packageName = intent2.getPackage();
                    if (packageName != null) {

                        uri = Uri.parse("market://search?q=pname:" + packageName);
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        getActivity().startActivity(intent);
                    }
                    return true;
                }

                // Adding BROWSABLE and clearing any component or selector taken from the URL
                // limits the launch to activities that accept browsable intents.
                intent2.addCategory(Intent.CATEGORY_BROWSABLE);
                intent2.setComponent(null);
                intent2.setSelector(null);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();

                return false;
            }

            // startActivityIfNeeded with request code -1 asks for no result, and its boolean is
            // not checked; only an ActivityNotFoundException turns into false.
            try {
                // 앱 실행
                getActivity().startActivityIfNeeded(intent2, -1);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////////////
        // SKTPHONE Paypin 결제 처리.
        //////////////////////////////////////////////////////////////////////////////////////////////////////////
        else if (url.startsWith("paypin://")) {

            // When the payment app is missing the store page opens straight away with no dialog,
            // and both outcomes report the URL handled.
            String pName = "com.skp.android.paypin";
            if (isPackageInstalled(activity, pName)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.skp.android.paypin&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5za3AuYW5kcm9pZC5wYXlwaW4iXQ.."));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }

            return true;
        }
        //////////////////////////////////////////////////////////////////////////////////////////////////////////
        // 유플러스 LGU+ 페이나우 결제 처리.
        //////////////////////////////////////////////////////////////////////////////////////////////////////////
        else if (url.startsWith("lguthepay://")) {

            String pName = "com.lguplus.paynow";
            if (isPackageInstalled(activity, pName)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lguplus.paynow"));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }

            return true;
        } else if (url.toLowerCase().startsWith("intent:")) {
            // Intent 처리
            try {
                // Tries the intent parsed with flags 0 and made browsable; a parse error is only
                // logged and the URL still counts as handled.
                activity.startActivity(toBrowsableIntent(Intent.parseUri(url, 0)));

            } catch (URISyntaxException e) {
                e.printStackTrace();

            } catch (ActivityNotFoundException e) {
                // After a failed launch the URL is parsed again with URI_INTENT_SCHEME only to
                // read the target package for a store search; if that package resolves or is
                // absent, nothing more happens and true is still returned.
                Intent marketIntent = null;
                // ActivityNotFoundException 처리
                try {
                    // intent URL 끝이 #Intent 인 경우가 존재
                    marketIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                } catch (URISyntaxException e1) {
                    Toast.makeText(activity.getApplicationContext(), "앱을 찾을 수 없습니다.", Toast.LENGTH_SHORT).show();
                }
                if (marketIntent != null && activity.getPackageManager().resolveActivity(marketIntent, 0) == null) {
                    // 플레이스토어로 연결
                    String searchPkg = marketIntent.getPackage();
                    if (searchPkg != null) {
                        Intent searchStoreIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://search?q=pname:" + searchPkg));
                        activity.startActivity(searchStoreIntent);
                        return true;
                    }
                }
            }
            return true;

        } else {
            // Any other scheme is offered to the system through ACTION_VIEW; when no app accepts
            // it, a store page is opened instead.
            try {
                uri = Uri.parse(url);
                intent = new Intent(Intent.ACTION_VIEW, uri);

                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                Intent intentUri = new Intent(Intent.ACTION_VIEW);

                if (url.contains("kakaolink")) {
                    intentUri.setData(Uri.parse("market://details?id=com.kakao.talk")); //카카오톡

                } else if (url.contains("kakaostory")) {
                    intentUri.setData(Uri.parse("market://details?id=com.kakao.story")); //카카오스토리

                } else {
                    intentUri.setData(Uri.parse("market://search?q=" + url.split("://")[0]));
                }
                activity.startActivity(intentUri); //해당 앱 설치화면(구글플레이 이동) 또는 카카오톡 설치 시 호출됨
                return true;
            }
        }
    }

    /**
     * 외부 브라우저나 Webview 에 url 을 전송함.
     */
    private boolean momsUrlLoading(WebView view, String url){
        // Runs the same ordered checks as the String overload, but appwin/popwin pages in the
        // public webview and plain http(s)/file links are loaded here with view.loadUrl, so the
        // MAPP_UID header can be attached; it returns true on nearly every path.
        if (getActivity().getClass().getSimpleName().equals(Activity_Webview_Public.class.getSimpleName())) {
            if ((url.contains(APPTARGET_APPWIN) || url.contains(APPTARGET_POPWIN)) && !url.contains(APPTARGET_APPWINCLOSE)) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                // Header value comes from the "_DEVICE_UNIQUE_ID_" preference and falls back to an
                // empty string when it is unset.
                extraHeaders.put("MAPP_UID", lib_sharePreferences.getAppPreferences_str(activity, "_DEVICE_UNIQUE_ID_", ""));
                view.loadUrl(url, extraHeaders);
                return true;
            }
        }

        Uri uri;
        Intent intent;
        // Returns false when no app accepts the store link; the request-based caller ignores that
        // value, so in that case the link is not loaded at all.
        if(url.contains("market.android.com") || url.contains("m.ahnlab.com/kr/site/download")) {
            uri = Uri.parse(url);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            try
            {
                activity.startActivity(intent);
                return true;
            }
            catch (ActivityNotFoundException e)
            {
                e.printStackTrace();
            }
            return false;
        }

        else if (url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith("https") || url.toLowerCase().startsWith("file")) {

            // Links that responeLink does not handle are always loaded here.
            if(responeLink(view, url)){
                return true;
            }
            else{
                Map<String, String> extraHeaders = new HashMap<String, String>();
                // The device-id header goes only to the host of the last started page: if a page
                // on host "a.b" starts, a link to "a.b/x" gets MAPP_UID and a link to "c.d/x" does
                // not.
                if (isSameWithIndexHost(url, mIndexHost)) extraHeaders.put("MAPP_UID", lib_sharePreferences.getAppPreferences_str(activity,"_DEVICE_UNIQUE_ID_",""));
                view.loadUrl(url, extraHeaders);
            }
            return true;
        }else if(url.startsWith("smartxpay-transfer://")){

            // Same handling as the matching branch of the String overload: launch the installed
            // app, or on confirmation open its store page.
            if (isPackageInstalled(activity, "kr.co.uplus.ecredit"))
            {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());

                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            else
            {
                String market = "market://details?id=kr.co.uplus.ecredit";
                showAlert("확인버튼을 누르시면 구글플레이로 이동합니다.", "확인", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(market));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(0, 0);
                    }
                }, "취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Cancel 버튼 클릭시
                        dialog.cancel();
                    }
                });

                return true;
            }

        }

        //////////////////////////////////////////////////////////////////////////////////////////////////////////
        // ISP 인증(대외계) 처리
        //////////////////////////////////////////////////////////////////////////////////////////////////////////
        else if (url.startsWith("ispmobile://"))
        {
            // Missing app: the confirm button loads the download page in this WebView instead of
            // the store.
            String pName = "kvp.jjy.MispAndroid320";
            if (isPackageInstalled(activity, pName))
            {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());

                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            else
            {
                String market = "http://mobile.vpay.co.kr/jsp/MISP/andown.jsp";
                showAlert("확인버튼을 누르시면 구글플레이로 이동합니다.", "확인", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        view.loadUrl(market);
                    }
                }, "취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.cancel();
                    }
                });
                return true;
            }
            return true;

        }
        // 결제·보안 앱 스킴은 인텐트로 처리
        else if (url != null && (url.contains("vguard") || url.contains("droidxantivirus") || url.contains("smhyundaiansimclick://")
                || url.contains("smshinhanansimclick://")
                || url.contains("smshinhancardusim://")
                || url.contains("smartwall://")
                || url.contains("appfree://")
                || url.contains("v3mobile") || url.endsWith(".apk") || url.contains("market://")
                || url.contains("ansimclick")
                || url.contains("market://details?id=com.shcard.smartpay")
                || url.contains("shinhan-sr-ansimclick://")))
        {
            // Same intent parsing and launching as in the String overload; the parse failure and
            // launch failure paths return false, which the request-based caller discards.
            Intent intent2 = null;
            try
            {
                intent2 = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                Log.e(TAG, intent2.getScheme());
                Log.e(TAG, intent2.getDataString());

            }
            catch (URISyntaxException ex)
            {
                Log.e(TAG, "Bad URI " + url + ":" + ex.getMessage());
                return false;
            }

            try {
                // 마켓 실행
                if(!url.startsWith("intent")){

                    uri = Uri.parse(url);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(intent);
                    return true;
                }
                // The package search opens only for "intent" URLs whose target no installed
                // activity resolves.
                if(getActivity().getPackageManager().resolveActivity(intent2, 0) == null)
                {
                    String packageName = intent2.getPackage();
                    if (packageName != null)
                    {

                        uri = Uri.parse("market://search?q=pname:" + packageName);
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        getActivity().startActivity(intent);
                    }
                    return true;

                }

                intent2.addCategory(Intent.CATEGORY_BROWSABLE);
                intent2.setComponent(null);
                intent2.setSelector(null);
            }catch (ActivityNotFoundException e){
                Log.e(TAG, String.valueOf(e.getMessage()));
                e.printStackTrace();

                return false;
            }

            try{
                // 앱 실행
                getActivity().startActivityIfNeeded(intent2, -1);
                return true;
            }catch (ActivityNotFoundException e){
                return false;
            }
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////////////
        // SKTPHONE Paypin 결제 처리.
        //////////////////////////////////////////////////////////////////////////////////////////////////////////
        else if (url.startsWith("paypin://"))
        {

            // Payment app fallback opens its store entry immediately, with no confirmation dialog.
            String pName = "com.skp.android.paypin";
            if (isPackageInstalled(activity, pName))
            {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());

                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            else
            {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skp.android.paypin&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5za3AuYW5kcm9pZC5wYXlwaW4iXQ.."));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }

            return true;
        }
        //////////////////////////////////////////////////////////////////////////////////////////////////////////
        // 유플러스 LGU+ 페이나우 결제 처리.
        //////////////////////////////////////////////////////////////////////////////////////////////////////////
        else if (url.startsWith("lguthepay://"))
        {
            String pName = "com.lguplus.paynow";
            if (isPackageInstalled(activity, pName))
            {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());

                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            else
            {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lguplus.paynow"));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }

            return true;
        }
        else if(url.toLowerCase().startsWith("intent:")){
            // Intent 처리
            try
            {
                // Generic intent URLs follow the same parse, launch and store-search steps as the
                // String overload.
                activity.startActivity(toBrowsableIntent(Intent.parseUri(url, 0)));

            }
            catch (URISyntaxException e)
            {
                e.printStackTrace();

            }
            catch (ActivityNotFoundException e)
            {
                Intent marketIntent = null;
                // ActivityNotFoundException 처리
                try
                {
                    // intent URL 끝이 #Intent 인 경우가 존재
                    marketIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                }
                catch (URISyntaxException e1)
                {
                    Toast.makeText(activity.getApplicationContext(), "앱을 찾을 수 없습니다.", Toast.LENGTH_SHORT).show();
                }
                if (marketIntent != null && activity.getPackageManager().resolveActivity(marketIntent, 0) == null)
                {
                    // 플레이스토어로 연결
                    String searchPkg = marketIntent.getPackage();
                    if (searchPkg != null)
                    {
                        Intent searchStoreIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://search?q=pname:" + searchPkg));
                        activity.startActivity(searchStoreIntent);
                        return true;
                    }
                }
            }
            return true;

        }
        else {
            // A successful launch falls through to the final return true; only the not-found path
            // returns early.
            try {
                uri = Uri.parse(url);
                intent = new Intent(Intent.ACTION_VIEW, uri);

                activity.startActivity(intent);
            }catch(ActivityNotFoundException e){
                Intent i = new Intent(Intent.ACTION_VIEW);

                if (url.contains("kakaolink")) {
                    i.setData(Uri.parse("market://details?id=com.kakao.talk")); //카카오톡

                } else if (url.contains("kakaostory")) {
                    i.setData(Uri.parse("market://details?id=com.kakao.story")); //카카오스토리

                } else{
                    i.setData(Uri.parse("market://search?q="+url.split("://")[0]));
                }
                activity.startActivity(i); //해당 앱 설치화면(구글플레이 이동) 또는 카카오톡 설치 시 호출됨
                return true;
            }

        }
        // Also reached after the smartxpay and ispmobile branches launch their app successfully.
        return true;
    }

    /**
     * Presence test only: any NameNotFoundException means not installed, and the GET_ACTIVITIES
     * flag merely widens the info fetched.
     */
    private static boolean isPackageInstalled(Context ctx, String pName)
    {
        try
        {
            PackageManager pm = ctx.getPackageManager();
            pm.getPackageInfo(pName, PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private static Intent toBrowsableIntent(Intent intent)
    {
        // Changes the given intent and returns that same object, so callers that keep the original
        // reference see the changes.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    private void showAlert(String message, String button1String, DialogInterface.OnClickListener button1OnClickListener, String button2String, DialogInterface.OnClickListener button2OnClickListener)
    {
        // Built on the hosting activity, so it must run on its UI thread, as the WebViewClient
        // callbacks that call it do.
        AlertDialog.Builder ad = new AlertDialog.Builder(activity);
        ad.setMessage(message);

        ad.setPositiveButton(button1String, button1OnClickListener);
        ad.setNegativeButton(button2String, button2OnClickListener);

        ad.show();
    }

    /**
     * Decides where the applink carried by an appwinclose URL goes; its extraHeaders are used only
     * by the two bundled error pages.
     */
    private void getApptargetCheck(WebView view, String url){
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("MAPP_UID", lib_sharePreferences.getAppPreferences_str(activity, "_DEVICE_UNIQUE_ID_", ""));

        Uri parsedUri = Uri.parse(url);
        String apptarget = parsedUri.getQueryParameter("apptarget");
        // The applink has its own apptarget: the current activity is finished first and that
        // apptarget is then dispatched through responeLink using this same activity reference.
        if(apptarget != null && !apptarget.equals("")){
            activity.finish();
            responeLink(view, url);
        }else if(url.toLowerCase().contains("http")){
            goWebLink(url);
        }else{
            // A link that is neither an apptarget nor web shows the offline utility list for the
            // util origin and the network error page otherwise.
            if(from!=null && from.equals("util")){
                view.loadUrl("file:///android_asset/util_list_offline.html", extraHeaders);
            }else{
                view.loadUrl("file:///android_asset/network_err.html", extraHeaders);
            }
        }
    }

    /**
     * Central apptarget dispatcher. It returns true when the URL was consumed and false for
     * unknown values, reward02 with a zero count, or any exception caught at the end, and a false
     * result lets callers load the URL normally.
     */
    private boolean responeLink(WebView view, String url){
        try{
            // tel: opens the dialer with the number filled in, and market: opens the store; both
            // are decided before any query parsing.
            if (url.startsWith("tel:")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                getActivity().startActivity(intent);
                return true;
            }else if(url.startsWith("market://")){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getActivity().startActivity(intent);
                return true;
            }
            String applink;
            // getQueryParameter returns the decoded value of the first "apptarget" parameter, or
            // null when it is absent; every branch below guards against null.
            Uri parsedUri = Uri.parse(url);
            String apptarget = parsedUri.getQueryParameter("apptarget");

            if (apptarget != null && apptarget.equals(APPTARGET_APPWIN)) {
                Intent intent = new Intent(getActivity(), Activity_Webview_Public.class);
                intent.putExtra("title", "");
                intent.putExtra("url", url);
                // Request code 100 here and in most branches below lets the host activity handle
                // the returned result in one place.
                getActivity().startActivityForResult(intent, 100);
                return true;
            } else if (apptarget != null && apptarget.equals(APPTARGET_OUTWIN)){//APPTARGET_OUTWIN
                // Opens in the device's default browser rather than inside the app.
                MomsUtils.useDefaultWebBrowser(getActivity(), url);
                return true;
            }  else if (TextUtils.equals(apptarget, "introwin")
                    || TextUtils.equals(apptarget, APPTARGET_POPWIN)){
                // TextUtils.equals accepts null, so unlike its neighbours this branch needs no
                // separate null check.
                Intent intent = new Intent(getActivity(), IntroWebBrowser.class);
                intent.putExtra("title", "");
                intent.putExtra("url", url);
                getActivity().startActivityForResult(intent, 100);
                return true;
            } else if (apptarget != null && apptarget.equals(APPTARGET_APPWINCLOSE)) {

                // id and token, when both are non-empty, trigger a token relogin that carries
                // applink through; otherwise applink alone decides what happens next.
                applink = Uri.parse(url).getQueryParameter("applink");
                String id = Uri.parse(url).getQueryParameter("id");
                String token = Uri.parse(url).getQueryParameter("token");

                // On the splash screen the screen-locker flag is set to 1 first, so the splash
                // test below always holds there and goWebLink can hand the link to
                // SplashActivity.init.
                if (activity.getClass().getSimpleName().equals(SplashActivity.TAG)) {
                    lib_sharePreferences.setAppPreferences_int(activity, "_SCREENLOCKER_", 1);
                }

                // On the splash screen without credentials, goWebLink receives applink directly,
                // and an empty applink makes it call onBackPressed.
                if (lib_sharePreferences.getAppPreferences_int(activity, "_SCREENLOCKER_", 0) == 1 && activity.getClass().getSimpleName().equals(SplashActivity.TAG)) {
                    if (id != null && token != null && !token.equals("") && !id.equals("")) {
                        relogin(view, id, token, applink);
                    } else {
                        goWebLink(applink);
                    }

                } else {
                    // On any other screen, credentials trigger relogin; otherwise a non-empty
                    // applink goes through getApptargetCheck and an empty one simply finishes the
                    // activity.
                    if (id != null && token != null && !token.equals("") && !id.equals("")) {
                        relogin(view, id, token, applink);
                    } else {
                        if (applink != null && !applink.equals("")) {
                            getApptargetCheck(view, applink);
                        } else {
                            getActivity().finish();
                        }
                    }
                }
                return true;
            }
            // 회원가입
            else if (apptarget != null && apptarget.equals(apptarget_appregi)) {
                // Opens the sign-up flow through ActivityNavi, started for result 100.
                ActivityNavi.getInstance().join(getActivity(), 100);
                return true;
            }
            // 로그인
            else if (apptarget != null && apptarget.equals(apptarget_applogin)) { // 로그인 창으로 이동
                // Opens the login page in the public webview; the page's autoclose parameter is
                // set to 1.
                Intent intent = new Intent(getActivity(), Activity_Webview_Public.class);
                intent.putExtra("title", "맘스 로그인");
                intent.putExtra("url", "https://m.app.example/w/member/login.page?autoclose=1");
                getActivity().startActivityForResult(intent, 100);
                return true;

            }
            // 로그아웃
            else if (apptarget != null && apptarget.equals(apptarget_applogout)) { //로그아웃
                // Logout is only announced: one "logout" broadcast goes to the public webview
                // receiver and one to the home receiver, and both instances are created just to
                // send.
                lib_broadcastReceiver lib_broadcastReceiver = new lib_broadcastReceiver();
                lib_broadcastReceiver.f_sendBroadcast(getActivity(), lib_broadcastReceiver.act_flag_public_webview, "logout");
                lib_broadcastReceiver lib_broadcastReceiver01 = new lib_broadcastReceiver();
                lib_broadcastReceiver01.f_sendBroadcast(getActivity(), lib_broadcastReceiver01.act_flag_home, "logout");
                return true;
            } else if (apptarget != null && apptarget.equals(apptarget_apploginact)) { // ID/PW 저장 된 상태
                // Logs in again with the stored ID and password on a background thread; see
                // init_thread_apploginact.
                init_thread_apploginact(view);
                return true;
            }

            // 육아일기 작성
            else if (apptarget != null && apptarget.equals(apptarget_appdiarywrite)) {
                // The "data" parameter is AES-decoded with lib_util.AES256Cipher_KEY and handed to
                // the writer as a string extra; if decoding throws, the catch below makes the
                // method return false.
                String datas = AES256Cipher.AES_Decode(Uri.parse(url).getQueryParameter("data"), lib_util.AES256Cipher_KEY);
                Intent intent = new Intent(getActivity(), DiaryWriter.class);
                intent.putExtra("data", datas);
                getActivity().startActivityForResult(intent, 100);
                return true;
            }
            // 홍보하기 작성
            else if (apptarget != null && apptarget.equals(apptarget_appmarketwrite)) {
                // Same decode-and-forward step as the diary writer, for the market writer screen.
                String datas = AES256Cipher.AES_Decode(Uri.parse(url).getQueryParameter("data"), lib_util.AES256Cipher_KEY);
                Intent intent = new Intent(getActivity(), Activity_App_Market_Write.class);
                intent.putExtra("data", datas);
                getActivity().startActivityForResult(intent, 100);
                return true;
            }
            // 수다방 글 작성
            else if (apptarget != null && apptarget.equals(apptarget_appsudawrite)) {
                // Same decode-and-forward step, for the chat-room writer.
                String datas = AES256Cipher.AES_Decode(Uri.parse(url).getQueryParameter("data"), lib_util.AES256Cipher_KEY);
                Intent intent = new Intent(getActivity(), MomsSudabangWriter.class);
                intent.putExtra("data", datas);
                getActivity().startActivityForResult(intent, 100);
                return true;
            }
            // 맘스북 사용 후기 작성
            else if (apptarget != null && apptarget.equals("appmbookusedwrite")) {
                // Same decode step, with a fixed screen title and list name added as extras.
                String datas = AES256Cipher.AES_Decode(Uri.parse(url).getQueryParameter("data"), lib_util.AES256Cipher_KEY);
                Intent intent = new Intent(getActivity(), MomsbookReviewWriteActivity.class);
                intent.putExtra("data", datas);
                intent.putExtra("title", "맘스북 받았어요");
                intent.putExtra("list_name", "맘스북 목록");
                getActivity().startActivityForResult(intent, 100);
                return true;
            }

            // 내정보 수정
            else if (apptarget != null && apptarget.equals(apptarget_memmodify)) {
                // Opens the member profile edit flow through ActivityNavi for result 100.
                ActivityNavi.getInstance().joiModify(getActivity(), 100);
                return true;
            }
            // 수유 유틸
            else if (apptarget != null && apptarget.equals(apptarget_util01)) {
                // util01 to util04 each open their native utility screen with no extras.
                Intent intent = new Intent(getActivity(), Activity_Utility_Suyou_Main.class);
                getActivity().startActivityForResult(intent, 100);
                return true;
            }
            // 자장가
            else if (apptarget != null && apptarget.equals(apptarget_util02)) {
                Intent intent = new Intent(getActivity(), Activity_Utility_Jajanga.class);
                getActivity().startActivityForResult(intent, 100);
                return true;
            }
            // 백색소음
            else if (apptarget != null && apptarget.equals(apptarget_util03)) {
                Intent intent = new Intent(getActivity(), Activity_Utility_White_Noise.class);
                getActivity().startActivityForResult(intent, 100);
                return true;
            }
            // 힐링
            else if (apptarget != null && apptarget.equals(apptarget_util04)) {
                Intent intent = new Intent(getActivity(), Activity_Utility_Healing.class);
                getActivity().startActivityForResult(intent, 100);
                return true;
            }
            // 기타유틸
            else if (apptarget != null && apptarget.equals(apptarget_utillconf)) {

                // The settings page's result arrives under REQUEST_CODE_ACT_UTIL_SETTING rather
                // than 100.
                Intent intent = new Intent(getActivity(), Activity_Webview_Public.class);
                intent.putExtra("title", "");
                intent.putExtra("url", "https://m.app.example/w/customer/util_list.page");
                getActivity().startActivityForResult(intent, lib_util.REQUEST_CODE_ACT_UTIL_SETTING);
                return true;


            }else if(apptarget != null && apptarget.equals(apptarget_reward01)){

                // Only reads the stored user row and reports the URL as handled; the row is not
                // kept.
                db_user c_db_user = new db_user(getActivity());
                c_db_user.f_select_item();
                return true;

            }else if(apptarget != null && apptarget.equals(apptarget_reward01list)){

                // Same as reward01: a user read, then handled.
                db_user c_db_user = new db_user(getActivity());
                c_db_user.f_select_item();
                return true;
            }

            else if(apptarget != null && apptarget.equals(apptarget_reward02)){

                // Consumed only when the stored user count is non-zero; with a count of 0 control
                // leaves the chain and the method returns false, so the URL loads in the WebView.
                db_user c_db_user = new db_user(getActivity());

                int a = c_db_user.f_check_count();
                if(a!=0) {
                    return true;
                }

            }else if(apptarget != null && apptarget.equals(apptarget_reward02list)){

                // Consumed without any action.
                return true;

            }// 프로필 이미지 수정
            else if(apptarget != null && apptarget.equals(apptarget_pfimg_modi)){
                // The "&" prefix matters: "…?apptarget=pfimg_modi&func=cb" stores "cb", but a URL
                // that begins "?func=cb&apptarget=pfimg_modi" takes the else branch; when both
                // parameters appear, func wins.
                if((url.contains(apptarget_pfimg_modi)&&url.contains("&func="))||(url.contains(apptarget_pfimg_modi)&&url.contains("&callbackfunc="))){
                    // Only the value of func= (or callbackfunc=), without the parameters after it.
                    String func = Uri.parse(url).getQueryParameter(url.contains("&func=") ? "func" : "callbackfunc");

                    // Stored through the context field, not the activity; the else branch leaves
                    // any name saved earlier unchanged.
                    lib_sharePreferences.setAppPreferences_str(context,"KEY_MODIFY_PROFILE_IMAGE_CALLBACK_WF", func);

                    // Both branches open the same photo dialog with an empty image_url and its own
                    // request code.
                    Intent intent = new Intent(getActivity(), TwoButtonPhotoDialog.class);
                    intent.putExtra("image_url","");
                    getActivity().startActivityForResult(intent,lib_util.REQUEST_CODE_ACT_PROFILEIMAGECHANGEFROMWEBVIEW);

                    return true;
                }else {
                    Intent intent = new Intent(getActivity(), TwoButtonPhotoDialog.class);
                    intent.putExtra("image_url","");
                    getActivity().startActivityForResult(intent,lib_util.REQUEST_CODE_ACT_PROFILEIMAGECHANGEFROMWEBVIEW);
                    return true;
                }
            }// 토큰 재발급
            else if(apptarget != null && apptarget.equals(apptarget_apprelogin)){

                // Unlike appwinclose, this path never carries an applink, so success only
                // refreshes the stored login and closes public or intro screens; with a missing id
                // or token the URL is consumed silently.
                String id = Uri.parse(url).getQueryParameter("id");
                String token = Uri.parse(url).getQueryParameter("token");

                if (id != null && token != null && !token.equals("") && !id.equals("")) {
                    relogin(view, id, token, "");
                }
                return true;
            } else if (apptarget != null && apptarget.equals(APPTARGET_HOME)) {
                // On the home screen itself, finishing would close the app: its main page loads instead.
                if (getActivity() instanceof HomeActivity) ((HomeActivity) getActivity()).getLibWebview().loadUrl("https://m.parenting.example/w");
                else getActivity().finish();
                return true;
            } else if (apptarget != null && apptarget.equals("appinvite")) {
                // The inviter's name comes from a static field of lib_http_json_api_get_mem_info,
                // not from the stored user row.
                item_user item_user = new db_user(getActivity()).f_select_item();
                Intent intent = new Intent(activity, Activity_Member_Invite.class);
                intent.putExtra("act", "right_menu");
                intent.putExtra("id", item_user.getId());
                intent.putExtra("name", lib_http_json_api_get_mem_info.name);
                activity.startActivityForResult(intent, 100);
                return true;
            } else if (TextUtils.equals(apptarget, apptarget_cpiact)) {
                // CPI API 요청
                new NetworkAsyncTask().execute(0);
                return true;
            } else if (TextUtils.equals(apptarget, "appdebug")) {
                // Opens the debug screen with no extras and no result expected.
                activity.startActivity(new Intent(activity, DebugActivity.class));
                return true;
            }
        }catch (Exception e){
            // Any exception, including ActivityNotFoundException from any launch above, is logged
            // and turned into false, so the URL may then be loaded in the WebView.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs the CPI request for the cpiact apptarget off the UI thread; as an inner class it
     * reaches the outer getContext(). A type of 0 is the only value acted on, and the returned
     * type has no effect because onPostExecute only calls super.
     */
    private class NetworkAsyncTask extends AsyncTask<Integer, Integer, Integer> {

        int type = 0;

        @Override
        protected Integer doInBackground(Integer... integers) {
            type = integers[0];
            if (type == 0) {
                CPIManager.getInstance(getContext()).requestAPIForApptarget();
            }
            return type;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }
    }


    private void f_change_buttom_tab(String apptarget) {


    }

    /**
     * Returns true as soon as any resolved activity's package name contains appSchema as a
     * substring, and false for an empty list; for example "com.x.browser" matches "browser".
     */
    private boolean hadCorrectBrowser(List<ResolveInfo> packageInfolist, String appSchema)
    {
        boolean success = false;
        for(ResolveInfo pacInfo : packageInfolist)
        {
            if(pacInfo.activityInfo.packageName.contains(appSchema))
            {
                success = true;
                break;
            }
        }
        return success;
    }

    /**
     * Hands applink to the hosting screen in a way that depends on its class; a null or empty
     * applink only triggers onBackPressed, and a screen matching none of the checks does nothing.
     */
    private void goWebLink(String applink) {
        if (applink != null && !applink.equals("")) {
            // The splash check comes first and also requires the screen-locker flag; a splash
            // screen without the flag matches none of the checks, so nothing happens.
            if (lib_sharePreferences.getAppPreferences_int(getActivity(), "_SCREENLOCKER_", 0) == 1 && activity.getClass().getSimpleName().equals(SplashActivity.TAG)) {
                try {
                    // SplashActivity.init receives the link; a failing cast or call is only
                    // logged.
                    SplashActivity openAct = (SplashActivity) getActivity();
                    openAct.init(applink);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (getActivity().getClass().getSimpleName().equals(Activity_Webview_Public.TAG)) {
                // These class checks compare against each class's TAG, so they only match when
                // that TAG equals the simple class name.
                Intent intent = new Intent();
                intent.putExtra("act", "applinkAct");
                intent.putExtra("applink", applink);
                // Result code 2 with act "applinkAct" tells the caller to open applink after this
                // screen finishes.
                getActivity().setResult(2, intent);
                getActivity().finish();
            }

            else if (getActivity().getClass().getSimpleName().equals(HomeActivity.TAG)) {

                // Home stays open and loads the link in its own WebView.
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).getLibWebview().loadUrl(applink);
                }
            } else if (TextUtils.equals(getActivity().getClass().getSimpleName(), IntroWebBrowser.TAG)) {

                if (applink != null && !applink.equals("")) {
                    // Reuses the intro screen's own launch intent as result data, so the caller
                    // also receives its original extras; the outer check already ensured applink
                    // is non-empty.
                    Intent intent = ((IntroWebBrowser) activity).getIntent();
                    intent.putExtra("act", "applinkAct");
                    intent.putExtra("applink", applink);
                    activity.setResult(2, intent);
                } else {
                    Intent intent = ((IntroWebBrowser) activity).getIntent();
                    intent.putExtra("act", "reload_login");
                    if (TextUtils.equals("abcd", ((IntroWebBrowser) activity).getIntent().getStringExtra("type"))) {
                        intent.putExtra("abcd", "profile");
                    }
                    activity.setResult(Activity.RESULT_OK, intent);
                }
                activity.finish();
            }
        } else {
            getActivity().onBackPressed();
        }
    }

    /**
     * Exchanges id and token for a fresh login through lib_relogin_handler; an empty token returns
     * at once without any callback, and every later step runs inside OnReLoginCompleted.
     */
    private void relogin(final WebView view, final String id, final String token, final String applink) { // 토큰을 재발급 한다

        if (!TextUtils.isEmpty(token)) {
            lib_relogin_handler c_lib_relogin_handler = new lib_relogin_handler(getActivity(), id, token);
            c_lib_relogin_handler.setSetOnReLoginCompleted(new lib_relogin_handler.SetOnReLoginCompleted() {
                @Override
                public void OnReLoginCompleted(int result, lib_http_json_api_login_token login_token) {

                    // On failure, home is told to log out, and a non-empty applink is still passed
                    // on through goWebLink.
                    if (result == lib_relogin_handler.FAIL) {
                        lib_broadcastReceiver.f_sendBroadcast(getActivity(), lib_broadcastReceiver.act_flag_home, "logout");
                        if (applink != null && !applink.equals("")) {
                            goWebLink(applink);
                        }
                    } else if (result == lib_relogin_handler.SUCCESS) {
                        // Drop, recreate, then insert, in that order, leaves the user table with
                        // only the new login, stored with an empty password and the new token.
                        new db_user(getActivity()).f_drop_table();
                        new db_user(getActivity()).f_create_table();
                        item_user c_item_user = new item_user(id, "", login_token.getToken(), login_token.getMemberLevel());
                        new db_user(getActivity()).f_insert(c_item_user);

                        Login login = new Login(activity);
                        // Reports the login to the TMS SDK by id; the callback only logs the code
                        // and the JSON.
                        login.request(id, null, new APIManager.APICallback() {
                            @Override
                            public void response(String code, JSONObject json) {
                                Log.d(TAG, "code: " + code);
                                try {
                                    Log.d(TAG, "json: " + json.toString(2));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Last-login time is saved as epoch milliseconds in decimal text.
                        String login_date = String.valueOf(System.currentTimeMillis());
                        lib_sharePreferences.setAppPreferences_str(activity, "key_date_of_last_login", login_date);


                        String bbirth = login_token.getBabyBirth();
                        lib_sharePreferences.setAppPreferences_str(activity, "key_baby_birth", bbirth);
                        // A link goes through goWebLink; with no link, only the public webview and
                        // the intro browser are closed with act "reload_login" and RESULT_OK, and
                        // other screens stay as they are.
                        if (applink != null && !applink.equals("")) {
                            goWebLink(applink);
                        } else if (getActivity() instanceof Activity_Webview_Public || getActivity() instanceof IntroWebBrowser) {
                            // a login page (autoclose) or intro browser closing with no link: its caller reloads the login
                            Intent intent = getActivity().getIntent();
                            intent.putExtra("act", "reload_login");
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }

                        // Runs even after finish() above, because finish() does not stop the rest
                        // of the callback.
                        lib_sharePreferences.setAppPreferences_str_apply(activity, "key_appwidget_baby_info", login_token.getBabyInfo());
                    }
                }
            });
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        System.out.println("SSL_ERROR_DETECTED: " + error.getUrl());
        // Every certificate error cancels the load; only the failing URL is printed.
        handler.cancel();
    }

    @Override
    public void onPageFinished(WebView view, String url){
        Log.d(TAG, "page finished: " + url);

        // Clears the double-start tracking, so the next start begins a new comparison.
        mBeforeUrl = null;
        isPageStarted = false;

        // Listener first, then the progress bar, then the default behaviour.
        getWebview().onPageFinish(url);
        if (mProgressbar != null) {
            mProgressbar.setVisibility(View.GONE);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        getWebview().onPageStart(url);

        Log.d(TAG, "page started: " + url);

        // Overwritten on every start; a URL with no host, such as a file: asset, sets it to null,
        // and the header is then withheld until an http page starts.
        mIndexHost = Uri.parse(url).getHost();
        Log.d(TAG, "index host at page started: " + mIndexHost);

        // detect the same url being started twice in a row.
        if (mBeforeUrl == null) {
            // First start of a pair: the URL is stored with a trailing slash, so "…/a" is kept as
            // "…/a/".
            mBeforeUrl = url;

            if (!url.endsWith("/")) {
                mBeforeUrl += "/";
            }

            isPageStarted = false;
        } else {
            // The second start is compared as received: after "…/a", a start of "…/a/" sets the
            // flag, but "…/a" again does not; either way the stored value is cleared so the next
            // start begins a new pair.
            if (url.equals(mBeforeUrl)) {
                isPageStarted = true;
            }

            mBeforeUrl = null;
        }

        if (mProgressbar != null) {
            mProgressbar.setVisibility(View.VISIBLE);
        }
        super.onPageStarted(view, url, favicon);
    }

    /**
     * This and the overrides down to shouldOverrideKeyEvent only delegate to WebViewClient's
     * default behaviour.
     */
    @Override
    public void onLoadResource(WebView view, String url){
        super.onLoadResource(view, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend,
                                   Message resend) {
        super.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,	String failingUrl) {

        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("MAPP_UID", lib_sharePreferences.getAppPreferences_str(activity, "_DEVICE_UNIQUE_ID_", ""));

        // Uses the older integer-code error callback; the first group falls through into the
        // second on purpose, so those codes also get the util handling and the network flag.
        switch (errorCode){

            case ERROR_AUTHENTICATION:                   // 계정 문제
            case ERROR_BAD_URL:                          // 잘못된 URL
            case ERROR_CONNECT:                          // 서버 연결 실패
            case ERROR_FAILED_SSL_HANDSHAKE:             // SSL handshake 수행 실패
            case ERROR_FILE:                             // 일반 파일 오류
            case ERROR_FILE_NOT_FOUND:                   // 파일을 찾을 수 없습니다
            case ERROR_HOST_LOOKUP:                      // 서버 또는 프록시 호스트 이름 조회 실패
                // The network error page loads only when the description is exactly
                // "net::ERR_INTERNET_DISCONNECTED"; with from "util" the offline util page is then
                // loaded as well, in that order.
                if (TextUtils.equals("net::ERR_INTERNET_DISCONNECTED", description)) {
                    view.loadUrl("file:///android_asset/network_err.html", extraHeaders);
                }
                // 아래 처리로 이어짐
            case ERROR_IO:                               // 서버에서 읽거나 서버로 쓰기 실패
            case ERROR_PROXY_AUTHENTICATION:             // 프록시에서 사용자 인증 실패
            case ERROR_REDIRECT_LOOP:                    // 너무 많은 리디렉션
            case ERROR_TIMEOUT:                          // 연결 시간 초과
            case ERROR_UNKNOWN:                          // 일반 오류
            case ERROR_UNSUPPORTED_AUTH_SCHEME:          // 지원되지 않는 인증 체계
            case ERROR_UNSUPPORTED_SCHEME:               // URI가 지원되지 않는 방식
            case ERROR_TOO_MANY_REQUESTS: {              // 요청이 너무 많음
                if (from != null && from.equals("util")) {
                    view.loadUrl("file:///android_asset/util_list_offline.html", extraHeaders);
                }

                // Sets the "__NETWORK_PROBLEM__" flag for both groups; nothing in this class
                // resets it to 0.
                lib_sharePreferences.setAppPreferences_int(activity, "__NETWORK_PROBLEM__", 1);
                break;
            }

            // Other codes only switch the util origin to its offline page and leave the network
            // flag alone.
            default:{
                if(from!=null && from.equals("util")){
                    view.loadUrl("file:///android_asset/util_list_offline.html", extraHeaders);
                }
                break;
            }
        }
        super.onReceivedError(view, errorCode, description, failingUrl);

    }

    /**
     * Logs in again with the stored user's ID and password: the request runs on a new thread, and
     * a Handler created on the calling thread (the UI thread for WebView callbacks) reads the
     * shared login object once the thread posts its message.
     */
    private void init_thread_apploginact(final WebView webView){

        // The stored user is read once, on the calling thread, before the thread starts.
        final db_user c_db_user = new db_user(getActivity());
        final item_user c_item_user = c_db_user.f_select_item();

        final lib_http_json_api_login c_lib_http_json_api_login = new lib_http_json_api_login( getContext());
        /* 핸들러 선언 */
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The message is sent only after post returns, so the response is complete here;
                // "100" means success.
                String response = c_lib_http_json_api_login.getResponse();
                if(response.equals("100")){

                    // On success, the page reloads with the new session, the last-login time and
                    // baby birth are saved, and the login is reported to the TMS SDK.
                    webView.reload();

                    String login_date = String.valueOf(System.currentTimeMillis());
                    lib_sharePreferences.setAppPreferences_str(activity,"key_date_of_last_login", login_date);

                    String bbirth = c_lib_http_json_api_login.getBbirth();
                    lib_sharePreferences.setAppPreferences_str(activity,"key_baby_birth",bbirth);

                    /**cpi 로그인 */
                    Login login = new Login(activity);
                    login.request(c_item_user.getId(), null, new APIManager.APICallback() {
                        @Override
                        public void response(String code, JSONObject json) {
                            Log.d(TAG, "code: " + code);
                            try {
                                Log.d(TAG, "json: " + json.toString(2));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });


                }else{
                    // Any other response clears the stored user and opens the relogin page with
                    // the device-id header.
                    new db_user(getActivity()).f_drop_table();
                    new db_user(getActivity()).f_create_table();

                    Map<String, String> extraHeaders2 = new HashMap<String, String>();
                    extraHeaders2.put("MAPP_UID", lib_sharePreferences.getAppPreferences_str(activity,"_DEVICE_UNIQUE_ID_",""));
                    webView.loadUrl("https://m.app.example/w/customer/relogin.page", extraHeaders2);
                }
            }
        };



        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends the ID, password, device ID, the literal "android" and the app version
                // name.
                c_lib_http_json_api_login.post(getActivity(), c_item_user.getId(), c_item_user.getPassword(), new lib_device_info().f_device_id(getActivity()), "android", new lib_device_info().f_versionName(getActivity()));
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Receives onPageStart and onPageFinish from the page callbacks.
     */
    public IWebPage getWebview() {
        return webview;
    }

    public void setWebview(IWebPage webview) {
        this.webview = webview;
    }

    /**
     * Hosting activity used for nearly every launch, preference access and class check in this
     * client.
     */
    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The context field is used only by the CPI request, the login request object and the
     * profile-callback preference; all other calls go through the activity.
     */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
