/*
 * Binds pending friend requests to list rows and lets the user accept or reject each one from the
 * row. The constructor loads the signed-in user's record once, and both worker threads later read
 * its token and id. A button tap shows a loading dialog and posts the request on a new thread. A
 * Handler then finishes on the thread that handled the tap: it dismisses the dialog, and on
 * response "100" it sends a "reload" message to the callback, shows a confirmation and broadcasts
 * a home "noti" action. Any other response text is shown in a dialog as it is.
 */
package lib.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.util.ArrayList;

import lib.db.db_user;
import lib.etc.Callback_Method;
import lib.etc.lib_broadcastReceiver;
import lib.etc.lib_dialog;
import lib.http.json.lib_http_json_api_acc_fri2_act;
import lib.http.json.lib_http_json_api_rej_fri2_act;
import lib.item.item_noti_fri;
import lib.item.item_user;
import lib.loading.lib_loading;
import lib.nostra13.lib_set;

public class adapter_noti_fri extends BaseAdapter {

    private Activity activity;
    /**
     * The constructor replaces this with the caller's list reference, so the adapter reads the
     * same list object the caller holds.
     */
    private ArrayList<item_noti_fri> arItem = new ArrayList<item_noti_fri>();
    private LayoutInflater mInflater;
    public boolean mFlag_edit = false;

    /**
     * Receives the "reload" message after a successful accept or reject, so the owner can refresh
     * the rows.
     */
    private Callback_Method callback = null;

    public adapter_noti_fri(Activity activity, Callback_Method callback, ArrayList<item_noti_fri> arItem) {
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arItem = arItem;
        this.activity = activity;
        this.callback = callback;

        f_user_info();
    }

    /**
     * Set once in the constructor and never refreshed, so a later change of account is not seen by
     * this adapter instance.
     */
    private item_user item_user_info = null;

    private void f_user_info() {
        item_user_info = new db_user(activity).f_select_item();
    }

    public int getCount() {
        return arItem.size();
    }

    public item_noti_fri getItem(int position) {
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

            // A recycled row is reused as is, so every view below is rebound on each call,
            // including both click listeners.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_widget_noti_fri, parent, false);
            }

            ImageView iv_thumb = (ImageView) convertView.findViewById(R.id.imageview_thumb);

            lib_set lib_set = new lib_set();
            lib_set.setOnImageLoadListener(new lib_set.SetOnImageLoadListener() {
                @Override
                public void OnImageLoad(int width) {

                }
            });
            lib_set.f_set_img(activity, arItem.get(position).profile_image, iv_thumb);

            TextView tv_id = (TextView) convertView.findViewById(R.id.textview_id);
            tv_id.setText(arItem.get(position).id);

            TextView tv_nickname = (TextView) convertView.findViewById(R.id.textview_nickname);
            tv_nickname.setText(arItem.get(position).nickname);


            ImageButton btn_ok = (ImageButton) convertView.findViewById(R.id.btn_friend_ok);
            // The listener captures position and reads the item only when tapped, so the id sent
            // is whatever the list holds at that index at click time.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    init_thread_ok(getItem(position).id);
                }
            });

            ImageButton btn_no = (ImageButton) convertView.findViewById(R.id.btn_friend_no);
            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    init_thread_no(getItem(position).id);
                }
            });

        } catch (Throwable e) {
            // On any failure, the texts are cleared and both listeners removed, so a recycled row
            // cannot act on a previous row's member id.
            if (convertView != null) {
                ((TextView) convertView.findViewById(R.id.textview_id)).setText("");
                ((TextView) convertView.findViewById(R.id.textview_nickname)).setText("");
                convertView.findViewById(R.id.btn_friend_ok).setOnClickListener(null);
                convertView.findViewById(R.id.btn_friend_no).setOnClickListener(null);
            }
        }

        return convertView;
    }

    //수락
    private void init_thread_ok(final String mem_id) {

        // The dialog is created before the thread starts and is dismissed only in handleMessage,
        // so it stays up for the whole request.
        final ProgressDialog progressDialog = new lib_loading().f_init(activity);

        final lib_http_json_api_acc_fri2_act lib_http_json_api_acc_fri_act = new lib_http_json_api_acc_fri2_act(activity.getApplicationContext());
        // The no-argument Handler binds to the looper of the creating thread, the one that ran the
        // click, so dialogs, the callback and the broadcast run there and not on the worker.
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // "100" is the only response treated as success; any other text is shown to the
                // user as it is.
                if (lib_http_json_api_acc_fri_act.response.equals("100")) {

                    Message msg_reload = new Message();
                    Bundle bundle_reload = new Bundle();
                    bundle_reload.putString("act", "reload");
                    msg_reload.setData(bundle_reload);

                    callback.messageReceived(msg_reload);

                    new lib_dialog().f_dialog_msg(activity, "수락완료");

                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(lib_broadcastReceiver.act_flag_home);
                    broadcastIntent.putExtra("act", "noti");
                    activity.sendBroadcast(broadcastIntent);

                } else {
                    new lib_dialog().f_dialog_msg(activity, lib_http_json_api_acc_fri_act.response);
                }
            }
        };

        final Thread thread = new Thread(new Runnable() {
            public void run() {

                // Blocking network call made on the worker thread; it must finish before the
                // message below is sent, because handleMessage reads the response field it leaves
                // behind.
                lib_http_json_api_acc_fri_act.post(item_user_info.getToken(), item_user_info.getId(), mem_id);

                mHandler.sendEmptyMessage(0);
            }
        });
        thread.start();

    }

    //거절
    private void init_thread_no(final String mem_id) {

        // Same flow as init_thread_ok, but it calls the reject endpoint and shows the reject
        // confirmation text.
        final ProgressDialog progressDialog = new lib_loading().f_init(activity);

        final lib_http_json_api_rej_fri2_act lib_http_json_api_rej_fri_act = new lib_http_json_api_rej_fri2_act(activity.getApplicationContext());
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (lib_http_json_api_rej_fri_act.response.equals("100")) {

                    Message msg_reload = new Message();
                    Bundle bundle_reload = new Bundle();
                    bundle_reload.putString("act", "reload");
                    msg_reload.setData(bundle_reload);

                    callback.messageReceived(msg_reload);

                    new lib_dialog().f_dialog_msg(activity, "거절완료");

                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(lib_broadcastReceiver.act_flag_home);
                    broadcastIntent.putExtra("act", "noti");
                    activity.sendBroadcast(broadcastIntent);

                } else {
                    new lib_dialog().f_dialog_msg(activity, lib_http_json_api_rej_fri_act.response);
                }
            }
        };

        final Thread thread = new Thread(new Runnable() {
            public void run() {

                lib_http_json_api_rej_fri_act.post(item_user_info.getToken(), item_user_info.getId(), mem_id);

                mHandler.sendEmptyMessage(0);
            }
        });
        thread.start();

    }


}
