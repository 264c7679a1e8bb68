/*
 * Binds message notifications to list rows, showing a profile image, nickname, date and message
 * text. Tapping a row opens the public web view activity for that notification's target, using
 * request code 100. Unread rows, where view_ck is "0", get a tinted background, and all others get
 * white.
 */
package lib.adapter;

import activity.webview.Activity_Webview_Public;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.util.ArrayList;

import lib.item.item_noti_msg;
import lib.nostra13.lib_set;

public class adapter_noti_msg extends BaseAdapter {

    private Activity activity;
    private ArrayList<item_noti_msg> arItem = new ArrayList<item_noti_msg>();
    private LayoutInflater mInflater;
    public boolean mFlag_edit = false;

    public adapter_noti_msg(Activity activity, ArrayList<item_noti_msg> arItem) {
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The field refers to the caller's list itself, so rows reflect whatever that list holds
        // when the adapter redraws.
        this.arItem = arItem;
        this.activity = activity;
    }

    public int getCount() {
        return arItem.size();
    }

    public item_noti_msg getItem(int position) {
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
                convertView = mInflater.inflate(R.layout.listview_widget_noti_msg, parent, false);
            }

            //  프사
            ImageView iv_thumb = (ImageView) convertView.findViewById(R.id.imageview_thumb);
            lib_set lib_set = new lib_set();
            lib_set.setOnImageLoadListener(new lib_set.SetOnImageLoadListener() {
                @Override
                public void OnImageLoad(int width) {

                }
            });
            lib_set.f_set_img(activity, arItem.get(position).profile_image, iv_thumb);


            //  닉네임
            TextView tv_nickname = (TextView) convertView.findViewById(R.id.textview_nickname);
            tv_nickname.setText(arItem.get(position).nickname);

            //  날짜
            TextView tv_date = (TextView) convertView.findViewById(R.id.textview_date);
            tv_date.setText(arItem.get(position).reg_date);

            //  내용
            TextView tv_msg = (TextView) convertView.findViewById(R.id.textview_msg);
            tv_msg.setText(arItem.get(position).msg);

            LinearLayout layout_root = (LinearLayout) convertView.findViewById(R.id.layout_root);
            // The listener captures position and reads the item when tapped, so the target used is
            // the one at that index at click time.
            layout_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, Activity_Webview_Public.class);
                    intent.putExtra("title", "");
                    // The target is appended with no separator, so a target of "/board/1" yields
                    // the fixed base followed by "/board/1".
                    intent.putExtra("url", "https://m.service.example" + arItem.get(position).target);
                    // The result for request code 100 comes back to the hosting activity's
                    // onActivityResult.
                    activity.startActivityForResult(intent, 100);
                }
            });

            //  읽지않음
            if (arItem.get(position).view_ck.equals("0")) {
                layout_root.setBackgroundColor(Color.parseColor("#fdf9d8"));
            } else {
                layout_root.setBackgroundColor(Color.parseColor("#ffffff"));
            }

        } catch (Throwable e) {
            e.printStackTrace();
            // After a failure, the texts are cleared and the tap listener removed, so a half-bound
            // recycled row neither shows nor opens another notification.
            if (convertView != null) {
                ((TextView) convertView.findViewById(R.id.textview_nickname)).setText("");
                ((TextView) convertView.findViewById(R.id.textview_date)).setText("");
                ((TextView) convertView.findViewById(R.id.textview_msg)).setText("");
                convertView.findViewById(R.id.layout_root).setOnClickListener(null);
            }
        }

        return convertView;
    }


}
