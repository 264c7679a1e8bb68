/*
 * Shows a help image full screen: the caller passes a drawable resource id in the "rid" intent
 * extra, which becomes the root layout's background, and the right button closes the screen. Any
 * exception during setup is only printed, which leaves the activity open.
 */
package activity.help;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.torlevex.momsdiary.R;

public class Activity_Help extends Activity {	
	
	private Activity activity = null;
	private int rid = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			// Must run before setContentView, otherwise the framework rejects the window feature
			// request.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			setContentView( R.layout.activity_help );
			activity = this;
			init();
		}
		catch(Exception ex)
		{
			ex.printStackTrace(); 
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
	}
	
	
	private void init() throws Exception, Throwable
	{
		// rid has to be read first because layout_root applies it as the background.
		f_get_parm();
		
		btn_right();
		
		layout_root();
	}
	
	
	private void f_get_parm() throws Exception, Throwable
	{
		// A missing extra yields 0, and a background resource of 0 leaves the root with no
		// background.
		rid = getIntent().getIntExtra("rid", 0);
	}
	
	
	private void btn_right() throws Exception, Throwable
	{
		final ImageButton btn_right = (ImageButton) activity.findViewById(R.id.btn_right);
		
		btn_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	
	private void layout_root() throws Exception, Throwable
	{
		RelativeLayout layout_root = (RelativeLayout) activity.findViewById(momsdiary.R.id.layout_root);
		
		layout_root.setBackgroundResource(rid);
	}
	
}
