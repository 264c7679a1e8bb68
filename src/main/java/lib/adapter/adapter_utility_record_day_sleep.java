/*
 * Binds one day's sleep records to ListView rows, showing only the sleep section of the shared
 * day-record layout. Each row shows the record's start time and, through f_get_time, its
 * timer_time duration as hours, minutes and seconds text. Position 0 carries the tv_latest label.
 * The modify button opens the sleep edit screen for that record's idx with request code 100
 * through the given activity.
 */
package lib.adapter;

import activity.utility.suyou.record.edit.Activity_Utility_Suyou_Record_Edit_Sleep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import lib.date.lib_change_format;
import lib.date.lib_util_date;
import lib.item.item_suyou_sleep;

public class adapter_utility_record_day_sleep extends BaseAdapter {
    /**
     * Set only by the constructor to the caller's list, held by reference; the adapter itself
     * never adds or removes items.
     */
    private ArrayList<item_suyou_sleep> arItem;
    private LayoutInflater mInflater;
    public boolean mFlag_edit=false;
    private Activity activity;
    public adapter_utility_record_day_sleep(Activity activity, ArrayList<item_suyou_sleep> arItem)
    {
        mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arItem=arItem;
        this.activity=activity;
    }
    @Override
    public int getCount() {
        return arItem.size();
    }

    @Override
    public item_suyou_sleep getItem(int position) {
        return arItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
    public View getView(final int pos, View v, ViewGroup vg){

        try {

            // Views are inflated only when none is recycled; everything shown is reset below on
            // each bind.
            if(v==null) {
                v=mInflater.inflate(R.layout.listview_widget_utility_suyou_day,vg,false);
            }

            v.findViewById(R.id.ll_top_space).setVisibility(View.GONE);

            item_suyou_sleep item_data=arItem.get(pos);

            TextView tv_latest=v.findViewById(R.id.tv_latest);

            // Only the first row shows the label; the others hide it so a recycled row does not
            // keep it.
            if(pos==0) {
                tv_latest.setText("마지막 잠자기");
                tv_latest.setVisibility(View.VISIBLE);
            }
            else {
                tv_latest.setVisibility(View.GONE);
            }

            v.findViewById(R.id.layout_suyou).setVisibility(View.GONE);
            v.findViewById(R.id.layout_sleep).setVisibility(View.VISIBLE);
            v.findViewById(R.id.layout_diaper).setVisibility(View.GONE);
            v.findViewById(R.id.layout_babyfood).setVisibility(View.GONE);

            v.findViewById(R.id.iv_sleep_icon).setVisibility(View.GONE);

            TextView tv_time=v.findViewById(R.id.tv_sleep_time);
            TextView tv_text=v.findViewById(R.id.tv_sleep_text);
            ImageButton iv_modify=v.findViewById(R.id.ib_sleep_modify);

            lib_change_format c_date=new lib_change_format();
            tv_time.setText(c_date.f_change_format(item_data.start_date,lib_util_date.format_base,lib_util_date.format_suyou_record_day));

            // The duration text is built from the same record at pos, from timer_time, separately
            // from start_date above.
            tv_text.setText(f_get_time(pos));

            iv_modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pos is looked up at tap time, so the idx comes from the list as it is when
                    // the button is pressed.
                    Intent intent =new Intent(activity, Activity_Utility_Suyou_Record_Edit_Sleep.class);
                    intent.putExtra("idx",arItem.get(pos).idx);
                    activity.startActivityForResult(intent,100);
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }


        return v;
    }

    /**
     * Turns timer_time, a duration in milliseconds, into text: hours only when at least one, then
     * minutes and seconds always, with no padding. For example 45,000 ms gives "0분45초", keeping
     * the zero minutes.
     */
    private String f_get_time(int pos){

        long time=arItem.get(pos).timer_time;

        // The Date serves only to read its seconds field below.
        Date set_time=new Date();
        set_time.setTime(time);

        // The long quotient is cast to int, and hours are not wrapped at 24, so 90,000,000 ms
        // gives 25.
        int hh=(int) (time / (60 * 60 * 1000));
        // Minutes come from division; seconds come from the Date's local-time field, which
        // matches the duration when the default zone offset is whole minutes. For example,
        // 5,430,000 ms gives 1, 30 and 30.
        int mm = (int) ((time / (60 * 1000)) % 60);
        int ss = set_time.getSeconds();

        DecimalFormat df = new DecimalFormat("0");//0을 1자리수 라는 포맷으로 지정한다.
        String h =  df.format(hh);//포맷을 적용한다.
        String m =  df.format(mm);//포맷을 적용한다.
        String s = df.format(ss);//포맷을 적용한다

        StringBuilder sb_time=new StringBuilder();
        if(hh>0) {
            sb_time.append(h).append("시간");
        }

        sb_time.append(m).append("분").append(s).append("초");

        return sb_time.toString();
    }
}
