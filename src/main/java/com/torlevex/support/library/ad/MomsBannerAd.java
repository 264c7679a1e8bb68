/*
 * Rotates a bottom banner between a Google Mobile Ads AdView and image banners supplied by a
 * server, flipping between two stacked views, front_view and back_view, of the activity. The
 * constructor seeds the shared list with two placeholder slots: index 0 carries the isGoogleAD
 * flag and index 1 the isFacebookAD flag. It then sets up the AdView, the flip animators and the
 * click listeners in init, and requests the banner list through Volley. The response is parsed on
 * a worker thread, which downloads missing images into external app storage and schedules a Timer;
 * each tick posts BannerRunnable to the supplied Handler, which picks the next enabled entry and
 * flips to it. Each image banner reports its v URL once, when first shown, and a tap on an image
 * opens its link in the way its target code selects.
 */
package com.torlevex.support.library.ad;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.torlevex.support.library.net.NetHttpUrlDownload;
import com.torlevex.support.library.net.NetHttpUserAgent;
import com.torlevex.support.library.net.VolleyRequestWrapper;
import com.torlevex.support.library.util.AndroidUtil;
import com.torlevex.support.library.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import com.torlevex.momsdiary.R;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both image views send their taps here, and onClick uses mBannerCurrIndex rather than the tapped
 * view to decide which entry was shown.
 */
public class MomsBannerAd implements View.OnClickListener
{
    public final static String TAG = MomsBannerAd.class.getSimpleName();

    private Context mContext;
    private Activity mActivity;
    private VolleyRequestWrapper mVolleyRequestWrapper;
    /**
     * Indices 0 and 1 hold placeholder slots whose flags switch the two ad kinds on and off.
     * Downloaded image entries are appended from index 2 on, so a size of 2 means no image banners
     * arrived.
     */
    private ArrayList<Data> mBannerDataList;
    private BannerRunnable mBannerRunnable;
    private Handler mHandler;
    /**
     * Created only after a banner response with code 100. The task cancels the whole timer once
     * the activity is finishing or destroyed.
     */
    private Timer mBannerTimer;
    /**
     * While true, the timer keeps ticking but posts nothing, so rotation pauses and the current
     * index and face are kept.
     */
    private boolean isTimerStop = false;
    private AdView adView;
    /**
     * Becomes true only when the server sends banner_google as "1". While it is false, every
     * BannerRunnable tick forces the slot-0 flag off, even after the AdView has loaded.
     */
    private boolean isShowingAdmob = false;
    /**
     * Index into mBannerDataList of the entry now on screen; onClick reads it, and getNextIndexOf
     * starts its search just after it.
     */
    private int mBannerCurrIndex;
    private AnimatorSet mInAnim;
    private AnimatorSet mOutAnim;
    /**
     * False means nothing has been placed yet, so the next tick takes the first-display path. Once
     * a first entry is shown it stays true, and every later tick takes the flip path.
     */
    private boolean isAnimation = false;
    /**
     * Either "front" or "back": the face that is currently visible. The next entry is always drawn
     * into the other face before the flip.
     */
    private String currViewFace = "front";

    /**
     * The activity's layout must already contain front_view, back_view and their child ad and
     * image views, because init looks them up and attaches listeners right away.
     */
    public MomsBannerAd(Activity activity, String level, String googleAdId, String loc, String path, Handler handler)
    {
        mActivity = activity;
        // The application context is used for the AdView, preferences and intents, while mActivity
        // is kept for view lookups, the finishing check and finish().
        mContext = mActivity.getApplicationContext();
        mVolleyRequestWrapper = VolleyRequestWrapper.getInstance(activity.getApplicationContext());
        mBannerRunnable = new BannerRunnable();
        mHandler = handler;

        // ArrayList 기본 데이터
        mBannerDataList = new ArrayList<>();
        // The placeholders must sit at these fixed positions because the get/set...Enabled helpers
        // address them by index.
        mBannerDataList.add(0, new Data()); // Admob
        mBannerDataList.add(1, new Data()); // Facebook AD

        init(googleAdId);
        // Runs asynchronously. The timer, and with it any visible banner, starts only when this
        // request succeeds with response code 100.
        recvBannerDataFromNet(level, loc, path);
    }

    /**
     * Turns the prepared JSON list into Data entries once, at construction, and then on each tick
     * hands the view work to BannerRunnable through the handler.
     */
    private class BannerTimerJob extends TimerTask
    {
        private BannerTimerJob(final JSONArray banner_list)
        {
            // Reset to 0 so the first tick takes the first-display path, which starts at slot 0.
            mBannerCurrIndex = 0;

            if (banner_list != null)
            {
                int len = banner_list.length();
                if (len > 0)
                {
                    for (int i = 0; i < len; i++)
                    {
                        try
                        {
                            // img_local is the path built in recvBannerDataFromNet. If no readable
                            // image is there, decodeFile gives a null bitmap.
                            String img = banner_list.getJSONObject(i).getString("img_local");
                            String back_color = banner_list.getJSONObject(i).getString("back_color");
                            String target = banner_list.getJSONObject(i).getString("target");
                            String url = banner_list.getJSONObject(i).getString("link");
                            String v = banner_list.getJSONObject(i).getString("v");

                            Data data = new Data();
                            data.bitmap = BitmapFactory.decodeFile(img); // Bitmap 데이터 획득
                            data.color = back_color;
                            data.target = target;
                            data.url = url;
                            data.v = v;
                            // Marks the entry as an image banner, which is what makes
                            // getNextIndexOf able to pick it.
                            data.isMomsAD = true;

                            mBannerDataList.add(data);
                        }
                        catch (JSONException e)
                        {
                            // Only the malformed entry is dropped; the loop goes on with the next
                            // one.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public void run()
        {
            // Cancels the Timer itself, not just this task, so no runnable is posted after the
            // activity goes away.
            if( mActivity.isFinishing() || mActivity.isDestroyed() ) {
                mBannerTimer.cancel();
                return;
            }

            // Pausing skips only the post; mBannerCurrIndex and currViewFace stay as they were.
            if( isTimerStop == false ) {
                mHandler.post(mBannerRunnable);
            }
        }
    }

    /**
     * Does the view work for one tick. On the first display it puts the first available entry on
     * the front face; on later ticks it draws the next entry into the hidden face and flips the
     * two faces.
     */
    private class BannerRunnable implements Runnable
    {
        @Override
        public void run()
        {
            final FrameLayout frontView = mActivity.findViewById(R.id.front_view);
            final LinearLayout layout_front_ggview = mActivity.findViewById(R.id.layout_front_ggview);
            final ImageView layout_front_momsview = mActivity.findViewById(R.id.layout_front_momsview);

            final FrameLayout backView = mActivity.findViewById(R.id.back_view);
            final LinearLayout layout_back_ggview = mActivity.findViewById(R.id.layout_back_ggview);
            final ImageView layout_back_momsview = mActivity.findViewById(R.id.layout_back_momsview);

            // A view can have only one parent, so the AdView is detached from both containers
            // before it is added to one of them again below.
            layout_front_ggview.removeAllViewsInLayout();
            layout_back_ggview.removeAllViewsInLayout();

            // The AdView stays out of rotation unless the server allowed it. This overrides a
            // successful load reported by the ad listener.
            if( isShowingAdmob == false ) {
                setGoogleADEnabled(false);
            }

            // 배너 AD 숫자가 2개 인 경우는 dummy 즉, 정상 수신 자료가 없음
            if( mBannerDataList.size() == 2 && getGoogleADEnabled() == false && getFacebookADEnabled() == false )
            {
                // No image banners and neither placeholder enabled: both faces are hidden and the
                // state is left as it is, so a later tick can try again once an ad loads.
                frontView.setVisibility(View.GONE);
                backView.setVisibility(View.GONE);
                return;
            }

            if( isAnimation == false )
            {
                if( mBannerCurrIndex == 0 )
                {
                    frontView.setVisibility(View.VISIBLE);
                    backView.setVisibility(View.GONE);

                    isAnimation = true;
                    currViewFace = "front";

                    // First display tries the AdView first, then the slot-1 flag, then the first
                    // image banner at index 2.
                    if( getGoogleADEnabled() )
                    {
                        layout_front_ggview.setVisibility(View.VISIBLE);
                        layout_front_ggview.addView(adView);
                        mBannerCurrIndex = 0;
                    }
                    else if( getFacebookADEnabled() )
                    {
                        // Nothing is drawn for this slot; only the index moves, so the next flip
                        // searches on from index 2.
                        mBannerCurrIndex = 1;
                    }
                    else
                    {
                        // DUMMY 데이터를 빼고 MOMSAD가 있는 경우만 처리한다.
                        if( mBannerDataList.size() > 2 ) {
                            layout_front_momsview.setVisibility(View.VISIBLE);

                            Data data = mBannerDataList.get(2);
                            frontView.setBackgroundColor(Color.parseColor(data.color));
                            layout_front_momsview.setImageBitmap(data.bitmap);
                            mBannerCurrIndex = 2;

                            // The v URL is reported at most once per entry; isDisclosed stops
                            // later rotations from posting it again.
                            if( data.isDisclosed == false ) {
                                sendV(data.v);
                                data.isDisclosed = true;
                            }
                        }
                        else {
                            // DUMMY 데이터만 있는 경우 -> 나와야 할 적절치 않은 배너가 있으면 IF 문의 처음으로 다시 와야 하기 때문
                            isAnimation = false;
                            frontView.setVisibility(View.GONE);
                            backView.setVisibility(View.GONE);
                        }
                    }
                }
            }
            else
            {
                // When the AdView is the only candidate there is no flip. The AdView is just put
                // back on the visible face, because it was detached at the top of this tick.
                if (mBannerDataList.size() == 2 && (mBannerDataList.get(0).isGoogleAD && !mBannerDataList.get(1).isFacebookAD))
                {
                    if( currViewFace.equals("back") ) layout_back_ggview.addView(adView);
                    else layout_front_ggview.addView(adView);
                    return;
                }

                frontView.setVisibility(View.VISIBLE);
                backView.setVisibility(View.VISIBLE);

                Index index = getNextIndexOf(mBannerCurrIndex, mBannerDataList);
                int nextIndex = index.next;

                Log.d(TAG, "privious index: " + index.previos + ", next index: " + index.next);

                Data data = mBannerDataList.get(nextIndex);

                // The next entry goes into the face that is currently hidden. Afterwards the
                // visible face animates out and the hidden one animates in.
                if( currViewFace.equals("front") )
                {
                    if( data.isGoogleAD ) // Google Admob
                    {
                        layout_back_ggview.setVisibility(View.VISIBLE);
                        layout_back_ggview.addView(adView);
                        layout_back_momsview.setVisibility(View.GONE);
                    }
                    else if( data.isFacebookAD ) // Facebook AD
                    {
                    }
                    else {
                        layout_back_ggview.setVisibility(View.GONE);
                        layout_back_momsview.setVisibility(View.VISIBLE);

                        // data.color must be a form that Color.parseColor accepts, such as
                        // "#RRGGBB" or a named color; otherwise it throws
                        // IllegalArgumentException.
                        backView.setBackgroundColor(Color.parseColor(data.color));
                        layout_back_momsview.setImageBitmap(data.bitmap);

                        if( data.isDisclosed == false ) {
                            sendV(data.v);
                            data.isDisclosed = true;
                        }
                    }

                    // The same two AnimatorSets are reused for every flip, with only their targets
                    // swapped. They are started together below so both faces turn at the same
                    // moment.
                    mOutAnim.setTarget(frontView); // Front View를 Out
                    mInAnim.setTarget(backView);   // Back View를 In
                }
                else if (currViewFace.equals("back") )
                {
                    if( data.isGoogleAD ) // Google Admob
                    {
                        layout_front_ggview.setVisibility(View.VISIBLE);
                        layout_front_ggview.addView(adView);
                        layout_front_momsview.setVisibility(View.GONE);
                    }
                    else if( data.isFacebookAD ) // Facebook AD
                    {
                    }
                    else
                    {
                        layout_front_ggview.setVisibility(View.GONE);
                        layout_front_momsview.setVisibility(View.VISIBLE);

                        frontView.setBackgroundColor(Color.parseColor(data.color));
                        layout_front_momsview.setImageBitmap(data.bitmap);

                        if( data.isDisclosed == false ) {
                            sendV(data.v);
                            data.isDisclosed = true;
                        }
                    }

                    mOutAnim.setTarget(backView);
                    mInAnim.setTarget(frontView);
                }

                mOutAnim.start();
                mInAnim.start();

                // The face is toggled after the animations start, so the next tick draws into the
                // face that just rotated out.
                if( currViewFace.equals("front")) {
                    currViewFace = "back";
                }
                else if( currViewFace.equals("back")) {
                    currViewFace = "front";
                }

                // Saved so that onClick and the next tick both see the entry that is now showing.
                mBannerCurrIndex = nextIndex;
            }
        }
    }

    /**
     * previos is only logged; next is the slot that BannerRunnable shows.
     */
    private class Index {
        public int previos;
        public int next;
    }

    /**
     * Scans forward from current+1 for the first entry that has isMomsAD, isGoogleAD or
     * isFacebookAD set. The start wraps to 0 only when current is the last index, and the scan
     * does not wrap again. Example with size 5 and images at 2 to 4: current 2 gives 3. Current 4
     * starts at 0 and gives 0 if the Google flag is set, otherwise 2. If nothing from the start
     * point to the end matches, next is the list size.
     */
    private Index getNextIndexOf(int current, List<Data> banners)
    {
        Index idx = new Index();
        idx.previos = current;

        int next = current + 1;
        int len = banners.size();
        if( next >= len ) next = 0;

        // 해당하는 항목이 없으면 리스트 크기를 반환
        idx.next = len;

        for( int i = next; i < len; i++)
        {
            boolean isMomsAD = banners.get(i).isMomsAD;
            boolean isGoogleAD = banners.get(i).isGoogleAD;
            boolean isFacebookAD = banners.get(i).isFacebookAD;

            // Google ADMOB, Moms AD, Facebook AD만 셋팅됨
            if( isMomsAD == true || isGoogleAD == true || isFacebookAD == true ) {
                idx.next = i;
                break;
            }
        }

        return idx;
    }

    /**
     * Slot 0's isGoogleAD doubles as the switch that lets the AdView be shown. The ad listener and
     * BannerRunnable both write it.
     */
    private void setGoogleADEnabled(boolean enabled)
    {
        mBannerDataList.get(0).isGoogleAD = enabled;
    }

    private boolean getGoogleADEnabled()
    {
        return mBannerDataList.get(0).isGoogleAD;
    }

    /**
     * Slot 1's isFacebookAD flag, addressed by position in the same way as slot 0.
     */
    private void setFacebookADEnabled(boolean enabled)
    {
        mBannerDataList.get(1).isFacebookAD = enabled;
    }

    private boolean getFacebookADEnabled()
    {
        return mBannerDataList.get(1).isFacebookAD;
    }

    /**
     * Sends a POST with no body to the entry's v URL on a new thread, carrying the app User-Agent
     * and the WebView cookies for the banner domain. The response is read and discarded, and
     * failures are only logged.
     */
    private void sendV(String url)
    {
        final String http_url = url;

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                HttpClient client = new DefaultHttpClient();
                try
                {
                    // Sets HTTP/1.1 as the protocol version for this client, which is created for
                    // a single call.
                    client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

                    HttpPost httpPost = new HttpPost(http_url);

                    SharedPreferences settings = mContext.getSharedPreferences("name", Context.MODE_PRIVATE);
                    String unique_ID = settings.getString("_DEVICE_UNIQUE_ID_", "0");

                    NetHttpUserAgent.getMomsHttpUserAgent( mContext, "" );
                    httpPost.setHeader("User-Agent", NetHttpUserAgent.getMomsHttpUserAgent( mContext, "" ));
                    httpPost.setHeader(lib_http_cookie(mContext));

                    HttpResponse response = client.execute(httpPost);
                    HttpEntity resEntity = response.getEntity();

                    if (resEntity != null)
                    {
                        // The body is read only to drain the response; its content is not used.
                        EntityUtils.toString(resEntity);
                    }

                    if (resEntity != null)
                    {
                        resEntity.consumeContent();
                    }

                    Log.d(TAG, "sendV()->" + http_url);
                }
                catch (Exception e)
                {
                    // Any failure, a bad URL included, ends here. The caller has already marked
                    // the entry as disclosed, so it is not retried.
                    e.printStackTrace();
                }
                finally
                {
                    // The connection manager is shut down in finally, so this client's connections
                    // are released whether or not the request succeeded.
                    client.getConnectionManager().shutdown();
                }
            }

            // Builds one Cookie header from the WebView cookie store for the banner host.
            private Header lib_http_cookie(Context context)
            {
                // CookieSyncManager.createInstance is called before CookieManager is used.
                // getCookie returns the stored cookies for the given domain, or null when there
                // are none.
                CookieSyncManager.createInstance(context);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.acceptCookie();

                String cookie = cookieManager.getCookie(".banner-host.example");
                // The store gives the cookies as a Cookie header value, e.g. "a=1; b=2".
                return new BasicHeader("Cookie", cookie);
            }
        }).start();
    }

    /**
     * Builds the AdView and starts loading it, loads the flip animators, sets the camera distance
     * and wires the click listeners. These must all exist before the first timer tick uses them.
     */
    private void init(String googleAdId)
    {
        adView = new AdView(mContext);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(googleAdId);

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; the outcome arrives through the listener set below.
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "google ads have been loaded...");
                setGoogleADEnabled(true);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.d(TAG, "google ads error code: " + error.getCode());
                // Only these four error codes turn the flag off; any other code leaves it as it
                // was.
                if( error.getCode() == AdRequest.ERROR_CODE_INTERNAL_ERROR
                        || error.getCode() == AdRequest.ERROR_CODE_INVALID_REQUEST
                        || error.getCode() == AdRequest.ERROR_CODE_NETWORK_ERROR
                        || error.getCode() == AdRequest.ERROR_CODE_NO_FILL
                )
                {
                    setGoogleADEnabled(false);
                }
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // After the user closes an opened ad, the AdView drops out of rotation until
                // onAdLoaded sets the flag again.
                setGoogleADEnabled(false);
            }
        });

        mOutAnim = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.out_animation);
        mInAnim = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.in_animation);

        FrameLayout frontView = mActivity.findViewById(R.id.front_view);
        FrameLayout backView = mActivity.findViewById(R.id.back_view);

        if (frontView != null && backView != null)
        {
            // A larger camera distance flattens the perspective during the rotation. It is scaled
            // by density, so a screen with density 2.0 gets 16000.
            float dist = 8000;
            float scale = mContext.getResources().getDisplayMetrics().density;

            frontView.setCameraDistance(dist * scale);
            backView.setCameraDistance(dist * scale);
        }

        // Front View
        ImageView layout_front_momsview = mActivity.findViewById(R.id.layout_front_momsview);

        // Back View
        ImageView layout_back_momsview = mActivity.findViewById(R.id.layout_back_momsview);

        // Both faces share one listener, so a tap on either face reaches the same onClick.
        layout_front_momsview.setOnClickListener(this);
        layout_back_momsview.setOnClickListener(this);
    }

    /**
     * One rotation entry. Its three is...AD flags say what kind it is, and getNextIndexOf picks
     * only entries that have one of them set.
     */
    private class Data
    {
        public boolean isGoogleAD = false;
        public boolean isFacebookAD = false;
        public boolean isMomsAD = false;
        public Bitmap bitmap = null;
        public String color = null;
        public String target = null;
        public String url = null;
        public String v = null;
        /**
         * Set once the v URL has been sent, so each entry reports only once for the life of this
         * instance.
         */
        public boolean isDisclosed = false;
    }

    /**
     * Pauses (true) or resumes (false) the posting of BannerRunnable. The Timer keeps running
     * either way.
     */
    public void setTimerStop(boolean isStop) {
        isTimerStop = isStop;
    }

    /**
     * Builds the GET URL from the default endpoint, replacing its main-bottom segment with url
     * when url is not empty, and appends packageID, level and loc. Example: url "sub", level "2",
     * loc "k" gives the /api/ad/sub endpoint followed by packageID=<package>&level=2&loc=k.
     */
    private void recvBannerDataFromNet(String level, String loc, String url)
    {
        String _url = "https://m.banner-host.example/api/ad/main-bottom?";

        if( TextUtils.isEmpty(url) == false ) {
            _url = _url.replace("main-bottom", url);
        }

        String packageName = AndroidUtil.getPackageName(mContext);
        String param = "packageID=" + packageName + "&level=" + level;
        param += ( "&loc=" + loc );

        final String URL = _url;

        JsonObjectRequest jsonObjectRequest =  new JsonObjectRequest(Request.Method.GET, _url + param, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                try
                {
                    // Logs the whole response, indented one space per level. Parsing then moves to
                    // a worker thread, because it downloads images and decodes bitmaps.
                    Log.d(TAG, response.toString(1));

                    // 서버에서 받은 배너 리스트를 분석한다.
                    Thread t = new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                JSONObject info = response.getJSONObject("info");

                                // If the response field is missing, nothing is logged, no timer is
                                // created and the banner never starts.
                                if( !info.isNull("response") )
                                {
                                    // Only code "100" goes on to build the list. Any other code is
                                    // logged with the endpoint, and no timer is created.
                                    if( "100".equals(info.getString("response") ) )
                                    {
                                        // 서버가 Admob 노출을 허용한 경우
                                        if( TextUtils.equals( "1", info.getString("banner_google") ) ) {
                                            isShowingAdmob = true;
                                        }

                                        JSONArray jsonArray = info.getJSONArray("banner_list");
                                        // Collects one object per server entry with the keys
                                        // BannerTimerJob reads (img_local, link, target,
                                        // back_color, v), plus img_url.
                                        JSONArray robj = new JSONArray();

                                        if( jsonArray.length() > 0 )
                                        {
                                            for( int i = 0; i < jsonArray.length(); i++ )
                                            {
                                                JSONObject setting  = jsonArray.getJSONObject(i);

                                                String imgUrl = setting.getString("img");
                                                String link = setting.getString("url");
                                                String target = setting.getString("target");
                                                String back_color = setting.getString("color");
                                                String v = setting.getString("v"); // Disclosed Url

                                                // When getExternalFilesDir returns null, no download
                                                // is tried, but the entry is still added with an
                                                // img_local that holds no image.
                                                File localPath = mActivity.getExternalFilesDir("bottom_banner_img");
                                                String local_path = "";
                                                String fileName = "";

                                                if( localPath != null )
                                                {
                                                    local_path = localPath.getAbsolutePath() + File.separator;
                                                    fileName = NetHttpUrlDownload.getFileName(imgUrl);

                                                    // Strips a query string from the derived name, so
                                                    // "a.png?ver=3" is stored and looked up as "a.png".
                                                    int p = fileName.indexOf("?");
                                                    if( p != -1 ) {
                                                        fileName = fileName.substring(0, p);
                                                    }

                                                    // 파일이 이미 존재하는지 검색
                                                    File file = FileUtil.findFile(new File(local_path), fileName );
                                                    // Downloads only when the file is not already there.
                                                    // The result code is only logged, and the entry is
                                                    // added either way.
                                                    if( file == null )
                                                    {   // 없으면...
                                                        NetHttpUrlDownload downLoader = new NetHttpUrlDownload( imgUrl, local_path + fileName);
                                                        int result = downLoader.download();
                                                        if( result == 1 )
                                                        {
                                                            Log.d(TAG, "download is done -> url: " + imgUrl + ", local path: " + local_path );
                                                        }
                                                    }
                                                    else
                                                    {   // 파일이 존재하는 경우에는 이미 다운받았거나 업데이트를 한 것임...
                                                        Log.d(TAG, "file exist -> file : " + local_path + File.separator + fileName );
                                                    }
                                                }

                                                JSONObject o = new JSONObject();
                                                o.put("img_url", imgUrl);
                                                o.put("link", link);
                                                o.put("img_local", local_path + File.separator + fileName );
                                                o.put("target", target);
                                                o.put("back_color", back_color);
                                                o.put("v", v );
                                                robj.put(o);
                                            }
                                        }

                                        // Timer 생성후 Task를 등록한다.
                                        mBannerTimer = new Timer();
                                        // The first tick comes after one second. BannerTimerJob's
                                        // constructor decodes every bitmap here, on this worker
                                        // thread, before scheduling.
                                        mBannerTimer.schedule(new BannerTimerJob(robj), 1000, 3000 ); // 3초 간격
                                    }
                                    else
                                    {
                                        String response = info.getString("response");
                                        Log.e(TAG, String.format(Locale.getDefault(), "url: %s, response: %s", URL, response));
                                    }
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                    t.start();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Nothing is retried after a network failure and no timer starts, so the banner
                // views keep the visibility the layout gave them.
                Log.d(TAG, "ERROR -> reason: network connection, msg: " + error.getMessage());
            }
        })
        {
            // The User-Agent gets the device id stored in preferences appended as MUID(...), or
            // "0" when none is stored. Cookie carries the WebView cookies for the banner domain.
            @Override
            public Map<String, String> getHeaders()
            {
                HashMap<String, String> headers = new HashMap<>();

                SharedPreferences settings = mContext.getSharedPreferences("name", Context.MODE_PRIVATE);
                String unique_ID = settings.getString("_DEVICE_UNIQUE_ID_", "0");
                headers.put("User-Agent", NetHttpUserAgent.getMomsHttpUserAgent( mContext, "" ) + " MUID(" + unique_ID + ")");

                CookieSyncManager.createInstance( mContext );
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.acceptCookie();
                String cookie = cookieManager.getCookie(".banner-host.example");
                headers.put("Cookie", cookie);
                return headers;
            }
        };

        mVolleyRequestWrapper.addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Acts on the current entry's target: "1" broadcasts the link to the home screen and finishes
     * this activity, "2" opens it in a web view activity, and "3" hands it to the default browser.
     * Any other value does nothing, and an entry with no target ends in the catch below.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.layout_front_momsview || id == R.id.layout_back_momsview)
        {
            Data data = mBannerDataList.get(mBannerCurrIndex );

            try
            {
                String url = data.url;
                String target = data.target;

                int code = -1;
                switch (target) {
                    case "1":
                        code = 0; // 메인
                        break;
                    case "2":
                        code = 1; // 웹뷰
                        break;
                    case "3":
                        code = 2; // 기본 브라우저
                        break;
                }

                switch (code)
                {
                    case 0:
                    {
                        Intent _intent = new Intent();
                        _intent.setAction("act_flag_home");
                        _intent.putExtra("act", "url");
                        _intent.putExtra("url", url);
                        // The same intent goes both through the local broadcast manager and out as
                        // a normal broadcast, so receivers registered either way get it.
                        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(_intent);
                        mContext.sendBroadcast(_intent);
                        mActivity.finish();
                    }
                    break;

                    case 1:
                    {
                        Class<?> webview_activity = null;

                        try
                        {
                            // The web view activity is found by its class name at run time rather
                            // than referenced directly.
                            webview_activity = Class.forName("activity.webview.Activity_Webview_Public");
                        }
                        catch (ClassNotFoundException e)
                        {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(mContext, webview_activity);
                        intent.putExtra("title", "");
                        intent.putExtra("url", url);
                        // NEW_TASK is needed because the activity is started from the application
                        // context, not from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                    break;

                    case 2:
                    {
                        // Uri.parse does no validation; a link that no installed app can handle
                        // throws when the activity is started, and that exception is caught and
                        // logged below.
                        Intent _intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        _intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(_intent);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
