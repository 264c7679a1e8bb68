package activity.utility.suyou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.FacebookSdk;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;

import testsupport.AppFlow;

/** The feeding manager as the app's routes open it (the intent Side_Menu_Home_Right / lib_check_intent build). */
public final class SuyouFlow {

    private SuyouFlow() {
    }

    public static Activity_Utility_Suyou_Main main() {
        // Splash initialises the Facebook SDK on every app start (a device also does it from its init provider).
        FacebookSdk.sdkInitialize(AppFlow.context());
        return AppFlow.launch(new Intent(AppFlow.context(), Activity_Utility_Suyou_Main.class));
    }

    /** Taps a view of the feeding manager and returns the screen intent it starts. */
    public static Intent tap(Activity from, int id) {
        AppFlow.tap(from, id);
        return AppFlow.nextStarted(from);
    }

    public static void pass(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** The dialog just opened, once its window is laid out as shown. */
    public static Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    public static void confirmDialog() {
        Dialog d = dialog();
        AppFlow.tap(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
