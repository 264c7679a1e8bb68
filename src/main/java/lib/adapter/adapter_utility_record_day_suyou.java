/*
 * Binds one day's feeding records to ListView rows, showing only the feeding section of the shared
 * day-record layout. Each item_suyou_sum carries a type: "breast" rows are filled by f_breast from
 * item_breast, and every other type by f_bottle from item_bottle. Both helpers write the same
 * weight, type and text views and bind the same modify button, so each bind overwrites what the
 * other left on a recycled row. The button opens the breast or bottle edit screen for the nested
 * record's idx with request code 100.
 */
package lib.adapter;

import activity.utility.suyou.record.edit.Activity_Utility_Suyou_Record_Edit_Suyou_Bottle;
import activity.utility.suyou.record.edit.Activity_Utility_Suyou_Record_Edit_Suyou_Breast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import java.util.Locale;

import lib.date.lib_change_format;
import lib.date.lib_util_date;
import lib.item.item_suyou_bottle;
import lib.item.item_suyou_breast;
import lib.item.item_suyou_sum;

public class adapter_utility_record_day_suyou extends BaseAdapter {
    /**
     * Held by reference from the constructor; each element's type decides whether its item_breast
     * or its item_bottle is read.
     */
    private ArrayList<item_suyou_sum> arItem;
    private LayoutInflater mInflater;
    public boolean mFlag_edit=false;
    private Activity activity;
    public adapter_utility_record_day_suyou(Activity activity, ArrayList<item_suyou_sum> arItem)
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
    public item_suyou_sum getItem(int position) {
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

            if(v==null) {
                // Inflated only when nothing is recycled; the row's visibility and text are reset
                // on each bind below.
                v=mInflater.inflate(R.layout.listview_widget_utility_suyou_day,vg,false);
            }

            v.findViewById(R.id.ll_top_space).setVisibility(View.GONE);

            item_suyou_sum item_data=arItem.get(pos);

            TextView tv_latest=v.findViewById(R.id.tv_latest);

            // The label appears only at position 0 and is hidden on the rest, clearing it from
            // recycled rows.
            if(pos==0) {
                tv_latest.setText("마지막 수유");
                tv_latest.setVisibility(View.VISIBLE);
            }
            else {
                tv_latest.setVisibility(View.GONE);
            }

            v.findViewById(R.id.layout_suyou).setVisibility(View.VISIBLE);
            v.findViewById(R.id.layout_sleep).setVisibility(View.GONE);
            v.findViewById(R.id.layout_diaper).setVisibility(View.GONE);
            v.findViewById(R.id.layout_babyfood).setVisibility(View.GONE);

            v.findViewById(R.id.iv_suyou_icon).setVisibility(View.GONE);

            TextView tv_time=v.findViewById(R.id.tv_suyou_time);

            lib_change_format c_date=new lib_change_format();
            tv_time.setText(c_date.f_change_format(item_data.start_date,lib_util_date.format_base,lib_util_date.format_suyou_record_day));

            // Exact, case-sensitive match on "breast"; any other value goes to f_bottle.
            if(arItem.get(pos).type.equals("breast")) {
                f_breast(v,pos);
            }
            else {
                f_bottle(v,pos);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return v;
    }

    private void f_breast(View v, int pos){

        // Captured at bind time, so the click listener below sends this record's idx even if the
        // list changes before the tap.
        final item_suyou_breast item_breast = arItem.get(pos).item_breast;

        // tv_time writes into tv_suyou_weight, which f_bottle uses for the amount, and tv_detail
        // into tv_suyou_text.
        TextView tv_time=v.findViewById(R.id.tv_suyou_weight);
        TextView tv_type=v.findViewById(R.id.tv_suyou_type);
        TextView tv_detail=v.findViewById(R.id.tv_suyou_text);
        ImageButton iv_modify=v.findViewById(R.id.ib_suyou_modify);

        iv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(activity, Activity_Utility_Suyou_Record_Edit_Suyou_Breast.class);
                intent.putExtra("idx",item_breast.idx);
                activity.startActivityForResult(intent,100);
            }
        });


        tv_type.setText("수유");

        // Left and right times are added before formatting, giving the total nursing time.
        String time = f_get_suyou_time(item_breast.left_time + item_breast.right_time);
        tv_time.setText(time);
        // TextUtils.equals accepts null, so a missing direction just leaves the arrow empty.
        boolean flag_lr = TextUtils.equals(item_breast.direction, "LR");
        boolean flag_rl = TextUtils.equals(item_breast.direction, "RL");
        String str_arrow = "";
        if (flag_lr) {
            str_arrow = "->";

        } else if (flag_rl) {
            str_arrow = "<-";
        }
        StringBuilder sb_cnt = new StringBuilder();
        // When both counts are 0 the text shows the right side with a count of 1. With only one
        // side nonzero, only that side is shown. With both, for example left 2 and right 3 with
        // direction "LR", the text is "(왼쪽 2 회 -> 오른쪽 3 회)".
        if (item_breast.left_cnt == 0 && item_breast.right_cnt == 0) {
            sb_cnt.append(String.format(Locale.getDefault(), "%s" + "오른쪽 %d회" + "%s", "(", 1, ")"));
        } else if (item_breast.left_cnt == 0) {
            sb_cnt.append(String.format(Locale.getDefault(), "%s" + "오른쪽 %d회" + "%s", "(", item_breast.right_cnt, ")"));
        } else if (item_breast.right_cnt == 0) {
            sb_cnt.append(String.format(Locale.getDefault(), "%s" + "왼쪽 %d회" + "%s", "(", item_breast.left_cnt, ")"));
        } else {
            sb_cnt.append(String.format(Locale.getDefault(), "%s" + "왼쪽 %d 회 %s 오른쪽 %d 회" + "%s", "(", item_breast.left_cnt, str_arrow, item_breast.right_cnt, ")"));
        }

        tv_detail.setText(sb_cnt.toString());

    }

    /**
     * Formats a millisecond duration: hours only when at least one, minutes only when not zero,
     * seconds always. For example 3,605,000 ms gives 1, 0 and 5, shown as "1시간5초", with the zero
     * minutes dropped even though hours are shown.
     */
    private String f_get_suyou_time(int time) {
        StringBuilder sb_time = new StringBuilder();

        Date date = new Date();
        date.setTime(time);

        int hh = time / (60 * 60 * 1000);
        // Minutes and seconds come from division of the duration, independent of the time zone.
        int mm = (time / (60 * 1000)) % 60;
        int ss = (time / 1000) % 60;

        DecimalFormat df = new DecimalFormat("0");//0을 1자리수 라는 포맷으로 지정한다.
        String HH = df.format(hh);//포맷을 적용한다.
        String MM = df.format(mm);
        String SS = df.format(ss);

        if (hh > 0) {
            sb_time.append(HH).append("시간");
        }

        // Checking the formatted string for "0" is the same as checking mm for zero, since
        // DecimalFormat("0") writes zero as "0".
        boolean flag_mm = TextUtils.equals(MM, "0");

        if (!flag_mm) {
            sb_time.append(MM).append("분");
        }

        sb_time.append(SS).append("초");

        return sb_time.toString();
    }
    private void f_bottle(View v, int pos){
        // Captured at bind time, so the modify button opens the bottle record bound here.
        final item_suyou_bottle item_bottle = arItem.get(pos).item_bottle;

        TextView tv_amount=v.findViewById(R.id.tv_suyou_weight);

        TextView tv_type=v.findViewById(R.id.tv_suyou_type);
        TextView tv_detail=v.findViewById(R.id.tv_suyou_text);

        ImageButton iv_modify=v.findViewById(R.id.ib_suyou_modify);

        iv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(activity, Activity_Utility_Suyou_Record_Edit_Suyou_Bottle.class);
                intent.putExtra("idx",item_bottle.idx);
                activity.startActivityForResult(intent,100);
            }
        });

        tv_type.setText("젖병");

        StringBuffer sb_text=new StringBuffer();

        // The label and amount depend on which weights are above zero; when neither is, nothing is
        // written and the text starts with " : ". The bottle-only label has no trailing space
        // before its number.
        if(item_bottle.wight_breast>0 && item_bottle.wight_bottle >0){
            sb_text.append("분유 + 모유 ");
            sb_text.append(item_bottle.wight_breast+item_bottle.wight_bottle).append(item_bottle.weight_type);
        }
        else if(item_bottle.wight_breast>0 && item_bottle.wight_bottle ==0){
            sb_text.append("모유 ");
            sb_text.append(item_bottle.wight_breast).append(item_bottle.weight_type);
        }
        else if(item_bottle.wight_breast==0 && item_bottle.wight_bottle >0){
            sb_text.append("분유");
            sb_text.append(item_bottle.wight_bottle).append(item_bottle.weight_type);
        }

        sb_text.append(" : ");


        // The summed weights go through Double.toString, so whole amounts keep a decimal, for
        // example 120 becomes "120.0" before weight_type.
        String str_amount=Double.toString(item_bottle.wight_bottle+item_bottle.wight_breast)+item_bottle.weight_type;
        tv_amount.setText(str_amount);

        Date date = new Date();
        date.setTime(item_bottle.timer_time);

        // Hours, minutes and seconds all come from division of the duration, as in
        // f_get_suyou_time.
        int hh = item_bottle.timer_time / (60 * 60 * 1000);
        int mm = (item_bottle.timer_time / (60 * 1000)) % 60;
        int ss = (item_bottle.timer_time / 1000) % 60;

        DecimalFormat df = new DecimalFormat("0");//0을 1자리수 라는 포맷으로 지정한다.
        String HH = df.format(hh);//포맷을 적용한다.
        String MM = df.format(mm);
        String SS = df.format(ss);

        if(hh>0) {
            sb_text.append(HH).append("시간");
        }

        // Unlike f_get_suyou_time, minutes are kept whenever hours are shown, so 3,605,000 ms
        // gives "1시간0분5초" here.
        if(hh>0 || mm>0) {
            sb_text.append(MM).append("분");
        }

        // Seconds are always appended, so a zero timer gives "0초" after the " : ".
        sb_text.append(SS).append("초");


        tv_detail.setText(sb_text.toString());

    }
}
