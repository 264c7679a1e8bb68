/*
 * Tests the feeding manager's day and month record views and its edit screens against rows
 * inserted directly into the feeding, bottle, sleep, diaper and baby-food tables. The seed helper
 * writes today's rows, plus one sleep row three days back, so the day view's sums and seven-day
 * averages can be worked out by hand. openDay always enters through the feeding manager's record
 * button, and the month view is reached from the day view's switch. todayRow finds a month row by
 * reading its start_date field by reflection. The edit tests delete a sleep row, change a breast
 * row, and move a bottle row from the 31st into February.
 */
package activity.utility.suyou.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import activity.utility.suyou.Activity_Utility_Suyou_Main;
import activity.utility.suyou.record.edit.Activity_Utility_Suyou_Record_Edit_Sleep;
import activity.utility.suyou.record.edit.Activity_Utility_Suyou_Record_Edit_Suyou_Bottle;
import activity.utility.suyou.record.edit.Activity_Utility_Suyou_Record_Edit_Suyou_Breast;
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
import lib.item.item_suyou_record_month_babyfood;
import lib.item.item_suyou_record_month_diaper;
import lib.item.item_suyou_record_month_sleep;
import lib.item.item_suyou_record_month_suyou;
import lib.item.item_suyou_sleep;
import testsupport.AppFlow;
import testsupport.AppTestRunner;

@RunWith(AppTestRunner.class)
public class SuyouRecordTest {

    /**
     * One hour in the same millisecond unit the sleep rows' durations use.
     */
    private static final int HOUR = 3600000;
    private String today;

    @Before
    public void setUp() {
        FacebookSdk.sdkInitialize(AppFlow.context());
        // Rows are dated by prefixing this yyyy-MM-dd string, and todayRow matches month rows
        // against it.
        today = new lib_get_date().f_get_todate_format("yyyy-MM-dd");
    }

    /**
     * Same date format as today, so a row seeded with it falls inside the seven-day window but not
     * on today.
     */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private void seed() {
        // The two breast durations, 300000 and 600000, add up to 900000 ms, the 15분0초 feeding time
        // the day view must show; 600000 is the left time the edit test raises.
        new db_suyou_breast(AppFlow.context()).f_insert(new item_suyou_breast("", today + " 00:10:00", "LR", 300000, 600000, 1, 1));
        // The bottle amounts 120 and 30 add up to the 150.0ml the day view must show; the bottle's
        // 60000 does not count towards the feeding time.
        new db_suyou_bottle(AppFlow.context()).f_insert(new item_suyou_bottle("", today + " 00:20:00", 60000, 120, 30, "ml"));
        db_suyou_sleep sleep = new db_suyou_sleep(AppFlow.context());
        sleep.f_insert(new item_suyou_sleep("", today + " 00:30:00", HOUR));
        sleep.f_insert(new item_suyou_sleep("", today + " 00:40:00", HOUR));
        // The three-hour row is outside today but inside the last seven days: 2 hours today plus 3
        // hours then make 5 hours over 2 days with records, an average of 2시간30분0초.
        sleep.f_insert(new item_suyou_sleep("", daysAgo(3) + " 00:30:00", 3 * HOUR));
        db_suyou_diaper diaper = new db_suyou_diaper(AppFlow.context());
        // Diaper types "1", "2", "2" should count as 1 of the first kind, 2 of the second and 0 of
        // both.
        for (String t : new String[] {"1", "2", "2"}) diaper.f_insert(new item_suyou_diaper("", today + " 00:50:00", t));
        db_suyou_babyfood food = new db_suyou_babyfood(AppFlow.context());
        food.f_insert(new item_suyou_babyfood("", today + " 00:55:00", "쌀미음", "", "100", "ml"));
        food.f_insert(new item_suyou_babyfood("", today + " 00:56:00", "당근", "", "50", "g"));
    }

    /**
     * Goes through the feeding manager's record button rather than starting the day view directly,
     * so the view gets whatever extras that route passes.
     */
    private Activity_Utility_Suyou_Record_Day openDay() {
        Activity_Utility_Suyou_Main main = AppFlow.launch(new Intent(AppFlow.context(), Activity_Utility_Suyou_Main.class));
        AppFlow.tap(main, R.id.ib_record);
        return AppFlow.launch(AppFlow.nextStarted(main));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** F8: the day view sums today's records per kind and averages the last 7 days over days with records. */
    @Test
    public void dayRecordsShowSumsAndSevenDayAverages() {
        seed();
        Activity_Utility_Suyou_Record_Day day = openDay();
        assertEquals("2회", text(day, R.id.textview_suyou_total_cnt));
        assertEquals("15분0초", text(day, R.id.textview_suyou_suyou_time));
        assertEquals("150.0ml", text(day, R.id.textview_suyou_bottle_etc));
        assertEquals("2회", text(day, R.id.textview_sleep_total_cnt));
        assertEquals("2시간0분0초", text(day, R.id.textview_sleep_total_time));
        assertEquals("(최근 7일 평균 : 일 2시간30분0초)", text(day, R.id.textview_sleep_recent_7));
        assertEquals("쉬야 1, 응가 2, 둘다 0", text(day, R.id.textview_diaper_type_cnt));
        assertEquals("100ml+50g", text(day, R.id.textview_babyfood_cnt));
        // Nine of today's rows are listed: 1 breast, 1 bottle, 2 sleep, 3 diaper and 2 baby food;
        // the older sleep row is excluded.
        assertEquals(9, ((ListView) day.findViewById(R.id.listview_all)).getAdapter().getCount());
    }

    /** The 7-day averages of an empty week are zero, not NaN or an error. */
    @Test
    public void emptyWeekAveragesAreZero() {
        // No seed: every table is empty, so each seven-day average divides by zero days with
        // records and must still show zero.
        Activity_Utility_Suyou_Record_Day day = openDay();
        assertEquals("0회", text(day, R.id.textview_sleep_total_cnt));
        assertEquals("(최근 7일 평균 : 일 0분0초)", text(day, R.id.textview_sleep_recent_7));
        assertEquals("0ml+0g", text(day, R.id.textview_babyfood_recent_7));
        assertTrue(text(day, R.id.textview_diaper_recent_7), text(day, R.id.textview_diaper_recent_7).contains("0"));
    }

    /** F9: the month view (from the day view's switch) has one row per day with that day's counts and sums per kind. */
    @Test
    public void monthRecordsSumPerDay() {
        seed();
        // A second bottle in ounces: 3.5 plus 0.5 gives 4.0oz, reported next to the 150.0ml of the
        // ml bottle instead of being converted.
        new db_suyou_bottle(AppFlow.context()).f_insert(new item_suyou_bottle("", today + " 01:20:00", 60000, 3.5, 0.5, "oz"));
        Activity_Utility_Suyou_Record_Day day = openDay();
        AppFlow.tap(day, R.id.btn_switch_daily_monthly);
        Activity_Utility_Suyou_Record_Month month = AppFlow.launch(AppFlow.nextStarted(day));

        item_suyou_record_month_sleep sleep = todayRow(month, R.id.listview_sleep);
        assertEquals(2, sleep.total_cnt);
        assertEquals("2시간0분0초", sleep.total_time);
        item_suyou_record_month_suyou suyou = todayRow(month, R.id.listview_suyou);
        // Today has 3 feedings: 1 breast and 2 bottles, with the 15-minute breast time and both
        // unit totals.
        assertEquals("3 1 2 15분0초 150.0ml, 4.0oz", suyou.total_cnt + " " + suyou.suyou_cnt + " " + suyou.bottle_cnt
                + " " + suyou.suyou_time + " " + suyou.bottle_weight);
        item_suyou_record_month_diaper diaper = todayRow(month, R.id.listview_diaper);
        assertEquals("3 1 2 0", diaper.total_cnt + " " + diaper.count1 + " " + diaper.count2 + " " + diaper.count3);
        item_suyou_record_month_babyfood food = todayRow(month, R.id.listview_babyfood);
        assertEquals(2, food.total_cnt);
        assertEquals("100ml+50g", food.total_weight);
        // The baby-food names may be joined in either order, so both orders are accepted.
        assertTrue(food.total_kind, food.total_kind.matches("쌀미음,당근|당근,쌀미음"));
    }

    @SuppressWarnings("unchecked")
    private <T> T todayRow(Activity a, int listId) {
        ListView list = a.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (ReflectionHelpers.<String>getField(row, "start_date").startsWith(today)) return (T) row;
        }
        throw new AssertionError("no row for today");
    }

    /** F10: a row's edit button opens its edit screen; modify updates and delete removes the record, both asking for a reload. */
    @Test
    public void editScreensUpdateAndDeleteTheRecord() {
        seed();
        Activity_Utility_Suyou_Record_Day day = openDay();
        AppFlow.tap(day, R.id.ll_sleep_tab);
        AppFlow.tap(AppFlow.row(day.findViewById(R.id.listview_sleep), 0).findViewById(R.id.ib_sleep_modify));
        Intent edit = AppFlow.nextStarted(day);
        assertEquals(Activity_Utility_Suyou_Record_Edit_Sleep.class.getName(), edit.getComponent().getClassName());
        Activity_Utility_Suyou_Record_Edit_Sleep sleepEdit = AppFlow.launch(edit);
        // Deleting the first sleep row and confirming leaves 2 of the 3 seeded sleep rows in the
        // table.
        AppFlow.tap(sleepEdit, R.id.btn_del);
        activity.utility.suyou.SuyouFlow.confirmDialog();
        assertEquals(2, new db_suyou_sleep(AppFlow.context()).f_check_count());
        assertEquals("reload", shadowOf(sleepEdit).getResultIntent().getStringExtra("act"));

        AppFlow.tap(day, R.id.ll_suyou_tab);
        // newest first: the bottle row, then the breast row
        AppFlow.tap(AppFlow.row(day.findViewById(R.id.listview_suyou), 1).findViewById(R.id.ib_suyou_modify));
        Activity_Utility_Suyou_Record_Edit_Suyou_Breast breastEdit = AppFlow.launch(AppFlow.nextStarted(day));
        // One tap moves the direction from LR to R.
        AppFlow.tap(breastEdit, R.id.textview_direction); // LR -> R
        // The left time goes from 600000 to 660000, one minute more.
        AppFlow.tap(breastEdit, R.id.btn_left_plus);       // left +1 min
        AppFlow.tap(breastEdit, R.id.btn_modify);
        // The edited row is still the latest breast row, so f_select_item_latest returns it.
        item_suyou_breast row = new db_suyou_breast(AppFlow.context()).f_select_item_latest();
        assertEquals("R", row.direction);
        assertEquals(660000, row.left_time);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(breastEdit).getResultCode());
    }

    /** F10: a record of the 31st moved to a shorter month is saved on that month's last day, not rolled into the next. */
    @Test
    public void editMovesTheDayToTheLastOfAShorterMonth() {
        db_suyou_bottle db = new db_suyou_bottle(AppFlow.context());
        db.f_insert(new item_suyou_bottle("", "2023-01-31 10:00:00", 60000, 120, 0, "ml"));
        String idx = db.f_select_item_latest().idx;
        Activity_Utility_Suyou_Record_Edit_Suyou_Bottle edit = AppFlow.launch(
                new Intent(AppFlow.context(), Activity_Utility_Suyou_Record_Edit_Suyou_Bottle.class).putExtra("idx", idx));
        // setValueInternal with true also notifies the picker's change listener, as a user scroll
        // would; a plain setValue would not notify it.
        ReflectionHelpers.callInstanceMethod(edit.findViewById(R.id.np_month), "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, 2), ReflectionHelpers.ClassParameter.from(boolean.class, true));
        AppFlow.tap(edit, R.id.btn_modify);
        // February 2023 has 28 days, so the 31st is kept as the 28th rather than rolling into
        // March.
        assertEquals("2023-02-28 10:00:00", db.f_select_item_idx(idx).start_date);
    }
}
