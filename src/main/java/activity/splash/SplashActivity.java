/*
 * Starts the app behind a two-part logo animation. It prepares notification channels, stores the
 * push token and device IDs, and initialises the third-party SDKs. It then either shows an intro
 * web page to users who are not logged in, or opens HomeActivity, or hands a login back to a
 * calling app. Every step after onCreate runs through MessageHandler on the main thread, through
 * the what codes 101, 102, 100, 4, 2 and 0, in that order. The JavaScript bridge MomsWebInterface
 * answers page calls from worker threads by posting Bundles that the handler turns into
 * javascript: URLs.
 */
package activity.splash;

import static android.app.NotificationManager.IMPORTANCE_HIGH;
import static android.app.NotificationManager.IMPORTANCE_LOW;

import activity.home.HomeActivity;
import activity.home.IWebPage;
import activity.webview.CustomWebView;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import application.MomsDiaryApplication;

import com.buzzvil.buzzad.analytics.BATracker;
import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.elretia.sdk.Elretia;
import com.torlevex.momsdiary.R;
import com.torlevex.support.library.util.MomsID;
import com.torlevex.support.library.util.OnMomsUniqueIdListener;
import com.tms.sdk.TMS;
import com.tms.sdk.api.APIManager;
import com.tms.sdk.api.request.DeviceCert;
import com.tms.sdk.common.util.DataKeyUtil;
import com.tms.sdk.common.util.TMSUtil;

import dialog.SimpleLoginDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import lib.db.db_user;
import lib.etc.lib_device_info;
import lib.etc.lib_sharePreferences;
import lib.gcm.http.HttpApiRegistrationPushNotification;
import lib.gcm.init.lib_gcm_reg_to_server;
import lib.gcm.init.lib_receive_gcm_registration;
import lib.item.item_user;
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

import receiver.ParentingInfoReceiver;

import webInterface.WebInterface;

@SuppressLint("SetJavaScriptEnabled")
public class SplashActivity extends Activity implements IWebPage{

    /**
     * Log tag shared by the activity, the handler and the JavaScript bridge; it is static so the
     * static MessageHandler can use it.
     */
    public static String		TAG									="SplashActivity";
    /**
     * Holds this same activity so anonymous listeners and the inner bridge class can reach it
     * without qualifying SplashActivity.this; it is set in onCreate before any callback is
     * registered.
     */
    private Activity 			thisActivity						= null;
    private Context 			thisContext;
    /**
     * Created in onCreate on the main thread, so every message it handles, including those posted
     * from bridge or worker threads, runs on the UI thread where views and the web view may be
     * touched.
     */
    private MessageHandler		mMessageHandler						= null;
    /**
     * These what codes, and the bare numbers 0, 1, 2, 17, 100, 101 and 102 used elsewhere, share
     * one switch in MessageHandler, so a new code must not reuse any of them.
     */
    public static final int 	MSG_HANDLER_WEB_INTERFACE_GET_MUID 	= 5;
    public static final int 	MSG_HANDLER_WEB_INTERFACE_GET_PARANTING = 6;
    public static final int 	MSG_HANDLER_START_APP 				= 4;
    public static final int 	MSG_HANDLER_WEB_IF_GET_PHONE_NUMBER = 3;

    /**
     * Forwarded to HomeActivity as the "intro_url" extra; every call to init in this class passes
     * an empty string.
     */
    private String				mIntroUrl							= "";

    /**
     * Only assigned by init_webview, which runs only when the intro page is shown; on the other
     * start paths it stays null.
     */
    private 	CustomWebView	mWebView								= null;
    private 	ProgressBar 	mProgress								= null;

    private String 				callbackFunc 						= "";

    private String mWebIfcallbackFunc="";
    private MomsWebInterface mMomsWebInterface;
    /**
     * Set by onShowCustomView and cleared by onHideCustomView; while it is non-null, the page's
     * fullscreen content is attached to the window's decor view.
     */
    private View fullscreenView;
    private WebChromeClient.CustomViewCallback fullscreenViewCallback;
    /**
     * Message code for a long toast whose text is carried in Message.obj as a String.
     */
    public static final int HANDLER_MSG_SHOW_TOAST = 0x909;


    /**
     * simple login 관련
     * */
    public final static String MOMS_KEY_REQUST_SIMPLE_LOGIN 	= "moms_key_request_moms_simple_login";
    public final static String MOMS_KEY_PACKAGE_APP_NAME 		= "moms_key_package_app_name";
    /**
     * Request code the simple-login flow is matched against in onActivityResult; other results are
     * treated as returns from a permission screen.
     */
    public static final int MOMS_CODE_REQUST_SIMPLE_LOGIN      = 0x1000;

    /**
     * The layout must be set before the handler and the listeners are created, because the handler
     * later looks up the logo and locker views in it. Channels and the notification permission
     * request come first, so they exist before any push can be shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 타이틀바 숨김
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash2);
        WebView.setWebContentsDebuggingEnabled(true);

        // Initialises this SDK with the application object and an app key before anything else in
        // the start sequence uses it.
        Elretia.initialize(getApplication(), "YOUR_ELRETIA_APP_KEY");

        createNotificationChannel();

        String test ="func=wfPFimg_return";
        String test2 = test.replace("func=", "");
        Log.d(TAG, test2);


        // The handler has to exist before the ID listener below fires, because that listener
        // schedules the logo animation through it.
        mMessageHandler = new MessageHandler(this);
        thisActivity = this;
        thisContext = this;
        // Publishes this activity through a static field of lib_util for the library code that
        // reads it.
        lib_util.mActivity = this;

        // FCM 토큰 저장 및 TMS 푸시 설정
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // A failed token task is only logged; the TMS setup below is skipped, and
                        // the start sequence does not depend on this callback.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String refreshedToken = task.getResult();

                        // Log
                        Log.d(TAG, "moms's fcm id token key received");

                        // Saves the token under the key "registration_id" in the store behind
                        // DataKeyUtil, separate from the "__KEY_PREF_REGISTRATION_ID__" preference
                        // used for the server registration below.
                        DataKeyUtil.setDBKey(getApplicationContext(), "registration_id", refreshedToken);
                        TMS tms = TMS.getInstance(getApplicationContext());
                        // Configures the TMS SDK: pushes appear as notifications with ring and
                        // vibration, not as popup activities.
                        tms.setPopupSetting(false, getApplicationContext().getString(momsdiary.R.string.app_name));

                        //Notification 설정
                        tms.setPopupNoti(true);
                        tms.setRingMode(true);
                        tms.setVibeMode(true);
                        tms.setIsPopupActivity(false);
                        tms.setNotiOrPopup(false);
                    }
                });


        // The start sequence hangs on this listener: the logo animation, and so the rest of
        // start-up, begins only after createMomsUniqueId reports back.
        MomsUtils momsUtils = new MomsUtils();
        momsUtils.setOnMomsUniqueIdListener(new OnMomsUniqueIdListener() {
            @Override
            public void onUniqueIdCreatingCompleted(String uniqueId, String muid, String adid) {
                // The listener may be called off the main thread, so the preference writes and the
                // token fetch are moved onto the UI thread.
                thisActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // ShardPreference
                        lib_sharePreferences.setAppPreferences_str(thisContext, "_DEVICE_UNIQUE_ID_", muid);
                        lib_sharePreferences.setAppPreferences_str(thisContext, "_GOOGLE_ADID_", adid);
                        TMSUtil.setADID(thisContext, adid); // TMS LIB GOOGLE ADID 등록 처리.


                        // A second token fetch, separate from the one above, used to detect
                        // whether the token changed since the last registration.
                        FirebaseMessaging.getInstance().getToken()
                                .addOnCompleteListener(new OnCompleteListener<String>() {
                                    @Override
                                    public void onComplete(@NonNull Task<String> task) {
                                        if (task.isSuccessful()) {
                                            // Get new Instance ID token
                                            String refreshedToken = task.getResult();

                                            // Log
                                            Log.d(TAG, "moms's fcm id token key received");


                                            // The previously stored token is read before it is
                                            // overwritten. For example, stored "A" and fetched "B"
                                            // register "B" with the server, while fetching "A"
                                            // again sends nothing.
                                            String registrationId =MomsPreferencesHelper.getString(thisContext,
                                                    "__KEY_PREF_REGISTRATION_ID__",
                                                    "");

                                            // The new token is stored whether or not it changed,
                                            // so the next launch compares against it.
                                            MomsPreferencesHelper.putString(thisContext, "__KEY_PREF_REGISTRATION_ID__", refreshedToken);

                                            // 토큰이 바뀐 경우 서버에 등록
                                            if (refreshedToken != null && !registrationId.equals(refreshedToken)) {
                                                new lib_receive_gcm_registration(thisContext, refreshedToken);
                                            }
                                        } else {
                                            Log.w(TAG, "getInstanceId failed", task.getException());
                                        }

                                        // 로고 애니메이션 후 앱 시작
                                        mMessageHandler.sendEmptyMessageDelayed(101, 100);

                                        // Runs whether the token task succeeded or failed: the
                                        // left logo fades in 100 ms from now and the right one at
                                        // 300 ms. Code 102 then schedules code 100, which calls
                                        // run(), 1000 ms later.
                                        mMessageHandler.sendEmptyMessageDelayed(102, 300);

                                    }
                                });
                    }
                });
            }
        });
        // Kicks off the asynchronous ID creation whose completion drives the rest of start-up.
        momsUtils.createMomsUniqueId(thisContext);
    }



    /**
     * On Android 13 and later it also asks for the notification permission. The answer arrives in
     * onRequestPermissionsResult with a code that falls to the default branch, so start-up does
     * not wait for it.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, MomsRuntimePermission.PERMISSION_REQUEST_CODE_POST_NOTIFICATIONS);
        }
        // 알림 채널 생성
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // Notification channels exist only from Android 8.0, yet this block runs from Android
            // 7.0 (N), so the guard rests on createChannelsForNotification handling older levels.
            // Seven channels are created: the four playback and feeding-status channels use
            // IMPORTANCE_LOW, while the diary-mate, parenting-info and general push channels use
            // IMPORTANCE_HIGH.
            MomsDiaryApplication.createChannelsForNotification(
                        this,
                        MomsDiaryApplication.getHealingSoundChannelId(),
                    "힐링 재생정보",
                    "힐링 음악을 재생하기 위해 사용합니다",
                    IMPORTANCE_LOW);

                MomsDiaryApplication.createChannelsForNotification(
                        this,
                        MomsDiaryApplication.getLullabySoundChannelId(),
                    "자장가 재생정보",
                    "자장가를 재생하기 위해 사용합니다",
                    IMPORTANCE_LOW);

                MomsDiaryApplication.createChannelsForNotification(
                        this,
                        MomsDiaryApplication.getWhitenoiseSoundChannelId(),

                    "백색소음 재생정보",
                    "백색소음을 재생하기 위해 사용합니다.",
                    IMPORTANCE_LOW);

            MomsDiaryApplication.createChannelsForNotification(
                    this,
                    MomsDiaryApplication.getSuyouManagerChannelId(),
                    "수유매니저 상태정보",
                    "수유매니저 상태정보 알림을 위해 사용합니다",
                    IMPORTANCE_LOW);

            MomsDiaryApplication.createChannelsForNotification(
                    this,
                    MomsDiaryApplication.getDiarymateChannelId(),
                    "다이어리메이트 알림",
                    "다이어리메이트 알림을 위해 사용합니다",
                    IMPORTANCE_HIGH);


            MomsDiaryApplication.createChannelsForNotification(
                    this,
                    MomsDiaryApplication.getParentingInfoChannelId(),
                    "육아정보 알림",
                    "육아정보 알림을 위해 사용합니다",
                    IMPORTANCE_HIGH);

            MomsDiaryApplication.createChannelsForNotification(
                    this,
                    MomsDiaryApplication.getPushChannelId(),
                    "기본 알림",
                    "맘스다이어리 푸시 알림을 위해 사용합니다",
                    IMPORTANCE_HIGH);

        }
    }

    /**
     * Releases the bridge only if the web view was set up; on the paths that skip the intro page,
     * the bridge is never created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();


        if(mMomsWebInterface != null) {
            mMomsWebInterface.destroy();
        }

    }


    /**
     * Both phone-number cases answer the page through the callback name kept by the bridge. The
     * first sends code, result text and number; the second sends a "1"/"0" flag and the number.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String 	strResult		= "SUCC";
        String 	strPhoneNumber 	= "";
        // Any other request code, including the notification permission request from
        // createNotificationChannel, falls through with no effect.
        switch (requestCode) {
            // 웹 인터페이스에서 요청한 전화번호 권한
            case MomsRuntimePermission.PERMISSION_REQUEST_CODE_PHONE_AF_GET_TEL_NO: {
                String code;
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, counts as a denial. For example, a denial calls
                // cb("099","FAIL","").
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    strResult = "FAIL";
                    code = "099";
                }
                else {
                    code = "100";
                    lib_device_info deviceInfo = new lib_device_info();
                    strPhoneNumber = deviceInfo.f_phone_number(thisContext);
                }
                // buildJsCall returns null for a missing or malformed callback name, and then
                // nothing is sent to the page.
                String jscall = buildJsCall(mMomsWebInterface.getCallbackFunc(), code, strResult, strPhoneNumber);
                if (jscall != null) {
                    mWebView.loadUrl(jscall);
                }
                break;
            }
            // 전화번호 권한
            case MomsRuntimePermission.PERMISSION_REQUEST_CODE_PHONE_NUMBER_FOR_AF:
            {
                // Both branches post to the web view, so the JavaScript call is made on its thread
                // after this callback returns.
                if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
                {
                    mWebView.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            TelephonyManager tManager = (TelephonyManager)thisActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

                            // getLine1Number may return null; String.valueOf in buildJsCall then
                            // sends the text "null" to the page.
                            String strPhoneNumber = null;
                            if(tManager != null)
                            {
                                strPhoneNumber = tManager.getLine1Number();
                            }
                            // 본인폰 번호
                            String java_call_js = buildJsCall(mMomsWebInterface.getCallbackFunc(), "1", strPhoneNumber);
                            if (java_call_js != null) {
                                mWebView.loadUrl(java_call_js);
                            }
                        }
                    });
                }
                else
                {
                    // On denial the page receives cb("0","") with an empty number.
                    mWebView.post(new Runnable()
                    {
                        @Override
                        public void run() {
                            String jscall = buildJsCall(mMomsWebInterface.getCallbackFunc(), "0", "");
                            if (jscall != null) {
                                mWebView.loadUrl(jscall);
                            }
                        }
                    });
                }
                break ;
            }
            // Codes not listed here are ignored.
            default: {

                break ;
            }
        }
    }




    /**
     * Builds a javascript: URL that calls funcName with every argument as a JSON-quoted string.
     * For example, ("app.cb", "100", "SUCC") gives javascript:app.cb("100","SUCC").
     */
    private static String buildJsCall(String funcName, String... args)
    {
        // The name must be a JavaScript identifier or a dotted path of identifiers. An empty name,
        // "cb()" or "a b" returns null, and every caller then skips loadUrl.
        if (funcName == null || !funcName.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            return null;
        }
        StringBuilder sb = new StringBuilder("javascript:").append(funcName).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            // JSONObject.quote escapes quotes, backslashes and control characters, so argument
            // text cannot end the string literal early. A null argument becomes the quoted text
            // "null".
            sb.append(JSONObject.quote(String.valueOf(args[i])));
        }
        return sb.append(')').toString();
    }

    /**
     * Runs on the main thread from handler code 100, or from onActivityResult. It ends by
     * scheduling start() 100 ms later through code 4.
     */
    private void run()
    {
        // facebook sdk 초기화
        try {
            FacebookSdk.sdkInitialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The thread does nothing but post back to the handler, so the DeviceCert request itself
        // is issued on the main thread; its response is only logged.
        Thread simpleGetTMSDeviceInfo = new Thread(() -> {
            mMessageHandler.post(() -> {
                new DeviceCert(this).request(new APIManager.APICallback() {
                    @Override
                    public void response(String code, JSONObject json) {
                        Log.d(TAG,"code: " + code);
                        try {
                            Log.d(TAG,"json: " + json.toString(2));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            });
        });
        simpleGetTMSDeviceInfo.start();
        // BuzzVil SDK 초기화
        try {
            BATracker.init(this, "YOUR_BUZZVIL_APP_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The CookieSyncManager instance is created here; onResume and onPause use it to start and
        // stop syncing.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().setAcceptCookie(true);
        // The delay lets the SDK initialisation calls above return before start() runs.
        mMessageHandler.sendEmptyMessageDelayed(MSG_HANDLER_START_APP, 100);
    }


    /**
     * Goes back through the web view's history first, so Back leaves the splash screen only once
     * the intro page has no earlier page.
     */
    @Override
    public void onBackPressed() {
        try {

            if( mWebView.canGoBack() ) {
                mWebView.goBack();
                return;
            }

            super.onBackPressed();

        } catch( Exception e ) {
            e.printStackTrace();
        }


    }

    /**
     * Chooses between the intro page and going home. A launch from a push notification (start_type
     * "push") goes home at once, without the login and lock-screen checks.
     */
    private void start()
    {
        // Constructing this object is the whole call; it is done on every start path, before the
        // branch below.
        new lib_gcm_reg_to_server( thisActivity );

        Intent 		intent 	= getIntent();
        String 		type 	= intent.getStringExtra( "start_type" );
        if ( type != null && type.equals( "push" ) == true )
        {
            // push로 실행했을 경우,
            try {
                init( "" );
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            return ;
        }


        // 로그인 아이디 조회
        db_user db = new db_user( thisActivity );
        // Reads the stored login; an empty id means nobody is logged in.
        item_user user = db.f_select_item();
        String id = user.getId();

        // 잠금화면 설정여부 체크
        final int screenlocker = lib_sharePreferences.getAppPreferences_int(thisActivity, "_SCREENLOCKER_", 0);
        // 로그인하지 않았고 잠금화면을 쓰지 않으면 인트로 웹뷰를 보여준다
        if( id.isEmpty() == true && screenlocker != 1) {
            // This branch is taken only when there is no login and the screen-lock preference is
            // not 1. For example, id "" with lock 0 shows the intro page, while id "" with lock 1
            // goes home through init.
            findViewById(R.id.ll_splash_screenlocker).setVisibility(View.VISIBLE);
            findViewById(R.id.progress).setVisibility(View.VISIBLE);
            init_progressbar();
            init_webview();
            btn_prev();
            btn_reload();
            btn_top();
            // The web view's own top bar stays hidden on the intro page.
            LinearLayout layout = (LinearLayout)findViewById(R.id.topbar);
            layout.setVisibility(View.GONE);
            return ;
        }

        // Any exception from init is only logged, so the splash screen then stays visible.
        try {
            init( "" );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }




    /**
     * Hides the back button, then shows it and wires its click only while the web view has
     * history. It is re-run at page start and at 100 % progress, so the button tracks navigation.
     */
    private void btn_prev() {
        ImageButton 	btn_prev 	= (ImageButton) thisActivity.findViewById( R.id.btn_prev );
        btn_prev.setVisibility(View.GONE);
        // A listener set on an earlier call stays attached while the button is hidden; clicks have
        // no effect then.
        if( mWebView.canGoBack() == true ) {
            btn_prev.setVisibility( View.VISIBLE );
            // 상단 좌측 이전 버튼
            btn_prev.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mWebView.goBack();
                }
            });
        }
    }


    /**
     * The reload button is wired once and stays visible.
     */
    private void btn_reload() {
        ImageButton 	btn_reload 	= (ImageButton) thisActivity.findViewById( R.id.btn_reload );
        btn_reload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWebView.reload();
            }
        });
    }


    /** 맨위로 */
    private void btn_top() {
        // Re-run on every scroll change. For example, scrollY 11 shows the button, while 10 or
        // less hides it; a click scrolls to the top and hides it again.
        final ImageButton btn_top = (ImageButton) thisActivity.findViewById( R.id.btn_top );
        // 상단 TOP 버튼
        // 스크롤의 y값이 10 초과이면 top 버튼 visible
        if( mWebView.getScrollY() > 10 )
        {
            btn_top.setVisibility( View.VISIBLE );
            btn_top.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mWebView.scrollTo( 0, 0 );
                    btn_top.setVisibility( View.GONE );
                }
            });

        }
        else
        {
            btn_top.setVisibility( View.GONE );
        }
    }


    /**
     * Must run before init_webview, which hands mProgress to the web client and the progress
     * callback.
     */
    private void init_progressbar()
    {
        mProgress = (ProgressBar) thisActivity.findViewById( R.id.progress );
    }

    /**
     * Sets up the intro web view: client, settings, JavaScript bridge, user agent and headers,
     * then loads the intro page. Any exception on the way is logged and the rest of the setup is
     * skipped.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init_webview()
    {
        lib_device_info device_info 	= new lib_device_info();
        device_info.f_phone_number( thisActivity );
        mWebView = (CustomWebView) thisActivity.findViewById( R.id.webview );
        // Every scroll change re-evaluates the top button; errors there are swallowed so scrolling
        // never fails.
        mWebView.setOnScrollChangedCallback(new CustomWebView.OnScrollChangedCallback()
        {
            @Override
            public void onScroll(int x, int y, int oldx, int oldy)
            {
                try {
                    btn_top();
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
        });


        try
        {
            // The client gets this activity as its IWebPage together with the progress bar.
            lib_webclient webViewClient = new lib_webclient( this, thisActivity, getApplicationContext() );
            webViewClient.mProgressbar = mProgress;
            mWebView.setWebViewClient( webViewClient) ;


            WebSettings settings = mWebView.getSettings();

            // Compatibility mode lets the WebView load some insecure subresources on a secure page
            // instead of blocking all of them.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);


            settings.setJavaScriptEnabled( true );

            settings.setSupportZoom( true ) ;
            settings.setBuiltInZoomControls( true ) ;

            settings.setDomStorageEnabled( true ) ;
            settings.setCacheMode( WebSettings.LOAD_DEFAULT ) ;
            // The bridge holds the activity, context and web view, and is exposed to page scripts
            // as window.Android. Scripts therefore call methods such as Android.afGetMuid("cb").
            mMomsWebInterface = new MomsWebInterface(thisActivity, thisContext,
                    mWebView);
            mWebView.addJavascriptInterface(mMomsWebInterface, "Android");

            mWebView.setHorizontalScrollBarEnabled( false );
            mWebView.setVerticalScrollbarOverlay( true );

            // The app's own user agent is built from the WebView default and the argument "3", so
            // the server can tell requests from this screen apart.
            String DefaultUserAgent = mWebView.getSettings().getUserAgentString();
            String CustomUserAgent = MomsHttpUtil.getMomsUserAgent(thisActivity.getApplicationContext(),DefaultUserAgent, "3" );
            Log.d(TAG, "Moms User Agent: " + CustomUserAgent);
            mWebView.getSettings().setUserAgentString(CustomUserAgent);

            // 헤더로 MAPP_UID 와 로그인 토큰 전달
            final String MAPP_UID = lib_sharePreferences.getAppPreferences_str(thisActivity, "_DEVICE_UNIQUE_ID_", "");
            // MAPP_UID is the ID stored by the listener in onCreate; if none was stored yet, an
            // empty string is sent.
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("MAPP_UID", MAPP_UID);

            db_user db = new db_user(thisActivity);
            int userCount = db.f_check_count();

            // Both branches load the same page; only a logged-in user row adds the "mdtk" token
            // header.
            if (userCount == 0) {
                mWebView.loadUrl("https://m.service.example/w/help/app_intro_v3", extraHeaders);

            } else {
                final String mdtk = new db_user(thisActivity).f_select_item().getToken();
                extraHeaders.put("mdtk", mdtk);
                mWebView.loadUrl("https://m.service.example/w/help/app_intro_v3", extraHeaders);
            }
            mWebView.requestFocus( View.FOCUS_DOWN );
            // Requests focus on finger-up so input fields on the page can get the keyboard.
            mWebView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus())
                            {
                                v.requestFocus();
                            }
                            break;
                    }
                    // Returning false leaves the touch event for the web view's own handling.
                    return false;
                }
            });
            // Handles fullscreen page content, the progress bar, and JavaScript alert and confirm
            // dialogs for the intro page.
            mWebView.setWebChromeClient(new WebChromeClient() {

                // Reverses onShowCustomView: removes the view, restores the system bars, locks the
                // screen to portrait, and tells the WebView that the custom view is gone.
                @Override
                public void onHideCustomView() {
                    ((FrameLayout) thisActivity.getWindow()
                            .getDecorView()).removeView(fullscreenView);
                    fullscreenView = null;
                    thisActivity .getWindow()
                            .getDecorView()
                            .setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_VISIBLE);
                    thisActivity .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // The callback is cleared after use, so a second hide does not call
                    // onCustomViewHidden again.
                    if (fullscreenViewCallback != null) {
                        fullscreenViewCallback.onCustomViewHidden();
                        fullscreenViewCallback = null;
                    }
                }

                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {

                    // A second show request while content is already fullscreen closes it instead,
                    // so at most one custom view is attached.
                    if (fullscreenView != null) {
                        onHideCustomView();
                        return;
                    }
                    fullscreenView = view;
                    fullscreenViewCallback = callback;
                    ((FrameLayout) thisActivity .getWindow()
                            .getDecorView())
                            .addView(
                                    fullscreenView,
                                    new FrameLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT));
                    thisActivity .getWindow()
                            .getDecorView()
                            .setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    // Fullscreen content may rotate with the sensor; hiding it locks the screen
                    // back to portrait.
                    thisActivity .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }

                // Progress runs from 0 to 100; the back button is re-evaluated only when a load
                // completes, once history has changed.
                @Override
                public void onProgressChanged( WebView view, int progress )
                {
                    SplashActivity.this.mProgress.setProgress( progress );
                    if ( progress == 100 )
                    {
                        try
                        {
                            btn_prev();
                        } 	catch ( Throwable e )
                        {
                            e.printStackTrace();
                        }
                    }
                }

                // Returning true tells the WebView the app shows the alert itself; the page stays
                // blocked until OK calls result.confirm().
                @Override
                public boolean onJsAlert( WebView view, String url, String message, final JsResult result )
                {
                    new AlertDialog.Builder(thisActivity, R.style.AppCompatAlertDialogStyle)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which){
                                    result.confirm();
                                }
                            }).show();
                    return true ;
                }

                // OK maps to confirm() and Cancel to cancel(), which the page sees as the true or
                // false result of window.confirm.
                @Override
                public boolean onJsConfirm( WebView view, String url, String message, final JsResult result )
                {
                    new AlertDialog.Builder(thisActivity, R.style.AppCompatAlertDialogStyle)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which){
                                    result.confirm();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            })
                            .show();
                    return true ;
                }
            });
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }


    /**
     * Cookie syncing runs only while the activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CookieSyncManager.getInstance().stopSync();
    }


    /**
     * Shows the simple-login dialog for the calling app's package name; its result comes back
     * through onActivityResult.
     */
    private void dialog( String packageName )
    {
        SimpleLoginDialog dialog = new SimpleLoginDialog( thisActivity, packageName );
        dialog.setActivity( thisActivity );
        dialog.show();
    }




    /**
     * Called to leave the splash screen. Code 2 hides the lock-screen layout and the progress bar,
     * and the running flag is set before f_check reads it back.
     */
    public void init( String introUrl ) throws Exception
    {
        mIntroUrl = introUrl;
        mMessageHandler.sendEmptyMessage(2);
        f_init_apprunning();

        f_check();
    }
    /**
     * Marks the app as running, with "Y" under KEY_APP_RUNNING; f_check finishes the activity when
     * it reads "N".
     */
    private void f_init_apprunning()
    {
        lib_sharePreferences.setAppPreferences_str( thisActivity, lib_sharePreferences.KEY_APP_RUNNING, "Y" );
    }

    private void f_check()
    {
        // A missing preference reads as "N", which finishes the activity instead of going home.
        String appRunningYN = lib_sharePreferences.getAppPreferences_str( thisActivity, lib_sharePreferences.KEY_APP_RUNNING, "N" );
        //N 이면 앱 종료
        if ( appRunningYN.equals( "N" ) )
        {
            finish();
        }
        else
        {
            f_next_action();
        }
    }
    // 홈 화면으로 이동하고 현재 버전 정보를 저장
    private void f_next_action() {
        // Reads the installed version and the stored one, goes home, then saves the current
        // versionName and versionCode. If the package lookup fails, it still goes home without
        // saving.
        String beforeVersion	= "0";
        int 	beforeVersionCode	= 0;
        String 	currentVersion		= "1";
        int 	currentVersionCode;

        try {
            PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            currentVersion 		= info.versionName;
            currentVersionCode 	= info.versionCode;
            beforeVersion = lib_sharePreferences.getAppPreferences_str(thisActivity, lib_sharePreferences.KEY_APP_VERSION, "0");
            beforeVersionCode = lib_sharePreferences.getAppPreferences_int(thisActivity, lib_sharePreferences.KEY_APP_VERSIONCODE, 0);

            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();

            if (type != null && action != null && action.equals(Intent.ACTION_SEND)) {
                type.equals("text/plain");
            }
            // goHome only schedules code 0, so the version writes below happen before the handler
            // leaves for the home screen.
            goHome();
            lib_sharePreferences.setAppPreferences_str( thisActivity, lib_sharePreferences.KEY_APP_VERSION, currentVersion );
            lib_sharePreferences.setAppPreferences_int( thisActivity, lib_sharePreferences.KEY_APP_VERSIONCODE, currentVersionCode );
        }
        catch ( PackageManager.NameNotFoundException e )
        {
            e.printStackTrace();

            goHome();
        }
    }


    /**
     * Handles two kinds of result. Returns from a permission screen restart start-up through run()
     * if the phone-state permission is now granted, or finish otherwise. A simple-login result is
     * passed back to the calling app.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );

        // 필수 권한 확인 (not for the simple-login result: that one only hands the login back below)
        if ( requestCode != MOMS_CODE_REQUST_SIMPLE_LOGIN && ActivityCompat.checkSelfPermission( this, Manifest.permission.READ_PHONE_STATE ) == PackageManager.PERMISSION_GRANTED )
        {
            // run() schedules start() again, so start-up repeats from the SDK initialisation.
            run();
        }
        else if ( requestCode != MOMS_CODE_REQUST_SIMPLE_LOGIN )
        {
            // Shown when the phone-state permission is still missing on return.
            Toast.makeText(SplashActivity.this, "맘스 자장가 앱을 실행시키기 위한 필수 권한을 허가하지 않았으므로 앱을 종료합니다", Toast.LENGTH_LONG).show() ;
            finish();
        }

        // This switch runs after the permission check above, so request code 102 both triggers
        // run() or finish and schedules goHome.
        switch (requestCode)
        {
            case 102:
            {
                goHome();
                break;
            }
            // Returns the stored login ID and token to whoever started this activity for a result,
            // then closes it.
            case MOMS_CODE_REQUST_SIMPLE_LOGIN:
            {
                db_user db = new db_user( thisActivity );
                item_user user 	= db.f_select_item();

                Intent resultIntent = new Intent();
                resultIntent.putExtra("moms_id", user.getId());
                resultIntent.putExtra("moms_token", user.getToken());
                // simple login 끝났음을 알림
                this.setResult(Activity.RESULT_OK, resultIntent);
                finish();
            } break;

        }
    }
    /**
     * The 50 ms delay lets pending UI work finish before code 0 starts the next activity and
     * finishes this one.
     */
    private void goHome() {
        mMessageHandler.sendEmptyMessageDelayed(0,50);
    }

    /**
     * Static and holding the activity only through a WeakReference, so delayed messages do not
     * keep a destroyed activity in memory; messages that arrive after collection are dropped.
     */
    private static class MessageHandler extends Handler
    {
        private final WeakReference<SplashActivity> mActivity;

        public MessageHandler( SplashActivity activity )
        {
            mActivity = new WeakReference<SplashActivity>( activity );
        }

        /**
         * Dispatches the start-up steps and the bridge's JavaScript callbacks. Each case reads its
         * Bundle keys exactly as the sender wrote them.
         */
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            SplashActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            String message = null;

            // Code 0 forwards the launching intent's extras, action and type to HomeActivity, so
            // shared content and push data reach the home screen.
            Intent intentArg = activity.getIntent();

            switch( msg.what )
            {
                // 홈 화면으로 이동
                case 0:
                {
                    // A caller that sets this extra gets the login dialog instead of the home
                    // screen; the first entry of the package-name array names the calling app.
                    if ( intentArg.getBooleanExtra( MOMS_KEY_REQUST_SIMPLE_LOGIN, false ) == true ) {
                        // Simple Login 이 요청 되었다면 Simple Login 처리를 진행한다.

                        Log.d( TAG, "Simple Login request has been received.." );

                        String[] arr = intentArg.getStringArrayExtra( MOMS_KEY_PACKAGE_APP_NAME );
                        activity.dialog( arr[0] );

                    } else {
                        Log.d( TAG, "Simple Login request has been not received.." );

                        Intent intent = null ;
                        String action = intentArg.getAction();
                        String type = intentArg.getType();

                        // HomeActivity receives every extra of the launching intent plus "text"
                        // and "intro_url".
                        intent = new Intent( activity, HomeActivity.class );
                        intent.putExtras(intentArg);
                        intent.setAction(action);
                        intent.setType(type);

                        // Subject and text are joined with the system line separator. For example,
                        // subject "Hi" and text "Body" give "Hi\n\nBody\n" where the separator is
                        // "\n".
                        String lineEnd = System.getProperty( "line.separator" );
                        message = "";
                        String subject = intentArg.getStringExtra(Intent.EXTRA_SUBJECT);
                        if ( subject != null ) {
                            message += subject + lineEnd + lineEnd;
                        }
                        String text = intentArg.getStringExtra(Intent.EXTRA_TEXT);
                        if ( text != null ) {
                            message += text + lineEnd;
                        }

                        intent.putExtra("text", message );
                        intent.putExtra( "intro_url", activity.mIntroUrl );
                        activity.startActivity( intent );
                        activity.finish();
                    }


                    break ;
                }
                // Generic callback: calls funcName(val, reason) on the page; the push-registration
                // worker uses it.
                case 1: {
                    Bundle bundle = (Bundle) msg.obj;
                    String funcName = bundle.getString("funcName");
                    String val = bundle.getString("val");
                    String reason = bundle.getString("reason");
                    String jscall = buildJsCall(funcName, val, reason);
                    if (jscall != null) {
                        activity.mWebView.loadUrl(jscall);
                    }
                } break;
                // 스플래시 잠금 화면 숨김
                case 2: {
                    // Code 2 hides the lock-screen layout and the progress indicator once start-up
                    // heads home.
                    activity.findViewById(R.id.ll_splash_screenlocker).setVisibility(View.GONE);
                    activity.findViewById(R.id.progress).setVisibility(View.GONE);
                } break;
                // Code 4 runs start(), which decides between the intro page and going home.
                case MSG_HANDLER_START_APP: {
                    activity.start();
                    break ;
                }
                // Code 3 calls funcName(phoneNumber) with the number carried in the Bundle.
                case MSG_HANDLER_WEB_IF_GET_PHONE_NUMBER: {
                    Bundle bundle = (Bundle) msg.obj;

                    /** chk var */
                    String phoneNumber = "";
                    /** func var */
                    String funcName = bundle.getString("funcName");
                    phoneNumber = bundle.getString("phoneNumber");
                    String jscall = buildJsCall(funcName, phoneNumber);
                    if (jscall != null) {
                        activity.mWebView.loadUrl(jscall);
                    }
                } break;
                // Code 5 reads the key "funcname" in lower case, matching afGetMuid, while the
                // other codes use "funcName".
                case MSG_HANDLER_WEB_INTERFACE_GET_MUID: {
                    Bundle bundle = (Bundle)msg.obj;
                    /** func var */
                    String funcName = bundle.getString("funcname");
                    String muid = "";

                    // An empty or missing callback name sends nothing to the page.
                    if(funcName == null || funcName.isEmpty() == true) {
                        break;
                    }
                    muid = bundle.getString("muid");

                    /** chk var */
                    String val = bundle.getString("val");
                    String reason = bundle.getString("reason");
                    String jscall = buildJsCall(funcName, val, reason, muid);
                    if (jscall != null) {
                        activity.mWebView.loadUrl(jscall);
                    }
                } break;
                // Code 6 serves both afGetBabyPushSetup and afSendBabyPush and sends five
                // arguments: val, reason, app_baby_info, push_sw, app_push_time.
                case MSG_HANDLER_WEB_INTERFACE_GET_PARANTING: {
                    Bundle bundle = (Bundle)msg.obj;
                    /** func var */
                    String funcName = bundle.getString("funcName");
                    if(funcName == null || funcName.isEmpty() == true) {
                        break;
                    }
                    String app_baby_info = bundle.getString("app_baby_info");
                    String push_sw = bundle.getString("push_sw");
                    String app_push_time = bundle.getString("app_push_time");
                    /** chk var*/
                    String val = bundle.getString("val");
                    String reason = bundle.getString("reason");

                    String jscall = buildJsCall(funcName, val, reason, app_baby_info, push_sw, app_push_time);
                    if (jscall != null) {
                        activity.mWebView.loadUrl(jscall);
                    }
                } break;
                // Code 17 simulates a tap on the login button in the layout.
                case 17:
                {
                    activity.findViewById(R.id.btn_kakao_login_new).performClick();
                    break;
                }
                // Code 100 is the end of the logo animation; run() initialises the SDKs and
                // schedules start().
                case 100:
                {
                    activity.run();
                    break;
                }
                // 왼쪽 로고 페이드 인
                case 101:
                {
                    // Fades the left logo in over 300 ms once the token callback in onCreate has
                    // run.
                    Animation animation = new AlphaAnimation(0.0f, 1.0f);
                    animation.setDuration(300);
                    View view = activity.findViewById(momsdiary.R.id.left);
                    view.setVisibility(View.VISIBLE);
                    view.setAnimation(animation);
                    break;
                }
                // 오른쪽 로고 페이드 인 후 앱 실행
                case 102:
                {
                    Animation animation = new AlphaAnimation(0.0f, 1.0f);
                    animation.setDuration(300);
                    View view = activity.findViewById(momsdiary.R.id.right);
                    view.setVisibility(View.VISIBLE);
                    view.setAnimation(animation);
                    // The right logo starts at 300 ms and lasts 300 ms; start-up continues 1000 ms
                    // after this message, about 1.3 s after the token callback.
                    activity.mMessageHandler.sendEmptyMessageDelayed(100, 1000);
                    break;
                }
                // Messages without a String payload are ignored.
                case HANDLER_MSG_SHOW_TOAST:
                {
                    String msg_str = (String)msg.obj;
                    if ( !( msg_str == null) )
                    {
                        Toast.makeText(activity.thisActivity, msg_str, Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }


    public class MomsWebInterface extends WebInterface {
        /**
         * Instantiate the interface and set the context
         */
        private MomsWebInterface(Activity thisActivity, Context context,
                                 WebView webView) {
            // WebInterface receives the activity, context and web view; getCallbackFunc, used in
            // onRequestPermissionsResult, comes from it.
            super(thisActivity, context, webView);
        }

        /**
         * The one-argument form passes an empty callback name; buildJsCall rejects it, so the page
         * gets no result.
         */
        @JavascriptInterface
        public void afPushRegi(String id) {
            RegiPushRunnable regiPushRunnable = new RegiPushRunnable( id, "" );
            Thread registerPushServer = new Thread(regiPushRunnable);
            registerPushServer.start();
        }

        /**
         * Registration runs on a new thread so the network call does not block the bridge; the
         * result comes back to callbackFunc through message code 1.
         */
        @JavascriptInterface
        public void afPushRegi( String dId, String callbackFunc ) {
            RegiPushRunnable regiPushRunnable = new RegiPushRunnable(dId, callbackFunc);
            Thread registerPushServer = new Thread(regiPushRunnable);
            registerPushServer.start();
        }



        /**
         * Reports the device ID stored in onCreate. For example, a stored ID gives
         * func("100","SUCC",id), while none gives code "99" with an empty ID.
         */
        @JavascriptInterface
        public void afGetMuid(String func) {
            String prev_muid = lib_sharePreferences.getAppPreferences_str(thisActivity, "_DEVICE_UNIQUE_ID_", "");
            String resultCode;
            String resultMsg;

            if(prev_muid.isEmpty() == false) {
                resultCode = "100";
                resultMsg = "SUCC";
            } else {
                resultCode = "99";
                resultMsg = "muid 생성 실패";
            }

            Bundle bundle = new Bundle();
            // The lower-case key "funcname" matches what handler code 5 reads.
            bundle.putString("funcname", func);
            bundle.putString("val", resultCode);
            bundle.putString("reason", resultMsg);
            bundle.putString("muid",prev_muid);
            Message msg = new Message();
            msg.what = MSG_HANDLER_WEB_INTERFACE_GET_MUID;
            msg.obj = bundle;
            mMessageHandler.sendMessage(msg);
        }

        /**
         * Reads the stored baby-notification settings and returns them through message code 6. No
         * stored data gives "098"/"INIT".
         */
        @JavascriptInterface
        public void afGetBabyPushSetup(String func) {
            String app_baby_info = null;
            String push_sw = null;
            String app_push_time = null;
            String resultCode = "100";
            String resultMsg = "SUCC";

            // The stored value is JSON shaped like the sample below, holding an array under
            // "noti_baby_data_array".
            String prev_baby_data = lib_sharePreferences.getAppPreferences_str(thisActivity, lib_sharePreferences.KEY_NOTI_BABY_DATA, "");
            JSONObject jsonObject = null;
            if(prev_baby_data.isEmpty() == false) {
                // json 파싱 작업처리
                //{"noti_baby_data_array":[{"app_baby_info":"23","push_sw":"Y","app_push_time":"08:00"}]}
                try {
                    jsonObject = new JSONObject(prev_baby_data);
                    JSONArray jsonArray = jsonObject.getJSONArray("noti_baby_data_array");

                    // Each pass overwrites the three values, so with several entries only the last
                    // one is reported.
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject currentObject = (JSONObject)jsonArray.get(i);
                        app_baby_info = currentObject.getString("app_baby_info");
                        push_sw = currentObject.getString("push_sw");
                        app_push_time = currentObject.getString("app_push_time");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // "098"/"INIT" means no settings have been saved yet; the three fields are then
                // sent as empty strings.
                resultCode = "098";
                resultMsg = "INIT";
		    }

            // If parsing fails, the code stays "100"/"SUCC" and any field not read is sent as an
            // empty string.
            Bundle bundle = new Bundle();
            bundle.putString("funcName", func);
            bundle.putString("app_baby_info", app_baby_info == null ? "" : app_baby_info );
            bundle.putString("push_sw", push_sw == null ? "" : push_sw );
            bundle.putString("app_push_time", app_push_time == null ? "" : app_push_time );

            bundle.putString("val", resultCode);
            bundle.putString("reason", resultMsg);
            Message msg = new Message();
            msg.what = MSG_HANDLER_WEB_INTERFACE_GET_PARANTING;
            msg.obj = bundle;
            mMessageHandler.sendMessage( msg );
        }

        /**
         * Like afGetBabyPushSetup, but when settings exist it also broadcasts to
         * ParentingInfoReceiver to trigger the parenting notification. The page is told
         * "100"/"SUCC" only if app_baby_info was read, otherwise "099"/"NODATA".
         */
        @JavascriptInterface
        public void afSendBabyPush(String func) {
            String app_baby_info = null;
            String push_sw = null;
            String app_push_time = null;

            String prev_baby_data = lib_sharePreferences.getAppPreferences_str(thisActivity, lib_sharePreferences.KEY_NOTI_BABY_DATA, "");
            JSONObject jsonObject = null;

            if(prev_baby_data.isEmpty() == false) {
                // json 파싱 작업처리
                //{"noti_baby_data_array":[{"app_baby_info":"23","push_sw":"Y","app_push_time":"08:00"}]}
                try {
                    jsonObject = new JSONObject(prev_baby_data);
                    JSONArray jsonArray = jsonObject.getJSONArray("noti_baby_data_array");

                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject currentObject = (JSONObject) jsonArray.get(i);
                        app_baby_info = currentObject.getString("app_baby_info");
                        push_sw = currentObject.getString("push_sw");
                        app_push_time = currentObject.getString("app_push_time");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The broadcast is sent whenever stored data is non-empty, even if parsing it
                // failed.
                Intent intent = new Intent( thisActivity, ParentingInfoReceiver.class);
                intent.putExtra("request_code", MomsNotiUtil.ALARM_REQUEST_CODE_INFO_PARENTING );
                thisActivity.sendBroadcast(intent);
            } else {
                Log.d(TAG, "육아/임신 알림 내용이 없어 노티피케이션이 동작하지 않습니다.");
            }
            Bundle bundle = new Bundle();
            bundle.putString("funcName", func);
            if (app_baby_info == null) {
                app_baby_info = "";
            }
            bundle.putString("app_baby_info", app_baby_info );
            bundle.putString("push_sw", push_sw == null ? "" : push_sw );
            bundle.putString("app_push_time", app_push_time == null ? "" : app_push_time );
            // The result rests only on app_baby_info. For example, an entry with an empty
            // app_baby_info reports "099"/"NODATA" even though the broadcast was sent.
            bundle.putString("val", app_baby_info.isEmpty() == false ? "100" : "099");
            bundle.putString("reason", app_baby_info.isEmpty() == false ? "SUCC" : "NODATA");
            Message msg = new Message();
            msg.what = MSG_HANDLER_WEB_INTERFACE_GET_PARANTING;
            msg.obj = bundle;
            mMessageHandler.sendMessage( msg );
        }

        /**
         * Called from onDestroy; it has no body.
         */
        public void destroy() {
        }

        /**
         * Registers the device for push on a worker thread and reports to mCallbackFunc through
         * handler code 1.
         */
        class RegiPushRunnable implements Runnable {
            private String mCallbackFunc = "";
            private String mID = "";
            RegiPushRunnable( String id, String callbackFunc ) {
                mCallbackFunc = callbackFunc;
                mID = id;
            }


            @Override
            public void run() {
                Log.d("___","RegiPushRunnable");
                try {
                    // Combines the unique ID, the token stored in onCreate under
                    // "__KEY_PREF_REGISTRATION_ID__" and the page-supplied ID into one
                    // registration request.
                    String mUniqueID = MomsID.getMomsUniqueID(thisContext);

                    final String registrationId =MomsPreferencesHelper.getString(
                            thisActivity, "__KEY_PREF_REGISTRATION_ID__",
                            "");
                    // The response field is read right after init returns, so success here means
                    // init left it set to "100".
                    final HttpApiRegistrationPushNotification regiPushNtf = new HttpApiRegistrationPushNotification();
                    regiPushNtf.init(mUniqueID, registrationId, mID, thisActivity);
                    Log.d(TAG,"d_id = " + mUniqueID);
                    Log.d(TAG,"mID = " + mID);

                    String returnCode;
                    String returnMsg;
                    // Only "100" counts as success; any other response is reported as
                    // "99"/"NETWORK FAIL".
                    if(regiPushNtf.response.equals("100") == true) {
                        returnCode = regiPushNtf.response;
                        returnMsg= "SUCC";
                    } else {
                        returnCode = "99";
                        returnMsg = "NETWORK FAIL";
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("val",returnCode);
                    bundle.putString("reason",returnMsg);
                    bundle.putString("funcName",mCallbackFunc);

                    Message msg = new Message();
                    msg.what = 1; // JS callback (funcName, val, reason), not a restart
                    msg.obj = bundle;

                    mMessageHandler.sendMessage(msg);
                } catch (Exception e) {
                    // Any exception, including a null response, is reported to the page the same
                    // way as a failed response.
                    String returnCode = "99";
                    String returnMsg = "NETWORK FAIL";

                    Bundle bundle = new Bundle();
                    bundle.putString("val",returnCode);
                    bundle.putString("reason",returnMsg);
                    bundle.putString("funcName",mCallbackFunc);

                    Message msg = new Message();
                    msg.what = 1; // JS callback (funcName, val, reason), not a restart
                    msg.obj = bundle;
                    mMessageHandler.sendMessage(msg);
                }
            }

        }

    }



    /**
     * IWebPage hook at the start of each page load; it refreshes the back button so it matches the
     * new history.
     */
    @Override
    public void onPageStart(String url) {
        Log.d(TAG,"Starting web page url: " + url);
        try {
            btn_prev();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * IWebPage hook at the end of a page load; nothing is done here.
     */
    @Override
    public void onPageFinish(String url) {

    }
}
