/*
 * Drives the settings screen and the push-alarm screen it opens, checking what each row starts or
 * stores. Each test opens the screen through openSettings and taps rows by id. It then inspects
 * the intents recorded by the activity's shadow, the shared preferences the screens write, or the
 * latest dialog. The logout test first starts Home through a real Splash run, so that the
 * signed-out state can be read back from the user database.
 */
package activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.kyleduo.switchbutton.SwitchButton;
import com.torlevex.momsdiary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import activity.home.HomeActivity;
import activity.list.SmsListActivity;
import activity.splash.SplashActivity;
import activity.utility.suyou.BackupActivity;
import lib.db.db_user;
import lib.etc.lib_sharePreferences;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class SettingTest {

    /**
     * Repeats the initialisation Splash would have done, then launches a new settings activity;
     * each call yields a separate instance built from the current state, which the logout test
     * relies on for its second look.
     */
    private static Activity_Setting openSettings() {
        com.facebook.FacebookSdk.sdkInitialize(AppFlow.context()); // done by Splash at the app's start
        // the left menu's footer row builds exactly this intent
        return AppFlow.launch(new Intent(AppFlow.context(), Activity_Setting.class));
    }

    @Test
    public void pushAlarmRowsAreSavedAndSentToTms() {
        Activity_Setting setting = openSettings();
        AppFlow.tap(setting, R.id.layout_push);
        Activity_SettingSubAlarm alarm = AppFlow.launch(AppFlow.nextStarted(setting));
        // The alarm list fills after launch, so the test idles for up to 3000 ms until its five
        // rows exist.
        AppFlow.idleUntil(() -> ((LinearLayout) alarm.findViewById(R.id.settiglist)).getChildCount() == 5, 3000);
        LinearLayout list = alarm.findViewById(R.id.settiglist);
        // Push starts switched on, stored as 1.
        assertEquals(1, lib_sharePreferences.getAppPreferences_int(alarm, "_SETTING_PUSH_", -1));

        // sleep mode (on by default) shows its day boxes: one is switched off; vibration and sleep mode off
        AppFlow.tap(alarm, R.id.yoilbox2_layout);
        assertFalse(((CheckBox) alarm.findViewById(R.id.yoilbox2_check)).isChecked());
        // Day flags are stored as seven 0/1 values joined by YOIL_SPLIT, and the spaces here are
        // replaced by that separator; tapping yoilbox2 clears the third of the seven, as the
        // expected value shows.
        assertEquals("1 1 0 1 1 1 1".replace(" ", Setting_SharePreferences.YOIL_SPLIT),
                Setting_SharePreferences.getInstance().get_SETTING_YOILCHEK(alarm));
        // Rows 1 and 3 are the vibration and sleep-mode switches; turning sleep mode off removes
        // its day-box row, so five children become four.
        AppFlow.tap(list.getChildAt(1));
        AppFlow.tap(list.getChildAt(3));
        assertEquals(4, list.getChildCount());
        assertEquals("0", Setting_SharePreferences.getInstance().get_SETTING_VIBRATION(alarm));
        assertEquals("0", Setting_SharePreferences.getInstance().get_SETTING_SLEEPMODE(alarm));

        // Switching push off stores 0, empties the whole list and writes N as noti_flag in the
        // tms_sdk_stub preferences, which is what the test checks for the TMS side.
        AppFlow.tap(alarm, R.id.switch_compat);
        assertEquals(0, lib_sharePreferences.getAppPreferences_int(alarm, "_SETTING_PUSH_", -1));
        assertEquals(0, list.getChildCount());
        SharedPreferences tms = alarm.getSharedPreferences("tms_sdk_stub", 0);
        assertEquals("N", tms.getString("noti_flag", null));
    }

    @Test
    public void logoutConfirmedSignsHomeOut() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        // Home is started from a Splash run so that it exists while the logout happens; its
        // context is used later to read the user database.
        HomeActivity home = AppFlow.launch(AppFlow.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        Activity_Setting setting = openSettings();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.layout_logout).getVisibility());

        AppFlow.tap(setting, R.id.layout_logout);
        // The confirmation dialog appears only after the tap is processed, so the test idles up to
        // 2000 ms for it before pressing the positive button.
        AppFlow.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 2000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout completes asynchronously; an empty id in the stored user row marks it as done,
        // for up to 5000 ms.
        AppFlow.idleUntil(() -> new db_user(home).f_select_item().getId().isEmpty(), 5000);

        // The confirmed logout finishes the settings screen, and a freshly opened one no longer
        // shows the logout row.
        assertTrue(setting.isFinishing());
        assertEquals(View.GONE, openSettings().findViewById(R.id.layout_logout).getVisibility());
    }

    @Test
    public void rowsOpenTheirScreensAndMails() {
        Activity_Setting setting = openSettings();

        AppFlow.tap(setting, R.id.layout_version);
        Activity_Setting_Version_Info version = AppFlow.launch(shadowOf(setting).getNextStartedActivity());
        // The version screen's current-version text is checked only for its parenthesised suffix.
        assertTrue(((TextView) version.findViewById(R.id.textview_version_current)).getText().toString().endsWith("(GOOGLE)"));

        AppFlow.tap(setting, R.id.layout_sms);
        // These rows start other screens directly, so only the class name of the next started
        // intent is compared.
        assertEquals(SmsListActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        AppFlow.tap(setting, R.id.layout_setting_suyou_backup);
        assertEquals(BackupActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        AppFlow.tap(setting, R.id.layout_q_1);
        Intent ad = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ad.getAction());
        // The advertising-inquiry row sends a mail with a fixed Korean subject.
        assertEquals("광고 문의", ad.getStringExtra(Intent.EXTRA_SUBJECT));

        // bug mail without the phone permission: the notice asks for it (4608), a refusal still sends
        AppFlow.tap(setting, R.id.layout_q_2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test delivers the permission result itself, with empty arrays, so nothing is granted
        // when the screen goes on to build the mail.
        setting.onRequestPermissionsResult(4608, new String[0], new int[0]);
        Intent bug = shadowOf(setting).getNextStartedActivity();
        // Permission requests are recorded as started activities too, so those intents are skipped
        // until the mail intent appears.
        while (bug != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(bug.getAction())) {
            bug = shadowOf(setting).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_SEND, bug.getAction());
        assertTrue(bug.getStringExtra(Intent.EXTRA_TEXT).length() > 0);

        // location switch on stores the consent and asks for the permission
        AppFlow.tap(setting, R.id.switch_compat);
        // The switch stores 1 right away; the permission request that follows is not checked.
        assertEquals(1, lib_sharePreferences.getAppPreferences_int(setting, "_moms_location_", -1));
    }
}
