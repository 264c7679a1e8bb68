/*
 * Asks the user to allow location use, stores the answer as 1 or 0 under the _moms_location_
 * preference, and reports it to a WebView geolocation callback and optionally to a page JavaScript
 * function. The callback and origin arrive through setCallbackAndOrigin and the function name
 * through the three-argument constructor; each report is skipped when its part was never supplied.
 * Either button dismisses the dialog after reporting.
 */
package dialog;

import activity.webview.CustomWebView;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.widget.ImageButton;

import com.torlevex.momsdiary.R;

import lib.etc.lib_sharePreferences;

/**
 * 위치 정보 사용 동의 확인 팝업
 */
public class LocationPermissionDialog extends Dialog implements View.OnClickListener {
    private ImageButton mBtnOk = null;
    private ImageButton mBtnCancle = null;
    private Context mContext = null;
    private GeolocationPermissions.Callback mCallback = null;
    private String mOrigin = null;
    private String mFuncName = null;
    private CustomWebView mCustomWebView = null;

    /**
     * With this form mFuncName stays null, so OK never calls into a web view.
     */
    public LocationPermissionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_use_location);
        mContext = context;
        if (getWindow() != null)
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        init();
    }

    public LocationPermissionDialog(Context context, CustomWebView customWebView, String funcName) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_use_location);
        mContext = context;
        mCustomWebView = customWebView;
        mFuncName = funcName;
        if (getWindow() != null)
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        init();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void init() {
        mBtnOk = (ImageButton) findViewById(R.id.btn_uselocation_ok);
        mBtnOk.setOnClickListener(this);

        mBtnCancle = (ImageButton) findViewById(R.id.btn_uselocation_cancle);
        mBtnCancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnOk) {

            lib_sharePreferences.setAppPreferences_int(mContext, "_moms_location_", 1);


            if (mCallback != null)
                mCallback.invoke(mOrigin, true, false);

            if (mFuncName != null)
                mCustomWebView.loadUrl("javascript:" + mFuncName + "('" + 1 + "','" + "동의함" + "')");

            dismiss();

        } else if (v == mBtnCancle) {

            lib_sharePreferences.setAppPreferences_int(mContext, "_moms_location_", 0);

            if (mCallback != null)
                mCallback.invoke(mOrigin, false, false);

            dismiss();
        }
    }

    /**
     * Must be called before a button is pressed for the WebView's geolocation request to be
     * answered.
     */
    public void setCallbackAndOrigin(GeolocationPermissions.Callback callback, String origin) {
        mCallback = callback;
        mOrigin = origin;
    }
}
