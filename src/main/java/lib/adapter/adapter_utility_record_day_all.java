/*
 * Shows one day's baby-care records of five kinds (breast feeding, bottle feeding, sleep, diaper
 * and baby food) in a single mixed list. getView checks each element's runtime class and shows the
 * matching section of one shared row layout, hiding the other three sections. It fills the start
 * time by reformatting the stored date, then fills the kind-specific text. Each row's modify
 * button opens that kind's edit activity with the record's idx under request code 100. Three
 * helpers turn millisecond counts into hour, minute and second text, each with its own rule for
 * which units appear.
 */
package lib.adapter;

import activity.utility.suyou.record.edit.Activity_Utility_Suyou_Record_Edit_Babyfood;
import activity.utility.suyou.record.edit.Activity_Utility_Suyou_Record_Edit_Diaper;
import activity.utility.suyou.record.edit.Activity_Utility_Suyou_Record_Edit_Sleep;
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
import java.util.Locale;

import lib.date.lib_change_format;
import lib.date.lib_util_date;
import lib.item.item_suyou_babyfood;
import lib.item.item_suyou_bottle;
import lib.item.item_suyou_breast;
import lib.item.item_suyou_diaper;
import lib.item.item_suyou_sleep;

public class adapter_utility_record_day_all extends BaseAdapter {
    private Activity activity;
    /**
     * Holds unrelated item classes, so it is typed as Object and sorted out with instanceof in
     * getView. An element of any other class changes no section, and the row keeps whatever the
     * recycled view last showed.
     */
    private ArrayList<Object> arItem = new ArrayList<Object>();
    private LayoutInflater mInflater;
    public boolean mFlag_edit = false;

    public adapter_utility_record_day_all(Activity activity, ArrayList<Object> arItem) {
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arItem = arItem;
        this.activity = activity;
    }

    public int getCount() {
        return arItem.size();
    }

    public Object getItem(int position) {
        return arItem.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        return 1;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_widget_utility_suyou_day, parent, false);
            }

            // Set on every bind because views are recycled; only the first row shows the top
            // spacer.
            convertView.findViewById(R.id.ll_top_space).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            ((TextView) convertView.findViewById(R.id.tv_latest)).setVisibility(View.GONE);
            final Object item = arItem.get(position);
            // Every branch sets all four section visibilities, because convertView may last have
            // been bound to a record of a different kind.
            if (item instanceof item_suyou_breast) {
                final item_suyou_breast item_breast = (item_suyou_breast) item;
                convertView.findViewById(R.id.layout_suyou).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.layout_sleep).setVisibility(View.GONE);
                convertView.findViewById(R.id.layout_diaper).setVisibility(View.GONE);
                convertView.findViewById(R.id.layout_babyfood).setVisibility(View.GONE);
                convertView.findViewById(R.id.iv_suyou_icon).setVisibility(View.VISIBLE);
                ((TextView) convertView.findViewById(R.id.tv_suyou_time))
                        .setText(new lib_change_format().f_change_format(item_breast.start_date, lib_util_date.format_base, lib_util_date.format_suyou_record_day));
                f_breast(convertView, item_breast);
            } else if (item instanceof item_suyou_bottle) {
                final item_suyou_bottle item_bottle = (item_suyou_bottle) item;
                convertView.findViewById(R.id.layout_suyou).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.layout_sleep).setVisibility(View.GONE);
                convertView.findViewById(R.id.layout_diaper).setVisibility(View.GONE);
                convertView.findViewById(R.id.layout_babyfood).setVisibility(View.GONE);
                convertView.findViewById(R.id.iv_suyou_icon).setVisibility(View.VISIBLE);
                ((TextView) convertView.findViewById(R.id.tv_suyou_time))
                        .setText(new lib_change_format().f_change_format(item_bottle.start_date, lib_util_date.format_base, lib_util_date.format_suyou_record_day));
                f_bottle(convertView, item_bottle);
            } else if (item instanceof item_suyou_sleep) {
                final item_suyou_sleep item_sleep = (item_suyou_sleep) item;
                convertView.findViewById(R.id.layout_suyou).setVisibility(View.GONE);
                convertView.findViewById(R.id.layout_sleep).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.layout_diaper).setVisibility(View.GONE);
                convertView.findViewById(R.id.layout_babyfood).setVisibility(View.GONE);
                convertView.findViewById(R.id.iv_sleep_icon).setVisibility(View.VISIBLE);

                TextView tv_sleep_time = (TextView) convertView.findViewById(R.id.tv_sleep_time);
                TextView tv_sleep_duration = (TextView) convertView.findViewById(R.id.tv_sleep_text);
                ImageButton ib_modify = (ImageButton) convertView.findViewById(R.id.ib_sleep_modify);

                tv_sleep_time.setText(new lib_change_format().f_change_format(item_sleep.start_date, lib_util_date.format_base, lib_util_date.format_suyou_record_day));
                // Sleep duration comes from f_get_sleep_time, which always shows minutes and
                // seconds.
                tv_sleep_duration.setText(f_get_sleep_time(item_sleep));
                ib_modify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, Activity_Utility_Suyou_Record_Edit_Sleep.class);
                        intent.putExtra("idx", item_sleep.idx);
                        activity.startActivityForResult(intent, 100);
                    }
                });
            } else if (item instanceof item_suyou_diaper) {
                final item_suyou_diaper item_diaper = (item_suyou_diaper) item;
                convertView.findViewById(R.id.layout_suyou).setVisibility(View.GONE);
                convertView.findViewById(R.id.layout_sleep).setVisibility(View.GONE);
                convertView.findViewById(R.id.layout_diaper).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.layout_babyfood).setVisibility(View.GONE);
                convertView.findViewById(R.id.iv_diaper_icon).setVisibility(View.VISIBLE);

                TextView tv_diaper_time = (TextView) convertView.findViewById(R.id.tv_diaper_time);
                TextView tv_diaper_text = (TextView) convertView.findViewById(R.id.tv_diaper_text);
                ImageButton ib_modify = (ImageButton) convertView.findViewById(R.id.ib_diaper_modify);

                tv_diaper_time.setText(new lib_change_format().f_change_format(item_diaper.start_date, lib_util_date.format_base, lib_util_date.format_suyou_record_day));

                // Type codes "1", "2" and "3" map to pee, poo and both. Any other code sets no
                // text, leaving the view as it was.
                if (item_diaper.type.equals("1")) {
                    tv_diaper_text.setText("쉬야");
                } else if (item_diaper.type.equals("2")) {
                    tv_diaper_text.setText("응가");
                } else if (item_diaper.type.equals("3")) {
                    tv_diaper_text.setText("둘다");
                }

                ib_modify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, Activity_Utility_Suyou_Record_Edit_Diaper.class);
                        intent.putExtra("idx", item_diaper.idx);
                        activity.startActivityForResult(intent, 100);
                    }
                });
            } else if (item instanceof item_suyou_babyfood) {
                final item_suyou_babyfood item_babyfood = (item_suyou_babyfood) item;
                convertView.findViewById(R.id.layout_suyou).setVisibility(View.GONE);
                convertView.findViewById(R.id.layout_sleep).setVisibility(View.GONE);
                convertView.findViewById(R.id.layout_diaper).setVisibility(View.GONE);
                convertView.findViewById(R.id.layout_babyfood).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.iv_babyfood_icon).setVisibility(View.VISIBLE);

                TextView tv_time = (TextView) convertView.findViewById(R.id.tv_babyfood_time);
                TextView tv_weight = (TextView) convertView.findViewById(R.id.tv_babyfood_weight);
                TextView tv_kind = (TextView) convertView.findViewById(R.id.tv_babyfood_kind);
                TextView tv_memo = (TextView) convertView.findViewById(R.id.tv_babyfood_memo);
                ImageButton ib_modify = (ImageButton) convertView.findViewById(R.id.ib_babyfood_modify);

                tv_time.setText(new lib_change_format().f_change_format(item_babyfood.start_date, lib_util_date.format_base, lib_util_date.format_suyou_record_day));
                // weight is parsed as a number and printed with grouping and no decimals, followed
                // by type. For example, "1234.6" and "g" give "1,235g". A non-numeric weight
                // is shown as it is, followed by type.
                String weight_text;
                try {
                    weight_text = String.format(Locale.KOREA, "%,.0f%s", Double.parseDouble(item_babyfood.weight), item_babyfood.type);
                } catch (NumberFormatException e) {
                    weight_text = item_babyfood.weight + item_babyfood.type;
                }
                tv_weight.setText(weight_text);
                tv_kind.setText(item_babyfood.kind);
                tv_memo.setText(item_babyfood.memo);
                ib_modify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, Activity_Utility_Suyou_Record_Edit_Babyfood.class);
                        intent.putExtra("idx", item_babyfood.idx);
                        activity.startActivityForResult(intent, 100);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Fills the shared feeding section for a breast record. The amount slot shows the combined
     * left and right durations, and the text slot shows the per-side counts.
     */
    private void f_breast(View root, final item_suyou_breast item_breast) {
        TextView tv_time = (TextView) root.findViewById(R.id.tv_suyou_weight);
        TextView tv_type = (TextView) root.findViewById(R.id.tv_suyou_type);
        TextView tv_cont = (TextView) root.findViewById(R.id.tv_suyou_text);
        ImageButton ib_modify = (ImageButton) root.findViewById(R.id.ib_suyou_modify);
        ib_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, Activity_Utility_Suyou_Record_Edit_Suyou_Breast.class);
                intent.putExtra("idx", item_breast.idx);
                activity.startActivityForResult(intent, 100);
            }
        });

        tv_type.setText("수유");
        // The two durations are summed as int before formatting. For example, left 60,000 plus
        // right 65,000 gives 125,000, shown as "2분5초".
        tv_time.setText(f_get_suyou_time(item_breast.left_time + item_breast.right_time));
        String direction = "";
        // Only "LR" and "RL" give an arrow; any other direction, null included, leaves it empty,
        // and it is used only when both sides have counts.
        if (TextUtils.equals(item_breast.direction, "LR")) {
            direction = "->";
        } else if (TextUtils.equals(item_breast.direction, "RL")) {
            direction = "<-";
        }
        String content = "";
        // When both counts are zero, one right-side session is shown. For example, left_cnt 2,
        // right_cnt 1 and direction "LR" give "(왼쪽 2 회 -> 오른쪽 1 회)", while left_cnt 0 and
        // right_cnt 3 give "(오른쪽 3회)".
        if (item_breast.left_cnt == 0 && item_breast.right_cnt == 0) {
            content = String.format(Locale.getDefault(), "%s오른쪽 %d회%s", "(", 1, ")");
        } else if (item_breast.left_cnt == 0) {
            content = String.format(Locale.getDefault(), "%s오른쪽 %d회%s", "(", item_breast.right_cnt, ")");
        } else if (item_breast.right_cnt == 0) {
            content = String.format(Locale.getDefault(), "%s왼쪽 %d회%s", "(", item_breast.left_cnt, ")");
        } else {
            content = String.format(Locale.getDefault(), "%s왼쪽 %d 회 %s 오른쪽 %d 회%s", "(", item_breast.left_cnt, direction, item_breast.right_cnt, ")");
        }
        tv_cont.setText(content);
    }

    /**
     * time is in milliseconds. Hours come from integer division, so they are not capped at 24.
     * Minutes and seconds come from division, so they wrap within the hour: 3,725,000 gives
     * "1시간2분5초". Zero minutes are dropped and seconds always appear, so 5,000 gives "5초".
     */
    private String f_get_suyou_time(int time) {
        long second_milis = time;
        int hour = (int) (second_milis / 3600000);
        int minute = (int) ((second_milis / 60000) % 60);
        int second = (int) ((second_milis / 1000) % 60);
        StringBuilder sb = new StringBuilder();

        DecimalFormat df = new DecimalFormat("0");
        String strHour = df.format(hour);
        String strMin = df.format(minute);
        String strSecond = df.format(second);
        if (hour > 0) {
            sb.append(strHour);
            sb.append("시간");
        }
        if (!TextUtils.equals(strMin, "0")) {
            sb.append(strMin);
            sb.append("분");
        }
        sb.append(strSecond);
        sb.append("초");
        return sb.toString();
    }

    /**
     * Fills the shared feeding section for a bottle record: the amount slot gets the total of both
     * amounts, and the text slot gets a label with its amount, then " : ", then the timer
     * duration.
     */
    private void f_bottle(View root, final item_suyou_bottle item_bottle) {
        TextView tv_amount = (TextView) root.findViewById(R.id.tv_suyou_weight);
        TextView tv_type = (TextView) root.findViewById(R.id.tv_suyou_type);
        TextView tv_cont = (TextView) root.findViewById(R.id.tv_suyou_text);
        ImageButton ib_modify = (ImageButton) root.findViewById(R.id.ib_suyou_modify);
        ib_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, Activity_Utility_Suyou_Record_Edit_Suyou_Bottle.class);
                intent.putExtra("idx", item_bottle.idx);
                activity.startActivityForResult(intent, 100);
            }
        });

        tv_type.setText("젖병");
        StringBuffer sbWeightType = new StringBuffer();
        // Breast milk and formula together give "분유 + 모유 " with their sum. Breast milk alone gives
        // "모유 " and formula alone gives "분유" with no space, each followed by its amount and unit.
        // When neither amount is positive, no label is written and the text starts with " : ".
        if (item_bottle.wight_breast > 0 && item_bottle.wight_bottle > 0) {
            sbWeightType.append("분유 + 모유 ");
            sbWeightType.append(item_bottle.wight_breast + item_bottle.wight_bottle);
            sbWeightType.append(item_bottle.weight_type);
        } else if (item_bottle.wight_breast > 0 && item_bottle.wight_bottle == 0) {
            sbWeightType.append("모유 ");
            sbWeightType.append(item_bottle.wight_breast);
            sbWeightType.append(item_bottle.weight_type);
        } else if (item_bottle.wight_breast == 0 && item_bottle.wight_bottle > 0) {
            sbWeightType.append("분유");
            sbWeightType.append(item_bottle.wight_bottle);
            sbWeightType.append(item_bottle.weight_type);
        }
        sbWeightType.append(" : ");
        // Double.toString always prints a decimal part, so an amount of 100 shows as "100.0"
        // before the unit.
        tv_amount.setText(Double.toString(item_bottle.wight_bottle + item_bottle.wight_breast) + item_bottle.weight_type);

        // timer_time is split in milliseconds with integer division, so hours are not capped and
        // minutes and seconds wrap within the hour.
        int hour = item_bottle.timer_time / 3600000;
        int minute = (item_bottle.timer_time / 60000) % 60;
        int second = (item_bottle.timer_time / 1000) % 60;
        DecimalFormat df = new DecimalFormat("0");
        String strHour = df.format(hour);
        String strMin = df.format(minute);
        String strSecond = df.format(second);
        if (hour > 0) {
            sbWeightType.append(strHour).append("시간");
        }
        // Minutes appear whenever hours do, even at zero. For example, 3,605,000 gives "1시간0분5초",
        // where f_get_suyou_time would give "1시간5초".
        if (hour > 0 || minute > 0) {
            sbWeightType.append(strMin).append("분");
        }
        sbWeightType.append(strSecond).append("초");
        tv_cont.setText(sbWeightType.toString());
    }

    /**
     * Minutes and seconds always appear, with hours only when above zero. For example, 5,000 gives
     * "0분5초" and 3,725,000 gives "1시간2분5초".
     */
    private String f_get_sleep_time(item_suyou_sleep item) {
        // Widened to long before dividing; the divisors treat the value as milliseconds.
        long second_milis = item.timer_time;
        int hour = (int) (second_milis / 3600000);
        int minute = (int) ((second_milis / 60000) % 60);
        int second = (int) ((second_milis / 1000) % 60);
        StringBuilder sb = new StringBuilder();

        DecimalFormat df = new DecimalFormat("0");
        String strHour = df.format(hour);
        String strMin = df.format(minute);
        String strSecond = df.format(second);
        if (hour > 0) {
            sb.append(strHour);
            sb.append("시간");
        }
        sb.append(strMin);
        sb.append("분");
        sb.append(strSecond);
        sb.append("초");
        return sb.toString();
    }
}
