// Stand-in for SlidingMenu (jfeinstein, old com.slidingmenu.lib package): SlidingMenu, only the members this app calls
// plus the show/hide calls the activity needs. A plain FrameLayout: the menu lies behind, the content slides over it.
// Swiping to open is not provided; the menu opens from code, and a tap on the uncovered content closes it.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_NONE = 2;
    private static final int DURATION_MS = 250;

    private final FrameLayout behind;
    private final FrameLayout above;
    private Drawable shadow;
    private int shadowWidth;
    private int behindOffset;
    private float fadeDegree;
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(INVISIBLE);
    }

    /** The content that slides (the activity's content view). */
    public void setContent(View content) {
        above.removeAllViews();
        above.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The menu that lies behind the content. */
    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadow = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /** How much of the content stays visible when the menu is open; the menu gets the rest of the width. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        ((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
        behind.requestLayout();
    }

    /** 0 = the menu never fades, 1 = it fades in from fully transparent. */
    public void setFadeDegree(float degree) { fadeDegree = Math.max(0f, Math.min(1f, degree)); }

    /** Only TOUCHMODE_NONE exists here: this stand-in never opens the menu by swiping. */
    public void setTouchModeAbove(int mode) { }

    public boolean isMenuShowing() { return menuShowing; }

    public void toggle() { slide(!menuShowing); }

    public void showMenu() { slide(true); }

    public void showContent() { slide(false); }

    private void slide(final boolean open) {
        menuShowing = open;
        if (behind.getVisibility() != VISIBLE) behind.setAlpha(1f - fadeDegree);
        behind.setVisibility(VISIBLE);
        behind.animate().alpha(open ? 1f : 1f - fadeDegree).setDuration(DURATION_MS);
        above.animate().translationX(open ? getWidth() - behindOffset : 0f).setDuration(DURATION_MS)
                .setUpdateListener(a -> invalidate())
                .withEndAction(() -> {
                    if (!menuShowing) behind.setVisibility(INVISIBLE);
                });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        above.animate().cancel();
        above.setTranslationX(menuShowing ? w - behindOffset : 0f);
        if (!menuShowing) behind.setVisibility(INVISIBLE);
    }

    private boolean onUncoveredContent(MotionEvent ev) { return menuShowing && ev.getX() >= above.getTranslationX(); }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return onUncoveredContent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!onUncoveredContent(ev)) return super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) showContent();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int left = (int) above.getTranslationX();
        if (shadow != null && shadowWidth > 0 && left > 0) {
            shadow.setBounds(left - shadowWidth, 0, left, getHeight());
            shadow.draw(canvas);
        }
    }
}
