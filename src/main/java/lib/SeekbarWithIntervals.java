/*
 * Compound control that pairs a SeekBar with a row of text labels, one per step, inflated from its
 * own layout. setIntervals builds the labels, chaining each to the right of the previous one, and
 * sets the seekbar maximum to the label count minus one. onMeasure caches its specs. On the first
 * changed layout, alignIntervals pads each label so it sits under its step, and the label row is
 * then re-measured and re-laid out with the cached specs. The wrapped change listener recolours
 * the labels so only the one at the current progress is highlighted, then forwards every event.
 */
package lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SeekbarWithIntervals extends LinearLayout {

    /**
     * Converts density-independent pixels to pixels using the screen density; at density 2.0, 24
     * dp gives 48 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }
    /**
     * Cached by getRelativeLayout. onLayout and setAlignmentResetOnLayoutChange read this field
     * directly, so it must already be set when they reach it.
     */
    private RelativeLayout RelativeLayout = null;
    private SeekBar Seekbar = null;
    /**
     * Becomes true once alignIntervals finds the seekbar, after which onLayout no longer realigns;
     * setAlignmentResetOnLayoutChange ignores it.
     */
    private boolean isAlignmentResetOnLayoutChange;
    /**
     * Last specs given to onMeasure, reused to re-measure the label row after its padding changes.
     */
    private int WidthMeasureSpec = 0;
    private int HeightMeasureSpec = 0;

    /**
     * Inflating with this view as parent attaches the layout's seekbar and label row as children,
     * which are later found by id.
     */
    public SeekbarWithIntervals(final Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.seekbar_with_intervals, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private Activity getActivity() {
        return (Activity) getContext();
    }


    /**
     * Aligns the intervals on the first layout change only
     *
     * @param changed Whether this view's size or position has changed
     * @param l       New left position
     * @param t       New top position
     * @param r       New right position
     * @param b       New bottom position
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // After the new padding is set, the label row is measured and laid out again at its
        // current bounds so the padding takes effect in this same pass.
        if (changed && !isAlignmentResetOnLayoutChange) {
            alignIntervals();
            RelativeLayout.measure(WidthMeasureSpec, HeightMeasureSpec);
            RelativeLayout.layout(RelativeLayout.getLeft(), RelativeLayout.getTop(),
                    RelativeLayout.getRight(), RelativeLayout.getBottom());
        }
    }

    /**
     * The step width is the seekbar width minus the first label and the thumb, divided by the
     * maximum. Width 600, first label 40, thumb 40 and max 4 give (600-40-40)/4 = 130, with a left
     * margin of 20. Integer division drops remainders, and with one label the maximum is 0, so the
     * division throws.
     */
    private void alignIntervals() {
        if (getSeekbar() != null) {
            int intervalsLeftMargin = getSeekbarThumbWidth() / 2;
            int intervalsMargin = (getSeekbar().getWidth() - getRelativeLayout().getChildAt(0).getWidth() - getSeekbarThumbWidth()) / getSeekbar().getMax();

            alignFirstInterval(intervalsLeftMargin);
            alignIntervalsInBetween(intervalsMargin);
            alignLastInterval(intervalsLeftMargin, intervalsMargin);

            isAlignmentResetOnLayoutChange = true;
        }
    }

    /**
     * Thumb width comes from a dimension resource, truncated to whole pixels.
     */
    private int getSeekbarThumbWidth() {
        return getResources().getDimensionPixelOffset(R.dimen.seekbar_thumb_width);
    }


    /**
     * Half a thumb of left padding puts the first label under the thumb centre at progress 0.
     */
    private void alignFirstInterval(int intervalsLeftMargin) {
        int left = intervalsLeftMargin;

        TextView intervalTextView = (TextView) getRelativeLayout().getChildAt(0);
        intervalTextView.setPadding(left, 0, 0, 0);
    }

    /**
     * Skips the first and last labels. Because labels are chained RIGHT_OF, padding is a gap after
     * the previous label: one step minus half of this label and half of the previous one.
     * leftViewWidth starts at 0, so with a step of 130 and labels 30 wide, the second label gets
     * 115 and the third gets 100.
     */
    private void alignIntervalsInBetween(int intervalsMargin) {
        int leftViewWidth = 0;

        for (int i = 1; i < getRelativeLayout().getChildCount() - 1; i++) {
            TextView intervalTextView = (TextView) getRelativeLayout().getChildAt(i);
            int currentViewWidth = intervalTextView.getWidth();

            int groupIntervalViewMargin = intervalsMargin - (currentViewWidth / 2) - (leftViewWidth / 2);
            int groupIntervalViewMarginLeft = Math.round(groupIntervalViewMargin);

            intervalTextView.setPadding(groupIntervalViewMarginLeft, 0, 0, 0);

            leftViewWidth = currentViewWidth;
        }
    }

    /**
     * The last label's padding is one step minus its own width minus half a thumb: 130 - 40 - 20 =
     * 70. With a single label, this overwrites the padding set for the first label.
     */
    private void alignLastInterval(int intervalsRightMargin, int intervalsMargin) {
        int lastIntervalIndex = getRelativeLayout().getChildCount() - 1;

        TextView intervalTextView = (TextView) getRelativeLayout().getChildAt(lastIntervalIndex);

        int lastViewLeft = intervalsMargin - intervalTextView.getWidth() - intervalsRightMargin;
        lastViewLeft = Math.round(lastViewLeft);

        intervalTextView.setPadding(lastViewLeft, 0, 0, 0);

    }

    /**
     * Only records the specs before normal measuring; the method is synchronized on this view.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        WidthMeasureSpec = widthMeasureSpec;
        HeightMeasureSpec = heightMeasureSpec;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getProgress() {
        return getSeekbar().getProgress();
    }

    /**
     * The maximum is the label count minus one, so each progress value indexes a label: five
     * labels give progress 0 to 4.
     */
    public void setIntervals(List<String> intervals) {
        displayIntervals(intervals);
        getSeekbar().setMax(intervals.size() - 1);
    }

    public void setProgress(int progress) {
        getSeekbar().setProgress(progress);
    }

    private void displayIntervals(List<String> intervals) {
        // Labels are built only into an empty row, so later calls keep the first labels while
        // setIntervals still resets the maximum.
        if (getRelativeLayout().getChildCount() == 0) {
            // Zero marks no anchor, so the first label gets no RIGHT_OF rule.
            int leftViewId = 0;

            for (String interval : intervals) {
                TextView intervalTextView = createInterval(interval);
                alignTextViewToRightOfPreviousInterval(intervalTextView, leftViewId);

                leftViewId = intervalTextView.getId();

                getRelativeLayout().addView(intervalTextView);
            }
        }
    }

    private TextView createInterval(String interval) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View intervalView = layoutInflater.inflate(R.layout.seekbar_with_intervals_labels, null);

        TextView intervalTextView = (TextView) intervalView.findViewById(R.id.textViewInterval);
        // A fresh id lets the next label anchor RIGHT_OF this one.
        intervalTextView.setId(View.generateViewId());
        intervalTextView.setText(interval);

        return intervalTextView;
    }

    /**
     * Lock-free counter that returns the current id and advances it, wrapping to 1 once past
     * 0x00FFFFFF so ids stay between 1 and 0x00FFFFFF. A failed compareAndSet means another thread
     * moved the counter, so the loop rereads and retries.
     */
    public static int generateViewId() {
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1;
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * Forces alignment now, regardless of the first-layout flag, then re-measures and lays out the
     * label row. The labels need measured widths first for the padding to come out right.
     */
    public void setAlignmentResetOnLayoutChange() {
        alignIntervals();
        RelativeLayout.measure(WidthMeasureSpec, HeightMeasureSpec);
        RelativeLayout.layout(RelativeLayout.getLeft(), RelativeLayout.getTop(),
                RelativeLayout.getRight(), RelativeLayout.getBottom());
    }

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    private void alignTextViewToRightOfPreviousInterval(TextView intervalTextView, int rightToView) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Generated ids are positive, so only a real previous label adds the rule.
        if (rightToView > 0)
            layoutParams.addRule(RelativeLayout.RIGHT_OF, rightToView);
        intervalTextView.setLayoutParams(layoutParams);
    }

    /**
     * The given listener is called without a null check, so it must be non-null.
     */
    public void setOnSeekBarChangeListener(final SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        getSeekbar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every label is recoloured on each change: the one whose index equals the
                // progress gets colorPrimary, and all others get white.
                int textViewGroupCount = getRelativeLayout().getChildCount();
                for (int i = 0; i < textViewGroupCount; i++) {
                    TextView intervalTextView = (TextView) getRelativeLayout().getChildAt(i);
                    if (i == seekBar.getProgress()) {
                        intervalTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else
                        intervalTextView.setTextColor(getResources().getColor(R.color.white));

                }

                onSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                onSeekBarChangeListener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onSeekBarChangeListener.onStopTrackingTouch(seekBar);
            }
        });
    }

    /**
     * Looks up the label row by id once and caches it; a null result is looked up again on the
     * next call.
     */
    private RelativeLayout getRelativeLayout() {
        if (RelativeLayout == null) {
            RelativeLayout = (RelativeLayout) findViewById(R.id.intervals);
        }

        return RelativeLayout;
    }

    /**
     * Same lazy, cached lookup for the seekbar.
     */
    private SeekBar getSeekbar() {
        if (Seekbar == null) {
            Seekbar = (SeekBar) findViewById(R.id.seekbar);
        }

        return Seekbar;
    }
}
