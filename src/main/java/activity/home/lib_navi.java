/*
 * Fills in the home navigation bar: friend, message and notification buttons with unread count
 * badges. The constructor reads the user record, builds a loading dialog and fetches every
 * notification count on a background thread using the user's token and id. When the thread ends, a
 * handler on the constructing thread dismisses the dialog. Only then does it attach the three
 * click listeners and set each badge from the fetched counts. Each button opens its own
 * notification screen for a result.
 */
package activity.home;

import activity.noti.Activity_Noti_Alim;
import activity.noti.Activity_Noti_Fri;
import activity.noti.Activity_Noti_Msg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import lib.db.db_user;
import lib.http.json.lib_http_json_api_get_noti_all;
import lib.item.item_user;
import lib.loading.lib_loading;

public class lib_navi {

    /**
     * Obtained from lib_loading at construction and set to null once dismissed, so it is never
     * dismissed twice.
     */
    private ProgressDialog mProgressDialog = null;
    private item_user item_user_info = null;

    private Activity activity;
    private lib_http_json_api_get_noti_all lib_http_noti_all;

    public lib_navi(Activity activity) {
        try {
            this.activity = activity;
            // Holds the fetched counts in its fields once post returns; the badge code reads them
            // only after the thread signals.
            this.lib_http_noti_all = new lib_http_json_api_get_noti_all(activity.getApplicationContext());
            init();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception, Throwable {
        // Order matters: the background fetch reads the token and id from item_user_info.
        f_user_info();
        init_thread();
    }

    private void f_user_info() throws Exception, Throwable {
        item_user_info = new db_user(activity).f_select_item();
    }

    private void init_thread() throws Exception, Throwable {
        mProgressDialog = new lib_loading().f_init(activity);
        // Handles the message on the looper of the constructing thread, so the dialog and views
        // are touched there rather than on the fetch thread.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //로딩창 종료
                try {
                    // Dismissal has its own try block, so a dialog error does not stop the buttons
                    // from being set up.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    init_navi();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };

        //로딩 처리
        new Thread(new Runnable() {
            public void run() {
                lib_http_noti_all.post(item_user_info.getToken(), item_user_info.getId());
                // Sent after post returns, whatever counts it produced, so the dialog closes and
                // the buttons are wired even when counts are empty.
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    private void init_navi() throws Exception, Throwable {
        // The three steps share one try block in the handler, so an exception in one leaves the
        // later buttons without listeners or badges.
        btn_friend();
        btn_post();
        btn_noti();
    }

    private void btn_friend() throws Exception, Throwable {
        ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_friend);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Activity_Noti_Fri.class);
                activity.startActivityForResult(intent, 100);
            }
        });

        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.layout_noti_fri_cnt);
        // A badge shows only for a non-empty count other than "0": fri_cnt "3" shows 3, while ""
        // or "0" makes the badge INVISIBLE but keeps its layout space.
        if (lib_http_noti_all.fri_cnt.equals("") == false && lib_http_noti_all.fri_cnt.equals("0") == false) {
            layout.setVisibility(View.VISIBLE);
            TextView cnt = (TextView) activity.findViewById(R.id.textview_noti_fri_cnt);
            cnt.setText(lib_http_noti_all.fri_cnt);
        } else {
            layout.setVisibility(View.INVISIBLE);
        }
    }

    private void btn_post() throws Exception, Throwable {
        ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_post);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Activity_Noti_Msg.class);
                activity.startActivityForResult(intent, 100);
            }
        });

        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.layout_noti_msg_cnt);
        // Same rule as the friend badge, applied to the message count.
        if (lib_http_noti_all.msg_cnt.equals("") == false && lib_http_noti_all.msg_cnt.equals("0") == false) {
            layout.setVisibility(View.VISIBLE);
            TextView cnt = (TextView) activity.findViewById(R.id.textview_noti_msg_cnt);
            cnt.setText(lib_http_noti_all.msg_cnt);
        } else {
            layout.setVisibility(View.INVISIBLE);
        }
    }

    private void btn_noti() throws Exception, Throwable {
        ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_noti);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Activity_Noti_Alim.class);
                activity.startActivityForResult(intent, 100);
            }
        });

        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.layout_noti_alim_cnt);
        // Same rule again, for the notification count.
        if (lib_http_noti_all.alim_cnt.equals("") == false && lib_http_noti_all.alim_cnt.equals("0") == false) {
            layout.setVisibility(View.VISIBLE);
            TextView cnt = (TextView) activity.findViewById(R.id.textview_noti_alim_cnt);
            cnt.setText(lib_http_noti_all.alim_cnt);
        } else {
            layout.setVisibility(View.INVISIBLE);
        }
    }

}
