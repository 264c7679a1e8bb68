package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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

    /**
     * Taps a view as a user would: lays its window out on a 1080×1920 screen, brings the view into sight
     * in its scrolling parents, fails unless it is shown with a width and a height on the screen, then clicks it.
     */
    public static boolean tap(View view) {
        layOut(view);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect seen = new Rect();
        // ids a view is given in code (a list's positions) name no resource
        String name = view.getId() == View.NO_ID || view.getId() >>> 24 == 0 ? "row" : view.getResources().getResourceEntryName(view.getId());
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || !view.getGlobalVisibleRect(seen)) {
            throw new AssertionError("not shown to tap: " + (name.equals("row") ? view : name) + " " + view.getWidth() + "x" + view.getHeight()
                    + (view.isShown() ? "" : " (hidden)"));
        }
        if (Boolean.getBoolean("tests.screens")) {
            // -Dtests.screens=true: each screen as it is before a tap, to look at
            try {
                picture(view, String.format("tap-%03d-%s", ++taps, name));
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        return view.performClick();
    }

    private static int taps;

    /**
     * Lays the window a view lies in out on the 1080×1920 screen: a window that fills the screen takes all of it,
     * a dialog's window its own size within it. Returns the window's root view.
     */
    public static View layOut(View view) {
        View root = view.getRootView();
        ViewGroup.LayoutParams params = root.getLayoutParams();
        root.measure(spec(params == null ? ViewGroup.LayoutParams.MATCH_PARENT : params.width, 1080),
                spec(params == null ? ViewGroup.LayoutParams.MATCH_PARENT : params.height, 1920));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return root;
    }

    /** A window's side: the whole screen's, a size the window was given, or at most the screen's. */
    private static int spec(int size, int screen) {
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.EXACTLY);
        if (size > 0) return View.MeasureSpec.makeMeasureSpec(Math.min(size, screen), View.MeasureSpec.EXACTLY);
        return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST);
    }

    /** The row a list or grid shows for the position, its window laid out as tap lays it. */
    public static View row(android.widget.AbsListView list, int position) {
        layOut(list);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) throw new AssertionError("row " + position + " not shown");
        return row;
    }

    /** Draws the window a view lies in, laid out as tap lays it, to target/screens/NAME.png (to look at; needs native graphics). */
    public static void picture(View view, String name) throws java.io.IOException {
        View root = layOut(view);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.WHITE);
        root.draw(new android.graphics.Canvas(bitmap));
        new java.io.File("target/screens").mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the view of the given id on the activity's screen. */
    public static boolean tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        return tap(view);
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
