/*
 * Drives the two notification-tap activities with hand-built intents and checks where each tap
 * leads. A local notification tap forwards to SplashActivity carrying its link. So does a push tap
 * when no Home task exists. A push tap made while a Home task is in the task list finishes without
 * starting anything, and the running Home loads the page instead. The push cases also check the
 * shared preferences the tap leaves behind: the app-running flag, the push-dialog flag and the
 * read message id recorded in a stub store.
 */
package activity.gcm.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import activity.home.HomeActivity;
import activity.noti.MomsNotificationActivity;
import activity.splash.SplashActivity;
import lib.etc.lib_sharePreferences;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class TapRoutingTest {

    @Test
    public void localNotificationTapWithHomeClosedStartsSplashWithItsUrl() {
        // the intent ParentingInfoReceiver puts in its notification
        Intent tap = new Intent(AppFlow.context(), MomsNotificationActivity.class);
        tap.putExtra("receiver_name", "ParentingInfoReceiver");
        tap.putExtra("act", "url");
        tap.putExtra("url", "https://m.parenting.example/w/info/12");
        // Only create() is run, so the assertions see what the activity does in onCreate, before
        // any later lifecycle step.
        MomsNotificationActivity activity = Robolectric.buildActivity(MomsNotificationActivity.class, tap).create().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("url", next.getStringExtra("act"));
        assertEquals("https://m.parenting.example/w/info/12", next.getStringExtra("url"));
        // isFinishing shows the tap activity removes itself after forwarding rather than staying
        // on the back stack.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushTapWithAppClosedReportsReadAndStartsSplashAsPush() {
        Intent tap = new Intent(AppFlow.context(), Activity_Gcm_Notification.class);
        // The "i" extra is the message id, which the test later expects to find in the stub
        // store's read_msg_ids list.
        tap.putExtra("i", "msg-77");
        tap.putExtra("noti_id", "3");
        tap.putExtra("url", "https://m.service.example/w/event/1");
        Activity_Gcm_Notification activity = Robolectric.buildActivity(Activity_Gcm_Notification.class, tap).create().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("push", next.getStringExtra("start_type"));
        assertEquals("https://m.service.example/w/event/1", next.getStringExtra("url"));
        // "N" is expected because this test sets up no Home task, so the tap is handled as a start
        // from a closed app.
        assertEquals("N", lib_sharePreferences.getAppPreferences_str(activity, lib_sharePreferences.KEY_APP_RUNNING, ""));
        assertTrue(activity.getSharedPreferences("tms_sdk_stub", 0).getString("read_msg_ids", "").contains("msg-77"));
    }

    @Test
    public void pushTapWithHomeRunningOpensItsPageInHome() {
        AppFlow.signIn(StandIn.freshStore(), "mom01");
        // Home is reached the way the app opens it: Splash is set up and the intent it starts is
        // launched.
        HomeActivity home = AppFlow.launch(AppFlow.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(home, HomeActivity.class);
        ActivityManager am = home.getSystemService(ActivityManager.class);
        // Registering a task whose base activity is HomeActivity is what makes the tap handler
        // treat Home as already running.
        shadowOf(am).setTasks(Collections.singletonList(task));
        try {
            // a message push (k=2, message no in s) to be opened in the app (t=1), as MomsFCMPushReceiver copies it
            Intent tap = new Intent(AppFlow.context(), Activity_Gcm_Notification.class);
            tap.putExtra("i", "msg-78");
            tap.putExtra("act", "push");
            tap.putExtra("k", "2");
            tap.putExtra("s", "15");
            tap.putExtra("t", "1");
            Activity_Gcm_Notification activity = Robolectric.buildActivity(Activity_Gcm_Notification.class, tap).create().get();

            assertTrue(activity.isFinishing());
            // A null next intent shows the page is handed to the existing Home instead of to a new
            // activity.
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
            assertEquals("Y", lib_sharePreferences.getAppPreferences_str(activity, lib_sharePreferences.KEY_APP_RUNNING, ""));
            assertEquals("Y", lib_sharePreferences.getAppPreferences_str(activity, "_push_dialog_", ""));
            // Idling with an always-true condition and a zero timeout just runs the pending
            // main-looper work, so Home's queued load happens before the URL is read.
            AppFlow.idleUntil(() -> true, 0);
            // The address is built from the message push kind k=2 and message number s=15, the
            // same form the popup case in HomeMenusTest expects with no=77.
            assertEquals("https://m.service.example/w/customer/post.moms?mode=rview&no=15",
                    shadowOf(home.getLibWebview().webview).getLastLoadedUrl());
        } finally {
            // The task list is emptied in finally so the made-up Home task is removed even when an
            // assertion above fails.
            shadowOf(am).setTasks(Collections.emptyList());
        }
    }
}
