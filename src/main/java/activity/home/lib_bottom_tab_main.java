/*
 * Wires the five bottom tab buttons of the home screen. Four of them load fixed service pages in
 * the shared web view, and the last opens the notification "more" screen for a result. The user
 * record is read from the local user database once, before any listener is set, and the "my" tab
 * reads its id when clicked. The constructor catches any exception while wiring, so a failure on
 * one button leaves the buttons after it without listeners.
 */
package activity.home;

import activity.noti.Activity_Noti_Main_More;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.torlevex.momsdiary.R;

import lib.db.db_user;
import lib.item.item_user;

/*
     하단탭 작업 공통
*/

public class lib_bottom_tab_main {

    private Activity activity = null;
    private HomeWebView lib_web = null;
    /**
     * Snapshot taken in init from the user database; later changes to the stored user are not seen
     * here.
     */
    private item_user item_user_info = null;

    public lib_bottom_tab_main(Activity act, HomeWebView web) {
        try {
            activity = act;
            lib_web = web;
            init();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception, Throwable {
        // Must run before the buttons are wired, because the my-tab listener reads item_user_info.
        f_user_info();
        btn_under_menu_my();
        btn_under_menu_diary();
        btn_under_menu_market();
        btn_under_menu_suda();
        btn_under_menu_more();
    }

    private void f_user_info() {
        item_user_info = new db_user(activity).f_select_item();
    }

    private void btn_under_menu_my() throws Exception,Throwable {
        ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_under_menu_my);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at click time from the snapshot's id, which is passed as the mem_id query
                // parameter.
                String URL = "https://m.service.example/w/my" + "?mem_id=" + item_user_info.getId();
                lib_web.loadUrl(URL);
            }
        });
    }

    private void btn_under_menu_diary() throws Exception,Throwable {
        ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_under_menu_diary);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String URL = "https://m.service.example/w/mlog";
                lib_web.loadUrl(URL);
            }
        });
    }

    private void btn_under_menu_market() throws Exception, Throwable {
        ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_under_menu_market);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String URL = "https://m.service.example/w/market";
                lib_web.loadUrl(URL);
            }
        });
    }

    private void btn_under_menu_suda() throws Exception, Throwable {
        ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_under_menu_suda);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String URL = "https://m.service.example/w/suda";
                lib_web.loadUrl(URL);
            }
        });
    }

    private void btn_under_menu_more() throws Exception, Throwable {
        ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_under_menu_more);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Activity_Noti_Main_More.class);
                activity.startActivityForResult(intent, 100);
            }
        });
    }

}
