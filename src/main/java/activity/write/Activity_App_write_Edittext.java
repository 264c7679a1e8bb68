/*
 * Shows a full-screen text editor prefilled from the launching intent's "value" extra and returns
 * the edited text to the caller as a RESULT_OK result. onCreate runs f_get_parm, init_edittext and
 * btn_write_ok in that order, because the editor needs the parameters and the button handler needs
 * the inflated view. The confirm button and the back key pressed while the keyboard is up both end
 * in f_finish, which sends back the text together with the unchanged "pos".
 */
package activity.write;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import com.torlevex.momsdiary.R;

import lib.etc.EditTextBackEvent;
import lib.etc.EditTextImeBackListener;

public class Activity_App_write_Edittext extends Activity{
	private Activity 			activity             		= null;
	private EditTextBackEvent 	edittext					= null;
	private String   			value						= "";
	/**
	 * Index supplied by the caller and passed back untouched, so the caller can tell which entry
	 * was edited.
	 */
	private int      			pos			                = 0; 
	private int      			SelectionStart              = 0; 
	/**
	 * Public and static, so other classes can read it; f_finish resets it to false on every close.
	 */
	public static   boolean		flag						= false;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {	
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_appwrite_edittext);
			activity  = this;
			init();
		}catch(Throwable e) {
		}
	}
	
	
	private void init()  throws Exception, Throwable{
		f_get_parm();
		init_edittext();
		btn_write_ok();
	}
	
	
	private void f_get_parm()  throws Exception,  Throwable{
		Intent intent = getIntent();
		value         = intent.getStringExtra("value");
		pos           = intent.getIntExtra("pos", 0);
		SelectionStart= intent.getIntExtra("SelectionStart", 0);
		// A cursor of 0 is treated as not given and moved to the end of the text: value "abc" with
		// no SelectionStart gives 3.
		if(SelectionStart==0){
			SelectionStart = value.length();
		}
	}
	
	
	/**
	 * 입력창 설정
	 * @throws Throwable
	 */
	private void init_edittext() throws Exception,  Throwable {
		edittext= (EditTextBackEvent)activity.findViewById(R.id.edittext);
		edittext.setText(value);
		edittext.setSelection(SelectionStart);
		// Pressing back while the keyboard is open finishes the editor and returns the text, the
		// same as the confirm button.
		edittext.setOnEditTextImeBackListener(new EditTextImeBackListener(){
            @Override
            public void onImeBack(EditTextBackEvent ctrl, String text) {
            	try {
            		f_finish();            		    
            	}catch(Exception e){
            		e.printStackTrace();
            	}catch(Throwable e){
            		e.printStackTrace();
            	}
            }
        });
	}
	
	

	/**
	 * 확인버튼 클릭
	 * @throws Throwable
	 */
	private void btn_write_ok()  throws Exception, Throwable{
		ImageButton btn_write_ok = (ImageButton) activity.findViewById(R.id.btn_write_ok);

		btn_write_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					f_finish();
				}catch(Exception e){
		    		e.printStackTrace();
		    	}catch(Throwable e){
		    		e.printStackTrace();
		    	}
			}
		});
	}
	

	
	

	/**
	 * 종료 및 값 넘기기
	 * @throws Throwable
	 */
	private void f_finish() throws Exception, Throwable {
		//소프트 키보드 숨기기
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
        //값 넘기기 및 종료
		Intent intent = getIntent();
		intent.putExtra("act", "edittext");
		intent.putExtra("value", edittext.getText().toString());
		intent.putExtra("pos", pos);
		// The launching intent is reused as the result, so its original extras come back along
		// with "act", "value" and "pos".
		setResult(RESULT_OK, intent);
		finish();
		// Called right after finish so the screen closes without a transition animation.
		activity.overridePendingTransition(0, 0);	     		     	        	 
    	flag = false;
 	}
}
