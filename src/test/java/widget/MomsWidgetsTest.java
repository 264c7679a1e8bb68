/*
 * Places the black and white widget providers through ShadowAppWidgetManager and checks what they
 * draw: the diary streak, the baby's day count or D-day, the parenting tip and the profile photo.
 * Data is seeded first, with diaries posted over HTTP and baby data written into preferences by
 * WidgetTestSupport. The views are then polled with text(), because the widget fills in
 * asynchronously. Further tests redraw the widget through the web bridge and the hourly alarm, and
 * count the alarms left after enabling and disabling both providers. ShadowAlarmManagerHolder
 * finds and fires alarms by action, and counts the store's info requests.
 */
package widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;

import com.torlevex.momsdiary.R;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class MomsWidgetsTest {

    static String text(View root, int id) {
        TextView v = root.findViewById(id);
        // An id the layout lacks gives null, which the equals() checks inside the wait conditions
        // treat as not yet matching.
        return v == null ? null : v.getText().toString();
    }

    @Test
    public void placedBlackWidgetShowsStreakProfileAndParentingInfo() throws Exception {
        Store store = StandIn.freshStore();
        String token = AppFlow.signIn(store, "mom01");
        LocalDate today = LocalDate.now();
        // three days in a row up to yesterday: the streak stands (and shows) at any hour of today
        for (int d = 3; d >= 1; d--) WidgetTestSupport.postDiary("mom01", token, today.minusDays(d).toString());
        // A birth 99 days ago is shown as day 100 ("100" in tv_dday_2 and in the writing-date
        // line), so the birth day counts as day 1.
        WidgetTestSupport.storeBabyInfo(today.minusDays(99).toString(), "아가", "1");

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(AppFlow.context()));
        int id = widgets.createWidget(MomsWidgetsBlack.class, R.layout.appwidget_layout_4x2_black_default);

        // The fields fill at different moments, so all four are awaited in one condition rather
        // than one after another.
        AppFlow.idleUntil(() -> "3".equals(text(widgets.getViewFor(id), R.id.tv_write_day))
                && "일째".equals(text(widgets.getViewFor(id), R.id.tv_dday_3))
                && text(widgets.getViewFor(id), R.id.tv_parenting_msg).length() > 0
                && ((ImageView) widgets.getViewFor(id).findViewById(R.id.iv_profile)).getDrawable() != null, 20000);
        View view = widgets.getViewFor(id);
        assertEquals("무료출판 97일전", text(view, R.id.tv_free_publish));
        assertEquals("아가의 100일차", text(view, R.id.tv_writing_date));
        assertEquals("백일 무렵이면 목을 가누기 시작해요. 엎드려 놀기를 조금씩 해 보세요.", text(view, R.id.tv_parenting_msg));
        assertEquals("아가", text(view, R.id.tv_name));
        assertEquals("100", text(view, R.id.tv_dday_2));
        assertTrue(((ImageView) view.findViewById(R.id.iv_profile)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_first_left).getVisibility());
        // the three update alarms are set
        assertEquals(3, shadowOf(AppFlow.context().getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    @Test
    public void aMemberWithoutAPhotoStillGetsTheBabysDay() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        // An empty profile image makes the photo load fail, so only the text fields are awaited.
        store.member("mom01").profileImage = "";
        WidgetTestSupport.storeBabyInfo(LocalDate.now().minusDays(99).toString(), "아가", "1");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(AppFlow.context()));
        // This uses appwidget_layout_4x2_black, not the _default layout the other tests use.
        int id = widgets.createWidget(MomsWidgetsBlack.class, R.layout.appwidget_layout_4x2_black);

        // the photo fails to load; the baby's day and the parenting tip still come
        AppFlow.idleUntil(() -> "100".equals(text(widgets.getViewFor(id), R.id.tv_dday_2))
                && text(widgets.getViewFor(id), R.id.tv_parenting_msg).length() > 0, 20000);
    }

    @Test
    public void webRefreshRequestAndAlarmTickRedrawTheWhiteWidget() throws Exception {
        Store store = StandIn.freshStore();
        String token = AppFlow.signIn(store, "mom02");
        LocalDate today = LocalDate.now();
        WidgetTestSupport.postDiary("mom02", token, today.minusDays(1).toString());
        // A birth date 30 days ahead switches the widget to D-day mode: "출산", "30", "일전". The
        // expected week equals a 280-day term less the 30 days left, 250 days, which is 35 weeks 5
        // days.
        WidgetTestSupport.storeBabyInfo(today.plusDays(30).toString(), "콩이", "2");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(AppFlow.context()));
        int id = widgets.createWidget(MomsWidgetsWhite.class, R.layout.appwidget_layout_4x2_white_default);
        // before birth: D-day and pregnancy week (two update passes may overlap, so wait for all at once)
        AppFlow.idleUntil(() -> "1".equals(text(widgets.getViewFor(id), R.id.tv_write_day))
                && "출산".equals(text(widgets.getViewFor(id), R.id.tv_dday))
                && "30".equals(text(widgets.getViewFor(id), R.id.tv_dday_2))
                && "일전".equals(text(widgets.getViewFor(id), R.id.tv_dday_3))
                && "임신 35주 5일".equals(text(widgets.getViewFor(id), R.id.tv_man_year)), 20000);

        // the web page asks for a diary refresh after one more entry (afWidget_Refresh("diary", cb))
        WidgetTestSupport.postDiary("mom02", token, today.minusDays(2).toString());
        // A plain activity is enough to host a new WebInterface here; the bridge takes an
        // activity, a context and a web view.
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        new webInterface.WebInterface(page, page, new android.webkit.WebView(page)).afWidget_Refresh("diary", "cb");
        AppFlow.idleUntil(() -> "2".equals(text(widgets.getViewFor(id), R.id.tv_write_day)), 20000);

        // the hourly alarm fires: it is set again and the widget fetches its parenting info again
        ShadowAlarmManagerHolder alarms = new ShadowAlarmManagerHolder();
        // The request count is taken before firing, so the wait below can only pass on a new fetch
        // to the info endpoint.
        long infoCalls = alarms.infoCalls(store);
        alarms.fire(MomsAppWidgetBase.ALARM_APPWIDGET_UPDATE_EVERY_HOUR);
        AppFlow.idleUntil(() -> alarms.infoCalls(store) > infoCalls, 20000);
        assertNotNull(alarms.find(MomsAppWidgetBase.ALARM_APPWIDGET_UPDATE_EVERY_HOUR));
    }

    @Test
    public void removingBothWidgetsInEitherOrderCancelsAllTheirAlarms() {
        MomsWidgetsBlack black = new MomsWidgetsBlack();
        MomsWidgetsWhite white = new MomsWidgetsWhite();
        black.onEnabled(AppFlow.context());
        white.onEnabled(AppFlow.context());
        // Six alarms are expected, three for each provider, after both are enabled.
        assertEquals(6, shadowOf(AppFlow.context().getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        white.onDisabled(AppFlow.context());
        black.onDisabled(AppFlow.context());
        assertEquals(0, shadowOf(AppFlow.context().getSystemService(AlarmManager.class)).getScheduledAlarms().size());

        black.onEnabled(AppFlow.context());
        white.onEnabled(AppFlow.context());
        // Disabling in the reverse order must also leave no alarms, so neither provider's disable
        // may depend on the other still being enabled.
        black.onDisabled(AppFlow.context());
        white.onDisabled(AppFlow.context());
        assertEquals(0, shadowOf(AppFlow.context().getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    /** The alarms the widget set, as the system keeps them. */
    static final class ShadowAlarmManagerHolder {
        /**
         * The shadow is read once, but getScheduledAlarms is called anew on each find, so finds
         * see current alarms.
         */
        final org.robolectric.shadows.ShadowAlarmManager shadow =
                shadowOf(AppFlow.context().getSystemService(AlarmManager.class));

        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm find(String action) {
            for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : shadow.getScheduledAlarms())
                if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) return a;
            return null;
        }

        void fire(String action) throws Exception {
            shadow.fireAlarm(find(action));
        }

        long infoCalls(Store store) {
            // Every recorded request whose text contains the info path is counted, so the count
            // only grows over time and before/after comparisons work.
            return store.requests().stream().filter(r -> r.contains("/api/info/get-info-data")).count();
        }
    }
}
