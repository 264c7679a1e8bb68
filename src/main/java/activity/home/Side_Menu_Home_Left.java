/*
 * A side-menu fragment for the home screen. It shows either a login panel or the signed-in user's
 * profile panel, and it fills an expandable list with saved moms and board items between a
 * points/coupon header and a settings footer. Setup runs once from onActivityCreated through init,
 * which wires buttons and builds the list. init_login also starts init_thread, which fetches
 * member info and both item lists on a background thread. A Handler then redraws the profile and
 * rebuilds the list on the main thread. The adapter's callback can trigger the same refresh again
 * with a "reload" action.
 */
package activity.home;

import activity.dialog.TwoButtonPhotoDialog;
import activity.setting.Activity_Setting;
import activity.setting.lib_email_bug;
import activity.webview.Activity_Webview_Public;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torlevex.momsdiary.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import lib.adapter.adapter_expandablelist_home_left_menu;
import lib.db.db_user;
import lib.etc.Callback_Method;
import lib.etc.image.lib_get_image;
import lib.etc.image.lib_image_get_scale;
import lib.etc.lib_broadcastReceiver;
import lib.http.json.lib_http_json_api_get_fri3_info;
import lib.http.json.lib_http_json_api_get_mem_info;
import lib.http.json.lib_http_json_api_get_my_board;
import lib.item.item_user;
import lib.item.item_zzim_board;
import lib.item.item_zzim_moms;
import lib.nostra13.lib_set;
import lib.util.ActivityNavi;
import lib.util.lib_util;

public class Side_Menu_Home_Left extends Fragment{

    /**
     * Host activity, captured in onActivityCreated. Every view lookup goes through it rather than
     * through the fragment's own view.
     */
    private FragmentActivity activity = null;
    /**
     * Assigned only in f_image_default, so it stays null until the first member-info load has
     * reached the main-thread handler.
     */
    private lib_get_image lib_image = null;

    /**
     * Group keys handed to the adapter. Their index order is the expand order, so a signed-in user
     * gets "moms" at 0 and "board" at 1.
     */
    private ArrayList<String> arItem_group = new ArrayList<String>();
    /**
     * Replaced wholesale by the background thread with the fetched list. The next init_listview
     * builds an adapter from whichever list is current.
     */
    private ArrayList<item_zzim_moms> arItem_moms = new ArrayList<item_zzim_moms>();
    private ArrayList<item_zzim_board> arItem_board = new ArrayList<item_zzim_board>();

    private View view_header;
    private View view_footer;
    public ExpandableListView listview = null;

    private LinearLayout layout_user = null;
    private LinearLayout layout_login = null;

    /**
     * Created in onActivityCreated and filled by post() on the worker thread. Its profile_image,
     * nick, bookpoint and coupon_cnt fields are read afterwards on the main thread.
     */
    private lib_http_json_api_get_mem_info lib_http_mem_info;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, yet the child views are later found via activity.findViewById,
        // which works once this view is attached to the activity by onActivityCreated.
        return inflater.inflate(R.layout.activity_home_left_menu, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any exception here is only printed, so a failure in one init step silently skips every
        // later step.
        try {
            activity = getActivity();
            lib_http_mem_info = new lib_http_json_api_get_mem_info(activity.getApplicationContext());
            init();
        }catch (Exception e){
            e.printStackTrace();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Forwards a result to the image helper. The call only reaches it after f_image_default has
     * set lib_image.
     */
    public void onImageChange(int requestCode, int resultCode, Intent data){
        getLib_image().f_ActivityResult(requestCode, resultCode, data);
    }

    /**
     * Order matters: init_item must fill the groups, and init_header and init_foother must create
     * view_header and view_footer, before init_listview attaches them. The refresh started inside
     * init_login is handled on the main looper, so it runs only after this method returns.
     */
    private void init() throws Exception, Throwable {
        init_item();
        init_login();
        layout_user();
        btn_login();
        btn_join();
        btn_edit();
        init_header();
        init_foother();
        init_listview();
    }

    private void init_item() throws Exception, Throwable {
        // 로그인 상태일 때만 moms 그룹 추가
        if(new db_user(activity).f_check_count() != 0){
            arItem_group.add("moms");
        }
        arItem_group.add("board");
    }

    /**
     * Both panels are hidden first and then exactly one is shown. A user-table count of zero
     * selects the login panel, anything else the user panel.
     */
    public void init_login() throws Exception{
        layout_user = (LinearLayout) activity.findViewById(R.id.layout_user);
        layout_login = (LinearLayout) activity.findViewById(R.id.layout_login);
        layout_user.setVisibility(View.INVISIBLE);
        layout_login.setVisibility(View.INVISIBLE);
        if(new db_user(activity).f_check_count() == 0) {

            layout_login.setVisibility(View.VISIBLE);
        }else{
            layout_user.setVisibility(View.VISIBLE);
        }
        // Starts the network refresh whether or not a user row exists.
        init_thread();
    }


    private void layout_user() throws Exception, Throwable {
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.layout_user);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(lib_broadcastReceiver.act_flag_home);
                intent.putExtra("act", "my");
                // Asks the home screen, through a broadcast rather than a direct call, to open the
                // "my" section.
                activity.sendBroadcast(intent);
            }
        });
    }

    private void btn_login() throws Exception, Throwable {
        ImageButton _btn = (ImageButton)activity.findViewById(R.id.btn_login);
        _btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 is shared by login, join, the web pages and settings, so
                // results from these screens are not told apart by code.
                ActivityNavi.getInstance().login(activity, 100);
            }
        });
    }

    private void btn_join() throws Exception, Throwable {
        ImageButton _btn = (ImageButton)activity.findViewById(R.id.btn_join);
        _btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavi.getInstance().join(activity, 100);
            }
        });
    }
    private void btn_edit() throws Exception, Throwable {
        ImageView _btn = (ImageView)activity.findViewById(R.id.imageview_edit);
        _btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(lib_broadcastReceiver.act_flag_home);
                // The action string is passed exactly as spelled; the receiver matches on it.
                intent.putExtra("act", "leftMenuProfilSetting");
                activity.sendBroadcast(intent);
            }
        });
    }

    /**
     * Runs once during init and again after each refresh. It creates a new adapter each time from
     * the current groups and item lists.
     */
    private void init_listview() throws Exception {
        try{
            adapter_expandablelist_home_left_menu adapter = new adapter_expandablelist_home_left_menu(activity, callback, arItem_group, arItem_moms, arItem_board);

            listview = (ExpandableListView) activity.findViewById(R.id.listview_left);
            // The count checks keep repeated calls from stacking a second header or footer onto
            // the same list.
            if(listview.getHeaderViewsCount() == 0){
                listview.addHeaderView(view_header);
            }
            if(listview.getFooterViewsCount() == 0){
                listview.addFooterView(view_footer);
            }

            listview.setAdapter(adapter);
            listview.setDividerHeight(0);

            // Expands every group so both sections show their items without a tap.
            for(int i = 0; i< arItem_group.size(); i++){
                listview.expandGroup(i);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The header is inflated detached from any parent, and f_init_user_layout later writes the
     * point and coupon counts into it.
     */
    private void init_header() throws Exception, Throwable {
        view_header = activity.getLayoutInflater().inflate(R.layout.listview_widget_left_menu_header, null, false);

        LinearLayout layout = (LinearLayout) view_header.findViewById(R.id.layout_point);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both header rows open the same web-view screen with a title and address,
                // differing only in those two extras.
                Intent intent = new Intent(activity, Activity_Webview_Public.class);
                intent.putExtra("title", getResources().getString(R.string.mypoint_title));
                intent.putExtra("url", "https://m.service.example/w/customer/point.html");
                activity.startActivityForResult(intent, 100);
            }
        });

        layout = (LinearLayout) view_header.findViewById(R.id.layout_coupon);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Activity_Webview_Public.class);
                intent.putExtra("title", getResources().getString(R.string.deposit_coupon_title));
                intent.putExtra("url", "https://m.service.example/w/customer/coupon.html");
                activity.startActivityForResult(intent, 100);
            }
        });
    }

    private void init_foother() throws Exception, Throwable {
        view_footer = activity.getLayoutInflater().inflate(R.layout.listview_widget_left_menu_footer, null, false);

        LinearLayout layout = (LinearLayout) view_footer.findViewById(R.id.layout_setting);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Activity_Setting.class);
                activity.startActivityForResult(intent, 100);
            }
        });

        layout = (LinearLayout) view_footer.findViewById(R.id.layout_q);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a mail message to report a problem, built by lib_email_bug.
                new lib_email_bug(activity).make_msg();
            }
        });

        ImageButton button = (ImageButton) view_footer.findViewById(R.id.imageview_up);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the header view, so both the arrow button and the whole footer row
                // scroll the list back to its top.
                listview.setSelection(0);
            }
        });

        layout = (LinearLayout) view_footer.findViewById(R.id.footer_layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listview.setSelection(0);
            }
        });
    }

    /**
     * The user row is read on the calling thread. The three HTTP posts then run one after another
     * on a new thread, using its token and id.
     */
    public void init_thread() throws Exception {
        final item_user item_user_info = new db_user(activity).f_select_item();

        // A Handler made with no looper binds to the creating thread's looper, here the main
        // thread, so the view updates in handleMessage run on the UI thread.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    f_init_user_layout();
                    init_listview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    getLib_http_mem_info().post(item_user_info.getToken(), item_user_info.getId(), item_user_info.getId());

                    lib_http_json_api_get_fri3_info lib_http = new lib_http_json_api_get_fri3_info(activity.getApplicationContext());
                    // Passes "0" and "5" as the last two arguments exactly as given.
                    lib_http.post(item_user_info.getToken(), item_user_info.getId(), item_user_info.getId(), "0", "5");
                    // The field is overwritten from the worker thread, and the main thread reads
                    // it only after the message below is handled.
                    arItem_moms = lib_http.arItem;


                    lib_http_json_api_get_my_board lib_http2 = new lib_http_json_api_get_my_board(activity.getApplicationContext());
                    lib_http2.post(item_user_info.getToken(), item_user_info.getId());
                    arItem_board = lib_http2.arItem;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Sent even after a failed request, so the layout is redrawn with whatever member
                // data and lists were in place.
                mHandler.sendEmptyMessage(0);
            }
        });
        thread.start();
    }

    /**
     * Loads the profile picture into the thumbnail. It then swaps in a fresh image helper bound to
     * that view, which onImageChange will use.
     */
    public ImageView f_image_default(){
        ImageView image = (ImageView)activity.findViewById(R.id.imageview_thumb);
        lib_set lib_set = new lib_set();
        lib_set.setOnImageLoadListener(new lib_set.SetOnImageLoadListener() {
            @Override
            public void OnImageLoad(int flag) {
            }
        });
        lib_set.f_set_img(activity, getLib_http_mem_info().profile_image, image);

        setLib_image(new lib_get_image(activity, image, lib_image_get_scale.join));
        return image;
    }

    /**
     * Fills the signed-in panel from the member response. This requires view_header to exist
     * already, which init guarantees before the handler can run.
     */
    private void f_init_user_layout() throws Exception {
        ImageView image = f_image_default();

        TextView textview = (TextView)activity.findViewById(R.id.textview_user_name);
        textview.setText(getLib_http_mem_info().nick);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TwoButtonPhotoDialog.class);
                intent.putExtra("image_url", getLib_http_mem_info().profile_image);
                // The dialog's result arrives under this dedicated request code instead of the
                // shared 100.
                activity.startActivityForResult(intent, lib_util.REQUEST_CODE_ACT_PROFILEIMAGECHANGEFROMLEFTMENU);
            }
        });

        LinearLayout layout = (LinearLayout)activity.findViewById(R.id.layout_user);
        // Sets again the same "my" broadcast that layout_user installed, replacing that listener
        // with an identical one.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(lib_broadcastReceiver.act_flag_home);
                intent.putExtra("act", "my");
                activity.sendBroadcast(intent);
            }
        });

        textview = (TextView)view_header.findViewById(R.id.textview_point);
        TextView textview2 = (TextView)view_header.findViewById(R.id.textview_coupon_cnt);

        try{
            // Groups thousands with commas and drops decimals. For example, "12345" shows as
            // "12,345", and "1234.6" rounds to "1,235".
            DecimalFormat df = new DecimalFormat("###,###");
            String formattedPoint = df.format(Double.parseDouble(getLib_http_mem_info().bookpoint));
            textview.setText(formattedPoint);
        }catch (Exception e){
            textview.setText(getLib_http_mem_info().bookpoint);
        }

        textview2.setText(getLib_http_mem_info().coupon_cnt);
    }

    public lib_get_image getLib_image() {
        return lib_image;
    }

    public void setLib_image(lib_get_image lib_image) {
        this.lib_image = lib_image;
    }

    /**
     * Handed to the adapter. A "reload" action re-runs the whole fetch-and-redraw cycle. A message
     * with no "act" string makes equals throw a NullPointerException, which is caught and printed.
     */
    private Callback_Method callback = new Callback_Method() {
        @Override
        public void messageReceived(Message msg) {
            try {
                if(msg.getData().getString("act").equals("reload")){
                    init_thread();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    public lib_http_json_api_get_mem_info getLib_http_mem_info() {
        return lib_http_mem_info;
    }

    public void setLib_http_mem_info(lib_http_json_api_get_mem_info lib_http_mem_info) {
        this.lib_http_mem_info = lib_http_mem_info;
    }
}
