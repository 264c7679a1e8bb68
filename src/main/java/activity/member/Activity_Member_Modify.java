/*
 * Lets a signed-in member edit their profile. On create it reads the stored user's token and id
 * from a local database, fetches the member's current data from the server on a worker thread, and
 * then fills the form: nickname, email, phone, comment, profile image, address, up to three
 * children and a child-visibility toggle. Nickname, email, phone and referral id each have a check
 * button that runs its own server call off the main thread and reports back through a Handler.
 * Editing nickname, email or phone clears the matching check flag. The area screen and the
 * child-entry screen are both started with request code 100, and their replies update the shared
 * address and child fields through onActivityResult. Submitting runs the validation chain in f_ok
 * and then posts every field, plus the selected image path, in a single modify request.
 */
package activity.member;

import activity.area.Activity_Area;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torlevex.momsdiary.R;

import java.lang.ref.WeakReference;

import lib.db.db_user;
import lib.etc.image.lib_get_image;
import lib.etc.image.lib_image_get_scale;
import lib.etc.lib_device_info;
import lib.etc.lib_dialog;
import lib.http.json.lib_http_json_api_get_mem_info_regi;
import lib.http.json.lib_http_json_api_join_email_check;
import lib.http.json.lib_http_json_api_join_nickname_check;
import lib.http.json.lib_http_json_api_join_phone_cert;
import lib.http.json.lib_http_json_api_join_recomid_check;
import lib.http.json.lib_http_json_api_mem_modify;
import lib.item.item_user;
import lib.loading.lib_loading;
import lib.nostra13.lib_set;

/**
 * Activity for the profile-edit form. Most state lives in plain fields that are shared by the
 * worker threads, the main-thread Handlers and the click listeners.
 */
public class Activity_Member_Modify extends Activity {
    /**
     * Self reference set in onCreate. Listeners and the static MessageHandler use it as the
     * Context for dialogs, view lookups and startActivityForResult.
     */
    private Activity activity = null;

    /**
     * Profile picture view. Clicking it opens the image-selection dialog of lib_image.
     */
    private ImageView imageview = null;
    /**
     * Assigned only in init_imageview, which runs after the member info has loaded.
     * onActivityResult hands it every result whose request code is not 100, and init_thread_modify
     * reads the copied image path from it.
     */
    private lib_get_image lib_image = null;

    // 주소
    private TextView textview_location = null;

    // 자녀정보
    private TextView textview_baby1 = null;
    private TextView textview_baby2 = null;
    private TextView textview_baby3 = null;

    // 유저정보
    private EditText edittext_nickname = null;
    /**
     * The email is edited as two parts, the local part here and the domain in edittext_email_2.
     * They are rejoined around "@" for checking and for submitting.
     */
    private EditText edittext_email_1 = null;
    private EditText edittext_email_2 = null;
    /**
     * Never prefilled. If it is left empty, f_ok skips the match check, and the empty string is
     * still sent in the modify request.
     */
    private EditText edittext_password = null;
    private EditText edittext_password_re = null;

    // phone
    private EditText edittext_phone = null;
    /**
     * The user types the code received after a phone-cert request here. btn_cert_ok compares it
     * with certify_num.
     */
    private EditText edittext_cert = null;

    // 하고 싶은말
    private EditText edittext_comment = null;

    // 친구초대
    private EditText edittext_recom_id = null;

    // check overlap
    private ImageButton btn_nickname_overlap = null;
    /**
     * The background switches between btn_overlap_no, meaning no check is needed, and btn_overlap,
     * meaning the value changed and must be checked again.
     */
    private ImageButton btn_email_overlap = null;
    /**
     * Starts disabled. It is enabled only after the phone text changes, because the loaded number
     * already counts as certified.
     */
    private ImageButton btn_cert = null;
    private ImageButton btn_cert_ok = null;

    // 자신의 아이 등록 공개
    private String baby_open = "";

    // 아이1 정보
    private String baby1_name = "";
    /**
     * Sex codes "none", "man" and "woman" are turned into display labels by f_baby_sex. An empty
     * name marks the slot as unused throughout the class.
     */
    private String baby1_sex = "";
    private String baby1_birth = "";

    // 아이2 정보
    private String baby2_name = "";
    private String baby2_sex = "";
    private String baby2_birth = "";

    // 아이3 정보
    private String baby3_name = "";
    private String baby3_sex = "";
    private String baby3_birth = "";

    // 주소
    private String addr_1 = "";
    /**
     * f_ok requires both address parts to be non-empty. They are filled from the server at load
     * time and from the area screen's reply.
     */
    private String addr_2 = "";

    // 인증번호
    private String certify_num = "";

    // 중복처리등 예외 처리 변수
    private boolean check_nickname = true;
    /**
     * All three flags start true, because the loaded nickname, email and phone are the member's
     * own. Any edit sets the matching flag false and a successful check sets it true again. f_ok
     * refuses to submit while any flag is false.
     */
    private boolean check_emil = true;
    private boolean check_cert = true;

    /**
     * Shows the modify-or-delete dialog for a filled child slot. The message's what field carries
     * the slot number, 1 to 3.
     */
    MessageHandler mMessageHandler = null;

    // sqlitie
    private item_user item_user_info = null;

    // http
    private lib_http_json_api_get_mem_info_regi lib_http_info;

    /**
     * 1. onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Everything after super is wrapped in try/catch, so a failure during setup is only
        // printed and the activity stays open.
        super.onCreate(savedInstanceState);
        try {
            // requestWindowFeature must run before setContentView, otherwise the framework throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Created on the main thread, so its handleMessage runs on the UI thread. It holds the
            // activity only weakly.
            mMessageHandler = new MessageHandler(this);
            setContentView(R.layout.activity_member_modify);
            activity = this;
            // Must exist before init(): init_thread posts through this object, and init_view later
            // reads the fields it filled.
            lib_http_info = new lib_http_json_api_get_mem_info_regi(getApplicationContext());
            init();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 2. activityresult
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is shared by the area screen and the child-entry screen, and the "act"
        // extra tells them apart. Every other code belongs to the image picker.
        if (requestCode == 100) {
            // A screen that was cancelled may return no Intent, so nothing is updated.
            if (data == null) return;
            try {
                String get_act = data.getStringExtra("act");
                if (get_act != null && get_act.equals("area")) {
                    addr_1 = data.getStringExtra("addr_1");
                    addr_2 = data.getStringExtra("addr_2");
                    // The label is the two parts joined by a space. For example, addr_1 "A" and
                    // addr_2 "B" show as "A B".
                    textview_location.setText(addr_1 + " " + addr_2);
                } else if (get_act != null && get_act.equals("baby")) {
                    String baby_num = data.getStringExtra("num");
                    String baby_name = data.getStringExtra("name");
                    String baby_birthday = data.getStringExtra("birthday");
                    String baby_sex = data.getStringExtra("sex");
                    // The "num" extra picks slot 1, 2 or 3. Any other value is ignored.
                    if (baby_num.equals("1")) {
                        baby1_name = baby_name;
                        baby1_sex = baby_sex;
                        baby1_birth = baby_birthday;
                        // This label uses a slash-separated format, so it can differ from the
                        // set_child_info format that textview_baby applies when the data first
                        // loads.
                        textview_baby1.setText(baby_name + "/" + f_baby_sex(baby_sex) + "/" + baby_birthday);
                    } else if (baby_num.equals("2")) {
                        baby2_name = baby_name;
                        baby2_sex = baby_sex;
                        baby2_birth = baby_birthday;
                        textview_baby2.setText(baby_name + "/" + f_baby_sex(baby_sex) + "/" + baby_birthday);
                    } else if (baby_num.equals("3")) {
                        baby3_name = baby_name;
                        baby3_sex = baby_sex;
                        baby3_birth = baby_birthday;
                        textview_baby3.setText(baby_name + "/" + f_baby_sex(baby_sex) + "/" + baby_birthday);
                    }
                } else if (get_act != null && get_act.equals("join_complete")) {
                    // Passes the reply on to this activity's own caller by reusing the launching
                    // Intent with act "join_complete", then closes this screen.
                    Intent intent = getIntent();
                    intent.putExtra("act", "join_complete");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Camera or gallery results are forwarded so lib_image can update imageview and
                // its copied image Uri.
                lib_image.f_ActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a sex code to a localized label. A code that is not "none", "man" or "woman" yields an
     * empty string.
     */
    private String f_baby_sex(String sex) {
        String ret_string = "";
        if (sex.equals("none")) {
            ret_string = getResources().getString(R.string.young_child);
        } else if (sex.equals("man")) {
            ret_string = getResources().getString(R.string.boy_child);
        } else if (sex.equals("woman")) {
            ret_string = getResources().getString(R.string.girl_child);
        }
        return ret_string;
    }

    /**
     * 3. init
     */
    private void init() throws Exception, Throwable {
        // Order matters here. item_user_info must be loaded before init_thread reads its token and
        // id, and the cert input is hidden until a code has been requested. Views are wired only
        // later, in init_view, after the network data arrives.
        f_user_info();
        btn_left();
        btn_right();
        f_cert_visivility(View.GONE);

        init_thread();
    }

    // 3-1. user info
    private void f_user_info() {
        // Reads the single stored user record from the local SQLite helper. It supplies the token
        // and id for every authenticated request.
        item_user_info = new db_user(activity).f_select_item();
    }

    // 3-2. btn left
    private void btn_left() throws Exception, Throwable {
        ImageButton btn_left = activity.findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Behaves like the system back key, so the screen finishes without setting a
                // result.
                onBackPressed();
            }
        });
    }

    // 3-3. btn right
    private void btn_right() throws Exception, Throwable {
        ImageButton btn_right = activity.findViewById(R.id.btn_right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Runs validation and, if it passes, the modify request. Exceptions are only
                    // logged.
                    f_ok();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 3-4. init thread
    private void init_thread() {
        /*
         * define
         */
        final ProgressDialog progressDialog = new lib_loading().f_init(activity);
        // Created on the main thread, so the loader dismissal and view setup run on the UI thread
        // after the worker has filled lib_http_info.
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                try {
                    // Delayed until the response arrives because nearly every view setter reads
                    // fields of lib_http_info.
                    init_view();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };

        // Blocking network work runs on a plain thread. The Handler message is the only signal
        // that it has finished.
        new Thread(new Runnable() {
            public void run() {
                // 전송구간
                lib_http_info.post(item_user_info.getToken(), item_user_info.getId());

                // 자신의 우리아이 공개 여부를 저장
                baby_open = lib_http_info.baby_open;

                // 아이정보 받아온걸 가져온다.
                for (int i = 0; i < lib_http_info.arItem.size(); i++) {
                    // Copies at most three children into the slot fields by index. Extra entries
                    // are ignored. With two entries, slot 3 keeps its empty defaults, which mark
                    // it as unused.
                    if (i == 0) {
                        baby1_name = lib_http_info.arItem.get(i).name;
                        baby1_sex = lib_http_info.arItem.get(i).sex;
                        baby1_birth = lib_http_info.arItem.get(i).birth;
                    } else if (i == 1) {
                        baby2_name = lib_http_info.arItem.get(i).name;
                        baby2_sex = lib_http_info.arItem.get(i).sex;
                        baby2_birth = lib_http_info.arItem.get(i).birth;
                    } else if (i == 2) {
                        baby3_name = lib_http_info.arItem.get(i).name;
                        baby3_sex = lib_http_info.arItem.get(i).sex;
                        baby3_birth = lib_http_info.arItem.get(i).birth;
                    }
                }

                // 주소
                addr_1 = lib_http_info.addr1;
                addr_2 = lib_http_info.addr2;

                // The message carries no data. The handler reads the fields this thread just
                // wrote.
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    // 3-5. init view
    private void init_view() throws Exception, Throwable {
        // Button lookups come before the text fields whose watchers touch them: nickname and email
        // check buttons before their fields, btn_cert before the phone field, the open buttons
        // before f_check_baby_open. Each field is prefilled before its watcher is added, so
        // loading values does not clear the check flags.
        textview_id();
        textview_name();
        init_imageview();
        btn_nickname_overlap();
        edittext_nickname();
        btn_email_overlap();
        edittext_email();
        edittext_password();
        btn_cert();
        edittext_phone();
        edittext_cert();
        btn_cert_ok();
        btn_del();
        edittext_comment();
        btn_open();
        btn_notopen();
        f_check_baby_open();
        textview_location();
        edittext_recom_id();
        btn_recom_id();
        textview_baby();
        f_check_recom();
    }

    /**
     * The id comes from the local user record, not from the server response.
     */
    private void textview_id() throws Exception, Throwable {
        TextView textview_id = findViewById(R.id.textview_id);
        textview_id.setText(item_user_info.getId());
    }

    private void textview_name() throws Exception, Throwable {
        TextView textview_name = findViewById(R.id.textview_name);
        // The real name comes from the server and is shown read-only.
        textview_name.setText(lib_http_info.name);
    }

    private void init_imageview() throws Exception, Throwable {
        imageview = findViewById(R.id.imageview);
        // lib_image is assigned a few lines below. A click can only arrive after this method
        // returns, so the listener always finds it set.
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lib_image.f_image_select_dialog("");
            }
        });

        // Binds the picker to imageview. Its results arrive through the non-100 branch of
        // onActivityResult.
        lib_image = new lib_get_image(activity, imageview, lib_image_get_scale.join);
        lib_set lib_setting = new lib_set();
        // The load-result callback is empty, so a failed image load is silently ignored.
        lib_setting.setOnImageLoadListener(new lib_set.SetOnImageLoadListener() {
            @Override
            public void OnImageLoad(int result) {

            }
        });
        // Shows the member's current profile picture from the server's image address.
        lib_setting.f_set_img(activity, lib_http_info.profile_image, imageview);
    }

    private void edittext_nickname() throws Exception, Throwable {
        edittext_nickname = findViewById(R.id.edittext_nickname);
        // Prefilled before the watcher is attached so that check_nickname stays true for the
        // unchanged nickname.
        edittext_nickname.setText(lib_http_info.nick);
        edittext_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change, even retyping the same nickname, requires a new duplicate check
                // before submitting.
                check_nickname = false;
                btn_nickname_overlap.setBackgroundResource(R.drawable.btn_overlap);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void btn_nickname_overlap() throws Exception, Throwable {
        btn_nickname_overlap = activity.findViewById(R.id.btn_nickname_overlap);
        // Starts in the "not needed" look because the current nickname counts as already checked.
        btn_nickname_overlap.setBackgroundResource(R.drawable.btn_overlap_no);
        btn_nickname_overlap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    String str_nickname = edittext_nickname.getText().toString();
                    // An empty nickname is rejected locally without a server call.
                    if (str_nickname.equals("")) {
                        new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_write_nickname));
                    } else {
                        init_thread_nickname_check(str_nickname);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Follows the same pattern as the other checks: show a loader, post on a worker thread, then
     * read the response in a main-thread Handler. A response code of "100" means the check passed.
     */
    private void init_thread_nickname_check(String nickname) {
        /*
         * define
         */
        final ProgressDialog progressDialog = new lib_loading().f_init(activity);
        final lib_http_json_api_join_nickname_check lib_http = new lib_http_json_api_join_nickname_check(activity.getApplicationContext());
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // Only "100" marks the nickname as usable. Any other code keeps check_nickname
                // false and shows the duplicate message.
                if (lib_http.response.equals("100")) {
                    check_nickname = true;
                    new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_usepossible_nickname));
                } else {
                    check_nickname = false;
                    new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.have_same_other_nickname));
                }
            }
        };

        new Thread(new Runnable() {
            public void run() {
                // 전송구간
                lib_http.post(nickname);
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    private void edittext_email() throws Exception, Throwable {
        String get_mail_id = "";
        String get_mail_domain = "";
        try {
            String str_mail[] = lib_http_info.email.split("@");
            get_mail_id = str_mail[0];
            get_mail_domain = str_mail[1];
        } catch (Exception e) {

        }

        edittext_email_1 = activity.findViewById(R.id.edittext_email_1);
        edittext_email_2 = activity.findViewById(R.id.edittext_email_2);

        edittext_email_1.setText(get_mail_id);
        edittext_email_2.setText(get_mail_domain);

        edittext_email_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both email parts share a single flag and button, so editing either part requires
                // a new check.
                btn_email_overlap.setBackgroundResource(R.drawable.btn_overlap);
                check_emil = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edittext_email_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btn_email_overlap.setBackgroundResource(R.drawable.btn_overlap);
                check_emil = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void btn_email_overlap() throws Exception, Throwable {
        btn_email_overlap = activity.findViewById(R.id.btn_email_overlap);
        // Starts in the "not needed" look because the loaded email counts as checked.
        btn_email_overlap.setBackgroundResource(R.drawable.btn_overlap_no);
        btn_email_overlap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    String email_id = edittext_email_1.getText().toString();
                    String email_domain = edittext_email_2.getText().toString();
                    // Both parts must be non-empty before a check request is sent.
                    if (email_id.equals("") || email_domain.equals("")) {
                        new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_write_email));
                    } else {
                        // The address to check is built with the mail_to_mail format string, while
                        // init_thread_modify joins the parts with a literal "@".
                        String str_mail = String.format(getResources().getString(R.string.mail_to_mail), email_id, email_domain);
                        init_thread_email_check(str_mail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void init_thread_email_check(String email) {
        /*
         * define
         */
        final ProgressDialog progressDialog = new lib_loading().f_init(activity);
        final lib_http_json_api_join_email_check lib_http = new lib_http_json_api_join_email_check(activity.getApplicationContext());
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                if (lib_http.response.equals("100")) {
                    check_emil = true;
                    new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_usepossible_email));
                } else {
                    check_emil = false;
                    // On failure the server's own reason text is shown, not a fixed string.
                    new lib_dialog().f_dialog_msg(activity, lib_http.reason);
                }
            }
        };

        new Thread(new Runnable() {
            public void run() {
                // 전송구간
                lib_http.post(email);
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    private void edittext_password() throws Exception, Throwable {
        // These views are only looked up here. They are read in f_ok, in the clear buttons and in
        // init_thread_modify.
        edittext_password = activity.findViewById(R.id.edittext_password);
        edittext_password_re = activity.findViewById(R.id.edittext_password_re);
    }

    private void edittext_phone() throws Exception, Throwable {
        edittext_phone = findViewById(R.id.edittext_phone);
        // When the server has no phone number, the field is filled with the device's number from
        // lib_device_info instead.
        if (lib_http_info.phone.equals("")) {
            edittext_phone.setText(new lib_device_info().f_phone_number(activity));
        } else {
            edittext_phone.setText(lib_http_info.phone);
        }

        edittext_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing the phone invalidates certification and re-enables the cert button with
                // its active background.
                check_cert = false;
                btn_cert.setBackgroundResource(R.drawable.btn_certify);
                btn_cert.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void btn_cert() throws Exception, Throwable {
        btn_cert = activity.findViewById(R.id.btn_cert);
        // Disabled at first: certification is needed only after the user changes the loaded phone
        // number.
        btn_cert.setEnabled(false);
        btn_cert.setBackgroundResource(R.drawable.btn_certify_no);
        btn_cert.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    String str_phone = edittext_phone.getText().toString();
                    if (str_phone.equals("")) {
                        new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_write_phonenumber));
                    } else {
                        init_thread_phone_cert(str_phone);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void init_thread_phone_cert(String phone) throws Exception, Throwable {
        /*
         * define
         */
        final ProgressDialog progressDialog = new lib_loading().f_init(activity);
        final lib_http_json_api_join_phone_cert lib_http = new lib_http_json_api_join_phone_cert(activity.getApplicationContext());
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // On success the returned code is kept for the local comparison and the code input
                // row is shown. On failure the server's reason is shown.
                if (lib_http.response.equals("100")) {
                    certify_num = lib_http.certify_num;
                    f_cert_visivility(View.VISIBLE);
                } else {
                    new lib_dialog().f_dialog_msg(activity, lib_http.reason);
                }
            }
        };

        new Thread(new Runnable() {
            public void run() {
                // 전송구간
                lib_http.post(phone);
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Shows or hides the code input layout and its divider line together. init calls it with GONE.
     */
    private void f_cert_visivility(int visibility) {
        LinearLayout layout_cert = activity.findViewById(R.id.layout_cert);
        ImageView imageview_line_cert = activity.findViewById(R.id.imageview_line_cert);

        layout_cert.setVisibility(visibility);
        imageview_line_cert.setVisibility(visibility);
    }

    private void edittext_cert() throws Exception, Throwable {
        edittext_cert = findViewById(R.id.edittext_cert);
        edittext_cert.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the typed code clears the flag, so btn_cert_ok must be pressed
                // again.
                check_cert = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void btn_cert_ok() throws Exception, Throwable {
        btn_cert_ok = activity.findViewById(R.id.btn_cert_ok);
        btn_cert_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String txt_cert = edittext_cert.getText().toString();
                // Compares the input with the server-returned code. On a match, the phone field,
                // the code field and this button are locked, so the certified number cannot be
                // edited afterwards.
                if (txt_cert.equals(certify_num)) {
                    check_cert = true;
                    new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.submit_citation2));
                    btn_cert_ok.setFocusable(false);
                    btn_cert_ok.setEnabled(false);
                    btn_cert_ok.setBackgroundResource(R.drawable.btn_ok_none);
                    edittext_phone.setFocusable(false);
                    edittext_phone.setEnabled(false);
                    edittext_cert.setFocusable(false);
                    edittext_cert.setEnabled(false);
                } else {
                    check_cert = false;
                    new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_differ_citation));
                }
            }
        });
    }

    private void edittext_comment() throws Exception, Throwable {
        edittext_comment = activity.findViewById(R.id.edittext_comment);
        // Prefills the free-text comment from the server value.
        edittext_comment.setText(lib_http_info.comment);
    }

    private void btn_del() throws Exception, Throwable {
        ImageButton btn_password_del = findViewById(R.id.btn_password_del);
        // All three clear buttons share mClickListener_Del, which uses the view id to decide which
        // field to empty.
        btn_password_del.setOnClickListener(mClickListener_Del);
        ImageButton btn_password_re_del = findViewById(R.id.btn_password_re_del);
        btn_password_re_del.setOnClickListener(mClickListener_Del);
        ImageButton btn_nickname_del = findViewById(R.id.btn_nickname_del);
        btn_nickname_del.setOnClickListener(mClickListener_Del);
    }

    View.OnClickListener mClickListener_Del = new View.OnClickListener() {
        public void onClick(View v) {
            // Clearing the nickname goes through setText, so its watcher fires and check_nickname
            // becomes false.
            switch (v.getId()) {
                case R.id.btn_password_del:
                    edittext_password.setText("");
                    break;
                case R.id.btn_password_re_del:
                    edittext_password_re.setText("");
                    break;
                case R.id.btn_nickname_del:
                    edittext_nickname.setText("");
                    break;
            }
        }
    };

    /**
     * Looked up in btn_open and btn_notopen and restyled by f_check_baby_open. Both must be set
     * before that method runs.
     */
    private ImageButton btn_open = null;
    private ImageButton btn_notopen = null;

    private void btn_open() throws Exception, Throwable {
        btn_open = activity.findViewById(R.id.btn_open);
        btn_open.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sets the public state and refreshes the highlighted button.
                baby_open = "1";
                try {
                    f_check_baby_open();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void btn_notopen() throws Exception, Throwable {
        btn_notopen = activity.findViewById(R.id.btn_notopen);
        btn_notopen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                baby_open = "0";
                try {
                    f_check_baby_open();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resets both buttons to the off look and then highlights exactly one. Any value other than
     * "1" highlights "not open".
     */
    private void f_check_baby_open() throws Exception, Throwable {
        btn_open.setBackgroundResource(R.drawable.btn_open_join);
        btn_notopen.setBackgroundResource(R.drawable.btn_notopen_join);

        if (baby_open.equals("1")) {
            btn_open.setBackgroundResource(R.drawable.btn_open_on_join);
        } else {
            btn_notopen.setBackgroundResource(R.drawable.btn_notopen_on_join);
        }
    }

    private void textview_location() throws Exception, Throwable {
        textview_location = findViewById(R.id.textview_location);
        // Shown only when at least one part is known. For example, "A" and "" display as "A ".
        if (!addr_1.equals("") || !addr_2.equals(""))
            textview_location.setText(addr_1 + " " + addr_2);

        textview_location.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(activity, Activity_Area.class);
                    // The result comes back in onActivityResult under code 100 with act "area".
                    activity.startActivityForResult(intent, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void f_check_recom() throws Exception, Throwable {
        LinearLayout layout = findViewById(R.id.layout_recom);
        // The referral row is made visible only when recom_view is "1". Otherwise it keeps the
        // visibility set in the layout.
        if (lib_http_info.recom_view.equals("1")) layout.setVisibility(View.VISIBLE);
    }

    private void edittext_recom_id() throws Exception, Throwable {
        edittext_recom_id = findViewById(R.id.edittext_recom_id);
    }

    private void btn_recom_id() throws Exception, Throwable {
        ImageButton btn_recom_id = activity.findViewById(R.id.btn_recom_id);
        btn_recom_id.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The check only shows a message. Its outcome is not stored, and submitting sends
                // the typed referral id either way.
                String str_recom_id = edittext_recom_id.getText().toString();
                if (str_recom_id.equals("")) {
                    new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_write_likeid));
                } else {
                    init_thread_recomid_check(str_recom_id);
                }
            }
        });
    }

    private void init_thread_recomid_check(String recom_id) {
        /*
         * define
         */
        final ProgressDialog progressDialog = new lib_loading().f_init(activity);
        final lib_http_json_api_join_recomid_check lib_http = new lib_http_json_api_join_recomid_check(activity.getApplicationContext());
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // A "100" response means the referral id was found. Any other code shows the
                // not-found message.
                if (lib_http.response.equals("100")) {
                    new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.submit_find_likeid));
                } else {
                    new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.submit_notfind_likeid));
                }
            }
        };

        new Thread(new Runnable() {
            public void run() {
                // 전송구간
                lib_http.post(recom_id);
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    private void textview_baby() throws Exception, Throwable {
        textview_baby1 = findViewById(R.id.textview_baby1);
        textview_baby2 = findViewById(R.id.textview_baby2);
        textview_baby3 = findViewById(R.id.textview_baby3);
        // Only slots with a name are labelled, using the set_child_info format.
        if (!baby1_name.equals("")) {
            textview_baby1.setText(String.format(getResources().getString(R.string.set_child_info), baby1_name, f_baby_sex(baby1_sex), baby1_birth));
        }
        if (!baby2_name.equals("")) {
            textview_baby2.setText(String.format(getResources().getString(R.string.set_child_info), baby2_name, f_baby_sex(baby2_sex), baby2_birth));
        }
        if (!baby3_name.equals("")) {
            textview_baby3.setText(String.format(getResources().getString(R.string.set_child_info), baby3_name, f_baby_sex(baby3_sex), baby3_birth));
        }
        textview_baby1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty slot opens the entry screen directly. A filled slot sends what=1 to
                // MessageHandler, which asks whether to modify or delete.
                if (baby1_name.equals("")) {
                    f_baby("1");
                } else {
                    mMessageHandler.sendEmptyMessage(1);
                }
            }
        });
        textview_baby2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (baby2_name.equals("")) {
                    f_baby("2");
                } else {
                    mMessageHandler.sendEmptyMessage(2);
                }
            }
        });
        textview_baby3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (baby3_name.equals("")) {
                    f_baby("3");
                } else {
                    mMessageHandler.sendEmptyMessage(3);
                }
            }
        });
    }

    /**
     * Static, holding only a WeakReference, so queued messages do not keep a finished activity in
     * memory. Messages that arrive after the activity has been collected are dropped.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<Activity_Member_Modify> mRef;

        public MessageHandler(Activity_Member_Modify activity_member_modify) {
            mRef = new WeakReference<>(activity_member_modify);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            final Activity_Member_Modify activity_member_modify = mRef.get();
            if (activity_member_modify == null) return;
            switch (message.what) {
                case 1:
                    // Message codes 1 to 3 each show the same modify-or-delete dialog for their
                    // slot. "Modify" reopens the entry screen through f_baby.
                    new AlertDialog.Builder(activity_member_modify.activity, R.style.AppCompatAlertDialogStyle)
                            .setMessage(activity_member_modify.getResources().getString(R.string.submit_child_modifyordelete))
                            .setPositiveButton(activity_member_modify.getResources().getString(R.string.btn_modify), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity_member_modify.f_baby("1");
                                }
                            })
                            .setNegativeButton(activity_member_modify.getResources().getString(R.string.btn_delete), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deleting clears the whole slot. Because the name has just
                                    // been emptied, the following check always takes the else
                                    // branch and blanks the label.
                                    activity_member_modify.baby1_sex = "";
                                    activity_member_modify.baby1_birth = "";
                                    activity_member_modify.baby1_name = "";

                                    if (!activity_member_modify.baby1_name.equals("")) {
                                        activity_member_modify.textview_baby1.setText(String.format(activity_member_modify.getResources().getString(R.string.set_child_info), activity_member_modify.baby1_name, activity_member_modify.f_baby_sex(activity_member_modify.baby1_sex), activity_member_modify.baby1_birth));
                                    } else {
                                        activity_member_modify.textview_baby1.setText("");
                                    }
                                }
                            })
                            .show();
                    break;
                // Same as case 1, but for slot 2.
                case 2:
                    new AlertDialog.Builder(activity_member_modify.activity, R.style.AppCompatAlertDialogStyle)
                            .setMessage(activity_member_modify.getResources().getString(R.string.submit_child_modifyordelete))
                            .setPositiveButton(activity_member_modify.getResources().getString(R.string.btn_modify), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity_member_modify.f_baby("2");
                                }
                            })
                            .setNegativeButton(activity_member_modify.getResources().getString(R.string.btn_delete), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity_member_modify.baby2_sex = "";
                                    activity_member_modify.baby2_birth = "";
                                    activity_member_modify.baby2_name = "";

                                    if (!activity_member_modify.baby2_name.equals("")) {
                                        activity_member_modify.textview_baby2.setText(String.format(activity_member_modify.getResources().getString(R.string.set_child_info), activity_member_modify.baby2_name, activity_member_modify.f_baby_sex(activity_member_modify.baby2_sex), activity_member_modify.baby2_birth));
                                    } else {
                                        activity_member_modify.textview_baby2.setText("");
                                    }
                                }
                            })
                            .show();
                    break;
                // Same as case 1, but for slot 3.
                case 3:
                    new AlertDialog.Builder(activity_member_modify.activity, R.style.AppCompatAlertDialogStyle)
                            .setMessage(activity_member_modify.getResources().getString(R.string.submit_child_modifyordelete))
                            .setPositiveButton(activity_member_modify.getResources().getString(R.string.btn_modify), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity_member_modify.f_baby("3");
                                }
                            })
                            .setNegativeButton(activity_member_modify.getResources().getString(R.string.btn_delete), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity_member_modify.baby3_sex = "";
                                    activity_member_modify.baby3_birth = "";
                                    activity_member_modify.baby3_name = "";

                                    if (!activity_member_modify.baby3_name.equals("")) {
                                        activity_member_modify.textview_baby3.setText(String.format(activity_member_modify.getResources().getString(R.string.set_child_info), activity_member_modify.baby3_name, activity_member_modify.f_baby_sex(activity_member_modify.baby3_sex), activity_member_modify.baby3_birth));
                                    } else {
                                        activity_member_modify.textview_baby3.setText("");
                                    }
                                }
                            })
                            .show();
                    break;
            }
        }
    }

    /**
     * Sends the slot's current values so the entry screen can prefill them. Any num other than "1"
     * or "2" falls through to slot 3.
     */
    private void f_baby(String num) {
        Intent intent = new Intent(activity, Activity_Join_05.class);
        intent.putExtra("num", num);
        if (num.equals("1")) {
            intent.putExtra("sex", baby1_sex);
            intent.putExtra("birthday", baby1_birth);
            intent.putExtra("name", baby1_name);
        } else if (num.equals("2")) {
            intent.putExtra("sex", baby2_sex);
            intent.putExtra("birthday", baby2_birth);
            intent.putExtra("name", baby2_name);
        } else {
            intent.putExtra("sex", baby3_sex);
            intent.putExtra("birthday", baby3_birth);
            intent.putExtra("name", baby3_name);
        }

        // Uses request code 100. The entry screen's reply, with act "baby" and its num, is written
        // back into the matching slot.
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Checks run in a fixed order and only the first failure is shown: certification, nickname,
     * email, password match, both address parts, and at least one child. Passwords are compared
     * only when the first field is non-empty, so "" with a confirmation of "x" passes.
     */
    private void f_ok() throws Exception, Throwable {
        String str_password = edittext_password.getText().toString();
        String str_password_re = edittext_password_re.getText().toString();

        if (!check_cert) {
            new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_submit_citation));
        } else if (!check_nickname) {
            new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_check_nickname));
        } else if (!check_emil) {
            new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_check_email));
        } else if (!str_password.equals("") && !str_password.equals(str_password_re)) {
            new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_exactly_password));
        } else if (addr_1.equals("") || addr_2.equals("")) {
            new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.choice_place));
        } else if (baby1_name.equals("") && baby2_name.equals("") && baby3_name.equals("")) {
            new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.must_write_onemore_childinfo));
        } else {
            init_thread_modify();
        }
    }

    /**
     * View texts are read here on the main thread and captured as finals, because the worker
     * thread must not touch views.
     */
    private void init_thread_modify() {
        /*
         * define
         */
        final ProgressDialog progressDialog = new lib_loading().f_init(activity);
        final lib_http_json_api_mem_modify lib_http = new lib_http_json_api_mem_modify(activity.getApplicationContext());

        final String str_password = edittext_password.getText().toString();
        final String str_nickname = edittext_nickname.getText().toString();
        final String str_phone = edittext_phone.getText().toString();
        final String str_cert = edittext_cert.getText().toString();
        final String str_recom_id = edittext_recom_id.getText().toString();
        final String str_comment = edittext_comment.getText().toString();
        final String str_email = edittext_email_1.getText().toString() + "@" + edittext_email_2.getText().toString();

        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // On "100", both dialog buttons do the same thing: return act "reload_login" with
                // RESULT_OK to the caller and finish.
                if (lib_http.response.equals("100")) {
                    new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                            .setMessage(getResources().getString(R.string.get_modify_info))
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = getIntent();
                                    intent.putExtra("act", "reload_login");
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            })
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = getIntent();
                                    intent.putExtra("act", "reload_login");
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            })
                            .show();
                } else {
                    // On failure the server's reason is shown and the screen stays open with the
                    // user's edits.
                    new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                            .setMessage(lib_http.reason)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            }
        };

        // The child, address and visibility fields are read by the worker when it runs. Later
        // edits on the main thread could race with it.
        new Thread(new Runnable() {
            public void run() {
                // 전송구간
                lib_http.post(
                        item_user_info.getToken(),
                        item_user_info.getId(),
                        str_password,
                        str_nickname,
                        str_email,
                        str_phone,
                        str_cert,
                        baby_open,
                        baby1_name,
                        baby1_sex,
                        baby1_birth,
                        baby2_name,
                        baby2_sex,
                        baby2_birth,
                        baby3_name,
                        baby3_sex,
                        baby3_birth,
                        addr_1,
                        addr_2,
                        str_recom_id,
                        str_comment,
                        lib_image.imageUri_copy_from_original.getPath().toString()
                );
                // Returns to the main thread to dismiss the loader and show the result dialog.
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }
}
