/*
 * An entry activity for incoming links: it reads the "url" query parameter of the launching
 * intent, hands it on, and finishes. run asks MomsUtils whether HomeActivity is in memory. If not,
 * it starts SplashActivity with act="url"; if so, it broadcasts the same extras to the home
 * receiver. handleDeepLink then passes both the raw intent URI and any Firebase Dynamic Link to
 * parseDynamicLink. Collect links post their query parameters to a server on a background thread,
 * and open links run the launch again only when their url differs from mUrl.
 */
package activity.app;

import activity.home.HomeActivity;
import activity.splash.SplashActivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import lib.etc.lib_broadcastReceiver;
import lib.gcm.http.HttpApi;
import lib.util.MomsUtils;

public class Activity_App1 extends Activity {

    public static final String TAG = Activity_App1.class.getSimpleName() ;
    private Activity thisActivity = null ;

    /**
     * The url handed to the splash or home screen; sendDynamicDataOpen compares new links against
     * it so the same url is not opened twice.
     */
    private String mUrl = "" ;

    /**
     * Set on the first handleDeepLink() call, so later calls without an argument return at once.
     * onNewIntent skips this check by calling the overload with the intent.
     */
    private boolean mDeepLinkHandled = false ;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState) ;

        try  {
            Log.d(TAG, "starting onCreate()");
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            thisActivity = this ;

            // If the intent has no data URI, getIntentData throws a NullPointerException, which is
            // caught here, so nothing is launched.
            init() ;
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // This runs outside the try, so deep links are still parsed when init fails.
        handleDeepLink();

    }


    @Override
    protected void onResume() {
        super.onResume() ;
    }

    @Override
    protected void onPause() {
        super.onPause() ;
    }

    private void init() throws Exception
    {
        getIntentData();
        run() ;
    }

    private void getIntentData() throws Exception
    {
        // getQueryParameter returns null when the parameter is absent, so mUrl can become null and
        // is then passed on as a null extra.
        mUrl = getIntent().getData().getQueryParameter("url") ;
    }
    private void run() throws Exception {
        // flag tells whether to do a cold start through the splash screen or to notify the home
        // screen that is already running.
        boolean flag = MomsUtils.isInMemory(this, HomeActivity.class.getName());

        Log.d(TAG,"flag="+flag);

        if(!flag)
        {
            Intent intent = new Intent(thisActivity, SplashActivity.class);
            intent.putExtra("act", "url");
            intent.putExtra("url", mUrl);
            thisActivity.startActivityForResult(intent, 100);
        }
        else
        {
            Intent intent = new Intent();
            intent.setAction(lib_broadcastReceiver.act_flag_home);
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach receivers in packages
            // that are in the stopped state.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.putExtra("act", "url");
            intent.putExtra("url", mUrl);
            thisActivity.sendBroadcast(intent);
        }

        // finish only marks the activity to close, so the rest of onCreate, including
        // handleDeepLink, still runs.
        finish() ;
    }

    /**
     * 현재 Intent 의 딥링크 처리
     */
    private void handleDeepLink() {
        if (mDeepLinkHandled) {
            return;
        }
        mDeepLinkHandled = true;
        handleDeepLink(this.getIntent());
    }

    /**
     * 딥링크 처리
     */
    private void handleDeepLink(Intent intent) {
        FirebaseDynamicLinks firebaseDynamicLinks = FirebaseDynamicLinks.getInstance();

        Uri uri = intent.getData();
        // The raw URI and the dynamic link resolved below are each passed to parseDynamicLink,
        // independently of each other.
        if(uri != null)
        {
            parseDynamicLink(uri);
        }

        //Intent 에 담긴 Dynamic Link 를 가져옵니다.
        firebaseDynamicLinks.getDynamicLink(intent)
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        //Dynamic Link 가 없을 경우 pendingDynamicLinkData 는 null 입니다.
                        if(pendingDynamicLinkData == null){
                            Log.d("handleDeepLink", "pendingDynamicLinkData is null : No have dynamic link");
                            return;
                        }

                        //딥링크 데이터를 가져옵니다.
                        Uri deepLink = pendingDynamicLinkData.getLink() ;
                        if(deepLink != null){
                            parseDynamicLink(deepLink);
                        }
                        Log.d("handleDeepLink", "deepLink: " + deepLink);
                        if(deepLink != null){
                            Log.d("handleDeepLink", "" + deepLink.getLastPathSegment());
                        }

                    }})
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("handleDeepLink", "getDynamicLink:onFailure", e);
                    }
                });
    }

    /**
     * Only two URL prefixes lead to action: collect sends every query parameter to the server, and
     * open runs the launch again with the link's url. Any other URI is only logged. Matching is a
     * plain string prefix, so the scheme and host must match character for character.
     */
    private void parseDynamicLink(Uri deepLink) {
        Log.d("parseDynamicLink", "deepLink: " + deepLink);
        Log.d("parseDynamicLink", "path: " + deepLink.toString());

        if(deepLink.toString().startsWith("https://app.sample-host.example/collect")) {

            Log.d("sendDynamicDataCollect", "collect = src: " + deepLink.getQueryParameter("src") + ", rid: " + deepLink.getQueryParameter("rid"));
            sendDynamicDataCollect(deepLink);
        }
        else if(deepLink.toString().startsWith("https://app.sample-host.example/open")) {

            String url = deepLink.getQueryParameter("url");
            String rid = deepLink.getQueryParameter("rid");
            Log.d("sendDynamicDataOpen", "open = url: " + url + ", rid: " + rid);
            sendDynamicDataOpen(url, rid);
        }
    }

    private void sendDynamicDataCollect(Uri deepLink) {

        // The map is built on the calling thread before the worker starts, so the worker only
        // reads a finished map.
        final Map<String, String> map = getQueryKeyValueMap(deepLink);
        new Thread(()->{
            try {
                String url = "https://m.sample-host.example/api/util/dynamic_data";

                // A blocking network call, which Android does not allow on the main thread, so it
                // runs on a new thread; any error is only printed.
                String response = HttpApi.request(getApplicationContext(), url, map);
                Log.d("sendDynamicData", url + "?entity=" + map);
                Log.d("sendDynamicData", response);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
    private void sendDynamicDataOpen(String url, String rid) {
        // TextUtils.equals treats two nulls as equal, so a link without url does nothing while
        // mUrl is also null.
        try {
            Log.d("sendDynamicData", url);
            // onCreate has already opened the app with this link's url
            if (!android.text.TextUtils.equals(url, mUrl)) {
                mUrl = url;
                run();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Each name maps to the first value of that parameter only, so repeated keys keep one value. A
     * URI with no query gives an empty map.
     */
    private Map<String, String> getQueryKeyValueMap(Uri uri) {
        Map<String, String> keyValueMap = new HashMap<>();

        Set<String> keyNames = uri.getQueryParameterNames();
        for(String key : keyNames)
        {
            keyValueMap.put(key, uri.getQueryParameter(key));
        }

        return keyValueMap;
    }

    /**
     * 딥링크로 실행 시 처리
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent() still returns the old intent; that is why the
        // new intent is passed in directly.
        super.onNewIntent(intent);

        if(intent != null) {
            Log.d("handleDeepLink", intent.toString());
            handleDeepLink(intent);
        }

    }


    @Override
    protected void onStart() {
        // On the first start after onCreate, handleDeepLink() returns at once because
        // mDeepLinkHandled is already set.
        super.onStart();
        //Dynamic Link를 처리하는 메소드입니다.
        handleDeepLink();
    }
}
