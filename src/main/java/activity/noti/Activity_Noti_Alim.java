/*
 * Shows the list returned by the noti_alim API in a panel that closes on tap, with an ad banner
 * below. init loads the stored user, wires the list button, then checks whether a user is stored.
 * With none, it shows a login panel whose buttons open login or signup pages in
 * Activity_Webview_Public. Otherwise a worker thread fetches the items, and the main-thread
 * handler fills the list, toggles the empty-state panel and broadcasts act "noti". Every webview
 * launch uses request code 100, and a reload_login result is passed back to this screen's caller
 * before it closes.
 */
package activity.noti;

import activity.webview.Activity_Webview_Public;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torlevex.momsdiary.R;

import java.util.ArrayList;

import lib.adapter.adapter_noti_alim;
import lib.db.db_user;
import lib.etc.lib_broadcastReceiver;
import lib.http.json.lib_http_json_api_get_noti_alim;
import lib.item.item_noti_alim;
import lib.item.item_user;

public class Activity_Noti_Alim extends Activity {
    private Activity activity = null;
    /**
     * The worker thread replaces the whole list with the API's list; the handler can read it
     * because the assignment happens before the message is sent.
     */
    private ArrayList<item_noti_alim> arItem = new ArrayList<item_noti_alim>();
    /**
     * Loaded by f_user_info before f_check_login runs; the worker reads its token and id.
     */
    private item_user item_user_info = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_noti_alim);

            activity = this;
            init();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The ad request runs after the try block, so the banner loads even if init threw.
        AdView adView = (AdView) this.findViewById(R.id.adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

   

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 100 covers the login, signup and list webviews alike; resultCode is ignored and
        // only the act extra decides.
        if (requestCode == 100 && intent != null) {
            try {
                String act = intent.getStringExtra("act");

                // After a login in the webview, the launching intent goes back with act
                // reload_login and RESULT_OK, and this screen closes.
                if (act != null && act.equals("reload_login")) {
                    Intent intent_rtn = getIntent();
                    intent_rtn.putExtra("act", "reload_login");
                    setResult(RESULT_OK, intent_rtn);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void init() throws Exception, Throwable {
        layout_root();
        f_user_info();
        btn_list();
        f_check_login();
    }

    private void layout_root() throws Exception, Throwable {
        final RelativeLayout layout = (RelativeLayout) activity.findViewById(momsdiary.R.id.layout_root);
        // A tap on the root layout closes the screen.
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void f_check_login() throws Exception, Throwable {
        db_user db_user_info = new db_user(activity);
        int count = db_user_info.f_check_count();

        LinearLayout layout_login = (LinearLayout)activity.findViewById(R.id.layout_login);

        // A count of 0 means no stored user: the login panel is shown and no fetch starts, so the
        // list stays unset.
        if (count == 0) {
            layout_login.setVisibility(View.VISIBLE);
        } else {
            layout_login.setVisibility(View.GONE);
            // Only a stored user starts the fetch; item_user_info was already loaded by
            // f_user_info in init.
            init_thread();
        }

        final ImageButton btn_login = (ImageButton)activity.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), Activity_Webview_Public.class);
                intent.putExtra("title", "맘스 로그인");
                intent.putExtra("url", "https://m.app-host.example/w/member/login.moms?autoclose=1");
                startActivityForResult( intent, 100 );
            }
        });

        final ImageButton btn_join = (ImageButton)activity.findViewById(R.id.btn_join);
        btn_join.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), Activity_Webview_Public.class);
                intent.putExtra("title", "맘스 회원가입");
                intent.putExtra("url", "https://m.app-host.example/w/help/app_intro_v5.moms");
                startActivityForResult( intent, 100 );
            }
        });
    }

    private void f_user_info() throws Exception, Throwable {
        item_user_info = new db_user(activity).f_select_item();
    }

    private void btn_list() throws Exception, Throwable {
        final ImageButton btn = (ImageButton)activity.findViewById(R.id.btn_list);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent( activity, Activity_Webview_Public.class);
                intent.putExtra("title", "");
                intent.putExtra("url", "https://m.app-host.example/w/customer/noti.moms");
                activity.startActivityForResult(intent, 100 );
            }
        });
    }

    private void init_thread() throws Exception, Throwable {
        // The spinner stays up until the handler hides it, which happens once the worker finishes,
        // whether or not items came back.
        final ProgressBar progressBar = (ProgressBar)activity.findViewById(momsdiary.R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progressBar.setVisibility(View.GONE);
                try {
                    init_listview();
                    f_check_data();

                    // Broadcasts act "noti" on the act_flag_home action after the list is filled,
                    // for whichever receiver listens on it.
                    Intent intent = new Intent();
                    intent.setAction(lib_broadcastReceiver.act_flag_home);
                    intent.putExtra("act", "noti");
                    activity.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        };

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The request and the list swap both run on the worker; the message is sent last,
                // so the handler always sees the new list.
                lib_http_json_api_get_noti_alim api = new lib_http_json_api_get_noti_alim(activity.getApplicationContext());
                api.post(item_user_info.getToken(), item_user_info.getId());
                arItem = api.arItem;
                mHandler.sendEmptyMessage(0);
            }
        });
        thread.start();
    }

    private void f_check_data() throws Exception, Throwable {
        LinearLayout layout_nodata = (LinearLayout)activity.findViewById(R.id.layout_nodata);
        // An empty result shows the no-data panel; any items hide it.
        if (arItem.size() == 0) {
            layout_nodata.setVisibility(View.VISIBLE);
        } else {
            layout_nodata.setVisibility(View.GONE);
        }
    }

    private void init_listview() throws Exception, Throwable {
        // Each load builds a fresh adapter over the current arItem.
        adapter_noti_alim adapter = new adapter_noti_alim(activity, arItem);
        ListView listview = (ListView) activity.findViewById(R.id.listview);
        listview.setAdapter(adapter);
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listview.setDividerHeight(0);
        listview.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView arg0,View arg1,int arg2,long arg3) {

            }
        });
    }
}
