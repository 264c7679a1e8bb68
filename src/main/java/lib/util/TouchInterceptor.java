package lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView whose rows can be dragged into a new order. A long press on a row picks it up, the
 * row follows the finger (drawn over the list, the original row is hidden meanwhile), and the
 * release hands the old and new positions to the DropListener. The listener reorders the data
 * and refreshes the adapter; this view only reports the move.
 */
public class TouchInterceptor extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener mDropListener;

    private Bitmap mDragBitmap = null;   // picture of the dragged row, null when not dragging
    private View mDragView = null;       // the row hidden while its picture is dragged
    private int mDragSrcPos = INVALID_POSITION;
    private int mDragPointOffset = 0;    // touch y inside the row when the drag started
    private int mTouchY = 0;
    private final Paint mDragPaint = new Paint();

    public TouchInterceptor(Context context) {
        super(context);
        init();
    }

    public TouchInterceptor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchInterceptor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mDragPaint.setAlpha(180);
        // The list's own long press starts the drag, so a plain tap or fling keeps working.
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(view, position);
                return true;
            }
        });
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    private void startDrag(View row, int position) {
        if (row.getWidth() <= 0 || row.getHeight() <= 0) {
            return;
        }
        mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(mDragBitmap));
        mDragView = row;
        mDragView.setVisibility(View.INVISIBLE);
        mDragSrcPos = position - getHeaderViewsCount();
        mDragPointOffset = mTouchY - row.getTop();
        invalidate();
    }

    private void stopDrag(boolean drop) {
        int to = dropPosition();
        if (mDragView != null) {
            mDragView.setVisibility(View.VISIBLE);
        }
        if (mDragBitmap != null) {
            mDragBitmap.recycle();
        }
        mDragBitmap = null;
        mDragView = null;
        invalidate();
        if (drop && mDropListener != null && mDragSrcPos != INVALID_POSITION && to != INVALID_POSITION) {
            mDropListener.drop(mDragSrcPos, to);
        }
        mDragSrcPos = INVALID_POSITION;
    }

    /** The row under the middle of the dragged picture, in adapter positions without headers. */
    private int dropPosition() {
        int rows = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        if (mDragBitmap == null || rows <= 0) {
            return INVALID_POSITION;
        }
        int y = dragTop() + mDragBitmap.getHeight() / 2;
        int pos = pointToPosition(getWidth() / 2, y);
        if (pos == INVALID_POSITION) {
            pos = (getChildCount() > 0 && y < getChildAt(0).getTop()) ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        pos -= getHeaderViewsCount();
        return Math.max(0, Math.min(rows - 1, pos));
    }

    private int dragTop() {
        int top = mTouchY - mDragPointOffset;
        return Math.max(0, Math.min(getHeight() - mDragBitmap.getHeight(), top));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mTouchY = (int) ev.getY();
        if (mDragBitmap == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Scrolls when the row is dragged near the top or bottom edge.
                if (mTouchY < getHeight() / 6) {
                    smoothScrollBy(-getHeight() / 12, 0);
                } else if (mTouchY > getHeight() * 5 / 6) {
                    smoothScrollBy(getHeight() / 12, 0);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                stopDrag(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag(false);
                break;
        }
        return true;
    }

    /** Keeps only the row now showing the dragged position hidden, as scrolling recycles rows. */
    private void syncDragView() {
        if (mDragBitmap == null) {
            return;
        }
        View row = getChildAt(mDragSrcPos + getHeaderViewsCount() - getFirstVisiblePosition());
        if (row != mDragView) {
            if (mDragView != null) {
                mDragView.setVisibility(View.VISIBLE);
            }
            mDragView = row;
            if (mDragView != null) {
                mDragView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        syncDragView();
        super.dispatchDraw(canvas);
        if (mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, 0, dragTop(), mDragPaint);
        }
    }
}
