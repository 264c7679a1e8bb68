/*
 * Fills the listview_all list with every record of one day, gathered from five record tables and
 * shown newest first. All the work happens in the constructor: it stores the activity and
 * calendar, f_get_db collects the rows, and init_listview sorts them and attaches the adapter. An
 * exception at any step is printed and the later steps are skipped, so a failed query leaves the
 * list without an adapter.
 */
package activity.utility.suyou.record;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torlevex.momsdiary.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import lib.adapter.adapter_utility_record_day_all;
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

class lib_day_all {

    private Activity activity = null;
    private Calendar calendar = null;
    /**
     * Holds objects of several item classes in one list, because the adapter receives all kinds
     * together.
     */
    private ArrayList<Object> arItem = new ArrayList<>();

    lib_day_all(Activity a, Calendar c){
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
        init_listview();
    }

    /**
     * The day key is the calendar's date as year-month-day; each table's rows for that key are
     * appended in table order, which init_listview then reorders.
     */
    private void f_get_db(){
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("yyyy-MM-dd");
        String day = sdf.format(calendar.getTime());

        //arItem에 쌓기
        db_suyou_breast db0 = new db_suyou_breast(activity);
        arItem.addAll(db0.f_select_day(day));

        db_suyou_bottle db1 = new db_suyou_bottle(activity);
        arItem.addAll(db1.f_select_day(day));

        db_suyou_sleep db2 = new db_suyou_sleep(activity);
        arItem.addAll(db2.f_select_day(day));

        db_suyou_diaper db3 = new db_suyou_diaper(activity);
        arItem.addAll(db3.f_select_day(day));

        db_suyou_babyfood db4 = new db_suyou_babyfood(activity);
        arItem.addAll(db4.f_select_day(day));
    }

    private void init_listview(){

        //날짜순으로 정렬
        Collections.sort(arItem, (o1, o2) -> {

            // The item classes share no common type here, so each object's start_date is read
            // through its concrete class.
            String date1 = "";
            String date2 = "";

            if(o1 instanceof item_suyou_breast){
                date1 = ((item_suyou_breast) o1).start_date;
            }else if(o1 instanceof item_suyou_bottle){
                date1 = ((item_suyou_bottle) o1).start_date;
            }else if(o1 instanceof item_suyou_sleep){
                date1 = ((item_suyou_sleep) o1).start_date;
            }else if(o1 instanceof item_suyou_diaper){
                date1 = ((item_suyou_diaper) o1).start_date;
            }else if(o1 instanceof item_suyou_babyfood){
                date1 = ((item_suyou_babyfood) o1).start_date;
            }
            if(o2 instanceof item_suyou_breast){
                date2 = ((item_suyou_breast) o2).start_date;
            }else if(o2 instanceof item_suyou_bottle){
                date2 = ((item_suyou_bottle) o2).start_date;
            }else if(o2 instanceof item_suyou_sleep){
                date2 = ((item_suyou_sleep) o2).start_date;
            }else if(o2 instanceof item_suyou_diaper){
                date2 = ((item_suyou_diaper) o2).start_date;
            }else if(o2 instanceof item_suyou_babyfood){
                date2 = ((item_suyou_babyfood) o2).start_date;
            }

            // Negating compareTo gives newest first. The strings are compared character by
            // character, which matches time order only when every start_date uses the same
            // zero-padded layout. Collections.sort is stable, so equal start times keep the order
            // the tables were appended in.
            return -date1.compareTo(date2);
        });

        // The adapter receives the sorted list itself.
        adapter_utility_record_day_all adapter = new adapter_utility_record_day_all(activity, arItem);

        ListView lv = (ListView) activity.findViewById(R.id.listview_all);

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
