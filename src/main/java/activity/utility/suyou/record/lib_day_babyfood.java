/*
 * Fills the baby-food part of a day view: three summary text views and the listview_babyfood list
 * for the calendar's day. The constructor runs init, which loads that day's rows, derives the
 * count and the per-unit totals from them, and then sorts and shows them. The seven-day average
 * queries the table again over its own date range rather than reusing the loaded rows. Any
 * exception is printed and ends construction at that step.
 */
package activity.utility.suyou.record;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import lib.adapter.adapter_utility_record_day_babyfood;
import lib.db.db_suyou_babyfood;
import lib.item.item_suyou_babyfood;

class lib_day_babyfood {

    private Activity activity = null;
    private Calendar calendar = null;
    /**
     * Replaced in f_get_db by the list the query returns.
     */
    private ArrayList<item_suyou_babyfood> arItem = new ArrayList<>();

    lib_day_babyfood(Activity a, Calendar c){
        try{
            activity = a;
            calendar = c;
            init();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void init() {
        arItem = new ArrayList<>();
        f_get_db();

        init_text();
        init_listview();
    }

    private void f_get_db(){
        //arItem에 쌓기
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("yyyy-MM-dd");
        String day = sdf.format(calendar.getTime());
        db_suyou_babyfood db = new db_suyou_babyfood(activity);
        // Assigns instead of appending, so the list holds only this day's rows.
        arItem = db.f_select_day(day);
    }

    private void init_text(){
        TextView
                tv_r0c1 = (TextView) activity.findViewById(R.id.textview_babyfood_total_cnt),
                tv_r0c3 = (TextView) activity.findViewById(R.id.textview_babyfood_cnt),
                tv_r1c3 = (TextView) activity.findViewById(R.id.textview_babyfood_recent_7);

        // Counts every row, including ones whose weight later fails to parse, so the count can
        // exceed the number of rows in the totals.
        int cnt_r0c1 = arItem.size();
        String cnt_r0c3 = f_get_type_cnt();

        String cnt_r1c3 = f_get_recent_7_cnt();

        //셋팅
        tv_r0c1.setText(Integer.toString(cnt_r0c1)+"회");
        tv_r0c3.setText(cnt_r0c3);
        tv_r1c3.setText(cnt_r1c3);
    }

    /**
     * Type "ml" adds to total_ml and every other type adds to total_g. A record whose weight fails to parse,
     * or whose type is null, is printed and skipped. Example: 1250 and 80 give "1,250ml+80g".
     */
    private String f_get_type_cnt(){
        double total_ml = 0, total_g = 0;
        for(item_suyou_babyfood item : arItem){
            try{
                double item_weight = Double.parseDouble(item.weight);

                if(item.type.equals("ml")){
                    total_ml = total_ml+item_weight;
                }else{
                    total_g = total_g+item_weight;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // %,.0f rounds to a whole number and groups thousands with commas, so 1250.6 shows as
        // 1,251.
        return String.format(Locale.KOREA, "%,.0f" + "ml",total_ml) + "+" + String.format(Locale.KOREA, "%,.0f" + "g",total_g);
    }

    /**
     * For the calendar's day D, queries rows from D minus seven days up to D plus one day, sums
     * them by unit like f_get_type_cnt, and averages over the days that have records.
     */
    private String f_get_recent_7_cnt(){
        //date -> string
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("yyyy-MM-dd");
        Date d = calendar.getTime();

        //날짜계산
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Moving WEEK_OF_MONTH back by one subtracts seven days and crosses month and year
        // boundaries as needed; whether each end of the range is included is up to the query.
        c.add(Calendar.WEEK_OF_MONTH, -1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(d);
        c2.add(Calendar.DATE, +1);

        Date date_from = c.getTime();
        Date date_to = c2.getTime();

        String date_string_from = sdf.format(date_from);
        String date_string_to = sdf.format(date_to);
        double total_ml = 0, total_g = 0;

        //arList에 쌓기
        db_suyou_babyfood db = new db_suyou_babyfood(activity);
        ArrayList<item_suyou_babyfood> arList = db.f_select_recent_7(date_string_from, date_string_to);
        String before_date = "";
        int days = 0;

        for(item_suyou_babyfood item : arList){
            try{
                // A weight that fails to parse, or a null type, skips the whole record, so its day
                // is not counted either.
                double item_weight = Double.parseDouble(item.weight);

                if(item.type.equals("ml")){
                    total_ml = total_ml+item_weight;
                }else{
                    total_g = total_g+item_weight;
                }

                // count distinct days
                String date = item.start_date.substring(0,10);
                // Days are counted by changes between consecutive rows, so rows of one date must
                // come together: dates A, A, B count 2, but A, B, A count 3. A start_date shorter
                // than ten characters throws after its weight is already added, so that amount
                // counts but its day does not.
                if(!before_date.equals(date)){
                    before_date = date;
                    days++;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        // Divides by days that have records, not by seven. Example: 900 ml over 3 recorded days
        // gives 300. No records leaves 0 (나누기 0 회피).
        if(days != 0){
            total_ml = total_ml/days;
            total_g = total_g/days;
        }

        // Uses the same rounding and grouping as f_get_type_cnt.
        return String.format(Locale.KOREA, "%,.0f" + "ml",total_ml) + "+" + String.format(Locale.KOREA, "%,.0f" + "g",total_g);
    }

    private void init_listview(){
        //날짜순으로 정렬
        Collections.sort(arItem, new item_suyou_babyfood.DateComparator());

        // The adapter gets the list in the order set by item_suyou_babyfood.DateComparator.
        adapter_utility_record_day_babyfood adapter = new adapter_utility_record_day_babyfood(activity, arItem);

        ListView lv = (ListView) activity.findViewById(R.id.listview_babyfood);

        lv.setAdapter(adapter);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setDividerHeight(1);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                //리스트 클릭시
            }
        }) ;

    }
}
