/*
 * Turns a horizontal scroll view into a pager: the touch-down point is stored, and when a gesture
 * ends with up or cancel the end point is compared with it to scroll one view-width left or right.
 * Both the intercept path and the normal touch path call release, and they share the four
 * coordinate fields.
 */
package com.priledor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class HorizontalPagingScrollView extends HorizontalScrollView {
    public HorizontalPagingScrollView(Context context) {
        super(context);
    }

    public HorizontalPagingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalPagingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HorizontalPagingScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** The Y coordinate on the touch down event. */
    private float downY;

    /** The X coordinate on the touch down event. */
    private float downX;

    /** The X coordinate on the touch up event. */
    private float upX;

    /** The Y coordinate on the touch up event. */
    private float upY;


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only observes events; the base class still decides interception, so regular scrolling is
        // unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                release(event);
                break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class scrolls first, and any page turn then starts from wherever that scroll
        // left the view.
        boolean handled = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            release(event);
        }
        return handled;
    }

    /** The release point of a gesture, which then decides the page turn. */
    private void release(MotionEvent event) {
        upX = event.getX();
        upY = event.getY();
        pageIfSwiped();
    }

    /**
     * A swipe must be mostly horizontal and longer than 200 pixels: down at x=500 and up at x=250
     * with 40 pixels of vertical drift gives deltaX -250, so the view scrolls right by its width;
     * a rightward swipe scrolls left.
     */
    private void pageIfSwiped(){
            float deltaX = upX - downX;
            float deltaY = upY - downY;
            float threshold = 200;

            // swipe horizontal?
            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                if (Math.abs(deltaX) > threshold) {
                    if (deltaX > 0) {
                        smoothScrollBy(-getWidth(), 0);
                    } else {
                        smoothScrollBy(getWidth(), 0);
                    }
                }
            }
    }
}
