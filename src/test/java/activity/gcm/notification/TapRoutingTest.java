package activity.gcm.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import activity.noti.MomsNotificationActivity;
import activity.splash.SplashActivity;
import lib.etc.lib_sharePreferences;
import testsupport.AppFlow;
import testsupport.AppTestRunner;

@RunWith(AppTestRunner.class)
public class TapRoutingTest {

    @Test
    public void localNotificationTapWithHomeClosedStartsSplashWithItsUrl() {
        // the intent ParentingInfoReceiver puts in its notification
        Intent tap = new Intent(AppFlow.context(), MomsNotificationActivity.class);
        tap.putExtra("receiver_name", "ParentingInfoReceiver");
        tap.putExtra("act", "url");
        tap.putExtra("url", "https://m.parenting.example/w/info/12");
        MomsNotificationActivity activity = Robolectric.buildActivity(MomsNotificationActivity.class, tap).create().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("url", next.getStringExtra("act"));
        assertEquals("https://m.parenting.example/w/info/12", next.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushTapWithAppClosedReportsReadAndStartsSplashAsPush() {
        Intent tap = new Intent(AppFlow.context(), Activity_Gcm_Notification.class);
        tap.putExtra("i", "msg-77");
        tap.putExtra("noti_id", "3");
        tap.putExtra("url", "https://m.service.example/w/event/1");
        Activity_Gcm_Notification activity = Robolectric.buildActivity(Activity_Gcm_Notification.class, tap).create().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("push", next.getStringExtra("start_type"));
        assertEquals("https://m.service.example/w/event/1", next.getStringExtra("url"));
        assertEquals("N", lib_sharePreferences.getAppPreferences_str(activity, lib_sharePreferences.KEY_APP_RUNNING, ""));
        assertTrue(activity.getSharedPreferences("tms_sdk_stub", 0).getString("read_msg_ids", "").contains("msg-77"));
    }
}
