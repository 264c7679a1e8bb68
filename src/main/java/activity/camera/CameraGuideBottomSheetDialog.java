/*
 * Bottom sheet that previews the cropped photo and asks the user to retry or confirm. The opener
 * sets upfile_crop and a DismissListener; each button reports its choice to the listener, true for
 * confirm and false for retry, and then closes the sheet. The sheet opens fully expanded in a
 * custom theme.
 */
package activity.camera;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.torlevex.momsdiary.R;

public class CameraGuideBottomSheetDialog extends BottomSheetDialogFragment {
    /**
     * Set by the caller before show(); onCreateView puts it into the preview image, and null
     * leaves the image empty.
     */
    Bitmap upfile_crop = null;
    /**
     * Called only from the two buttons, not when the sheet is closed by swiping or the back
     * button.
     */
    public interface DismissListener {
        void onDismiss(boolean isConfirm);
    }
    DismissListener dismissListener = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bottom_sheet_camera_guide, container, false);
        Button retryButton = view.findViewById(R.id.retry_button);
        Button confirmButton = view.findViewById(R.id.confirm_button);

        ImageView lftResult = view.findViewById(R.id.lftResult);
        lftResult.setImageBitmap(upfile_crop);

        retryButton.setOnClickListener(view1 -> {
            // The listener runs before dismiss(), so the caller handles the choice while the sheet
            // is still attached.
            if (dismissListener != null) {
                dismissListener.onDismiss(false);
            }
            dismiss();
        });


        confirmButton.setOnClickListener(view1 -> {
            if (dismissListener != null) {
                dismissListener.onDismiss(true);
            }
            dismiss();
        });

        return view;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                // Forces the sheet fully open as soon as it shows, so the preview and both buttons
                // appear without dragging; design_bottom_sheet is the material library's sheet
                // container.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }
    @Override
    public int getTheme() {
        // Supplies the style applied when the dialog is created.
        return R.style.CustomBottomSheetDialog;
    }
}
