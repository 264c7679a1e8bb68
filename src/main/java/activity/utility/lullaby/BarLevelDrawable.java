/*
 * A custom View draws a horizontal meter of ten rounded segments, colouring those from the left in
 * proportion to a level value and greying the rest. setLevel stores the level and invalidates the
 * view, so the next onDraw runs drawBar. On each draw, drawBar also tells an optional listener
 * whether the level reaches the segment chosen with setmSelectLevel.
 */
package activity.utility.lullaby;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;

public final class BarLevelDrawable extends View {
    private ShapeDrawable mDrawable;
    /**
     * Level as a fraction of the full bar: segment x is lit when level*10 > x+0.5, so the starting
     * 0.1 gives 1.0 and lights only segment 0.
     */
    private double mLevel = 0.1;
    private Context mContext=null;
    /**
     * Index of the target segment that drawBar checks before it reports to the listener.
     */
    private int mSelectLevel=0;
    DecibelCallbackListener decibelCallback=null;

    /**
     * The length of this array sets the number of segments and scales the level. Colours come in
     * pairs, so every two adjacent segments share a colour.
     */
    final int segmentColors[] = {
            0xFF0277BD,
            0xFF0277BD,
            0xFF43A047,
            0xFF43A047,
            0xFFFFC107,
            0xFFFFC107,
            0xFFFF6D00,
            0xFFFF6D00,
            0xFFD50000,
            0xFFD50000
    };

     public interface DecibelCallbackListener {
         void onGoal(boolean decibelGoal);
    }

     final int segmentOffColor = 0xFF555555;


    public BarLevelDrawable(Context context){
        super(context);
        mContext = context;
        initBarLevelDrawable();
    }

    public BarLevelDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initBarLevelDrawable();
    }

    public DecibelCallbackListener getDecibelCallback() {
        return decibelCallback;
    }

    public void setDecibelCallback(DecibelCallbackListener decibelCallback) {
        this.decibelCallback = decibelCallback;
    }

    public int getmSelectLevel() {
        return mSelectLevel;
    }

    public void setmSelectLevel(int mSelectLevel) {
        this.mSelectLevel = mSelectLevel;
    }

    /**
     * invalidate() schedules a redraw, which repaints the bar and fires the goal callback.
     */
    public void setLevel(double level){
        mLevel = level;
        invalidate();
    }

    public double getLevel(){
        return mLevel;
    }

    private void initBarLevelDrawable(){
        mLevel = 0.10;
    }


    private void drawBar(Canvas canvas){

        // Integer division gives each segment's width, less 10 for its side gaps. For example, a
        // width of 400 gives 40-10=30.
        int seg = (int)Math.floor(getWidth()/segmentColors.length) - 10;
        float outerR[] = new float[]{5,5,5,5,5,5,5,5};
        float innerR[] = new float[]{5,5,5,5,5,5,5,5};
        RectF inset = new RectF(0,0,0,0);


        // A new drawable is made on each draw and reused for every segment, with only its paint
        // colour changed.
        mDrawable = new ShapeDrawable(new RoundRectShape(outerR, inset, innerR));


        // Fired on every draw, not only when the result changes. With mSelectLevel 3 the goal is
        // met once level*10 > 3.5, that is, when the level is above 0.35.
        if(decibelCallback!=null){
            if((mLevel*segmentColors.length)>mSelectLevel+0.5){
                decibelCallback.onGoal(true);
            }else{
                decibelCallback.onGoal(false);
            }
        }

        int p = 0;
        // p walks along x: a 5 px gap, the segment, then another 5 px gap. Every segment spans y
        // 10 to 30.
        for(int x = 0 ; x < segmentColors.length; x++){
            p = p + 5;
            if((mLevel*segmentColors.length) > x+0.5){
                mDrawable.getPaint().setColor(segmentColors[x]);
            } else{
                mDrawable.getPaint().setColor(segmentOffColor);
            }

            mDrawable.setBounds(p,10,p+seg,30);
            mDrawable.draw(canvas);
            p = p + seg;
            p = p + 5;
        }
    }

    protected void onDraw(Canvas canvas){
        drawBar(canvas);
    }
}
