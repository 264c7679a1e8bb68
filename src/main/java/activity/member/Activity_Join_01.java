/*
 * First sign-up screen: it fetches the sign-up benefit text from the server on a worker thread and
 * shows it as HTML. It offers buttons to start registration in Activity_Join_02 or to log in with
 * MomsLoginActivity, both launched with request code 100. onActivityResult turns a returned
 * "join_complete" or "reload_login" into a "reload_login" result for this screen's own caller,
 * then finishes. The two header buttons both act as Back.
 */
package activity.member;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import lib.http.json.lib_http_json_api_join_benefit;
import lib.loading.lib_loading;

/*
  조인 첫번째 단계
 회원가입 등록 혜택들
 btn_join => Activity_Join_02 이동
 btn_login => MomsLoginActivity 이동
* */

public class Activity_Join_01 extends Activity {

    /**
     * Set to this activity in onCreate; the button listeners and the loading code use it as their
     * Context and as the activity that launches the next screen.
     */
    private Activity activity = null;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure during setup is only printed, which leaves the screen open with whatever
        // views were wired before the failure.
        try{
            requestWindowFeature(Window.FEATURE_NO_TITLE); /* 타이틀바 없애기 */
            setContentView(R.layout.activity_join_01);

            activity = this;

            init();
        }catch (Exception e){ e.printStackTrace();
        }catch (Throwable e){ e.printStackTrace(); }
    }

    /* o 액티비티에서 돌아 옴 O */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 100) {
            // A null result is ignored and this screen stays open.
            if(data == null) {
            }else {
                String act = null;
                try {
                    act = data.getStringExtra("act");
                    /* 로그인 이동 */
                    if(act != null && act.equals("join_complete")) {
                        /* o 데이터 넣기 o */
                        Intent intent = getIntent();
                        // The launching intent is reused as the result, so the caller receives its
                        // original extras plus act set to reload_login.
                        intent.putExtra("act", "reload_login");

                        /* o 자신을 죽이고 부른놈한테 전달 o */
                        setResult(RESULT_OK, intent);
                        finish(); /* 자신을 죽임 */
                    }else if(act != null && act.equals("reload_login")) {
                        /* o 데이터 넣기 o */
                        Intent intent = getIntent();
                        // This gives the same reply as the join_complete branch, so the caller
                        // gets reload_login whether the user joined or logged in.
                        intent.putExtra("act", "reload_login");

                        /* o 자신을 죽이고 부른놈한테 전달 o */
                        setResult(RESULT_OK, intent);
                        finish(); /* 자신을 죽임 */
                    }
                }catch (Exception e) { e.printStackTrace();
                }catch (Throwable e) { e.printStackTrace(); }
            }
        }
    }

    /* 초기화 o */
    private void init() throws Exception , Throwable {
        btn_left();
        btn_right();
        btn_join();
        btn_login();

        init_thread();
    }
    /* 메인보기(닫기) o */
    private void btn_left() throws Exception , Throwable {
        ImageButton btn_left = (ImageButton) activity.findViewById(R.id.btn_left);
        // Both header buttons call onBackPressed, so either one leaves this screen the way the
        // system Back button does.
        btn_left.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /* 나가기 o */
    private void btn_right() throws Exception , Throwable {
        ImageButton btn_right = (ImageButton) activity.findViewById(R.id.btn_right);
        btn_right.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /* 회원가입 하기 o */
    private void btn_join() throws Exception , Throwable {
        ImageButton btn_join = (ImageButton) activity.findViewById(R.id.btn_join);
        btn_join.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, Activity_Join_02.class);
                // Request code 100 ties this launch to the check at the top of onActivityResult.
                activity.startActivityForResult(intent, 100);
            }
        });
    }
    /* 로그인 하기 o */
    private void btn_login() throws Exception , Throwable {
        ImageButton btn_login = (ImageButton) activity.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, MomsLoginActivity.class);
                activity.startActivityForResult(intent, 100);
            }
        });
    }

    /* 안내말 표시 o */
    private void textview_info(final String msg) throws Exception , Throwable {
        TextView textview_info = (TextView) findViewById(R.id.textview_info);
        // The message is parsed as HTML, so markup in the benefit text is rendered rather than
        // shown as text.
        textview_info.setText(Html.fromHtml(msg));
    }

    /* 가입 혜택 가져오기 o */
    private void init_thread() {
        final lib_http_json_api_join_benefit lib_http = new lib_http_json_api_join_benefit(activity.getApplicationContext());

        // The loading dialog comes from lib_loading and is closed by the handler once the request
        // finishes.
        final ProgressDialog progressDialog = new lib_loading().f_init(activity);
        // A Handler built with no arguments attaches to the looper of the thread that creates it.
        // Since init_thread runs from onCreate, handleMessage runs on the UI thread, where
        // textview_info may change views.
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if(progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); }

                try{
                    textview_info(lib_http.benefit);
                }catch (Exception e) { e.printStackTrace();
                }catch (Throwable e) { e.printStackTrace(); }
            }
        };

        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The network post runs off the UI thread. The empty message is sent only after
                // post returns, so the handler reads benefit after the request has finished.
                lib_http.post();
                mHandler.sendEmptyMessage(0);
            }
        });
        mThread.start();
    }

}
