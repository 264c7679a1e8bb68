/*
 * Posts a parenting-info notification when the parenting alarm fires. onReceive reads the JSON of
 * baby settings from preferences and, if it is non-empty, starts a worker thread running
 * MyRunnable, because Android forbids network calls on the main thread where onReceive runs.
 * MyRunnable copies birth date, name, gender, alarm switch and alarm time into the receiver's
 * fields. It stops unless all of them are present and the switch is "on", then queries the info
 * server, downloads any image to app storage and fills a ParentingInfo. startNotification builds
 * the notification from that object, and from mBabyBirth, which selects the small icon.
 */
package receiver;

import activity.noti.MomsNotificationActivity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import application.MomsDiaryApplication;

import com.torlevex.momsdiary.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;

import lib.etc.lib_sharePreferences;
import lib.http.MomsHttpGet;
import lib.http.MomsHttpUrl;
import lib.http.MomsHttpUrlDownload;
import lib.util.MomsFile;
import lib.util.MomsNotiUtil;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentingInfoReceiver extends BroadcastReceiver
{
    public static final String TAG = ParentingInfoReceiver.class.getSimpleName();
    private Context mContext = null;
    /**
     * Raw JSON copied from preferences in onReceive and parsed later on the worker thread.
     */
    private String mPushBabyInfoJsonRoot = "";
    private String mBabyBirth = "";             // 아기생일   (예: "2021-02-02")
    private String mBabyAlarmSwitch = "";       // 알람 스위치 (예: "on")
    private String mBabyAlarmTime = "";         // 알람 시간   (예: "09:00")
    private String mBabyName = "";              // 아기이름   (예: "김김김")
    private String mBabyGender = "";            // 아기성별   (예: "m")


    public ParentingInfoReceiver()
    {
        mContext = null;
    }


    @Override
    public void onReceive(Context context, Intent intent)
    {
        mContext = context;
        // Declared outside the branch so the final log can report it; it stays 0 when the intent
        // is null or the extra is missing.
        int request_code = 0;

        if (intent != null)
        {
            request_code = intent.getIntExtra("request_code", 0);
            switch (request_code)
            {
                // 육아정보 알람
                case MomsNotiUtil.ALARM_REQUEST_CODE_INFO_PARENTING:
                {
                    mPushBabyInfoJsonRoot = lib_sharePreferences.getAppPreferences_str(mContext, lib_sharePreferences.KEY_NOTI_BABY_DATA, "");
                    if (!mPushBabyInfoJsonRoot.isEmpty())
                    {
                        // The thread is not joined. onReceive returns at once and the fetch
                        // continues after it.
                        Thread work_thread = new Thread(new MyRunnable());
                        work_thread.start();
                    }
                }
                break;
            }
        }

        Log.d(TAG, String.format(Locale.ENGLISH, "receiver called... request_code:%d", request_code));
    }


    /**
     * Runs the parse, fetch and notify steps off the main thread, using the receiver's fields as
     * shared state.
     */
    class MyRunnable implements Runnable
    {
        @Override
        public void run()
        {
            // jsonRoot 로부터 아기생일 및 알람 시간을 확인한다.
            try
            {
                JSONObject jsonRoot = new JSONObject(mPushBabyInfoJsonRoot);
                JSONArray json_noti_baby_data_array = jsonRoot.getJSONArray("noti_baby_data_array");
                // Each entry overwrites the same fields, so with several babies only the last
                // entry's values reach the checks below.
                for (int i=0; i<json_noti_baby_data_array.length(); i++)
                {
                    JSONObject json_noti_baby_data = (JSONObject)json_noti_baby_data_array.get(i);
                    String app_baby_info = json_noti_baby_data.getString("app_baby_info");

                    // app_baby_info has the form "birth:name:gender", so "2021-02-02:abc:m" gives
                    // birth "2021-02-02", name "abc" and gender "m". Fewer than three parts
                    // throws, and the catch below ends the loop, keeping whatever fields were
                    // already set.
                    String[] parts = app_baby_info.split(":");
                    mBabyBirth = parts[0];
                    mBabyName = parts[1];
                    mBabyGender = parts[2];

                    mBabyAlarmSwitch = json_noti_baby_data.getString("push_sw");
                    mBabyAlarmTime = json_noti_baby_data.getString("app_push_time");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }


            // jsonRoot 으로부터 아기생일 및 on/off 여부, 알람 시간, 아기 이름 및 성별을 모두 얻으면 생일 및 알람 여부를 판단하고
            // 생일이 아니거나 또는 알람이 없으면 종료한다.
            if (mBabyBirth == null || mBabyBirth.isEmpty() ||
                mBabyAlarmSwitch == null || mBabyAlarmSwitch.isEmpty() ||
                !mBabyAlarmSwitch.equalsIgnoreCase("on") ||
                mBabyAlarmTime == null || mBabyAlarmTime.isEmpty() ||
                mBabyName == null || mBabyName.isEmpty() ||
                mBabyGender == null || mBabyGender.isEmpty())
            {
                return;
            }


            // 육아정보 서버를 호출하여 응답을 얻는다.
            final String urlString = "https://m.parenting-app.example/api/info/get-info-data";
            MomsHttpGet httpGet = new MomsHttpGet(mContext);

            String encoded_baby_name = null;
            try
            {
                // Only the name is percent-encoded; the birth date and gender go into the query
                // unchanged.
                encoded_baby_name = URLEncoder.encode(mBabyName, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }

            final String params = "baby_birth=" + mBabyBirth
                                + "&baby_name=" + encoded_baby_name
                                + "&baby_sex=" + mBabyGender;

            // A null result ends the run with no notification.
            final String result = httpGet.get(urlString, params);
            if (result == null)
            {
                return;
            }


            try
            {
                JSONObject json_root = new JSONObject(result);

                // 응답이 정상이면 알림을 추가한다.
                if (json_root.getJSONObject("info").getInt("response") == MomsHttpUrl.MOMS_HTTP_OK)
                {
                    // Reached only when info.response equals MOMS_HTTP_OK; any other value ends
                    // the run with no notification and no log.
                    Log.d(TAG, json_root.toString(2));

                    ParentingInfo pi = new ParentingInfo();

                    // noti_id becomes the notification id, so two responses with the same id
                    // replace each other on screen. A non-numeric value falls back to 0, and a
                    // missing key makes getString throw JSONException, which is caught at the end.
                    String noti_id_str = json_root.getJSONObject("info").getString("noti_id");
                    if (noti_id_str != null && !noti_id_str.isEmpty())
                    {
                        if (NumberUtils.isNumber(noti_id_str))
                        {
                            pi.noti_id = Integer.parseInt(noti_id_str);
                        }
                        else
                        {
                            pi.noti_id = 0;
                        }
                    }

                    // mute is parsed the same way as noti_id; only the value 1 silences the
                    // notification later.
                    String mute_str = json_root.getJSONObject("info").getString("mute");
                    if (mute_str != null && !mute_str.isEmpty())
                    {
                        if (NumberUtils.isNumber(mute_str))
                        {
                            pi.mute = Integer.parseInt(mute_str);
                        }
                        else
                        {
                            pi.mute = 0;
                        }
                    }


                    // The displayed fields sit in a second object named info, nested inside the
                    // top-level info object.
                    JSONObject json_info = json_root.getJSONObject("info").getJSONObject("info");

                    String comment = json_info.getString("comment");
                    if (comment != null && !comment.isEmpty())
                    {
                        pi.comment = comment;
                    }

                    String image = json_info.getString("image");
                    if (image != null && !image.isEmpty())
                    {
                        // getExternalFilesDir can return null when that storage is unavailable.
                        // The image is then skipped and pi.image stays empty, so the text style is
                        // used.
                        File path = mContext.getExternalFilesDir("parenting_image_dir");
                        if (path != null)
                        {
                            // 이미지 다운로드
                            String loc_image = path.getAbsolutePath() + File.separator;
                            String filename = MomsHttpUrlDownload.getFileName(image);
                            // Any query string is stripped from the file name, so "a.jpg?v=2" is
                            // saved as "a.jpg". An existing file with that name is deleted first
                            // so the new download takes its place.
                            if (filename.contains("?"))
                            {
                                loc_image += filename.substring(0, filename.indexOf("?"));
                            }
                            else
                            {
                                loc_image += filename;
                            }
                            MomsFile.delete(loc_image);

                            MomsHttpUrlDownload httpUrlDownload = new MomsHttpUrlDownload(image, loc_image);
                            httpUrlDownload.download();

                            pi.image = loc_image;
                        }
                    }

                    String title = json_info.getString("title");
                    if (title != null && !title.isEmpty())
                    {
                        pi.title = title;
                    }

                    String url = json_info.getString("url");
                    if (url != null && !url.isEmpty())
                    {
                        pi.url = url;
                    }

                    // A JSONException from any missing key above skips this call, so no partly
                    // filled notification is posted.
                    startNotification(pi);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * =============================================================================================
     * Class: ParentingInfo
     * Description: 알림정보를 담는다.
     *
     * noti_id : 알림의 고유 아이디
     * mute    : 1이면 해당 알림의 푸시 사운드와 상관없이 무음으로 동작, '1'이 아니면(예를 들어 빈 문자열이나 0) 푸시 사운드 고려
     * info : image, comment, title, url 인 객체
     * image   : 이미지 URL String
     * comment : 이미지가 없을 경우 대체로 보여질 문구 String
     * title   : push 제목(메인)
     * url     : push 가 선택되었을 때 열 컨텐츠
     * =============================================================================================
     */
    public class ParentingInfo
    {
        public int noti_id = 0;
        public int mute = 0;
        public String image = "";
        public String comment = "";
        public String title = "";
        public String url = "";

        public ParentingInfo()
        {
            noti_id = 0;
            mute = 0;
            image = "";
            comment = "";
            title = "";
            url = "";
        }
    }


    // 육아정보 메시지
    private void startNotification(ParentingInfo pi)
    {
        // Builds and posts the notification. Tapping it opens MomsNotificationActivity with act
        // "url" and pi.url as extras.
        final NotificationManager manager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        final Intent notificationIntent = new Intent();
        notificationIntent.setClass(mContext, MomsNotificationActivity.class);
        notificationIntent.putExtra("receiver_name", getClass().getSimpleName());                       // 누가 불렀는지 표시
        notificationIntent.putExtra("act", "url");                                                      // 호출될 경로 액션 타입 표시(내 Activity 용)
        notificationIntent.putExtra("url", pi.url);
        Log.d(TAG, "url" + ": " + pi.url);

        // The url is also saved in preferences, under a key separate from the diary-mate one.
        lib_sharePreferences.setAppPreferences_str_apply(mContext, "key_notification_url_parenting_loading", pi.url);

        // Request code 4369 differs from DiarymateReceiver's 4625, so the two receivers keep
        // separate PendingIntents. Within this receiver, FLAG_UPDATE_CURRENT makes each new
        // notification replace the previous extras.
        final PendingIntent notificationPendingIntent = PendingIntent.getActivity(mContext, 4369, notificationIntent,
                                                                                  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, MomsDiaryApplication.getParentingInfoChannelId());

        // 아기생일을 확인해서 생일이면 baby_noti_ico1를, 출산예정일이면 baby_noti_ico2 를 사용한다.
        Calendar calCurrent = Calendar.getInstance();
        calCurrent.setTimeInMillis(System.currentTimeMillis());
        Log.d(TAG, "현재: " + calCurrent.getTime().toString());

        String[] birthParts = mBabyBirth.split("-");
        // The clone keeps the current time of day and only the date is replaced, so the comparison
        // is effectively by day. For a birth date of "2021-02-02" checked on 2021-02-01, the birth
        // calendar is later, compareTo returns -1 and baby_noti_ico2 is used; on the birth date or
        // later, baby_noti_ico1 is used.
        Calendar calBabyBirth = (Calendar) calCurrent.clone();
        // Calendar months are zero-based, hence the minus one.
        calBabyBirth.set(Integer.valueOf(birthParts[0]), Integer.valueOf(birthParts[1])-1, Integer.valueOf(birthParts[2]));
        Log.d(TAG, "아이 생일: " + calBabyBirth.getTime().toString());

        if (calCurrent.compareTo(calBabyBirth) == -1)
        {
            builder.setSmallIcon(R.drawable.baby_noti_ico2);
        }
        else
        {
            builder.setSmallIcon(R.drawable.baby_noti_ico1);
        }

        builder.setTicker(pi.title);
        builder.setContentIntent(notificationPendingIntent);
        builder.setShowWhen(false);
        builder.setContentTitle(pi.title);
        builder.setContentText(pi.comment);

        // 0: on, 1: off
        if (pi.mute == 1)
        {
            // Muting points the sound at a silent raw resource. Any other mute value leaves the
            // sound unset on the builder.
            builder.setSound(Uri.parse("android.resource://com.torlevex.momsdiary/" + R.raw.silent_snd), Notification.STREAM_DEFAULT);
        }

        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);


        // A downloaded image gets the big-picture style with the comment as summary; otherwise the
        // comment is shown as expandable big text. decodeFile returns null if the file cannot be
        // decoded.
        if (!pi.image.isEmpty())
        {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);
            bigPictureStyle.setBigContentTitle(pi.title);
            bigPictureStyle.setSummaryText(pi.comment);
            bigPictureStyle.bigPicture(BitmapFactory.decodeFile(pi.image));
            builder.setStyle(bigPictureStyle);
        }
        else
        {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
            bigTextStyle.setBigContentTitle(pi.title);
            bigTextStyle.bigText(pi.comment);
            bigTextStyle.setSummaryText("내용 전체보기");
        }

        if (manager != null)
        {
            manager.notify(pi.noti_id, builder.build());
        }
    }
}
