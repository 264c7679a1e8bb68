/*
 * Shows a screen that sends a prefilled invite text three ways: through the KakaoLink helper, to a
 * contact picked from the address book, or through a blank SMS composer. onCreate reads the act,
 * id and name extras, then init_thread fetches the text on a worker thread with the stored user's
 * token and id. On the main thread, its handler stores either the server text or a string resource
 * as smsLabel, and only then calls init to wire the controls. Every send path builds its body
 * through f_get_msg. When the screen is opened with act "join", leaving it returns a join_complete
 * result to the caller.
 */
package activity.member.invite;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.kakao.sdk.common.util.Utility;
import com.torlevex.momsdiary.R;

import lib.db.db_user;
import lib.http.json.lib_http_json_api_invite_sms;
import lib.item.item_user;
import lib.sns.kakaolink.lib_kakaolink;

public class Activity_Member_Invite extends Activity {
    /**
     * Holds this instance so the anonymous click listeners can reach findViewById and
     * startActivity; it is set in onCreate before any view lookup.
     */
    private Activity activity = null;

    /**
     * Flow marker copied from the launching intent; "join" changes the back result and shows the
     * skip button. getStringExtra can replace it with null, which is why every check tests for
     * null first.
     */
    private String act = "";
    private String id = "";
    private String name = "";

    /**
     * Created in onCreate before init_thread; once post returns, its response field decides
     * between the server text and the fallback resource.
     */
    lib_http_json_api_invite_sms invite_sms;

    /**
     * Format pattern for the invite body; it keeps its initial value until the handler in
     * init_thread sets it.
     */
    private String smsLabel = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The no-title feature must be requested before setContentView, or the window rejects
            // the request.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_member_invite);

            activity = this;

            invite_sms = new lib_http_json_api_invite_sms(getApplicationContext());

            // Copies the extras into the fields that f_get_msg and btn_skip read later.
            f_get_parm();
            init_thread();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Logs the app key hash as reported by the Kakao SDK under the tag "__"; it runs even when
        // the setup above threw.
        Log.d("__", "kakao: " + Utility.INSTANCE.getKeyHash(this));
    }

   

    @Override
    public void onBackPressed() {
        // In the join flow the caller gets RESULT_OK with act set to join_complete, on the
        // launching intent so its other extras travel back; otherwise the screen closes with no
        // result set.
        if (act != null && act.equals("join")) {
            Intent intent = getIntent();
            intent.putExtra("act", "join_complete");
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 100 is the contact picker started by layout_2; a cancelled pick returns a null
        // intent and is skipped, and resultCode is not checked.
        if (requestCode == 100 && intent != null) {
            try {
                Uri uri = intent.getData();
                f_contact( uri );
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the picked contact URI into a phone number and opens the SMS composer addressed to it
     * with the invite body. Each row whose HAS_PHONE_NUMBER is "1" triggers a second query on the
     * phone table by contact id, and phonenumber is overwritten for every phone row, so the last
     * number read wins: a contact with two numbers is texted at the second one returned. If no
     * number is found, nothing is launched.
     */
    private void f_contact(final Uri uri_contacts) throws Exception, Throwable {
        Cursor contactCursor = managedQuery(uri_contacts, null, null, null, null);
        String id, phonenumber = "";

        while (contactCursor.moveToNext()) {
            id = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts._ID));
            String hasPhone = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            // Only the text "1" counts as having a phone; any other value yields false.
            boolean phone = Boolean.parseBoolean(hasPhone.equalsIgnoreCase("1") ? "true" : "false");

            if (phone) {
                Cursor phoneCursor = getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{id}, null);

                while (phoneCursor.moveToNext()) {
                    phonenumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                }
                phoneCursor.close();
            }
        }

        if (!phonenumber.equals("")) {
            Uri smsUri = Uri.parse("smsto:" + phonenumber);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
            intent.putExtra("sms_body", f_get_msg());
            activity.startActivity(intent);
        }
    }

    /**
     * Wires every control; it is called from the handler in init_thread, so taps do nothing until
     * the invite text request has finished.
     */
    private void init() throws Exception, Throwable {
        btn_left();
        btn_right();

        layout_1();

        layout_2();

        layout_3();

        btn_skip();
    }

    private void f_get_parm() throws Exception, Throwable {
        Intent intent = getIntent();
        act = intent.getStringExtra("act");
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
    }

    private void btn_left() throws Exception, Throwable {
        final ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_left);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void btn_right() throws Exception, Throwable {
        final ImageButton btn = (ImageButton) activity.findViewById(R.id.btn_right);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void layout_1() throws Exception, Throwable {
        final LinearLayout layout = (LinearLayout) activity.findViewById(R.id.layout_1);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Sends the formatted invite through the KakaoLink helper; a failure is only
                    // printed.
                    lib_kakaolink kakao = new lib_kakaolink();
                    kakao.send2(activity, f_get_msg());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void layout_2() throws Exception, Throwable {
        final LinearLayout layout = (LinearLayout) activity.findViewById(R.id.layout_2);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the contacts picker; its result arrives in onActivityResult under request
                // code 100.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                activity.startActivityForResult(intent, 100);
            }
        });
    }

    private void layout_3() throws Exception, Throwable {
        final LinearLayout layout = (LinearLayout) activity.findViewById(R.id.layout_3);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // A "smsto:" URI with no number opens the SMS composer with an empty recipient
                    // and the invite as body, so the user picks the recipient there.
                    Uri smsUri = Uri.parse("smsto:");
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
                    intent.putExtra("sms_body", f_get_msg());
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void btn_skip() throws Exception, Throwable {
        final Button btn = (Button) activity.findViewById(R.id.btn_skip);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Skip is VISIBLE only in the join flow; INVISIBLE keeps its space in the layout, unlike
        // GONE.
        if (act != null && act.equals("join")) {
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the label's format specifiers with name, then id. For example, a label "%s invites you
     * (%s)" with name "guest" and id "u7" yields "guest invites you (u7)". String.format ignores
     * arguments beyond the specifiers.
     */
    private String f_get_msg() {
        return String.format(getSmsLabel(), name, id);
    }

    public void init_thread() throws Exception, Throwable {
        // Reads the stored user on the main thread before the worker starts; the worker uses its
        // token and id to make the request.
        final db_user db_user_info = new db_user(this);
        final item_user item_user_info = db_user_info.f_select_item();

        // Created on the thread calling init_thread, the main thread via onCreate, so
        // handleMessage runs where views may be touched.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                try {
                    // A response of "100" means the server supplied the text in the static msg
                    // field; any other response falls back to the get_sms string resource.
                    if (invite_sms.response.equals("100")) {
                        setSmsLabel(lib_http_json_api_invite_sms.msg);
                    } else {
                        setSmsLabel(getResources().getString(R.string.get_sms));
                    }

                    // Wiring the controls only after smsLabel is set means no send path uses the
                    // label before the request has completed.
                    init();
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

                try {
                    // Network call off the main thread; its exceptions are caught so the message
                    // below is still sent and the screen still gets its controls.
                    invite_sms.post(item_user_info.getToken(), item_user_info.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(0);
            }
        });
        thread.start();
    }

    public String getSmsLabel() {
        return smsLabel;
    }

    public void setSmsLabel(String smsLabel) {
        this.smsLabel = smsLabel;
    }
}
