package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import lib.db.db_user;
import lib.item.item_user;
import standin.server.Store;

/** Drives the app as its user would: from its start, through the screens it opens. */
public final class AppFlow {

    private AppFlow() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (advancing its clock) until the condition holds; fails after the time. */
    public static void idleUntil(BooleanSupplier condition, long realMillis) {
        long end = System.currentTimeMillis() + realMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the given one starts, waiting for the app's background work to get there. */
    public static Intent nextStarted(Activity from) {
        idleUntil(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            // the system's permission dialog is not one of the app's screens
            if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return next != null;
        }, 60000);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Creates, starts and resumes the activity an intent names, as the system would. */
    public static <T extends Activity> T launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A member known to the stand-in server and signed in on the device (db_user), as a past login leaves it. */
    public static String signIn(Store store, String id) {
        store.addMember(id, "pw-" + id, "nick-" + id, "아가:1:2024-03-01");
        String token = store.login(id);
        db_user users = new db_user(context());
        users.f_insert(new item_user(id, "pw-" + id, token, "1"));
        return token;
    }
}
