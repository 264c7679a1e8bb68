/*
 * Builds a side menu whose groups all show the same children, the friend-want list, each with a
 * profile image, nickname and title. The user record is read once in the constructor to supply the
 * token and id for friend requests. Tapping the header broadcasts a friends board URL to the home
 * screen, and tapping a child broadcasts that child's target. Each child has a request button
 * wired to a background post, but the button is hidden on every bind. A "100" result sends a
 * "reload" message through the callback and shows a completion dialog; any other result shows the
 * response text.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.util.ArrayList;

import lib.db.db_user;
import lib.etc.Callback_Method;
import lib.etc.lib_broadcastReceiver;
import lib.etc.lib_dialog;
import lib.http.json.lib_http_json_api_req_fri2_act;
import lib.item.item_fri_want_list;
import lib.item.item_user;
import lib.loading.lib_loading;
import lib.nostra13.lib_set;

public class adapter_expandablelist_home_right_menu extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private Activity activity;
    private Callback_Method callback;
    private ArrayList<String> arItem_group;
    /**
     * Public, unlike the other fields, so code holding the adapter can reach the list directly.
     */
    public ArrayList<item_fri_want_list> arItem_fri_want_list;

    //유저정보
    private item_user item_user_info = null;

    public adapter_expandablelist_home_right_menu(Activity activity, Callback_Method callback, ArrayList<String> arItem_group, ArrayList<item_fri_want_list> arItem_fri_want_list) {
      mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.activity = activity;
      this.callback = callback;
      this.arItem_group = arItem_group;
      this.arItem_fri_want_list = arItem_fri_want_list;

      //유저정보
      f_user_info();
    }

    //유저정보
    private void f_user_info(){
        db_user mDb_user = new db_user(activity);
        // The stored record supplies the token and id that init_thread_act_fri posts.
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

    public String getChild(int groupPosition, int childPosition) {
      return arItem_group.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The group is ignored, so every group reports the full list; two groups would show the
        // same children twice.
        return arItem_fri_want_list.size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
      return childPosition;
    }

    @Override
    public boolean hasStableIds() {
      return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
      View v = convertView;

      try {
        if (v == null) {
            // This reuses the left menu's header layout, and the title is fixed text whatever the
            // group label is.
            v = mInflater.inflate(R.layout.listview_widget_left_menu_body_title, parent, false);
        }

        TextView textview_title = v.findViewById(R.id.textview_title);
        textview_title.setText("친구해 주세요!");


          //레이아웃
          LinearLayout layout_root = v.findViewById(R.id.layout_root);
          // Header taps send "url" with the friends board address to the home screen over a
          // broadcast, instead of starting an activity.
          layout_root.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  Intent intent = new Intent();
                  intent.setAction(lib_broadcastReceiver.act_flag_home);
                  intent.putExtra("act", "url");
                  intent.putExtra("url", "https://m.service.example/w/suda/board/index.moms?kind2=friends");
                  activity.sendBroadcast(intent);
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
        if (v == null) {
            // There is only one child layout, so convertView is reused here, unlike the left menu.
            // Listeners are reset on each bind, so a recycled row acts on its current
            // childPosition.
            v = mInflater.inflate(R.layout.listview_widget_right_menu_body_contents_recommand, parent, false);
        }

          //이미지
          ImageView imageview_thumb = v.findViewById(R.id.imageview_thumb);
          lib_set mLib_set = new lib_set();
          mLib_set.setOnImageLoadListener(new lib_set.SetOnImageLoadListener() {
              @Override
              public void OnImageLoad(int position) {
              }
          });
          mLib_set.f_set_img(activity, arItem_fri_want_list.get(childPosition).profile_image, imageview_thumb);
          //이미지

          //리스트 타이틀 닉네임
          TextView textview_nickname = v.findViewById(R.id.textview_nickname);
          textview_nickname.setText(arItem_fri_want_list.get(childPosition).nickname);

          //리스트 타이틀
          TextView textview_title = v.findViewById(R.id.textview_title);
          textview_title.setText(arItem_fri_want_list.get(childPosition).title);

          //요청버튼
          ImageButton btn_request = v.findViewById(R.id.btn_request);
          btn_request.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  try{
                      // Sends the row's id as the target member and its title with the request.
                      init_thread_act_fri(arItem_fri_want_list.get(childPosition).id, arItem_fri_want_list.get(childPosition).title);
                  }catch(Throwable e){}
              }
          });
          // The button is hidden right after its listener is set, so no tap can reach the request
          // while it stays GONE.
          btn_request.setVisibility(View.GONE);

          //레이아웃
          LinearLayout layout_root = v.findViewById(R.id.layout_root);
          layout_root.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  try{
                      Intent intent = new Intent();
                      intent.setAction(lib_broadcastReceiver.act_flag_home);
                      intent.putExtra("act", "fri");
                      // The row's target is broadcast with act "fri" for the home screen to open.
                      intent.putExtra("url", arItem_fri_want_list.get(childPosition).target);
                      activity.sendBroadcast(intent);
                  }catch(Throwable e){}
              }
          });//레이아웃
      } catch (Throwable e) {
      }
      return v;
    }

    //쓰레드
    private void init_thread_act_fri(final String mem_id, final String title) {
        //프로그레스바
        final ProgressDialog progressDialog = new lib_loading().f_init(activity);

        //쓰레드
        final lib_http_json_api_req_fri2_act lib_http = new lib_http_json_api_req_fri2_act(activity.getApplicationContext());

        //핸들러
        final Handler mHandler = new Handler() {
            // Runs on the thread that created the Handler and closes the progress dialog before
            // branching on the result.
            @Override
            public void handleMessage(Message msg) {
                //프로그레스바
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

                // On "100" the owner is asked to reload and a fixed confirmation dialog is shown;
                // any other value is shown as the message.
                if(lib_http.response.equals("100")){
                    //갱신2
                    Message messageCallback = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("act", "reload");
                    messageCallback.setData(bundle);
                    callback.messageReceived(messageCallback);

                    //다이얼로그
                    lib_dialog mlib_dialog = new lib_dialog();
                    mlib_dialog.f_dialog_msg(activity, "친구요청이 완료되었습니다.");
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
                lib_http.post(item_user_info.getToken(), item_user_info.getId(), mem_id, title);
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
      // Returns false; taps are handled by the listeners on each row instead.
      return false;
    }
}
