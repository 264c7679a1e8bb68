/*
 * Collects one child's details for sign-up (ordinal, name, sex and birthday), pre-fills them from
 * the launching intent's extras and returns them to the caller as a result. onCreate sets the
 * layout and runs init, which reads the extras first and then binds each view and listener. The
 * birthday text view opens a DatePickerDialog whose listener writes the chosen date into the
 * shared birthday field and refreshes the text. The three sex buttons share the sex field, and
 * f_check_sex repaints them from it. The OK button validates the input and hands everything back
 * through setResult before finishing.
 */
package activity.member;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lib.date.lib_change_format;
import lib.date.lib_util_date;
import lib.etc.lib_dialog;

public class Activity_Join_05 extends Activity {
	
	
	/**
	 * Kept so the anonymous listeners can look up views and show dialogs against this screen.
	 */
	private Activity 
		activity 				= null;

	private EditText 
		edittext_name 			= null;													// 아이이름
	
	/**
	 * sex holds "none" (set by the fetus button), "man" or "woman"; birthday holds "yyyy-MM-dd" or
	 * is empty until a date is chosen; num is only shown in the title and passed back in the
	 * result.
	 */
	private String 
		num 					= "",													// 몇째아이인지
		sex						= "",													// 성별
		birthday				= "",													// 생일
		name					= "";													// 아이이름

	private ImageButton 
		btn_fetus				= null,													// 임신중
		btn_malechild			= null,													// 남자아기
		btn_femalechild			= null;													// 여자아기
	
	
    // 달력에 설정된 날짜를 받는곳
	private DatePickerDialog.OnDateSetListener 
		Date_SetListener =	new DatePickerDialog.OnDateSetListener() {
	        
    		// Turns the picker's values into the "yyyy-MM-dd" string that f_date later parses.
    		// DatePicker months are zero-based, so monthOfYear is incremented, and
    		// DecimalFormat("00") pads single digits; for example, month index 2 and day 7 become
    		// "03" and "07".
    		@Override
	        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	            try {
	            	
                	// 포맷하기
                	DecimalFormat	f_mont			= new DecimalFormat("00");
                	StringBuffer	sbBuffer		= new StringBuffer();
	            	String			fyear			= "",
	            					fmonth			= "",
	            					fdate			= "";
	            	
                	fyear	= Integer.toString(year);
                	fmonth	= f_mont.format(monthOfYear+1);
                	fdate	= f_mont.format(dayOfMonth);

                	sbBuffer.append(fyear).append("-").append(fmonth).append("-").append(fdate);
                	// Stored before textview_birthday runs, so the view shows the new date at
                	// once.
                	birthday	= sbBuffer.toString();
                	
	            	// 설정된 생일 출력하기
	            	textview_birthday();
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
			
			// 타이틀 없애기
			requestWindowFeature(Window.FEATURE_NO_TITLE);	
			
			// 레이아웃 설정하기
			setContentView(R.layout.activity_join_05);

			// Assigned before init because every setup method and listener looks its views up
			// through this field.
			activity	= this;
			
			// 초기 설정하기
			init();
			
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order matters. f_get_parm must run first because the title, name field, buttons and birthday
	 * read num, name, sex and birthday. f_check_sex must follow the three button lookups because
	 * it calls setBackgroundResource on each of them.
	 */
	private void init() throws Exception, Throwable {
		
		// 넘어온값 받기
		f_get_parm();
		
		// 닫기 버튼 설정하기
		btn_close();
		
		// 타이틀 설정하기
		textview_title();
		
		// 아아 이름 설정하기
		edittext_name();
		
		// 아이이름 삭제버튼
		btn_name_delete();
		
		// 태아 설정하기
		btn_fetus();
		
		// 남자아기 설정하기
		btn_malechild();
		
		// 여자아기 설정하기
		btn_femalechild();
		
		// 실제 어떤것이 설정되었는지 알아보기
		f_check_sex();
		
		// 생일 설정하기
		textview_birthday();
		
		// 확인 버튼 설정하기
		btn_ok();
	}
	

	/**
	 * 넘어온값 받기
	 */
	private void f_get_parm() throws Exception, Throwable {
		
		// getStringExtra returns null for a missing extra; of the four values, only sex gets a
		// fallback below.
		Intent	intent	= getIntent();
		
		num			= intent.getStringExtra("num");
		sex			= intent.getStringExtra("sex");
		birthday	= intent.getStringExtra("birthday");
		name		= intent.getStringExtra("name");
		

		// 성별이 설정되지 않았을경우 디폴트로 여자 설정
		if(sex == null || sex.equals(""))
			sex = "woman";
	}

	/**
	 * 닫기 버튼 설정하기
	 */
	private void btn_close() throws Exception, Throwable {
		
		ImageButton	imagebutton_btn_close	= (ImageButton)activity.findViewById(R.id.btn_close);
		imagebutton_btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Default back handling finishes without setResult, so the caller receives
				// RESULT_CANCELED and no child data.
				onBackPressed();
			}
		});
		
	}

	/**
	 * 타이틀 설정하기
	 */
	private void textview_title() throws Exception, Throwable {
		
		TextView	textview_title	= (TextView)findViewById(R.id.textview_title);
		// num fills the placeholder in the title string resource, so the heading names which child
		// is being entered.
		textview_title.setText(String.format(getResources().getString(R.string.title_write_childinfo), num));
	}

	/**
	 * 아아 이름 설정하기
	 */
	private void edittext_name() throws Exception, Throwable {
		
		edittext_name	= (EditText)findViewById(R.id.edittext_name);
		edittext_name.setText(name);
	}
	

	/**
	 * 아이이름 삭제버튼
	 */
	private void btn_name_delete() throws Exception, Throwable {
		
		ImageButton	imagebutton_btn_name_delete	= (ImageButton)activity.findViewById(R.id.btn_name_delete);
		imagebutton_btn_name_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				edittext_name.setText("");
			}
		});
		
	}

	/**
	 * 태아 설정하기
	 */
	private void btn_fetus() throws Exception, Throwable {
		
		btn_fetus		= (ImageButton)activity.findViewById(R.id.btn_fetus);
		btn_fetus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Each sex button only updates the shared field and lets f_check_sex repaint all
				// three buttons, so exactly one appears selected.
				sex	= "none";
				try {
					f_check_sex();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	/**
	 * 남자아기 설정하기
	 */
	private void btn_malechild() throws Exception, Throwable {
		
		btn_malechild	= (ImageButton)activity.findViewById(R.id.btn_malechild);
		btn_malechild.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				sex	= "man";
				try {
					f_check_sex();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	/**
	 * 여자아기 설정하기
	 */
	private void btn_femalechild() throws Exception, Throwable {
		
		btn_femalechild	= (ImageButton)activity.findViewById(R.id.btn_femalechild);
		btn_femalechild.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				sex	= "woman";
				try {
					f_check_sex();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	

	/**
	 * 실제 어떤것이 설정되었는지 알아보기
	 */
	private void f_check_sex() throws Exception, Throwable {
		
		// All three buttons are first reset to their normal drawable, and then the one matching
		// sex gets its "_on" drawable. Any value other than the three known strings leaves none of
		// them highlighted.
		btn_fetus.setBackgroundResource(R.drawable.btn_fetus);
		btn_malechild.setBackgroundResource(R.drawable.btn_malechild);
		btn_femalechild.setBackgroundResource(R.drawable.btn_femalechild);
		
		if(sex.equals("none"))
			btn_fetus.setBackgroundResource(R.drawable.btn_fetus_on);
		else if(sex.equals("man"))
			btn_malechild.setBackgroundResource(R.drawable.btn_malechild_on);
		else if(sex.equals("woman"))
			btn_femalechild.setBackgroundResource(R.drawable.btn_femalechild_on);
	}

	/**
	 * 생일 설정하기
	 */
	private void textview_birthday() throws Exception, Throwable {
		
		// This also runs after each date pick, so it looks up the view again, reformats the date
		// and reattaches the click listener each time.
		TextView	textview_birthday	= (TextView)findViewById(R.id.textview_birthday);
		
		// 생일이 설정되어 있다면
		if(!birthday.equals("")) {
			
			// 설정된 날짜 변경해서 보여주기
			lib_change_format	f_change_format	= new lib_change_format();
			// The stored value stays in server format; only the displayed text is converted to the
			// view format by lib_change_format.
			String				write_date		= f_change_format.f_change_format(birthday, lib_util_date.format_write_server, lib_util_date.format_write_view);
			textview_birthday.setText(write_date);
		}
		
		textview_birthday.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try {
					f_date();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	

    /**
     * 달력보이기
     */
	private void f_date() throws Exception, Throwable {
		
		 try {
			String			fbirthday = birthday;
			DatePickerDialog	dialog;
			
			// With no birthday set yet, the picker opens on today's date.
			if(fbirthday.equals("")) {
				
				Calendar	calendar	= Calendar.getInstance();
				dialog		= new DatePickerDialog(this,
												   Date_SetListener, 
												   calendar.get(Calendar.YEAR),
												   calendar.get(Calendar.MONTH),
												   calendar.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}
			else {
				
				
				// Otherwise the stored "yyyy-MM-dd" string is parsed so the picker opens on that
				// date; Calendar.MONTH is zero-based, as the picker expects. If parsing throws,
				// the catch below only logs the error and no dialog appears.
				SimpleDateFormat	f_format 	= new SimpleDateFormat();
				Date 				d_date 		= null;
				f_format.applyPattern("yyyy-MM-dd");
				d_date 				= f_format.parse(fbirthday);
				Calendar	calendar	= Calendar.getInstance();
				calendar.setTime(d_date);
				dialog		= new DatePickerDialog(this,
												   Date_SetListener, 
												   calendar.get(Calendar.YEAR),
												   calendar.get(Calendar.MONTH),
												   calendar.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}
				
		 
		 } catch (Exception e) {
			e.printStackTrace();
		}
	}
    

	/**
	 * 확인 버튼 설정하기
	 */
	private void btn_ok() throws Exception, Throwable {
		
		ImageButton	imagebutton_btn_ok	= (ImageButton)activity.findViewById(R.id.btn_ok);
		imagebutton_btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				f_ok();
			}
		});
		
	}

	private void f_ok() {
		
		// Checks run in the order name, birthday, sex, and only the first failing check shows its
		// message dialog; the screen stays open until all three pass.
		String	fname	= edittext_name.getText().toString();
		
		if(fname.equals(""))
			new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.get_submit_name));
		else if(birthday.equals(""))
			new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.choice_birthday));
		else if(sex.equals(""))
			new lib_dialog().f_dialog_msg(activity, getResources().getString(R.string.choice_sex));
		else {
			
			// The result reuses the launching intent, so its original extras come back too. The
			// edited values overwrite them, and the intent is tagged with act "baby".
			Intent	intent	= getIntent();
			intent.putExtra("act", "baby");
			intent.putExtra("num", num);
			intent.putExtra("name", fname);
			intent.putExtra("birthday", birthday);
			intent.putExtra("sex", sex);
			
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
