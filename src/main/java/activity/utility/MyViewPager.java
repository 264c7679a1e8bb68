/*
 * Lets a screen turn off finger swiping between pages while setCurrentItem keeps working. When the
 * flag is false both touch handlers return false, so the pager neither takes drags from its
 * children nor consumes touches.
 */
package activity.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off with setPagingEnable(false). Pages can still be
 * changed from code (setCurrentItem).
 */
public class MyViewPager extends ViewPager {

	/**
	 * Starts true, so swiping works until setPagingEnable(false) is called.
	 */
	private boolean isPagingEnable = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnable(boolean enable) {
		isPagingEnable = enable;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isPagingEnable && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isPagingEnable && super.onInterceptTouchEvent(ev);
	}
}
