/*
 * Connects JavaScript in a WebView to native features. Each @JavascriptInterface method takes the
 * name of a page function, does native work, and answers by loading a "javascript:" URL that calls
 * that function with a status code such as '100' for success or '99' for failure. The native work
 * covers Naver or Kakao login, shared-preference reads and writes, phone-number lookup, analytics
 * events, widget refresh and alarm scheduling. Bridge calls do not arrive on the UI thread, so
 * replies are posted to the WebView, and SDK logins start through runOnUiThread. The login and
 * phone methods store the page's function name in the shared callbackFunc field, which the
 * asynchronous login callbacks read later, so a reply goes to whichever name was stored last.
 */
package webInterface;

import activity.home.HomeActivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import application.MomsDiaryApplication;

import co.ab180.airbridge.Airbridge;
import co.ab180.airbridge.event.Event;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.util.Utility;
import com.kakao.sdk.user.UserApiClient;
import com.torlevex.momsdiary.R;
import com.torlevex.support.library.util.MomsNaverIDLoginUtils;
import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.OAuthLoginCallback;

import lib.db.db_user;
import lib.etc.lib_device_info;
import lib.etc.lib_sharePreferences;
import lib.util.MomsNotiUtil;
import lib.util.MomsRuntimePermission;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView에 전달되는 명령들을 받아서 처리하는 클래스입니다.
 */
public class WebInterface {
    /**
     * Used as the log tag, and passed to MomsNotiUtil as the owner tag when alarms are scheduled.
     */
    public static final String TAG = WebInterface.class.getSimpleName();
    /**
     * Host activity, used to reach the UI thread, show dialogs, request permissions and open SDK
     * login screens.
     */
    private Activity mActivity = null;
    /**
     * Context used for preference access, Naver SDK setup and telephony permission checks.
     */
    private Context otherContext = null;
    /**
     * Page function name stored by the login and phone methods and read later by the Naver and
     * Kakao callbacks; it starts as an empty string.
     */
    private String callbackFunc = "";
    /**
     * Every reply to the page is delivered by calling loadUrl on this view.
     */
    private WebView mWebview;

    /**
     * Only stores the three references; no SDK or view work happens until a bridge method is
     * called.
     */
    public WebInterface(Activity activity, Context context, WebView webView) {
        this.mActivity = activity;
        this.mWebview = webView;
        this.otherContext = context;
    }

    /**
     * Returns the name stored by the most recent method that set it, or an empty string if none
     * has.
     */
    public String getCallbackFunc() {
        return callbackFunc;
    }

    /**
     * 문자열 값을 javascript 문자열 리터럴로 변환합니다.
     */
    private static String jsString(String value) {
        // JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and
        // control characters, so the result can be placed directly as a JavaScript argument; for
        // example a"b becomes "a\"b", and null becomes "".
        return JSONObject.quote(value == null ? "" : value);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    // 네이버 로그인
    private NaverIdLoginSDK mOAuthLogin;
    /**
     * Receives the outcome of authenticate. It reads tokens from mOAuthLogin, which
     * afSnsLoginNaver assigns before it starts authentication, so this handler depends on that
     * order.
     */
    private final OAuthLoginCallback mOAuthLoginHandler = new OAuthLoginCallback() {
        @Override
        public void onSuccess() {
            // 네이버 로그인 성공 시 토큰 정보를 가져온다
            String accessToken = mOAuthLogin.getAccessToken();
            String refreshToken = mOAuthLogin.getRefreshToken();
            long expiresAt = mOAuthLogin.getExpiresAt();
            String tokenType = mOAuthLogin.getTokenType();

            Log.d(TAG, "Naver Login ExpiresAt(만료시간) = " + expiresAt);
            Log.d(TAG, "Naver Login TokenType(토급타입) = " + tokenType);

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("accessToken", accessToken);
                jsonObject.put("refreshToken", refreshToken);
                jsonObject.put("expiresAt", expiresAt);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = "javascript:";
            if (TextUtils.isEmpty(jsonObject.toString())) {
                url += callbackFunc + "('99','naver','')";
            } else {
                // The JSON text is quoted again with jsString, so the page receives it as a string
                // and must parse it, e.g. cb('100','naver',"{\"accessToken\":\"...\",...}").
                url += callbackFunc + "('100','naver'," + jsString(jsonObject.toString()) + ")";
            }
            // A URL with the javascript: scheme runs the script inside the current page instead of
            // navigating.
            mWebview.loadUrl(url);

        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            String errorCode1 = mOAuthLogin.getLastErrorCode().getCode();
            String errorDescription = mOAuthLogin.getLastErrorDescription();

            // The failure reply carries no error code or message, only '99' and the provider name.
            String url = "javascript:";
            url += callbackFunc + "('99','naver','')";
            mWebview.loadUrl(url);

        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            String errorCode1 = mOAuthLogin.getLastErrorCode().getCode();
            String errorDescription = mOAuthLogin.getLastErrorDescription();

            // Sends the same reply as onFailure, so the page cannot tell the two cases apart.
            String url = "javascript:";
            url += callbackFunc + "('99','naver','')";
            mWebview.loadUrl(url);
        }
    };

    /**
     * Stores the page callback, then on the UI thread creates a fresh SDK instance and starts
     * login; the result reaches mOAuthLoginHandler.
     */
    @JavascriptInterface
    public void afSnsLoginNaver(String callbackfunc) {
        // Must be set before authenticate starts, because the handler builds its reply from this
        // field.
        this.callbackFunc = callbackfunc;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 네이버로그인
                mOAuthLogin = MomsNaverIDLoginUtils.initNaverIDLogin(otherContext);
                mOAuthLogin.showDevelopersLog(true);
                mOAuthLogin.authenticate(mActivity, mOAuthLoginHandler);
            }
        });
    }

    /**
     * Uses KakaoTalk app login when the app is available and Kakao account login otherwise. Either
     * path replies ('99','kakao','') on error, and on success passes the token to
     * kakaoLoginCallback, which fetches the profile before replying.
     */
    @JavascriptInterface
    public void afSnsLoginKakao(String callbackfunc) {
        // Kakao SDK 라이브러리에서 키해시값을 얻기
        String keyHash = Utility.INSTANCE.getKeyHash(mActivity);
        Log.e("keyHash", keyHash);

        // kakaoLoginCallback replies through this field, while the error branches below use the
        // parameter directly.
        this.callbackFunc = callbackfunc;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 카카오로그인
                if (UserApiClient.getInstance().isKakaoTalkLoginAvailable(mActivity.getApplicationContext())) {
                    UserApiClient.getInstance().loginWithKakaoTalk(mActivity, (token, error) -> {
                        if (error != null) {
                            // LoginFail
                            mWebview.post(new Runnable() {
                                @Override
                                public void run() {
                                    String url = "javascript:";
                                    url += callbackfunc + "('99','kakao','')";
                                    mWebview.loadUrl(url);
                                }
                            });
                        } else {
                            // LoginSuccess
                            kakaoLoginCallback(token);
                        }
                        // The SDK callback is a Kotlin function that returns Unit, so a Java
                        // lambda must return null.
                        return null;
                    });
                } else {
                    // Account login is the fallback when KakaoTalk login is not available on the
                    // device.
                    UserApiClient.getInstance().loginWithKakaoAccount(mActivity, (token, error) -> {
                        if (error != null) {
                            // LoginFail
                            mWebview.post(new Runnable() {
                                @Override
                                public void run() {
                                    String url = "javascript:";
                                    url += callbackfunc + "('99','kakao','')";
                                    mWebview.loadUrl(url);
                                }
                            });
                        } else {
                            // LoginSuccess
                            kakaoLoginCallback(token);
                        }
                        return null;
                    });
                }
            }
        });
    }

    /**
     * 카카오버전으로 로그인시 성공시 데이터 콜백
     *
     * @param token: 토큰
     */
    private void kakaoLoginCallback(OAuthToken token) {
        // Asks the SDK for the user profile. It replies with success only when there is no error
        // and the properties map is not null; otherwise it sends ('99','kakao','').
        UserApiClient.getInstance().me((user, error) -> {
            if (error == null && user.getProperties() != null) {
                mWebview.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = null;
                        try {
                            // Starts from a copy of the profile properties, then adds id and token
                            // fields, which replace any property with the same key.
                            jsonObject = new JSONObject(user.getProperties());
                            jsonObject.put("id", user.getId());
                            jsonObject.put("accessToken", token.getAccessToken());
                            jsonObject.put("refreshToken", token.getRefreshToken());
                            jsonObject.put("expiresAt", token.getAccessTokenExpiresAt());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String url = "javascript:";
                        if (TextUtils.isEmpty(jsonObject.toString())) {
                            url += callbackFunc + "('99','kakao','')";
                        } else {
                            // The reply has the form callbackFunc('100','kakao',"{...}"), with the
                            // JSON quoted as one string argument.
                            url += callbackFunc + "('100','kakao'," + jsString(jsonObject.toString()) + ")";
                        }
                        mWebview.loadUrl(url);
                    }
                });
            } else {
                mWebview.post(new Runnable() {
                    @Override
                    public void run() {
                        String url = "javascript:";
                        url += callbackFunc + "('99','kakao','')";
                        mWebview.loadUrl(url);
                    }
                });
            }
            // Returns null to satisfy the Kotlin Unit return type of the SDK callback.
            return null;
        });
    }

    /**
     * Mom's Diary App 가입여부 체크
     *
     * @param funcName: WebView Javascript 함수명
     */
    @JavascriptInterface
    public void afAppLoginCk(String funcName) {
        // Stored for consistency with the other methods; the reply below uses funcName directly.
        this.callbackFunc = funcName;

        mWebview.post(new Runnable() {
            @Override
            public void run() {
                // The stored user id is read from the local database on the UI thread; a null id
                // becomes "" so the page receives funcName("") rather than a missing value.
                String userId = new db_user(mActivity).f_select_item().getId();
                if (userId == null) {
                    userId = "";
                }

                String url = "javascript:";
                url += funcName + "(" + jsString(userId) + ")";
                mWebview.loadUrl(url);
            }
        });
    }

    /**
     * 휴대폰번호 가져오기
     *
     * @param funcName:  WebView Javascript 함수명
     * @param msgContent: 권한 요청 팝업에 표시할 메시지
     */
    @JavascriptInterface
    public void afGetPhoneNumber(String funcName, String msgContent) {
        // Requires both READ_PHONE_STATE and READ_PHONE_NUMBERS. When both are granted it replies
        // at once. Otherwise it shows a dialog that requests them, and sends no reply to the page
        // from this method.
        this.callbackFunc = funcName;

        final Context context = mActivity.getApplicationContext();
        int readPhoneStatePermissionCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        int readPhoneNumbersPermissionCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS);
        if (readPhoneStatePermissionCheck == PackageManager.PERMISSION_GRANTED
                && readPhoneNumbersPermissionCheck == PackageManager.PERMISSION_GRANTED) {
            // 권한이 부여 되었다면,
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    TelephonyManager mTelephonyMgr = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    // getLine1Number can return null, which is turned into "" before the number is
                    // normalized.
                    String phoneNumber = mTelephonyMgr.getLine1Number();

                    if (phoneNumber == null) {
                        phoneNumber = "";
                    }
                    // Removes every dash first, then turns each "+82" into "0"; for example
                    // "+82-10-1234-5678" becomes "+821012345678" and then "01012345678".
                    phoneNumber = phoneNumber.replace("-", "");
                    phoneNumber = phoneNumber.replace("+82", "0");

                    String url = "javascript:";
                    // This method uses '1' as its success code, not '100' as most other replies
                    // do.
                    url += funcName + "('1'," + jsString(phoneNumber) + ")";
                    mWebview.loadUrl(url);
                }
            });
        } else {
            // 권한이 부여되지 않았다면, 권한을 요청하기 위한 팝업창 출력
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AppCompatAlertDialogStyle);
            builder.setTitle("권한 요청");
            builder.setMessage(msgContent);
            builder.setCancelable(false);
            builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The platform reports the user's choice to the activity's
                    // onRequestPermissionsResult with this request code.
                    ActivityCompat.requestPermissions(mActivity,
                            new String[]{
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_PHONE_NUMBERS},
                            MomsRuntimePermission.PERMISSION_REQUEST_CODE_PHONE_NUMBER_FOR_AF);
                }
            });
            builder.create().show();
        }
    }

    /**
     * 회원가입/로그인 시 호출되며 별도 처리는 하지 않는다.
     *
     * @param value
     */
    @JavascriptInterface
    public void afAirbridgeGoalSingin(String value) {
    }

    /**
     * Accepts the call and does nothing, like afAirbridgeGoalSingin.
     */
    @JavascriptInterface
    public void afAirbridgeGoalSingup(String value) {
    }

    /**
     * Airbridge goal 설정
     *
     * @param value: Airbridge goal 값
     * @param value2: Airbridge 이벤트 카테고리
     */
    @JavascriptInterface
    public void afAirbridgeGoal(String value, String value2) {
        // value2 is the first constructor argument and value the third, with an empty second
        // argument and a fixed numeric fourth.
        Airbridge
                .trackEvent(new Event(value2, "", value, 1234));
    }

    /**
     * wfPushChecker_result
     */
    @JavascriptInterface
    public void wfPushChecker_result(String funcName) {
        // Reads the notification setup flag, using "0" when it was never saved, and returns it as
        // a quoted string, e.g. funcName("0").
        mWebview.post(new Runnable() {
            @Override
            public void run() {
                String settingCheck = lib_sharePreferences.getAppPreferences_str(otherContext,
                        "key_app_setup_notification_check",
                        "0");

                String url = "javascript:";
                url += funcName + "(" + jsString(settingCheck) + ")";
                mWebview.loadUrl(url);
            }
        });
    }

    @JavascriptInterface
    public void afGAEvent(String category, String action, String label, String value) {
        // Forwards the four strings unchanged to the application class's setTracker.
        MomsDiaryApplication.setTracker(otherContext, category, action, label, value);
    }

    @JavascriptInterface
    public void afAirbridgeGoal(String value) {
        // Same as the two-argument overload, but with a fixed category string in place of value2.
        Airbridge
                .trackEvent(new Event("momsdiary", "", value, 1234));
    }


    /**
     * 웹 - 앱 상호간에 통신하는 네이티브 코드입니다.
     */
    @JavascriptInterface
    public void afSetAppData(String data, String callbackName) {
        // Saves whatever text the page sends under key_parenting_app_data, replacing any earlier
        // value. Empty data or an empty callback name leads to ('99','FAIL'); otherwise the reply
        // depends on whether the preference write reports success.
        Log.d(TAG, "afSetAppData is starting...");
        Log.d(TAG, "data: " + data);
        Log.d(TAG, "callback function name: " + callbackName);

        mWebview.post(new Runnable() {
            @Override
            public void run() {
                String resultScript = "";
                if (data == null || data.isEmpty() || (callbackName == null || callbackName.isEmpty())) {
                    resultScript = "javascript:" + callbackName + "('" + 99 + "','FAIL')";
                } else {
                    // The boolean result of the preference write chooses between the '100','SUCC'
                    // and '99','FAIL' replies.
                    boolean isSaveSuccess = lib_sharePreferences.setAppPreferences_str(otherContext, "key_parenting_app_data", data);
                    if (isSaveSuccess) {
                        resultScript = "javascript:" + callbackName + "('" + 100 + "','SUCC')";
                    } else {
                        resultScript = "javascript:" + callbackName + "('" + 99 + "','FAIL')";
                    }
                }

                mWebview.loadUrl(resultScript);
                Log.d(TAG, "sent to server: " + resultScript);
            }
        });
    }

    /**
     * Returns the text saved by afSetAppData, quoted as a string. An empty or missing value gives
     * ('99','FAIL',"") and anything else gives ('100','SUCC',"...").
     */
    @JavascriptInterface
    public void afGetAppData(String callbackName) {
        Log.d(TAG, "afGetAppData is starting...");
        Log.d(TAG, "callback function name: " + callbackName);

        mWebview.post(new Runnable() {
            @Override
            public void run() {
                String appData = lib_sharePreferences.getAppPreferences_str(otherContext, "key_parenting_app_data", "");
                String script = "";
                if (!appData.isEmpty()) {
                    script = "javascript:" + callbackName + "('" + 100 + "','SUCC'," + jsString(appData) + ")";
                } else {
                    script = "javascript:" + callbackName + "('" + 99 + "','FAIL'," + jsString(appData) + ")";
                }

                mWebview.loadUrl(script);
                Log.d(TAG, "sent to server: " + script);
            }
        });
    }

    @JavascriptInterface
    public void afGetTelNo(String callbackfunc) {
        this.callbackFunc = callbackfunc;
        // If either phone permission is missing, it requests both and returns without replying.
        // Otherwise it checks the permission again on the UI thread and sends the number found by
        // lib_device_info.
        if (ActivityCompat.checkSelfPermission(otherContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(otherContext, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_PHONE_NUMBERS},
                    MomsRuntimePermission.PERMISSION_REQUEST_CODE_PHONE_AF_GET_TEL_NO);
            return;
        }

        mWebview.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "call: afGetTelNo(funcName)");
                // The failure code here is the three-digit "099", which differs from the '99' used
                // by other methods.
                String code = "099";
                String result = "FAIL";
                String data = "";
                if (MomsRuntimePermission.isGrantedOfTelephonePermission(otherContext)) {
                    code = "100";
                    result = "SUCC";
                    lib_device_info device_info = new lib_device_info();
                    data = device_info.f_phone_number(otherContext);
                }

                String url = "javascript:";
                url += callbackfunc + "('" + code + "','" + result + "'," + jsString(data) + ")";
                mWebview.loadUrl(url);
            }
        });
    }

    /**
     * 다이어리메이트 푸시설정값 조회
     */
    @JavascriptInterface
    public void afGetDMatePushSetup(String callbackfunc) {
        // Reads the stored record key_diarymate_tomorrow_info, whose fields are joined by ";;",
        // and replies in a different order from storage. For example "a;;b;;c;;d;;e" gives
        // callbackfunc('100',"a","e","b","c","d").
        mWebview.post(new Runnable() {
            @Override
            public void run() {
                String code = "99";
                String time_today = "";
                String zone_today = "";
                String time_tomorrow = "";
                String date_tomorrow = "";
                String tomorrow_preview_setting = "";

                String diarymate_setting = lib_sharePreferences.getAppPreferences_str(otherContext, "key_diarymate_tomorrow_info", "");
                if (!TextUtils.isEmpty(diarymate_setting)) {
                    // split without a limit drops trailing empty fields, so "a;;b;;c;;d;;" yields
                    // only four parts, and the reply stays '99' with empty strings.
                    String[] arr = diarymate_setting.split(";;");
                    if (arr != null && arr.length > 4) {
                        code = "100";
                        tomorrow_preview_setting = arr[0];
                        time_today = arr[1];
                        zone_today = arr[2];
                        time_tomorrow = arr[3];
                        date_tomorrow = arr[4];
                    }
                }

                String url = "javascript:";
                url += callbackfunc + "('" + code + "'," + jsString(tomorrow_preview_setting) + "," + jsString(date_tomorrow) + "," + jsString(time_today) + "," + jsString(zone_today) + "," + jsString(time_tomorrow) + ")";
                mWebview.loadUrl(url);
            }
        });
    }

    /**
     * 다이어리메이트 푸시설정값 적용
     */
    @JavascriptInterface
    public void afSetDMatePushSetup(String app_date,
                                    String app_tomorrow_push_time,
                                    String callbackfuncName) {
        // On the UI thread, hands the update work to MomsNotiUtil.exactAlarmReminderAlert as a
        // callback. The work sets the new time in both the tomorrow and today records, schedules
        // their alarms, then replies '100', or '99' when the time is empty.
        mWebview.post(() -> {
            try {
                MomsNotiUtil.exactAlarmReminderAlert(mActivity, () -> {
                    try {
                        String code = "99";
                        if (!TextUtils.isEmpty(app_tomorrow_push_time)) {
                            code = "100";
                            String diarymate_tomorrow_info = lib_sharePreferences.getAppPreferences_str(otherContext, "key_diarymate_tomorrow_info", "");
                            if (!TextUtils.isEmpty(diarymate_tomorrow_info)) {
                                // The -1 limit keeps trailing empty fields, so a six-field record
                                // still yields six parts for the rebuild below.
                                String[] arr = diarymate_tomorrow_info.split(";;", -1);
                                String saved_date = arr[4];
                                // 전달된 날짜값이 없으면 저장된 값을 유지
                                String date = TextUtils.isEmpty(app_date) ? saved_date : app_date;

                                // Only field 1 (the time) and field 4 (the date) change. For
                                // example "p;;t;;z;;x;;D;;q" with time "21:30" and no app_date
                                // becomes "p;;21:30;;z;;x;;D;;q".
                                diarymate_tomorrow_info = arr[0] + ";;" + app_tomorrow_push_time + ";;" + arr[2] + ";;" + arr[3] + ";;" + date + ";;" + arr[5];
                                lib_sharePreferences.setAppPreferences_str(otherContext, "key_diarymate_tomorrow_info", diarymate_tomorrow_info);

                                long triggering_time = 0;
                                if (TextUtils.isEmpty(app_date)) {
                                    // The time must be "HH:mm"; "21:30" gives hour 21 and minute
                                    // 30. Without app_date the alarm is computed for tomorrow, and
                                    // with it for that date.
                                    String[] _tomorrow_time = app_tomorrow_push_time.split(":");
                                    triggering_time = MomsNotiUtil.getTriggeringTimeTomorrow(Integer.valueOf(_tomorrow_time[0]), Integer.valueOf(_tomorrow_time[1]), 1);
                                } else {
                                    String[] _tomorrow_time = app_tomorrow_push_time.split(":");
                                    triggering_time = MomsNotiUtil.getTriggeringTime(app_date, Integer.valueOf(_tomorrow_time[0]), Integer.valueOf(_tomorrow_time[1]), 1);
                                }

                                // Schedules a one-shot alarm under the tomorrow request code and
                                // saves its trigger time so that it can be read later.
                                MomsNotiUtil.alarmDiarymateOnce(TAG, otherContext, MomsNotiUtil.ALARM_REQUEST_CODE_DIARYMATE_TOMORROW, triggering_time);
                                lib_sharePreferences.setAppPreferences_str(otherContext, lib_sharePreferences.KEY_NOTI_TOMORROW_DIARYMATE_DATA, String.valueOf(triggering_time));
                            }

                            // The today record takes the same new time, but keeps its own stored
                            // date from field 4 when computing its alarm.
                            String diarymate_today_info = lib_sharePreferences.getAppPreferences_str(otherContext, "key_diarymate_today_info", "");
                            if (!TextUtils.isEmpty(diarymate_today_info)) {
                                String[] arr = diarymate_today_info.split(";;", -1);
                                diarymate_today_info = arr[0] + ";;" + app_tomorrow_push_time + ";;" + arr[2] + ";;" + arr[3] + ";;" + arr[4] + ";;" + arr[5];
                                lib_sharePreferences.setAppPreferences_str(otherContext, "key_diarymate_today_info", diarymate_today_info);

                                long triggering_time = 0;
                                String[] _today_time = app_tomorrow_push_time.split(":");
                                int hour = Integer.valueOf(_today_time[0]);
                                int min = Integer.valueOf(_today_time[1]);
                                triggering_time = MomsNotiUtil.getTriggeringTime(arr[4], hour, min, 1);

                                MomsNotiUtil.alarmDiarymateOnce(TAG, otherContext, MomsNotiUtil.ALARM_REQUEST_CODE_DIARYMATE_TODAY, triggering_time);
                                lib_sharePreferences.setAppPreferences_str(otherContext, lib_sharePreferences.KEY_NOTI_TODAY_DIARYMATE_DATA, String.valueOf(triggering_time));
                            }
                        }

                        // The code is '100' whenever a time was given, even if neither stored
                        // record existed and nothing was scheduled.
                        mWebview.loadUrl("javascript:" + callbackfuncName + "('" + code + "')");
                    } catch (Exception e) {
                        // Any failure in the callback body, such as a NumberFormatException from a
                        // non-numeric hour, is wrapped and rethrown, and the reply line is
                        // skipped.
                        throw new RuntimeException(e);
                    }

                });
            } catch (Exception e) {
                // Logs exceptions thrown while calling exactAlarmReminderAlert.
                e.printStackTrace();
            }
        });
    }

    /**
     * 앱위젯 설치 확인
     */
    @JavascriptInterface
    public void afWidgetCheck(String callbackfuncName) {
        // Replies ('1','SUCC') when either install flag equals 1, and ('0','FAIL') otherwise;
        // flags that were never saved count as 0.
        mWebview.post(new Runnable() {
            @Override
            public void run() {
                String code = "0";
                String result = "FAIL";
                int blackInstallCk = lib_sharePreferences.getAppPreferences_int(otherContext,
                        lib_sharePreferences.KEY_APPWIDGET_INSTALL_BLACK,
                        0);
                int whiteInstallCk = lib_sharePreferences.getAppPreferences_int(otherContext,
                        lib_sharePreferences.KEY_APPWIDGET_INSTALL_WHITE,
                        0);
                if (blackInstallCk == 1 || whiteInstallCk == 1) {
                    code = "1";
                    result = "SUCC";
                }

                mWebview.loadUrl("javascript:" + callbackfuncName + "('" + code + "','" + result + "')");
            }
        });
    }

    /**
     * 앱위젯 갱신
     * 웹에서 전달된 값을 저장하고 앱위젯을 갱신한 뒤 콜백을 호출한다.
     */
    @JavascriptInterface
    public void afWidget_Refresh(String val, String callbackfunc) {
        // Runs on the bridge thread without posting: it saves the value, asks HomeActivity to
        // update the widgets, then replies ('100','SUCC') without checking either step.
        lib_sharePreferences.setAppPreferences_str(mActivity,
                lib_sharePreferences.KEY_APPWIDGET_UPDATE_FROM_AF,
                val);
        HomeActivity.updateAppWidgetFromActivity(mActivity);

        Log.d(TAG, "val: " + val + ", callbackfunc: " + callbackfunc);

        // run javascript on webview.
        mWebview.post(new Runnable() {
            @Override
            public void run() {
                mWebview.loadUrl("javascript:" + callbackfunc + "('100','SUCC')");
            }
        });
    }

    /**
     * 베이비 정보
     */
    @JavascriptInterface
    public void afBabyPushSetup(String appBabyInfo, String pushSw, String pushTime, String callbackfunc) {
        // Returns without any reply unless appBabyInfo splits on ":" into exactly three parts with
        // the first two non-empty. Because split drops trailing empty parts, "d:n:" yields two
        // parts and is rejected.
        Log.d(TAG, "afBabyPushSetup() called...: appBabyInfo->" + appBabyInfo);
        if (TextUtils.isEmpty(appBabyInfo)) {
            return;
        }

        String[] arrBaby = appBabyInfo.split(":");
        if (arrBaby == null || arrBaby.length != 3) {
            return;
        }

        if (TextUtils.isEmpty(arrBaby[0])) {
            return;
        }

        if (TextUtils.isEmpty(arrBaby[1])) {
            return;
        }

        // When the first two parts and pushTime equal these exact literals, nothing is stored,
        // scheduled or sent back.
        if (TextUtils.equals(arrBaby[1], "우리아가")
                && TextUtils.equals(arrBaby[0], "2000-01-01")
                && TextUtils.equals(pushTime, "08:00")) {
            return;
        }

        // The raw info is saved before the notification JSON is built, so it stays saved even if a
        // later step fails.
        lib_sharePreferences.setAppPreferences_str(mActivity,
                lib_sharePreferences.KEY_APPWIDGET_LASTEST_BABY_INFO,
                appBabyInfo);

        // 알림용 아기 정보 JSONObject 생성
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();

            // Builds
            // {"noti_baby_data_array":[{"app_baby_info":...,"push_sw":...,"app_push_time":...}]};
            // a null pushSw or pushTime leaves out its key, and the literal "undefined" for pushSw
            // is saved as "on".
            JSONObject ps = new JSONObject();
            if (appBabyInfo != null) {
                ps.put("app_baby_info", appBabyInfo);
            }
            if (pushSw != null) {
                if (pushSw.equals("undefined")) {
                    pushSw = "on";
                }
                ps.put("push_sw", pushSw);
            }
            if (pushTime != null) {
                ps.put("app_push_time", pushTime);
            }
            jsonArray.put(ps);
            jsonObject.put("noti_baby_data_array", jsonArray);

            Log.d(TAG, jsonObject.toString(2));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            HomeActivity.updateAppWidgetFromActivity(mActivity);

            // run javascript on webview.
            if (jsonObject != null && jsonObject.length() > 0) {
                // The JSON is saved and the success reply is posted before the alarm is set up, so
                // the page gets '100' even if time parsing fails later.
                lib_sharePreferences.setAppPreferences_str(mActivity, lib_sharePreferences.KEY_NOTI_BABY_DATA, jsonObject.toString());

                mWebview.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebview.loadUrl("javascript:" + callbackfunc + "('100','SUCC')");
                        Log.d(TAG, "url: javascript:" + callbackfunc + "('100','SUCC')");
                    }
                });

                // With no push time, it stops after the reply and schedules no alarm.
                if (pushTime == null || pushTime.isEmpty()) {
                    return;
                }

                //푸시알람 처리
                String[] arrTime = pushTime.split(":");
                // Takes pushTime as "HH:mm"; "08:30" gives hour 8 and minute 30 after parseInt.
                String hour = arrTime[0];
                String min = arrTime[1];
                long triggering_time = MomsNotiUtil.getTriggeringTime(Integer.parseInt(hour),
                        Integer.parseInt(min),
                        1);
                // Only "on" in any letter case schedules the repeating parenting alarm and sends
                // the analytics event; any other value schedules nothing here.
                if (pushSw != null && pushSw.equalsIgnoreCase("on")) {
                    MomsNotiUtil.notifyParentingInfoRepeat(TAG, mActivity, MomsNotiUtil.ALARM_REQUEST_CODE_INFO_PARENTING, triggering_time);
                    Airbridge.trackEvent(new Event("momsdiary", "", "baby_push_setup", 1234));
                }
            } else {
                // 저장할 데이터가 없으면 초기화 상태를 전달
                mWebview.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(callbackfunc)) {
                            mWebview.loadUrl("javascript:" + callbackfunc + "('098','INIT','','','')");
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Catches failures from the widget update, storage or time parsing, such as a pushTime
            // with no colon, and only logs them.
            e.printStackTrace();
        }
    }
}
