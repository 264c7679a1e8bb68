// Stand-in for rtugeek ColorSeekBar: DrawableThumbDrawer, only the members this app calls (the constructor).
package com.rtugeek.android.colorseekbar.thumb;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableThumbDrawer implements ThumbDrawer {
    private final Drawable drawable;
    private final int width;
    private final int height;

    public DrawableThumbDrawer(Drawable drawable, int width, int height) {
        this.drawable = drawable;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() { return width; }

    @Override
    public int getHeight() { return height; }

    @Override
    public void onDrawThumb(Canvas canvas, float cx, float cy) {
        if (drawable == null) return;
        int l = Math.round(cx - width / 2f);
        int t = Math.round(cy - height / 2f);
        drawable.setBounds(l, t, l + width, t + height);
        drawable.draw(canvas);
    }
}
