package activity.write;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.Robolectric;

import activity.home.HomeActivity;
import lib.util.lib_util;
import testsupport.AppFlow;

/** The web page's side of the writers: Home with its web view, the encrypted data, the routed link, the result handed back. */
public final class WebPage {

    static final String SERVER = "https://m.service.example";

    private WebPage() {
    }

    /** The data text as the server encrypts it for lib_webclient / the JS bridge (AES/CBC/PKCS5, key's UTF-8 bytes, IV its first 16). */
    public static String encrypt(String json) {
        try {
            byte[] key = lib_util.AES256Cipher_KEY.getBytes(StandardCharsets.UTF_8);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
            return Base64.encodeToString(c.doFinal(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppFlow.idleUntil(() -> true, 0);
        return home;
    }

    static WebView webView(HomeActivity home) {
        return home.getLibWebview().webview;
    }

    /** The page follows an app link `?apptarget=..&data=..`; returns the writer intent Home starts. */
    public static Intent follow(HomeActivity home, String apptarget, String json) {
        String url = SERVER + "/w/write?apptarget=" + apptarget + "&data=" + Uri.encode(encrypt(json));
        WebView view = webView(home);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        return AppFlow.nextStarted(home);
    }

    /** The writer's result handed back to Home; returns the last URL Home's web view loaded. */
    public static String handBack(HomeActivity home, Intent started, Activity writer) {
        shadowOf(home).receiveResult(started, shadowOf(writer).getResultCode(), shadowOf(writer).getResultIntent());
        AppFlow.idleUntil(() -> true, 0);
        return shadowOf(webView(home)).getLastLoadedUrl();
    }

    /** Waits until the writer finishes (upload done). */
    public static void awaitFinish(Activity writer) {
        try {
            AppFlow.idleUntil(writer::isFinishing, 20000);
        } catch (AssertionError e) {
            throw new AssertionError("writer still open; it says: " + dialogMessage());
        }
    }

    /** The message of the dialog the screen shows last (lib_dialog's alerts). */
    public static String dialogMessage() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        android.widget.TextView m = d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    /** Taps a chooser view and picks the item at the given place in the list dialog it opens. */
    static void choose(android.view.View chooser, int index) {
        AppFlow.tap(chooser);
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shadowOf(d.getListView()).performItemClick(index);
        AppFlow.idleUntil(() -> true, 0);
    }

    /** Picks pictures through the photo menu in multiple mode (the system photo picker's answer: a ClipData of the picked files). */
    static void pickPictures(Activity writer, android.view.View button, File... pictures) {
        AppFlow.tap(button);
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(com.torlevex.momsdiary.R.id.photo));
        Intent picker = shadowOf(writer).getNextStartedActivity();
        if (picker == null) return;
        android.content.ClipData clip = android.content.ClipData.newRawUri("", Uri.fromFile(pictures[0]));
        for (int i = 1; i < pictures.length; i++) clip.addItem(new android.content.ClipData.Item(Uri.fromFile(pictures[i])));
        Intent answer = new Intent();
        if (pictures.length == 1) answer.setData(Uri.fromFile(pictures[0])); // one pick comes back as the data alone
        else answer.setClipData(clip);
        shadowOf(writer).receiveResult(picker, Activity.RESULT_OK, answer);
        AppFlow.idleUntil(() -> true, 0);
    }

    /** A picture file on the device (a JPEG of the given size). */
    static File picture(String name, int w, int h) {
        File f = new File(AppFlow.context().getExternalFilesDir(null), name);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return f;
    }
}
