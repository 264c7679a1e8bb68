// Stand-in for rtugeek ColorSeekBar: AlphaSeekBar, only the members this app calls.
// A View that draws an alpha bar (transparent to opaque) with a thumb; touch sets the alpha 0..255.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rtugeek.android.colorseekbar.thumb.ThumbDrawer;

public class AlphaSeekBar extends View {
    public interface OnAlphaChangeListener {
        void onAlphaChangeListener(int progress, int alpha);
    }

    private static final int MAX = 255;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private ThumbDrawer thumbDrawer;
    private OnAlphaChangeListener listener;
    private int alphaValue = MAX;
    private int borderSize;
    private int borderRadius;
    private int barHeight;
    private boolean vertical;
    private boolean showThumb = true;

    public AlphaSeekBar(Context context) {
        this(context, null);
    }

    public AlphaSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
        barHeight = Math.round(8 * getResources().getDisplayMetrics().density);
    }

    public void setThumbDrawer(ThumbDrawer drawer) { thumbDrawer = drawer; requestLayout(); invalidate(); }

    public void setAlphaValue(int alpha) { alphaValue = Math.max(0, Math.min(MAX, alpha)); invalidate(); }

    public void setBorderColor(int color) { borderPaint.setColor(color); invalidate(); }

    public void setBorderSize(int px) { borderSize = px; borderPaint.setStrokeWidth(px); requestLayout(); invalidate(); }

    public void setBorderRadius(int px) { borderRadius = px; invalidate(); }

    /** Thickness of the bar in px; 0 leaves only the border line. */
    public void setBarHeight(int px) { barHeight = Math.max(0, px); requestLayout(); invalidate(); }

    public void setOnAlphaChangeListener(OnAlphaChangeListener l) { listener = l; }

    public void setVertical(boolean v) { vertical = v; requestLayout(); invalidate(); }

    public void setShowThumb(boolean show) { showThumb = show; invalidate(); }

    private int thumbLength() { return thumbDrawer == null ? 0 : (vertical ? thumbDrawer.getHeight() : thumbDrawer.getWidth()); }

    private int thumbThickness() { return thumbDrawer == null ? 0 : (vertical ? thumbDrawer.getWidth() : thumbDrawer.getHeight()); }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int thickness = Math.max(thumbThickness(), barHeight + 2 * borderSize);
        int w = resolveSize(vertical ? thickness + getPaddingLeft() + getPaddingRight() : getSuggestedMinimumWidth(), widthSpec);
        int h = resolveSize(vertical ? getSuggestedMinimumHeight() : thickness + getPaddingTop() + getPaddingBottom(), heightSpec);
        setMeasuredDimension(w, h);
    }

    private void updateBar(int w, int h) {
        float half = Math.max(thumbLength() / 2f, borderSize);
        float cx = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        if (vertical) {
            bar.set(cx - barHeight / 2f, getPaddingTop() + half, cx + barHeight / 2f, h - getPaddingBottom() - half);
        } else {
            bar.set(getPaddingLeft() + half, cy - barHeight / 2f, w - getPaddingRight() - half, cy + barHeight / 2f);
        }
        barPaint.setShader(new LinearGradient(bar.left, bar.top, vertical ? bar.left : bar.right, vertical ? bar.bottom : bar.top,
                0x00FFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateBar(getWidth(), getHeight());
        canvas.drawRoundRect(bar, borderRadius, borderRadius, barPaint);
        if (borderSize > 0) canvas.drawRoundRect(bar, borderRadius, borderRadius, borderPaint);
        if (showThumb && thumbDrawer != null) {
            float f = alphaValue / (float) MAX;
            float x = vertical ? bar.centerX() : bar.left + f * bar.width();
            float y = vertical ? bar.top + f * bar.height() : bar.centerY();
            thumbDrawer.onDrawThumb(canvas, x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                updateBar(getWidth(), getHeight());
                float length = vertical ? bar.height() : bar.width();
                float pos = vertical ? event.getY() - bar.top : event.getX() - bar.left;
                int value = length <= 0 ? alphaValue : Math.round(Math.max(0f, Math.min(1f, pos / length)) * MAX);
                if (value != alphaValue) {
                    alphaValue = value;
                    invalidate();
                    if (listener != null) listener.onAlphaChangeListener(value, value);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
