/*
 * Builds and shows a small untitled dialog that asks whether a quoted item should be deleted.
 * Callers chain the setters to supply the item text and the cancel and OK callbacks, then call
 * show(). show() inflates the layout, colours the message and wires both buttons. Each button runs
 * its callback, if one was set, before the dialog is dismissed, so the callback still sees an open
 * dialog.
 */
package activity.utility.suyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

public class BabyfoodInputDeleteDialog {
    private Context mContext;
    private OnClickListener mCancelListener;
    private OnClickListener mOkListener;
    /**
     * Item name placed inside the quotes; show() calls mText.length(), so it must be set to a
     * non-null value before show() runs.
     */
    private String mText;

    public BabyfoodInputDeleteDialog(Context context) {
        mContext = context;
    }

    public BabyfoodInputDeleteDialog setOnClickCancel(OnClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    public BabyfoodInputDeleteDialog setOnClickOk(OnClickListener listener) {
        mOkListener = listener;
        return this;
    }

    public BabyfoodInputDeleteDialog setText(String text) {
        mText = text;
        return this;
    }

    /**
     * Creates and shows a new Dialog on every call, and returns this so it can end a setter chain.
     */
    public BabyfoodInputDeleteDialog show() {
        final Dialog dlg = new Dialog(mContext);

        // 다이얼로그 제목 제거
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dlg.setContentView(R.layout.activity_utility_suyou_babyfood_input_delete_dialog);
        dlg.show();

        // The views are fetched after setContentView, so the lookups find the inflated layout.
        final TextView tvText = (TextView) dlg.findViewById(R.id.tv_text);
        final TextView btnCancel = (TextView) dlg.findViewById(R.id.btn_cancel);
        final TextView btnSave = (TextView) dlg.findViewById(R.id.btn_save);

        String content = "\"" + mText + "\"를 삭제하시겠습니까?";
        Spannable span = new SpannableString(content);

        // Black covers the opening quote, the name and the closing quote: for mText "rice" (4
        // chars) the end index is 2 + 4 = 6, which spans the two quote characters plus the four
        // letters.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, 2 + mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The remaining question text, from index 6 to the end in the same example, is drawn grey.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#9e9e9e")), 2 + mText.length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvText.setText(span);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The callback runs before dismiss; with no listener set, the button only closes
                // the dialog.
                if (mCancelListener != null) mCancelListener.onClick((DialogInterface) dlg);
                dlg.dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mOkListener != null) mOkListener.onClick((DialogInterface) dlg);
                dlg.dismiss();
            }
        });

        return this;
    }

    public static interface OnClickListener {
        void onClick(DialogInterface dlg);
    }
}
