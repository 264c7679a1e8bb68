/*
 * Covers two ways a widget gets configured. First, the white widget's settings button opens
 * MomsWidgetSettingDlg; choosing the colourful bottom bar and OK stores style 1 and the default
 * icon order, and the widget redraws with other icons. Second, the configure activity named in the
 * provider XML is found the way a launcher finds it, launched for widget id 42 and confirmed with
 * a tap. iconRes compares icons by the resource a drawable was built from, not by pixels.
 */
package widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.xmlpull.v1.XmlPullParser;

import com.torlevex.momsdiary.R;
import lib.etc.lib_sharePreferences;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class MomsWidgetSettingDlgTest {

    static int iconRes(android.view.View root, int id) {
        // This only works while the widget sets its ImageView from a drawable resource; a bitmap
        // or a missing drawable would not give a resource id.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingsFromTheWidgetSaveTheColourfulStyleAndRedrawTheBar() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom04");
        Application app = (Application) AppFlow.context();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(MomsWidgetsWhite.class, R.layout.appwidget_layout_4x2_white_default);
        AppFlow.idleUntil(() -> "자장가".equals(MomsWidgetsTest.text(widgets.getViewFor(id), R.id.tv_first)), 20000);
        // In the default white style, the first slot shows icon_lullaby4_2x.
        assertEquals(R.drawable.icon_lullaby4_2x, iconRes(widgets.getViewFor(id), R.id.iv_first));

        widgets.getViewFor(id).findViewById(R.id.iv_setting_dlg).performClick();
        AppFlow.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        MomsWidgetSettingDlg dlg = AppFlow.launch(shadowOf(app).getNextStartedActivity());
        AppFlow.tap(dlg, R.id.rb_bottombar_style_colorful);
        AppFlow.tap(dlg, R.id.btn_ok);

        // 1 is read as the colourful style here; 0 is the fallback when nothing was stored under
        // the white widget's key.
        assertEquals(1, lib_sharePreferences.getAppPreferences_int(app, MomsAppWidgetBase.KEY_APPWIDET_BOTTOMBAR_STYLE_WHITE, 0));
        // The order is a list of six labels, each ended by a semicolon, including the last.
        assertEquals("자장가;백색소음;수유;힐링;이벤트;쇼핑몰;", lib_sharePreferences.getAppPreferences_str(app, MomsWidgetSettingDlg.KEY_BOTTOMBAR_ICON_ORDER, ""));
        // The redraw reaches the widget asynchronously, so the test waits for the icon to become
        // icon_lullaby_2x.
        AppFlow.idleUntil(() -> iconRes(widgets.getViewFor(id), R.id.iv_first) == R.drawable.icon_lullaby_2x, 20000);
    }

    @Test
    public void placingAWidgetOpensTheGuideNamedInTheProviderXmlWhichConfirmsTheWidget() throws Exception {
        Application app = (Application) AppFlow.context();
        // the launcher reads android:configure from the provider's meta-data
        int xml = app.getPackageManager().getReceiverInfo(new ComponentName(app, MomsWidgetsBlack.class),
                PackageManager.GET_META_DATA).metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        XmlResourceParser parser = app.getResources().getXml(xml);
        while (parser.getEventType() != XmlPullParser.START_TAG) parser.next();
        String configure = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");

        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(ComponentName.createRelative(app.getPackageName(), configure))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42);
        // Exactly one activity must resolve, which proves the manifest declares the activity the
        // XML names.
        assertEquals(1, app.getPackageManager().queryIntentActivities(intent, 0).size());
        Activity guide = AppFlow.launch(intent);
        AppFlow.tap(guide, R.id.image);

        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        // The result intent must hand back the same id, 42, that the configure intent carried.
        assertEquals(42, shadowOf(guide).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }
}
