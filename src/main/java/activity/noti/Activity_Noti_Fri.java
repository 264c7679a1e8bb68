/*
 * Shows the list returned by the noti_fri API in a panel that closes on tap, with an ad banner
 * below, and can fetch that list again on request. init wires the close, list and add buttons,
 * then checks for a stored user. With none, it shows the login panel; otherwise it loads the user,
 * and a worker thread fetches the items while the main-thread handler fills the list and toggles
 * the empty-state panel. The adapter is given callback, so a message from it with act "reload"
 * repeats the fetch. A reload_login result from any webview, all started with code 100, is passed
 * back to the caller before closing.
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

import lib.adapter.adapter_noti_fri;
import lib.db.db_user;
import lib.etc.Callback_Method;
import lib.http.json.lib_http_json_api_get_noti_fri;
import lib.item.item_noti_fri;
import lib.item.item_user;

public class Activity_Noti_Fri extends Activity {
    private Activity activity = null;
    private ArrayList<item_noti_fri> arItem = new ArrayList<item_noti_fri>();
    private item_user item_user_info = null;

    /**
     * Handed to the adapter in init_listview; a message whose data has act "reload" repeats the
     * fetch with the already loaded user. A message without an act string fails on equals, and the
     * failure is caught and printed.
     */
    private Callback_Method callback = new Callback_Method() {
        @Override
        public void messageReceived(Message message) {
            try {
                if (message.getData().getString("act").equals("reload")) {
                    init_thread();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_noti_fri);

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
        // Code 100 covers the login, signup and list webviews; resultCode is ignored and only the
        // act extra decides.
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
        btn_list();
        btn_add();
        f_check_login();
    }

    private void layout_root() throws Exception, Throwable {
        final RelativeLayout layout = (RelativeLayout)activity.findViewById(momsdiary.R.id.layout_root);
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

        // A count of 0 means no stored user: the login panel is shown and neither the user load
        // nor the fetch happens.
        if (count == 0) {
            layout_login.setVisibility(View.VISIBLE);
        } else {
            layout_login.setVisibility(View.GONE);
            // The user must be loaded before init_thread, because the worker reads its token and
            // id; the reload callback relies on this same loaded user.
            f_user_info();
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
                intent.putExtra("url", "https://m.app-host.example/w/customer/fri_list.moms?mode=accept");
                activity.startActivityForResult(intent, 100 );
            }
        });
    }

    private void btn_add() throws Exception, Throwable {
        final ImageButton btn = (ImageButton)activity.findViewById(R.id.btn_add);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The add button only closes the screen, setting no result.
                finish();
            }
        });
    }

    private void init_thread() throws Exception, Throwable {
        final ProgressBar progressBar = (ProgressBar)activity.findViewById(momsdiary.R.id.progressBar);
        // The spinner stays up until the handler hides it after the worker finishes; a reload
        // through callback shows it again.
        progressBar.setVisibility(View.VISIBLE);

        // Created on the main thread, where init_thread is called from init or the callback, so
        // handleMessage can touch views.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progressBar.setVisibility(View.GONE);
                try {
                    init_listview();
                    f_check_data();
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
                // The request and the list swap run on the worker; the message is sent last, so
                // the handler always sees the new list.
                lib_http_json_api_get_noti_fri api = new lib_http_json_api_get_noti_fri(activity.getApplicationContext());
                api.post(item_user_info.getToken(), item_user_info.getId());
                arItem = api.arItem;
                mHandler.sendEmptyMessage(0);
            }
        });
        thread.start();
    }

    private void init_listview() throws Exception, Throwable {
        // Each load builds a fresh adapter over the new list and gives it callback, through which
        // rows can ask for a reload.
        adapter_noti_fri adapter = new adapter_noti_fri(activity, callback, arItem);
        ListView listview = (ListView) activity.findViewById(R.id.listview);
        listview.setAdapter(adapter);
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listview.setDividerHeight(0);
        listview.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView arg0,View arg1,int arg2,long arg3) {

            }
        });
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
}
