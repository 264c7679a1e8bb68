// Stand-in for rtugeek ColorSeekBar: the thumb drawer type that AlphaSeekBar.setThumbDrawer takes.
package com.rtugeek.android.colorseekbar.thumb;

import android.graphics.Canvas;

public interface ThumbDrawer {
    int getWidth();

    int getHeight();

    /** Draws the thumb centred on (cx, cy). */
    void onDrawThumb(Canvas canvas, float cx, float cy);
}
