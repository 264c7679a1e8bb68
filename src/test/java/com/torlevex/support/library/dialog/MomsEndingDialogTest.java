/*
 * Checks the exit ad dialog. initDialog asks the server for the "end" popup and reports start and
 * finish through the status listener. showDialog then displays the downloaded image. A click on
 * the image opens the popup's URL, while yes and no go to the listener passed to the constructor.
 * The adinfo parameter sent to the server is decrypted with the cipher's private key, read by
 * reflection, so its fields can be matched one by one.
 */
package com.torlevex.support.library.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.torlevex.momsdiary.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import lib.util.MomsCipher;
import lib.util.MomsUtils;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

/** The exit ad dialog, built and shown as its constructor and initDialog/showDialog ask (nothing in the app opens it). */
@RunWith(AppTestRunner.class)
public class MomsEndingDialogTest {

    @Test
    public void asksServerWithCipheredInfoShowsImageAndHandsOnClicks() throws Exception {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        store.offerPopup("end", "https://m.service.example/w/event/exit", "3");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // A copy-on-write list can be read by the polling test while the status listener adds to
        // it.
        List<String> status = new CopyOnWriteArrayList<>();
        List<Integer> clicks = new ArrayList<>();
        MomsEndingDialog dialog = new MomsEndingDialog(host, v -> clicks.add(v.getId()));
        dialog.setOnDialogStatusListener(new MomsEndingDialog.OnDialogStatusListener() {
            @Override public void onStart() { status.add("start"); }
            @Override public void onFinish() { status.add("finish"); }
        });
        dialog.initDialog("2024-03-01");
        // start is reported before initDialog returns, before any response has arrived.
        assertEquals(List.of("start"), status);
        // finish comes only after the server's answer has been handled.
        AppFlow.idleUntil(() -> status.contains("finish"), 20000);
        assertTrue(dialog.isLoadedAdImage());

        Map<String, String> asked = store.popupLog().get(0);
        assertEquals("end", asked.get("mode"));
        assertEquals(host.getPackageName(), asked.get("packageID"));
        // ENCODE_KEY is private, so reflection makes it readable for decrypting adinfo.
        Field key = MomsCipher.class.getDeclaredField("ENCODE_KEY");
        key.setAccessible(true);
        String info = MomsUtils.decrypt((String) key.get(null), asked.get("adinfo"));
        // The pattern pins the order of the fields. mdInstDate is digits only, three fields may be
        // empty, and mdBabyBirth is the value passed to initDialog.
        assertTrue(info, info.matches("mode=end&mdInst=1&mdLevel=1&mdInstDate=\\d*&mdLastLogin=[^&]*"
                + "&mdLastUseDate=[^&]*&mdDiaryWdate=[^&]*&mdBabyBirth=2024-03-01"));

        dialog.showDialog();
        AppFlow.idleUntil(() -> ((ImageView) dialog.findViewById(R.id.image)).getDrawable() != null, 20000);
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.image);
        // the downloaded image (the stand-in's 64x64 PNG) is laid out at the popup width, keeping its ratio
        int w = host.getResources().getDimensionPixelSize(R.dimen.event_popup_w);
        assertTrue(new java.io.File(host.getExternalFilesDir("dialog"), "popup_end.png").isFile());
        assertEquals(w, image.getLayoutParams().width);
        assertEquals(w, image.getLayoutParams().height);

        // The image opens the popup URL in a browser, matching the "3" offered with it.
        image.performClick();
        Intent open = AppFlow.nextStarted(host);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://m.service.example/w/event/exit", open.getDataString());

        View yes = dialog.findViewById(R.id.yes), no = dialog.findViewById(R.id.no);
        yes.performClick();
        no.performClick();
        // yes and no reach the constructor's listener in click order.
        assertEquals(List.of(R.id.yes, R.id.no), clicks);
    }
}
