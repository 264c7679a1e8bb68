/*
 * Builds a two-level side menu where each group label picks its children: the label "moms" uses
 * the moms list and any other label uses the board list. The logged-in user is read once from the
 * local user database in the constructor. That record is reused for the "is this me" check on mom
 * rows and for the token and id sent with every delete request. Tapping a group header opens the
 * web view activity, and tapping a child either broadcasts an action to the home screen or opens a
 * web view. The star on a child asks for confirmation and then posts a delete on a background
 * thread. A response of "100" sends a "reload" message through the callback so the owner can
 * refresh the lists; any other response is shown in a dialog.
 */
package lib.adapter;

import activity.webview.Activity_Webview_Public;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torlevex.momsdiary.R;

import java.util.ArrayList;

import lib.db.db_user;
import lib.etc.Callback_Method;
import lib.etc.lib_broadcastReceiver;
import lib.etc.lib_dialog;
import lib.http.json.lib_http_json_api_rej_fri3_act;
import lib.http.json.lib_http_json_api_rej_my_board;
import lib.item.item_user;
import lib.item.item_zzim_board;
import lib.item.item_zzim_moms;
import lib.loading.lib_loading;
import lib.nostra13.lib_set;

public class adapter_expandablelist_home_left_menu extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private Activity activity;
    private Callback_Method callback;
    /**
     * Group labels; only the exact string "moms" selects the moms list, and every other label is
     * treated as the board group.
     */
    private ArrayList<String> arItem_group = new ArrayList<String>();
    /**
     * These initial empty lists are replaced in the constructor by the caller's list references,
     * so the adapter reads whatever the caller later puts in them.
     */
    private ArrayList<item_zzim_moms> arItem_moms = new ArrayList<item_zzim_moms>();
    private ArrayList<item_zzim_board> arItem_board = new ArrayList<item_zzim_board>();

    //유저정보
    private item_user item_user_info = null;

    public adapter_expandablelist_home_left_menu(Activity activity, Callback_Method callback, ArrayList<String> arItem_group, ArrayList<item_zzim_moms> arItem_moms, ArrayList<item_zzim_board> arItem_board) {
      mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.activity = activity;
      this.callback = callback;
      this.arItem_group = arItem_group;
      this.arItem_moms = arItem_moms;
      this.arItem_board = arItem_board;

      //유저정보
      f_user_info();
    }

    //유저정보
    private void f_user_info(){
        // The returned record supplies the id compared in f_moms and the token and id posted by
        // both delete threads.
        db_user mDb_user = new db_user(activity);
        item_user_info = mDb_user.f_select_item();
    }

    public String getGroup(int groupPosition) {
      return arItem_group.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
      return arItem_group.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
      return groupPosition;
    }

    /**
     * Returns the group label rather than a child item; the child views read the moms and board
     * lists by position directly.
     */
    public String getChild(int groupPosition, int childPosition) {
      return arItem_group.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // For example, groups ["moms", "board"] with 3 moms and 5 boards report 3 and 5 children;
        // a second non-"moms" group would also report the 5 boards.
        if(arItem_group.get(groupPosition).equals("moms"))
            return arItem_moms.size();
        else
            return arItem_board.size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
      // Ids are plain positions and hasStableIds is false, so ids carry no identity across data
      // changes.
      return childPosition;
    }

    @Override
    public boolean hasStableIds() {
      return false;
    }

    @Override
    public View getGroupView(final int position, boolean isExpanded, View convertView, ViewGroup parent) {
      // Every group header uses the same layout, so a recycled header view can be rebound as is.
      View v = convertView;

      // Any exception here is swallowed and the view is returned as far as it got bound.
      try {
        if (v == null) {
            v = mInflater.inflate(R.layout.listview_widget_left_menu_body_title, parent, false);
        }

        TextView textview_title = v.findViewById(R.id.textview_title);
        if(arItem_group.get(position).equals("moms")) textview_title.setText(activity.getResources().getString(R.string.title_moms));
        else textview_title.setText(activity.getResources().getString(R.string.title_noticelist));

        //레이아웃
        LinearLayout layout_root = v.findViewById(R.id.layout_root);
        layout_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on each bind and captures the current position, so a
                // recycled header opens the page for the group it now shows; both pages use
                // request code 100.
                if(arItem_group.get(position).equals("moms")){
                    Intent intent = new Intent(activity, Activity_Webview_Public.class);
                    intent.putExtra("title", activity.getResources().getString(R.string.title_moms));
                    intent.putExtra("url", "https://m.service.example/w/customer/cok_moms.moms");
                    activity.startActivityForResult(intent,100);
                }else{
                    Intent intent = new Intent(activity, Activity_Webview_Public.class);
                    intent.putExtra("title", activity.getResources().getString(R.string.title_noticelist));
                    intent.putExtra("url", "https://m.service.example/w/customer/cok_board.moms");
                    activity.startActivityForResult(intent,100);
                }
            }
        });//레이아웃
      } catch (Throwable e) {
      }
      return v;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
      View v = convertView;

      try {
        // convertView is ignored and a fresh layout is inflated on every call; the two groups use
        // different child layouts and no child type count is declared, so a recycled view could
        // come from the other group.
        if(arItem_group.get(groupPosition).equals("moms")) {
            v = mInflater.inflate(R.layout.listview_widget_left_menu_body_contents_moms, parent, false);

            //생성(맘스)
            f_moms(v, childPosition, parent);
        }else{
            v = mInflater.inflate(R.layout.listview_widget_left_menu_body_contents_board, parent, false);

            //생성(게시판)
            f_board(v, childPosition, parent);
        }
      } catch (Throwable e) {
      }
      return v;
    }

    //생성(맘스)
    private void f_moms(View v, final int pos, ViewGroup parent) throws Exception , Throwable{
        //이미지
        ImageView imageview_thumb = v.findViewById(R.id.imageview_thumb);
        lib_set mLib_set = new lib_set();
        mLib_set.setOnImageLoadListener(new lib_set.SetOnImageLoadListener() {
            @Override
            public void OnImageLoad(int position) {
            }
        });
        // The image is loaded through lib_set with an empty load listener, so nothing reacts when
        // loading finishes.
        mLib_set.f_set_img(activity, arItem_moms.get(pos).profile_image, imageview_thumb);
        //이미지

        //타이틀
        TextView textview_title = v.findViewById(R.id.textview_title);
        textview_title.setText(arItem_moms.get(pos).nickname);

        //주소
        TextView textview_address = v.findViewById(R.id.textview_address);
        // Joins the two address parts with one space, e.g. "A" and "B" give "A B".
        textview_address.setText(arItem_moms.get(pos).addr1 + " "+arItem_moms.get(pos).addr2);

        //관심
        ImageView imageview_star = v.findViewById(R.id.imageview_star);
        imageview_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Deletion needs confirmation; OK calls init_thread_zzim with the child
                    // position captured when this row was bound.
                    AlertDialog.Builder alertDelete = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
                    alertDelete.setTitle("삭제")
                            .setMessage("찜맘스에서 삭제하시겠습니까?")
                            .setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    //쓰레드
                                    init_thread_zzim(pos);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel,null).show();
                }catch(Throwable e){}
            }
        });

        //레이아웃
        LinearLayout layout_root = v.findViewById(R.id.layout_root);
        layout_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // If the mom is the logged-in user, "my" is broadcast to the home screen
                    // instead of opening a profile page. Otherwise the profile URL gets the mom's
                    // id appended as mem_id. Any exception in this path, including a missing user
                    // record, is swallowed.
                    if(arItem_moms.get(pos).id.equals(item_user_info.getId())){
                        Intent intent = new Intent();
                        intent.setAction(lib_broadcastReceiver.act_flag_home);
                        intent.putExtra("act", "my");
                        activity.sendBroadcast(intent);
                    }else {
                        String url = "https://m.service.example/w/my?mem_id="+arItem_moms.get(pos).id;
                        Intent intent = new Intent(activity, Activity_Webview_Public.class);
                        intent.putExtra("title", arItem_moms.get(pos).nickname);
                        intent.putExtra("url", url);
                        activity.startActivityForResult(intent,100);
                    }
                }catch(Throwable e){}
            }
        });//레이아웃
    }

    //생성(게시판)
    private void f_board(View v, final int pos, ViewGroup parent) throws Exception , Throwable{
        //타이틀
        TextView textview_title = v.findViewById(R.id.textview_title);
        // Board rows show only the title, with no image or address.
        textview_title.setText(arItem_board.get(pos).title);

        //관심
        ImageView imageview_star = v.findViewById(R.id.imageview_star);
        imageview_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    AlertDialog.Builder alertDelete = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
                    alertDelete.setMessage("찜게시판에서 삭제하시겠습니까?")
                            .setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    //쓰레드
                                    init_thread_board(pos);

                                }
                            })
                            .setNegativeButton(android.R.string.cancel,null).show();
                }catch(Throwable e){}
            }
        });
        // The star is shown only when login is exactly "1"; any other value hides it, so the
        // delete dialog can only be reached from those rows.
        if(arItem_board.get(pos).login.equals("1")){
            imageview_star.setVisibility(View.VISIBLE);
        }else{
            imageview_star.setVisibility(View.GONE);
        }

        //레이아웃
        LinearLayout layout_root = v.findViewById(R.id.layout_root);
        layout_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The board row does not open a page itself; it broadcasts "zzim_board" with
                    // the item's board_link for the home screen to handle.
                    Intent intent = new Intent();
                    intent.setAction(lib_broadcastReceiver.act_flag_home);
                    intent.putExtra("act", "zzim_board");
                    intent.putExtra("url", arItem_board.get(pos).board_link);
                    activity.sendBroadcast(intent);
                }catch(Throwable e){}
            }
        });//레이아웃
    }

    //쓰레드(찜맘스 삭제)
    private void init_thread_zzim(final int pos) {
        //프로그레스바
        final ProgressDialog progressDialog = new lib_loading().f_init(activity);

        //쓰레드
        final lib_http_json_api_rej_fri3_act lib_http = new lib_http_json_api_rej_fri3_act(activity.getApplicationContext());

        //핸들러
        final Handler mHandler = new Handler() {
            // The no-argument Handler binds to the Looper of the thread that creates it, which is
            // the UI thread when called from the dialog button. The progress dialog is dismissed
            // first, so it closes on success and on failure.
            @Override
            public void handleMessage(Message msg) {
                //프로그레스바
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

                // Read only after the worker's post call has returned, because the worker sends
                // its message after post; "100" is success and any other value is shown as dialog
                // text.
                if(lib_http.response.equals("100")){
                    //갱신2
                    Message messageCallback = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("act", "reload");
                    messageCallback.setData(bundle);
                    // The owner receives a bundle with act "reload" and is expected to rebuild the
                    // lists, since the adapter does not remove the item itself.
                    callback.messageReceived(messageCallback);
                }else{
                    //다이얼로그
                    lib_dialog mlib_dialog = new lib_dialog();
                    mlib_dialog.f_dialog_msg(activity, lib_http.response);
                }
            }
        };

        //쓰레드
        new Thread(new Runnable() {
            @Override
            public void run() {
                //쓰레드
                lib_http.post(item_user_info.getToken(), item_user_info.getId(), arItem_moms.get(pos).id);
                // The empty message only signals completion; its what value 0 is not read by the
                // handler.
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    //쓰레드(게시판 삭제)
    private void init_thread_board(final int pos) {
        //프로그레스바
        final ProgressDialog progressDialog = new lib_loading().f_init(activity);

        //쓰레드
        final lib_http_json_api_rej_my_board lib_http = new lib_http_json_api_rej_my_board(activity.getApplicationContext());

        //핸들러
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //프로그레스바
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

                // Same flow as the mom delete: "100" triggers a reload through the callback, and
                // anything else is shown as the message.
                if(lib_http.response.equals("100")){
                    //갱신2
                    Message messageCallback = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("act", "reload");
                    messageCallback.setData(bundle);
                    callback.messageReceived(messageCallback);
                }else{
                    //다이얼로그
                    lib_dialog mlib_dialog = new lib_dialog();
                    mlib_dialog.f_dialog_msg(activity, lib_http.response);
                }
            }
        };

        //쓰레드
        new Thread(new Runnable() {
            @Override
            public void run() {
                //쓰레드
                lib_http.post(item_user_info.getToken(), item_user_info.getId(), arItem_board.get(pos).no);
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
      // Returns false; taps are handled by the click listeners set on each row's layout_root
      // instead.
      return false;
    }
}
