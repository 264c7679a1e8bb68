/*
 * Drives FCM pushes through MomsFCMPushService and its job, then checks the notification posted
 * under each noti_id. It covers the tap intent, the broadcast to Home, channel sound and
 * vibration, the push-off setting, and the style chosen by type. push() and paramsOf() are public
 * static so other push tests can reuse them. push() requires exactly one pending job, cancels it,
 * and runs it by hand to the end. @Before turns quiet hours off, so every test starts outside them
 * unless it sets them.
 */
package lib.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PersistableBundle;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import activity.gcm.notification.Activity_Gcm_Notification;
import activity.setting.Setting_SharePreferences;
import application.MomsDiaryApplication;
import lib.etc.lib_broadcastReceiver;
import lib.etc.lib_sharePreferences;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class PushReceiveTest {

    private final Context ctx = AppFlow.context();
    private final Setting_SharePreferences settings = Setting_SharePreferences.getInstance();

    @Before
    public void quietHoursOff() {
        settings.put_SETTING_SLEEPMODE(ctx, "0");
    }

    /** A push as FCM hands it to the app (sender = the project's sender id), run down to the job's end. */
    public static void push(String... keyValues) {
        MomsFCMPushService service = Robolectric.setupService(MomsFCMPushService.class);
        // Message id and sender are fixed; the given pairs are added as data after them.
        RemoteMessage.Builder message = new RemoteMessage.Builder("x@fcm.googleapis.com").setMessageId("m1")
                .addData("from", "000000000000");
        // Arguments are read in pairs, key then value, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) message.addData(keyValues[i], keyValues[i + 1]);
        service.onMessageReceived(message.build());
        // Drains the main looper so scheduling posted by the service is done before the scheduler
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        JobScheduler scheduler = AppFlow.context().getSystemService(JobScheduler.class);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        JobInfo job = jobs.get(0);
        // Cancelling clears the schedule, so the next push in the same test again finds exactly
        // one job.
        scheduler.cancel(job.getId());
        MomsFCMJobService jobService = Robolectric.setupService(MomsFCMJobService.class);
        JobParameters params = paramsOf(job);
        assertTrue(jobService.onStartJob(params));
        // The long timeout leaves room for image downloads inside the job.
        AppFlow.idleUntil(() -> shadowOf(jobService).getIsJobFinished(), 30000);
    }

    /** The parameters the system hands a job service for a scheduled job. */
    public static JobParameters paramsOf(JobInfo job) {
        // The constructor is not public, so it is called by reflection with the job's id and
        // extras, and null, 0 or false for the rest. The parameter types must match the
        // constructor's signature exactly, or no constructor is found.
        return ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(IBinder.class, null), ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, job.getId()), ClassParameter.from(PersistableBundle.class, job.getExtras()),
                ClassParameter.from(Bundle.class, null), ClassParameter.from(ClipData.class, null),
                ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(Uri[].class, null), ClassParameter.from(String[].class, null),
                ClassParameter.from(Network.class, null));
    }

    private Notification posted(int id) {
        ShadowNotificationManager nm = shadowOf(ctx.getSystemService(NotificationManager.class));
        // null when nothing was posted under that id.
        return nm.getNotification(id);
    }

    private boolean homeWasTold() {
        // Home counts as told only if an act_flag_home broadcast carries act=noti.
        for (Intent i : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (lib_broadcastReceiver.act_flag_home.equals(i.getAction()) && "noti".equals(i.getStringExtra("act"))) return true;
        return false;
    }

    @Test
    public void aPushPostsItsNotificationThatOpensTheNotificationScreenAndTellsHome() {
        push("type", "1", "noti_id", "41", "noti_title", "새 댓글", "noti_message", "맘님 글에 댓글이 달렸어요",
                "noti_ticker", "맘스다이어리", "k", "2", "s", "1234");

        Notification n = posted(41);
        assertNotNull(n);
        assertEquals("새 댓글", n.extras.getString(Notification.EXTRA_TITLE_BIG));
        assertEquals("맘님 글에 댓글이 달렸어요", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Activity_Gcm_Notification.class.getName(), tap.getComponent().getClassName());
        assertEquals("1234", tap.getStringExtra("s"));
        // mID is an int taken from the string noti_id, 41 here.
        assertEquals(41, tap.getIntExtra("mID", 0));
        assertTrue(homeWasTold());
    }

    @Test
    public void aMutedPushStillVibratesWhenVibrationIsOnButMakesNoSound() {
        settings.put_SETTING_VIBRATION(ctx, "1");
        // The channel is made first, so the push posts on an existing high-importance channel.
        MomsDiaryApplication.createChannelsForNotification(ctx, MomsDiaryApplication.getPushChannelId(), "기본 알림", "",
                NotificationManager.IMPORTANCE_HIGH); // as SplashActivity makes it
        // mute 1 removes only the sound; vibration still follows the setting.
        push("type", "1", "noti_id", "43", "noti_title", "t", "noti_message", "m", "mute", "1");
        NotificationChannel channel = ctx.getSystemService(NotificationManager.class).getNotificationChannel(posted(43).getChannelId());
        assertTrue(channel.shouldVibrate());
        assertNull(channel.getSound());
    }

    @Test
    public void pushOffPostsNothing() {
        // With _SETTING_PUSH_ at 0, nothing is posted and Home is not told.
        lib_sharePreferences.setAppPreferences_int(ctx, "_SETTING_PUSH_", 0);
        push("type", "1", "noti_id", "42", "noti_title", "t", "noti_message", "m");
        assertNull(posted(42));
        assertTrue(!homeWasTold());
    }

    @Test
    public void theTypeChoosesTheStyleAndAMissingImageStillPosts() {
        // A fresh store serves banner.png; none.png is not there, so the second image download
        // fails.
        StandIn.freshStore();
        String img = Store.FILE_BASE + "/dn/img/banner.png";
        push("type", "3", "noti_id", "51", "noti_title", "사진", "noti_message", "m", "img", img);
        assertNotNull(posted(51).extras.get(Notification.EXTRA_PICTURE));

        push("type", "3", "noti_id", "52", "noti_title", "사진", "noti_message", "m", "img", Store.FILE_BASE + "/upload/none.png");
        // A failed image still posts the title, with no picture.
        assertEquals("사진", posted(52).extras.getString(Notification.EXTRA_TITLE_BIG));
        assertNull(posted(52).extras.get(Notification.EXTRA_PICTURE));

        push("type", "6", "noti_id", "53", "noti_title", "색", "noti_message", "m", "title_color", "#ff0000",
                "txt_color", "#00ff00", "bg_color", "#0000ff");
        // Type 6 with colours posts on the colour-change layout.
        assertEquals(com.torlevex.momsdiary.R.layout.layout_noti_basiccolorchange, posted(53).contentView.getLayoutId());

        push("type", "9", "noti_id", "54", "noti_title", "배경", "noti_message", "m", "img", img);
        // Type 9 with an image posts on the layout with a background image.
        assertEquals(com.torlevex.momsdiary.R.layout.layout_noti_basiccolorimagebackchange, posted(54).contentView.getLayoutId());

        push("type", "5", "noti_id", "55", "noti_title", "사진", "noti_message", "m"); // no picture to wait for
        assertEquals("사진", posted(55).extras.getString(Notification.EXTRA_TITLE));
        push("type", "7", "noti_id", "56", "noti_title", "배너", "noti_message", "m", "img", img); // no background colour
        assertNotNull(posted(56));
    }
}
