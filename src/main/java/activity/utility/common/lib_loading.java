/*
 * A title-less dialog showing a progress wheel or a message, plus a helper that pops up a standard
 * indeterminate ProgressDialog.
 */
package activity.utility.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.torlevex.momsdiary.R;

public class lib_loading extends Dialog {
	
	public  lib_loading(Context context) {
	     super(context , R.style.NewDialog);
	     // requestWindowFeature must come before setContentView, which is why each constructor
	     // calls it first.
	     requestWindowFeature(Window.FEATURE_NO_TITLE);
	     setContentView(R.layout.dialog_progress_circle);
	}

	public  lib_loading(Context context , boolean isMeg) {
		super(context , R.style.NewDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_progress_circle);
		// With isMeg true the wheel is hidden and tv_msg is shown, so text set through setMsg
		// becomes visible.
		if(isMeg){
			findViewById(R.id.progress_wheel).setVisibility(View.GONE);
			findViewById(R.id.tv_msg).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * layoutResId is passed to setContentView, so it must be a layout resource id. The dialog uses the
	 * default style.
	 */
	public lib_loading(Context context, int layoutResId) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView( layoutResId);
	}

	  public ProgressDialog f_init(final Context ctx) {
			ProgressDialog p_dig = new ProgressDialog(ctx);
		    try{
		    	p_dig.setContentView(new ProgressWheel(ctx));
		    	 // The dialog built above is replaced by the one show creates, already visible,
		    	 // indeterminate and cancelable; if anything throws, the unshown first dialog is
		    	 // returned instead.
		    	 p_dig = ProgressDialog.show(ctx,"","Loading...",true,true);
		    	
		    }catch(Exception e){
		    	e.printStackTrace();
		    }catch(Throwable e){
		    	e.printStackTrace();
		    }
		    return p_dig;
	  }

	public void setMsg(String msg){
		((TextView)findViewById(R.id.tv_msg)).setText(msg);
	}
	  
}
