/*
 * A LinearLayout that acts as a checkable row. Changing the checked state refreshes the drawable
 * state so state_checked selectors react, passes the state to each Checkable child and restyles
 * the row. It expects a TextView as first child and an ImageView as second: checked turns the text
 * purple and shows the image, unchecked uses light black text and hides it.
 */
package activity.utility.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

// 클릭 시 체크 역할을 하기 위한 Custom Linear Layout
public class CheckableLineaLayout extends LinearLayout implements Checkable{
	/**
	 * Merged into the drawable state while checked, so backgrounds with state_checked selectors
	 * match.
	 */
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
	private Context mContext;
	private boolean checked;
	
	public CheckableLineaLayout(Context context){
		    super(context, null);
		    mContext = context;
	}
	public CheckableLineaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	public CheckableLineaLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Returning early on an unchanged state skips the redraw, the child updates and the
		// restyling.
		if(this.checked == checked){
			return;
		}
		this.checked = checked;
		refreshDrawableState();
		
		for(int i = 0 ; i < getChildCount() ; i++){
			View v = getChildAt(i);
			if(v instanceof Checkable){
				((Checkable)v).setChecked(checked);
			}
		}
		
		// With fewer than two children or other view types, these casts throw ClassCastException
		// or NullPointerException.
		if(checked){
			((TextView)getChildAt(0)).setTextColor(mContext.getResources().getColor(R.color.purple_de8eee));
			((ImageView)getChildAt(1)).setVisibility(VISIBLE);
		}else{
			((TextView)getChildAt(0)).setTextColor(mContext.getResources().getColor(R.color.light_black));
			((ImageView)getChildAt(1)).setVisibility(GONE);
		}
		
	}

	@Override
	public void toggle() {
		setChecked(!checked);		
	}
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved so mergeDrawableStates has room for state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);    
		if (isChecked()) mergeDrawableStates(drawableState, CHECKED_STATE_SET);              
		return drawableState;    
	}

}
