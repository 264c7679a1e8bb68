/*
 * Second sign-up screen, where the user accepts terms and submits a phone number for
 * certification. On start it prefills the phone field from lib_device_info and loads three
 * agreement texts through lib_http_json_api_join_terms on a worker thread. Four check buttons keep
 * their state in check_1 to check_4, and toggling the fourth sets the other three to its value.
 * Next requires check_1, check_2 and a non-empty phone, then requests a certification number. On
 * response "100" it opens Activity_Join_03 with the phone, that number, the check_3 flag and the
 * terms version. A "join_complete" result is relayed back to this screen's caller.
 */
package activity.member;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import lib.etc.lib_device_info;
import lib.etc.lib_dialog;
import lib.http.json.lib_http_json_api_join_phone_cert;
import lib.http.json.lib_http_json_api_join_terms;
import lib.loading.lib_loading;

/*
  조인 두번째 단계
 동의 단계
   btn_next => Activity_Join_03 이동
* */

public class Activity_Join_02 extends Activity {

    private Activity activity = null;

    /**
     * Set in init_text and read when Next is pressed.
     */
    private EditText edittext_phone = null;

    /**
     * check_1 and check_2 must be on to continue. check_3 is sent onward as agree3. Toggling
     * check_4 copies its value into the other three.
     */
    private boolean check_1 = false;
    private boolean check_2 = false;
    private boolean check_3 = false;
    private boolean check_4 = false;


    /**
     * This terms request is filled by init_thread_terms. It is read later for the three agreement
     * texts and, in f_next, for agree_ver.
     */
    lib_http_json_api_join_terms lib_http;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            requestWindowFeature(Window.FEATURE_NO_TITLE); /* 타이틀바 없애기 */
            setContentView(R.layout.activity_join_02);

            activity = this;
            // Created before init, because init_thread_terms posts through this object and the
            // textview methods read from it.
            lib_http = new lib_http_json_api_join_terms(getApplicationContext());

            init();
        }catch (Exception e){ e.printStackTrace();
        }catch (Throwable e){ e.printStackTrace(); }
    }

    /* o 액티비티에서 돌아 옴 O */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 100) {
            if(data == null) {
            }else {
                String act = null;
                try {
                    act = data.getStringExtra("act");
                    /* 죽여 */
                    if(act != null && act.equals("join_complete")) {
                        /* o 데이터 넣기 o */
                        Intent intent = getIntent();
                        // join_complete is passed on to this screen's caller; in Activity_Join_01
                        // that reply makes that screen finish as well. Any other act value is
                        // ignored here.
                        intent.putExtra("act", "join_complete");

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
        init_text();
        btn_check_1();
        btn_check_2();
        btn_check_3();
        btn_check_4();
        btn_next();
        init_thread_terms();
    }
    /* 메인보기(닫기) o */
    private void btn_left() throws Exception , Throwable {
        ImageButton btn_left = (ImageButton) activity.findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /* 에디트 텍스트 값 가져오기 o */
    private void init_text() throws Exception , Throwable {
        edittext_phone = (EditText) activity.findViewById(R.id.edittext_phone);
        // The field is only prefilled, so the user can edit the number before pressing Next.
        edittext_phone.setText(new lib_device_info().f_phone_number(activity)); /* 전화번호 */
    }
    /* 버튼 체크 1 o */
    private void btn_check_1() throws Exception , Throwable {
        final ImageButton btn_check_1 = (ImageButton) activity.findViewById(R.id.btn_check_1);
        btn_check_1.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                check_1 = !check_1;
                f_check_btn(btn_check_1, check_1);
            }
        });

        // Paints the button for the current flag: off on first setup, or, when re-called from
        // check_4's listener, the value copied from check_4.
        f_check_btn(btn_check_1, check_1);
    }
    /* 버튼 체크 2 o */
    private void btn_check_2() throws Exception , Throwable {
        final ImageButton btn_check_2 = (ImageButton) activity.findViewById(R.id.btn_check_2);
        btn_check_2.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                check_2 = !check_2;
                f_check_btn(btn_check_2, check_2);
            }
        });

        f_check_btn(btn_check_2, check_2);
    }
    /* 버튼 체크 3 o */
    private void btn_check_3() throws Exception , Throwable {
        final ImageButton btn_check_3 = (ImageButton) activity.findViewById(R.id.btn_check_3);
        btn_check_3.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                check_3 = !check_3;
                f_check_btn(btn_check_3, check_3);
            }
        });

        f_check_btn(btn_check_3, check_3);
    }
    /* 버튼 체크 4 o */
    private void btn_check_4() throws Exception , Throwable {
        final ImageButton btn_check_4 = (ImageButton) activity.findViewById(R.id.btn_check_4);
        btn_check_4.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                check_4 = !check_4;

                // Copying the new value to all three makes the fourth button select or clear all.
                // Example: with all off, one tap sets check_4 true and then check_1 to check_3
                // true. Tapping a single box later leaves check_4 as it is.
                check_1 = check_4;
                check_2 = check_4;
                check_3 = check_4;

                try {
                    // Re-running the setup methods repaints every button. Each one also sets a new
                    // listener, which replaces the old one because a view holds a single click
                    // listener.
                    btn_check_1();
                    btn_check_2();
                    btn_check_3();
                    btn_check_4();
                }catch (Exception e) { e.printStackTrace();
                }catch (Throwable e) { e.printStackTrace(); }
            }
        });

        f_check_btn(btn_check_4, check_4);
    }

    /* 버튼 css 변경  o */
    private void f_check_btn(ImageButton btn, boolean check) {
        // Only the background changes here; the boolean flags are the state that f_next_check
        // reads.
        if(check)   btn.setBackgroundResource(momsdiary.R.drawable.btn_check_on);
        else        btn.setBackgroundResource(momsdiary.R.drawable.btn_check_off);
    }

    /* 다음 버튼 클릭 이벤트 o */
    private void btn_next() throws Exception , Throwable {
        ImageButton btn_next = (ImageButton) activity.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                try {
                    f_next_check();
                }catch (Exception e) { e.printStackTrace();
                }catch (Throwable e) { e.printStackTrace(); }
            }
        });
    }
    
    /* 폰번호 확인 o */
    private void f_next_check() throws Exception , Throwable {
        final String phone = edittext_phone.getText().toString();

        // Checks run in order and only the first failure's message is shown: check_1, then
        // check_2, then an empty phone. check_3 and check_4 are not required to continue.
        if(!check_1)                        new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_agree_term));
        else if(!check_2)                   new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_agree_privateinfo));
        else if(phone.equals(""))           new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_write_phonenumber));
        else {
            // The request runs in the background; this screen moves on only when its handler sees
            // response "100".
            init_thread_phone_cert(phone);
        }
    }

    /* 옵션 표시 o */
    private void textview_1() throws Exception , Throwable {
        TextView textview_1 = (TextView) findViewById(R.id.textview_1);
        textview_1.setText(lib_http.agree1);
    }
    private void textview_2() throws Exception , Throwable {
        TextView textview_2 = (TextView) findViewById(R.id.textview_2);
        textview_2.setText(lib_http.agree2);
    }
    private void textview_3() throws Exception , Throwable {
        TextView textview_3 = (TextView) findViewById(R.id.textview_3);
        textview_3.setText(lib_http.agree3);
    }


    /* 약관 가져오기 o */
    private void init_thread_terms() throws Exception , Throwable {
        final ProgressDialog progressDialog = new lib_loading().f_init(activity);
        // The Handler is made here on the UI thread, so the view updates in handleMessage run
        // there after the worker's post returns.
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if(progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); }

                try {
                    // Response "100" is treated as success and fills the three texts. Any other
                    // value shows the server's reason in a dialog instead.
                    if(lib_http.response.equals("100"))  {
                        textview_1();
                        textview_2();
                        textview_3();
                    }else {
                        new lib_dialog().f_dialog_msg(activity, lib_http.reason);
                    }
                }catch (Exception e) { e.printStackTrace();
                }catch (Throwable e) { e.printStackTrace(); }
            }
        };

        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                lib_http.post();
                mHandler.sendEmptyMessage(0);
            }
        });
        mThread.start();
    }
    /* 폰인증 가져오기 o */
    private void init_thread_phone_cert(final String phone) throws Exception , Throwable {
        final ProgressDialog progressDialog = new lib_loading().f_init(activity);
        // This local lib_http hides the terms field inside this method, so the handler reads the
        // certification result. f_next still reads agree_ver from the field.
        final lib_http_json_api_join_phone_cert lib_http = new lib_http_json_api_join_phone_cert(activity.getApplicationContext());
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if(progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); }

                if(lib_http.response.equals("100")) {
                    try {
                        // The certify_num from the response is handed to the next screen rather
                        // than checked here.
                        f_next(phone, lib_http.certify_num);
                    }catch (Exception e) { e.printStackTrace();
                    }catch (Throwable e) { e.printStackTrace(); }
                }else {
                    new lib_dialog().f_dialog_msg(activity, lib_http.reason);
                }
            }
        };

        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                lib_http.post(phone);
                mHandler.sendEmptyMessage(0);
            }
        });
        mThread.start();
    }

    /* 다음 단계 이동 o */
    private void f_next(final String phone, final String certify_num) throws Exception , Throwable {
        // check_3 is sent as the string "1" when on and "0" otherwise.
        String agree3 = "0";
        if(check_3)  agree3 = "1";

        /* o 자신을 죽이지 않고 전달 o */
        Intent intent = new Intent(activity, Activity_Join_03.class);
        intent.putExtra("phone", phone);
        intent.putExtra("certify_num", certify_num);
        intent.putExtra("agree3", agree3);
        intent.putExtra("agree_ver", lib_http.agree_ver);
        // Launched with request code 100 so that onActivityResult can pass a join_complete reply
        // back up.
        activity.startActivityForResult(intent, 100);
    }

}
