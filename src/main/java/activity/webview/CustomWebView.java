package activity.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scroll position and tells when the page it shows has changed.
 * Inflated from the layouts (webview ids), so it keeps the XML constructors.
 */
public class CustomWebView extends WebView {

    private OnScrollChangedCallback mOnScrollChangedCallback;
    private onPageChangedListener mOnPageChangedListener;

    // Last URL seen, to tell a real page change from a redraw of the same page.
    private String mLastUrl = null;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            mOnScrollChangedCallback.onScroll(l, t, oldl, oldt);
        }
        checkPageChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        checkPageChanged();
    }

    /**
     * Fires onPageChanged(true) once for each new URL; an unchanged URL fires nothing.
     */
    private void checkPageChanged() {
        String url = getUrl();
        if (url == null || TextUtils.equals(url, mLastUrl)) {
            return;
        }
        mLastUrl = url;
        if (mOnPageChangedListener != null) {
            mOnPageChangedListener.onPageChanged(true);
        }
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    public void setOnPageChangedListener(onPageChangedListener listener) {
        mOnPageChangedListener = listener;
    }

    public interface OnScrollChangedCallback {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    public interface onPageChangedListener {
        void onPageChanged(boolean isChanged);
    }
}
