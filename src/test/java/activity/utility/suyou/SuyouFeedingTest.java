/*
 * Robolectric tests that walk the feeding manager's record screens (breast, bottle, baby food,
 * diaper and sleep) as a user would, then read the newest row from each screen's table and check
 * what was stored. Each test opens the main screen through SuyouFlow.main, taps an entry button,
 * takes the intent that tap starts and launches it with AppFlow.launch. Time spent on a screen is
 * advanced on the main looper's clock with SuyouFlow.pass. Time away from a screen is real time
 * spent in Thread.sleep, because the screens read it from the wall clock.
 */
package activity.utility.suyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.apmem.tools.layouts.FlowLayout;

import com.torlevex.support.library.util.PreferenceWrapper;

import com.torlevex.momsdiary.R;
import lib.date.lib_get_date;
import lib.db.db_suyou_babyfood;
import lib.db.db_suyou_bottle;
import lib.db.db_suyou_breast;
import lib.db.db_suyou_diaper;
import lib.db.db_suyou_sleep;
import lib.item.item_suyou_babyfood;
import lib.item.item_suyou_bottle;
import lib.item.item_suyou_breast;
import lib.item.item_suyou_diaper;
import lib.item.item_suyou_sleep;
import testsupport.AppFlow;
import testsupport.AppTestRunner;

@RunWith(AppTestRunner.class)
public class SuyouFeedingTest {

    /** F2: left then right breast, leaving the screen in between; the saved session keeps both sides. */
    @Test
    public void breastFeedingSurvivesLeavingAndSavesBothSides() {
        Intent it = SuyouFlow.tap(SuyouFlow.main(), R.id.ib_left_feeding);
        ActivityController<Activity_Utility_Suyou_Breast_Feeding> first =
                Robolectric.buildActivity(Activity_Utility_Suyou_Breast_Feeding.class, it).setup();
        SuyouFlow.pass(Duration.ofSeconds(5));
        AppFlow.tap(first.get(), R.id.ib_feed_right);
        SuyouFlow.pass(Duration.ofSeconds(3));
        // Destroying the first screen means the screen launched later from the same intent can
        // only learn of the running session from what was stored.
        first.pause().stop().destroy();
        sleep(1500); // time away from the screen is read from the wall clock

        Activity_Utility_Suyou_Breast_Feeding again = AppFlow.launch(it);
        AppFlow.tap(again, R.id.iv_eatend);
        SuyouFlow.confirmDialog();

        // After five looper seconds on the left side, the left time is expected between 5000 and
        // 7000 ms. The right side gets three looper seconds plus at least 1.5 real seconds away,
        // so at least 4500 ms.
        item_suyou_breast row = new db_suyou_breast(AppFlow.context()).f_select_item_latest();
        assertEquals("LR", row.direction);
        assertEquals(1, row.left_cnt);
        assertEquals(1, row.right_cnt);
        assertTrue("left " + row.left_time, row.left_time >= 5000 && row.left_time <= 7000);
        assertTrue("right " + row.right_time, row.right_time >= 4500 && row.right_time <= 9000);
        assertTrue(again.isFinishing());
    }

    /** F3: bottle amounts are saved with the unit; with both amounts 0 nothing is saved. */
    @Test
    public void bottleFeedingSavesAmountsAndRefusesZero() {
        Intent it = SuyouFlow.tap(SuyouFlow.main(), R.id.ib_bottle_feeding);
        Activity_Utility_Suyou_Bottle_Feeding screen = AppFlow.launch(it);
        ((EditText) screen.findViewById(R.id.textview_bottle_weight)).setText("0");
        ((EditText) screen.findViewById(R.id.textview_breast_weight)).setText("0");
        // With both amounts at 0 the save is refused and the table stays empty. A lone point in
        // the bottle field is refused the same way.
        AppFlow.tap(screen, R.id.btn_eatend);
        assertEquals(0, new db_suyou_bottle(AppFlow.context()).f_check_count());
        ((EditText) screen.findViewById(R.id.textview_bottle_weight)).setText("."); // the decimal field takes a lone point
        AppFlow.tap(screen, R.id.btn_eatend);
        assertEquals(0, new db_suyou_bottle(AppFlow.context()).f_check_count());

        AppFlow.tap(screen, R.id.btn_bottle_weight_type); // ml -> oz
        AppFlow.tap(screen, R.id.btn_breast_plus); // +0.5 oz
        ((EditText) screen.findViewById(R.id.textview_bottle_weight)).setText("4");
        // Two looper seconds on the screen's timer give the stored timer_time its lower bound of
        // 1000 ms.
        SuyouFlow.pass(Duration.ofSeconds(2));
        AppFlow.tap(screen, R.id.btn_eatend);

        item_suyou_bottle row = new db_suyou_bottle(AppFlow.context()).f_select_item_latest();
        // The breast field was set to "0" earlier, so one plus tap leaves 0.5. The bottle field
        // holds the typed 4.
        assertEquals(4.0, row.wight_bottle, 0);
        assertEquals(0.5, row.wight_breast, 0);
        assertEquals("oz", row.weight_type);
        assertTrue(row.timer_time >= 1000);
    }

    /** F4: a baby food entry is saved and its kind becomes a recent input offered by the recent dialog. */
    @Test
    public void babyfoodSavesEntryAndOffersItAsRecent() {
        Activity_Utility_Suyou_Main main = SuyouFlow.main();
        Intent it = SuyouFlow.tap(main, R.id.ib_babyfood);
        Activity_Utility_Suyou_Babyfood screen = AppFlow.launch(it);
        ((EditText) screen.findViewById(R.id.tv_babyfood_kind_text)).setText("쌀미음");
        ((EditText) screen.findViewById(R.id.tv_babyfood_memo_text)).setText("잘먹음");
        ((EditText) screen.findViewById(R.id.tv_babyfood_eat_value)).setText("50");
        AppFlow.tap(screen, R.id.iv_babyfood_eat_type_gram);
        AppFlow.tap(screen, R.id.ll_save);

        item_suyou_babyfood row = new db_suyou_babyfood(AppFlow.context()).f_select_item_latest();
        assertEquals("쌀미음", row.kind);
        assertEquals("잘먹음", row.memo);
        assertEquals(50.0, Double.parseDouble(row.weight), 0);
        assertEquals("g", row.type);

        // A fresh screen from the same intent shows that the recent list comes from what was
        // saved, not from the first screen's state.
        Activity_Utility_Suyou_Babyfood next = AppFlow.launch(it);
        AppFlow.tap(next, R.id.iv_babyfood_kind_recent);
        android.app.Dialog recent = SuyouFlow.dialog();
        android.widget.ListView list = recent.findViewById(R.id.lv_babyfood_recent_list);
        assertEquals("쌀미음", list.getAdapter().getItem(0));
        ((EditText) next.findViewById(R.id.tv_babyfood_kind_text)).setText("");
        list.performItemClick(null, 0, 0);
        assertEquals("쌀미음", SuyouFlow.text(next, R.id.tv_babyfood_kind_text));
    }

    /** F4: the time dialog sets the entry's time (12 AM is midnight of that day); a chip added by the input dialog is saved in the list and removed by the delete dialog. */
    @Test
    public void babyfoodDialogsSetTimeAndEditChipList() {
        Activity_Utility_Suyou_Babyfood screen = AppFlow.launch(SuyouFlow.tap(SuyouFlow.main(), R.id.ib_babyfood));
        AppFlow.tap(screen, R.id.rl_babyfood_time);
        Dialog time = SuyouFlow.dialog();
        // Hour 12 with AM is stored as hour 00, so with minute 5 the saved start is today at
        // 00:05:00.
        scroll(time.findViewById(R.id.np_hour), 12);
        scroll(time.findViewById(R.id.np_minute), 5);
        AppFlow.tap(time.findViewById(R.id.iv_am));
        AppFlow.tap(time.findViewById(R.id.btn_save));

        AppFlow.tap(screen, R.id.ll_babyfood_kind_add);
        Dialog input = SuyouFlow.dialog();
        ((EditText) input.findViewById(R.id.et_input_text)).setText("시금치");
        AppFlow.tap(input.findViewById(R.id.btn_save));
        String key = "__MOMS_BABYFOOD_KIND_LIST__";
        // Kinds are stored in one preference string joined by "@|@". A new kind is appended at the
        // end, after the kind that was last before it.
        assertTrue(PreferenceWrapper.getString(screen, key, "").endsWith("@|@사과@|@시금치"));
        FlowLayout kinds = screen.findViewById(R.id.fl_babyfood_kind_list);
        // The newest chip is the last child, matching the order of the stored string.
        View chip = kinds.getChildAt(kinds.getChildCount() - 1);
        AppFlow.tap(chip); // the chip's text goes into the kind field
        // A long press opens the delete dialog, and its save button removes the kind from both the
        // preference and the layout.
        chip.performLongClick();
        AppFlow.tap(SuyouFlow.dialog().findViewById(R.id.btn_save));
        assertFalse(PreferenceWrapper.getString(screen, key, "").contains("시금치"));
        // With the added chip removed, 15 chips remain in the layout.
        assertEquals(15, kinds.getChildCount());

        ((EditText) screen.findViewById(R.id.tv_babyfood_eat_value)).setText("30");
        AppFlow.tap(screen, R.id.ll_save);
        item_suyou_babyfood row = new db_suyou_babyfood(AppFlow.context()).f_select_item_latest();
        assertEquals(new lib_get_date().f_get_todate_format("yyyy-MM-dd") + " 00:05:00", row.start_date);
        assertEquals("시금치", row.kind);
    }

    /** Turns a picker as a user's scroll does (notifying its listener). */
    private static void scroll(NumberPicker picker, int value) {
        // NumberPicker.setValue does not notify the value-change listener. The private
        // setValueInternal with notify set to true does, just as a scroll does.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    /** F5: the diaper check stores the chosen type at the picked time (afternoon). */
    @Test
    public void diaperCheckSavesType() {
        Intent it = SuyouFlow.tap(SuyouFlow.main(), R.id.ib_diaper);
        Activity_Utility_Suyou_Diaper_Check screen = AppFlow.launch(it);
        // Type button 3 is stored as the string "3".
        AppFlow.tap(screen, R.id.btn_type_3);
        AppFlow.tap(screen, R.id.iv_pm);
        AppFlow.tap(screen, R.id.btn_save);

        item_suyou_diaper row = new db_suyou_diaper(AppFlow.context()).f_select_item_latest();
        assertEquals("3", row.type);
        String today = new lib_get_date().f_get_todate_format("yyyy-MM-dd");
        assertTrue(row.start_date, row.start_date.startsWith(today));
        // In a "yyyy-MM-dd HH:mm:ss" date, characters 11 to 13 are the hour, so an afternoon pick
        // gives 12 or more.
        assertTrue(row.start_date, Integer.parseInt(row.start_date.substring(11, 13)) >= 12);
        assertTrue(screen.isFinishing());
    }

    /** F6: the sleep timer counts from its stored start, also across leaving the screen, and saves the span. */
    @Test
    public void sleepTimerSavesElapsedTime() {
        Intent it = SuyouFlow.tap(SuyouFlow.main(), R.id.ib_sleep);
        ActivityController<Activity_Utility_Suyou_Sleep> first =
                Robolectric.buildActivity(Activity_Utility_Suyou_Sleep.class, it).setup();
        // The timer starts as the screen is set up. The screen is then destroyed right away, so
        // the 2.1 seconds pass with no screen open.
        first.pause().stop().destroy();
        sleep(2100); // the elapsed time is read from the wall clock

        Activity_Utility_Suyou_Sleep again = AppFlow.launch(it);
        // After 2.1 real seconds away, the shown time may read 2 to 4 seconds, leaving room for
        // launch and rounding.
        assertTrue(SuyouFlow.text(again, R.id.textview_play_time).matches("00:0[2-4]"));
        AppFlow.tap(again, R.id.btn_getup);
        SuyouFlow.confirmDialog();

        item_suyou_sleep row = new db_suyou_sleep(AppFlow.context()).f_select_item_latest();
        // The saved span must cover the 2.1 seconds away but stay under 5000 ms.
        assertTrue("" + row.timer_time, row.timer_time >= 2000 && row.timer_time < 5000);
        assertTrue(again.isFinishing());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so a caller can still see the interruption; the test
            // itself goes on.
            Thread.currentThread().interrupt();
        }
    }
}
