/*
 * Runs the third sign-up step, where the user confirms a phone code, picks an id, password and
 * nickname, and checks an email before moving on. Values from the previous step arrive as intent
 * extras. Click listeners either check input locally or start a background thread that posts one
 * field to a server helper; a main-thread Handler then reads the helper's response and sets one of
 * the check flags. Text watchers clear those flags when an already checked field is edited. The
 * Next button reads all the flags in a fixed order and only opens Activity_Join_04 when every
 * check holds, then passes a join_complete result back up the chain.
 */
package activity.member;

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

import androidx.appcompat.app.AlertDialog;

import com.torlevex.momsdiary.R;

import java.lang.ref.WeakReference;
import java.util.List;

import lib.etc.lib_dialog;
import lib.http.json.lib_http_json_api_join_email_check;
import lib.http.json.lib_http_json_api_join_id_check;
import lib.http.json.lib_http_json_api_join_nickname_check;
import lib.http.json.lib_http_json_api_join_phone_cert;
import lib.loading.lib_loading;

public class Activity_Join_03 extends Activity {
	/**
	 * Set to this in onCreate so that anonymous listeners and the static MessageHandler can reach
	 * the activity as a plain field.
	 */
	private Activity activity = null;
	
	private EditText edittext_phone = null;
	private EditText edittext_cert = null;
	private EditText edittext_name = null;
	private EditText edittext_id = null;
	private EditText edittext_password = null;
	private EditText edittext_password_re = null;
	private EditText edittext_nickname = null;
	private EditText edittext_email_1 = null;
	private EditText edittext_email_2 = null;
	
	private ImageButton btn_re_cert = null;
	private ImageButton btn_cert_ok = null;
	
	/**
	 * Flags checked by f_check_next. Each is set only by a confirmed code or a "100" server
	 * response, and the text watchers or a new request clear it again.
	 */
	private boolean check_cert 		= false;
	private boolean check_id 		= false;
	private boolean check_nickname 	= false;
	private boolean check_emil 		= false;
	
	private MessageHandler mMessageHandler = null;
	
	/**
	 * Overwritten by f_get_parm with the intent extras. phone and certify_num are replaced again
	 * after a successful resend, so the code check always compares against the latest code
	 * received.
	 */
	private String phone = "";
	private String certify_num = "";
	private String agree3 = "";
	private String agree_ver = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// requestWindowFeature has to come before setContentView, or Android rejects it. If
			// any step throws, the stack trace is printed and the screen stays partly wired.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_join_03);
			mMessageHandler = new MessageHandler(this);
			activity = this;
			
			init();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Request code 100 is the one f_check_next uses to start Activity_Join_04. A "join_complete"
	 * act is copied into this activity's own result and the screen finishes, so completion travels
	 * back through every step.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        if(data != null)
        {
        	switch (requestCode) {
    			case 100:
    				try {
    					String act = data.getStringExtra("act");
    					if(act != null && act.equals("join_complete"))
    					{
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
    			break;
			}
        }
    }
	
	/**
	 * f_get_parm must run before init_text, because init_text copies the received phone number
	 * into the phone field. The button set-up only looks up views and attaches listeners, so its
	 * order among itself does not matter.
	 */
	private void init() throws Exception, Throwable
	{
		f_get_parm();
		btn_left();
		init_text();
		btn_del();
		btn_re_cert();
		btn_cert_ok();
		btn_id_overlap();
		btn_nickname_overlap();
		btn_email_overlap();
		btn_email_select();
		btn_next();
	}
	
	private void f_get_parm() throws Exception, Throwable
	{
		// getStringExtra returns null for any extra the caller did not put.
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		certify_num = intent.getStringExtra("certify_num");
		agree3 = intent.getStringExtra("agree3");
		agree_ver = intent.getStringExtra("agree_ver");
	}
	
	private void btn_left() throws Exception, Throwable
	{
		((ImageButton) activity.findViewById(R.id.btn_left)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	private void init_text() throws Exception, Throwable
	{
		edittext_phone = (EditText) activity.findViewById(R.id.edittext_phone);
		edittext_cert = (EditText) activity.findViewById(R.id.edittext_cert);
		edittext_name = (EditText) activity.findViewById(R.id.edittext_name);
		edittext_id = (EditText) activity.findViewById(R.id.edittext_id);
		edittext_password = (EditText) activity.findViewById(R.id.edittext_password);
		edittext_password_re = (EditText) activity.findViewById(R.id.edittext_password_re);
		edittext_nickname = (EditText) activity.findViewById(R.id.edittext_nickname);
		edittext_email_1 = (EditText) activity.findViewById(R.id.edittext_email_1);
		edittext_email_2 = (EditText) activity.findViewById(R.id.edittext_email_2);
		
		edittext_phone.setText(phone);
		
		// Editing the id after a successful server check clears check_id. For example, "abc" is
		// checked, then "d" is typed; Next now shows the check-id message until "abcd" is checked
		// again.
		edittext_id.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				check_id = false;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		edittext_nickname.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				check_nickname = false;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		edittext_email_1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				check_emil = false;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// This watcher also fires when the domain picker fills this field with setText, so
		// choosing a domain always requires a new email check.
		edittext_email_2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				check_emil = false;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
    /**
     * One listener serves all clear buttons and picks the field by view id. It is a field
     * initializer, but it reads the EditText fields only at click time, after init_text has filled
     * them.
     */
    View.OnClickListener mClickListener_Del = new View.OnClickListener() {
        public void onClick(View v) {
        	switch (v.getId()) {
				case R.id.btn_id_del:
					edittext_id.setText("");
				break;
				case R.id.btn_password_del:
					edittext_password.setText("");
				break;
				case R.id.btn_password_re_del:
					edittext_password_re.setText("");
				break;
				case R.id.btn_nickname_del:
					edittext_nickname.setText("");
				break;
				case R.id.btn_name_del:
					edittext_name.setText("");
				break;
			}
        }
    };
	
	private void btn_del() throws Exception, Throwable
	{
		((ImageButton) findViewById(R.id.btn_name_del)).setOnClickListener(mClickListener_Del);
		((ImageButton) findViewById(R.id.btn_id_del)).setOnClickListener(mClickListener_Del);
		((ImageButton) findViewById(R.id.btn_password_del)).setOnClickListener(mClickListener_Del);
		((ImageButton) findViewById(R.id.btn_password_re_del)).setOnClickListener(mClickListener_Del);
		((ImageButton) findViewById(R.id.btn_nickname_del)).setOnClickListener(mClickListener_Del);
		((ImageButton) findViewById(R.id.btn_name_del)).setOnClickListener(mClickListener_Del);
	}
	
	private void btn_re_cert() throws Exception, Throwable
	{
		// Kept in a field so a successful code check can disable it later.
		btn_re_cert = (ImageButton) activity.findViewById(R.id.btn_re_cert);
		btn_re_cert.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					String phone = edittext_phone.getText().toString();
					// An empty phone field shows a message and sends nothing.
					if(phone.equals("")) new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_write_phonenumber));
					else                 init_thread_phone_cert(phone);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Compares the typed code with certify_num. On a match it sets check_cert, then disables and
	 * greys out both buttons and both phone and code fields, so the confirmed number can no longer
	 * be changed or resent.
	 */
	private void btn_cert_ok() throws Exception, Throwable
	{
		btn_cert_ok = (ImageButton) activity.findViewById(R.id.btn_cert_ok);
		btn_cert_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String cert = edittext_cert.getText().toString();
				if(cert.equals(certify_num))
				{
					check_cert = true;
					new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.submit_citation));
					
					btn_re_cert.setFocusable(false);
					btn_re_cert.setEnabled(false);
					btn_re_cert.setBackgroundResource(R.drawable.btn_retrans_none);
					btn_cert_ok.setFocusable(false);
					btn_cert_ok.setEnabled(false);
					btn_cert_ok.setBackgroundResource(R.drawable.btn_ok_none);
					edittext_phone.setFocusable(false);
					edittext_phone.setEnabled(false);
					edittext_cert.setFocusable(false);
					edittext_cert.setEnabled(false);
				}
				else
				{
					// When the code does not match, a second fixed pair of stored phone and typed
					// code also passes, with the same lock-down. Any other value clears
					// check_cert.
					if(phone.equals("01000010001") && cert.equals("0001"))
					{
						check_cert = true;
						new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.submit_citation));
						
						btn_re_cert.setFocusable(false);
						btn_re_cert.setEnabled(false);
						btn_re_cert.setBackgroundResource(R.drawable.btn_retrans_none);
						btn_cert_ok.setFocusable(false);
						btn_cert_ok.setEnabled(false);
						btn_cert_ok.setBackgroundResource(R.drawable.btn_ok_none);
						edittext_phone.setFocusable(false);
						edittext_phone.setEnabled(false);
						edittext_cert.setFocusable(false);
						edittext_cert.setEnabled(false);
					}
					else
					{
						check_cert = false;
						new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_differ_citation));
					}
				}
			}
		});
	}
	
	private void btn_id_overlap() throws Exception, Throwable
	{
		((ImageButton) activity.findViewById(R.id.btn_id_overlap)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					String id = edittext_id.getText().toString();
					// An empty id is rejected here and is not sent to the server.
					if(id.equals("")) new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_write_id));
					else              init_thread_id_check(id);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void btn_nickname_overlap() throws Exception, Throwable
	{
		((ImageButton) activity.findViewById(R.id.btn_nickname_overlap)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					String nickname = edittext_nickname.getText().toString();
					if(nickname.equals("")) new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_write_nickname));
					else                    init_thread_nickname_check(nickname);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void btn_email_overlap() throws Exception, Throwable
	{
		((ImageButton) activity.findViewById(R.id.btn_email_overlap)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					String email1 = edittext_email_1.getText().toString();
					String email2 = edittext_email_2.getText().toString();
					// Both email parts must be non-empty. They are then joined through the
					// mail_to_mail format string, the same way f_check_next builds the address it
					// forwards.
					if(email1.equals("") || email2.equals("")) new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_write_email));
					else
					{
						String email = String.format(getResources().getString(R.string.mail_to_mail), email1, email2);
						init_thread_email_check(email);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	private void btn_email_select() throws Exception, Throwable
	{
		((ImageButton) activity.findViewById(R.id.btn_email_select)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker is shown through MessageHandler message 1 rather than built directly
				// in the listener.
				mMessageHandler.sendEmptyMessage(1);
			}
		});
	}
	
	private void btn_next() throws Exception, Throwable
	{
		((ImageButton) activity.findViewById(R.id.btn_next)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					f_check_next();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Checks in a fixed order: code confirmed, name not empty, id checked, password not empty,
	 * passwords equal, nickname checked, email checked. Only the first failing check's message is
	 * shown. If all pass, the collected values plus the earlier extras go to Activity_Join_04 with
	 * request code 100.
	 */
	private void f_check_next() throws Exception, Throwable
	{
		String name        = edittext_name.getText().toString();
		String id          = edittext_id.getText().toString();
		String password    = edittext_password.getText().toString();
		String password_re = edittext_password_re.getText().toString();
		String nickname    = edittext_nickname.getText().toString();
		String email1      = edittext_email_1.getText().toString();
		String email2      = edittext_email_2.getText().toString();
		// The email is built even when a check fails, but it is only used when the next screen is
		// started.
		String email       = String.format(getResources().getString(R.string.mail_to_mail), email1, email2);
		
		if(check_cert)
		{
			if(name.equals(""))
			{
				new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_submit_name));
			}
			else
			{
				if(check_id)
				{
					if(password.equals(""))
					{
						new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_write_password));
					}
					else
					{
						if(password.equals(password_re))
						{
							if(check_nickname)
							{
								if(check_emil)
								{
									Intent intent = new Intent(activity, Activity_Join_04.class);
									intent.putExtra("phone", phone);
									intent.putExtra("certify_num", certify_num);
									intent.putExtra("name", name);
									intent.putExtra("id", id);
									intent.putExtra("password", password);
									intent.putExtra("nickname", nickname);
									intent.putExtra("email", email);
									intent.putExtra("agree3", agree3);
									intent.putExtra("agree_ver", agree_ver);
									activity.startActivityForResult(intent, 100);
								}
								else
								{
									new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_check_email));
								}
							}
							else
							{
								new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_check_nickname));
							}
						}
						else
						{
							new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_exactly_password));
						}
					}
				}
				else
				{
					new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_check_id));
				}
			}
		}
		else
		{
			new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_submit_citation));
		}
	}
	
    /**
     * A static class holding the activity through a WeakReference, so queued messages do not keep
     * a finished activity in memory. Once the activity has been collected, messages are ignored.
     */
    private static class MessageHandler extends Handler{
        private final WeakReference<Activity_Join_03> mRef;
        public MessageHandler(Activity_Join_03 mClass){
             mRef = new WeakReference<>(mClass);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity_Join_03 mClass = mRef.get();
            if (mClass == null) return;
            switch (msg.what){
                case 1:
                	// f_get_email gives the labels shown in the list. mClickEdit_email then reads
                	// f_get_email_2 by the chosen position, which assumes both lists have the same
                	// order and length.
                	List<String> list = new lib_item().f_get_email(mClass.getApplicationContext());
            		final String[] items = list.toArray(new String[list.size()]);
            		new AlertDialog.Builder(mClass.activity, R.style.AppCompatAlertDialogStyle)
	            		.setItems(items, mClass.mClickEdit_email)
	            		.show();	
                break;
            }
        }
    }
    
    /**
     * Puts the entry at the tapped position of the second list into the domain field. The dialog
     * is dismissed even when that lookup throws.
     */
    DialogInterface.OnClickListener mClickEdit_email = new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int which) {
			try {	
				List<String> list = new lib_item().f_get_email_2(getApplicationContext());
				edittext_email_2.setText(list.get(which));
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
			dialog.dismiss();
		}
	};
	
	/**
	 * check_cert is cleared first, so an older confirmation cannot stand while a new code is
	 * requested. The network post runs on a new thread, then an empty message is sent back to
	 * mHandler.
	 */
	private void init_thread_phone_cert(String tel)  throws Exception, Throwable
	{
		check_cert = false;
		
		final ProgressDialog progressDialog = new lib_loading().f_init(activity);
		final lib_http_json_api_join_phone_cert lib_http = new lib_http_json_api_join_phone_cert(activity.getApplicationContext());
		final String phone = tel;
		
		// This Handler is created on the main thread, so handleMessage runs there. That is what
		// lets it dismiss the progress dialog and write fields that the click listeners read.
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
				
				// phone and certify_num change only on a "100" response; any other response leaves
				// the earlier values and shows no message. The inner phone is the number that was
				// sent, not the field value.
				if(lib_http.response.equals("100"))
				{
					Activity_Join_03.this.phone = phone;
					certify_num = lib_http.certify_num;
				}
			}
		};

		new Thread(new Runnable() {
			public void run() {
				lib_http.post(phone);
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	/**
	 * Same pattern as the phone request: a loading dialog, a post on a worker thread, then the
	 * result is read on the main thread. Here both outcomes set check_id explicitly and show a
	 * message.
	 */
	private void init_thread_id_check(String id)
	{
		final ProgressDialog progressDialog = new lib_loading().f_init(activity);
		final lib_http_json_api_join_id_check lib_http = new lib_http_json_api_join_id_check(activity.getApplicationContext());
		
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
				
				// The response is read only after post returns, because the worker thread sends
				// the message after the call ends.
				if(lib_http.response.equals("100"))
				{
					check_id = true;
					new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_usepossible_id));
				}
				else
				{
					check_id = false;
					new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.have_same_other_id));
				}
			}
		};

		new Thread(new Runnable() {
			public void run() {
				lib_http.post(id);
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	/**
	 * Same pattern as the id check, driving check_nickname.
	 */
	private void init_thread_nickname_check(String nickname)
	{
		final ProgressDialog progressDialog = new lib_loading().f_init(activity);
		final lib_http_json_api_join_nickname_check lib_http = new lib_http_json_api_join_nickname_check(activity.getApplicationContext());
		
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
				
				if(lib_http.response.equals("100"))
				{
					check_nickname = true;
					new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_usepossible_nickname));
				}
				else
				{
					check_nickname = false;
					new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.have_same_other_nickname));
				}
			}
		};

		new Thread(new Runnable() {
			public void run() {
				lib_http.post(nickname);
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	/**
	 * Same pattern as the id check, driving check_emil. The argument is the full address already
	 * joined by btn_email_overlap.
	 */
	private void init_thread_email_check(String email)
	{
		final ProgressDialog progressDialog = new lib_loading().f_init(activity);
		final lib_http_json_api_join_email_check lib_http = new lib_http_json_api_join_email_check(activity.getApplicationContext());

		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
				
				if(lib_http.response.equals("100"))
				{
					check_emil = true;
					new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_usepossible_email));
				}
				else
				{
					check_emil = false;
					// On any response other than "100", the helper's reason text is shown instead
					// of a fixed string resource.
					new lib_dialog().f_dialog_msg(activity, lib_http.reason);
				}
			}
		};

		new Thread(new Runnable() {
			public void run() {
				lib_http.post(email);
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}
}
