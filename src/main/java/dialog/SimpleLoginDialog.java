/*
 * Shows a titleless dialog with the label and icon of the installed app whose package name is
 * passed in, plus the locally stored user ID if one exists. OK either returns the stored ID and
 * token to the host activity as RESULT_OK and finishes it, or, with no stored ID, starts the login
 * screen for result. Cancel finishes the host activity. setActivity must be called before any
 * click, because every button path uses mSelf.
 */
package dialog;

import activity.member.MomsLoginActivity;
import activity.splash.SplashActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.lang.ref.WeakReference;
import java.util.List;

import lib.db.db_user;
import lib.item.item_user;

/**
 * 간편로그인 dialog 클래스
 */
public class SimpleLoginDialog extends Dialog implements View.OnClickListener {
    private Button mBtnOk = null;
    private Button mBtnCancle = null;
    private TextView mTvID = null;
    private TextView mTvNoLogin = null;
    private ImageView mIvIcon = null;
    String mAppName = null;
    Drawable mAppIcon = null;
    Context mContext;
    /**
     * Host activity from setActivity; the constructor's context serves only the package and user
     * lookups.
     */
    Activity mSelf;

    public SimpleLoginDialog(Context context, String strName) {
        super(context);
        mContext = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_simple_login);

        mBtnOk = (Button) findViewById(R.id.btn_simplelogindialog_ok);
        mBtnCancle = (Button) findViewById(R.id.btn_simplelogindialog_cancle);
        mBtnOk.setOnClickListener(this);
        mBtnCancle.setOnClickListener(this);

        mTvID = (TextView) findViewById(R.id.tv_simplelogindialog_id);
        mTvNoLogin = (TextView) findViewById(R.id.tv_simplelogindialog_no_login);
        mIvIcon = (ImageView) findViewById(R.id.iv_simplelogindialog_icon);

        PackageManager pm = mContext.getPackageManager();
        // These flags also include disabled packages and ones uninstalled with data kept, so the
        // name can match an app that is not currently active.
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_DISABLED_COMPONENTS);

        for (ApplicationInfo packageInfo : packages) {
            // Stops at the first exact package-name match; with no match mAppName and mAppIcon
            // stay null, and the handler then shows empty text and no icon.
            if (packageInfo.packageName.equals(strName)) {
                mAppName = packageInfo.loadLabel(pm).toString();
                mAppIcon = packageInfo.loadIcon(pm);
                break;
            }
        }

        db_user udb = new db_user(mContext);
        item_user ui = udb.f_select_item();
        // An empty ID means no saved login: the ID view is hidden and the no-login text stays
        // visible; otherwise the reverse.
        if (ui.getId().equals("")) {
            mTvID.setVisibility(View.INVISIBLE);

        } else {
            mTvID.setText(ui.getId());
            mTvNoLogin.setVisibility(View.INVISIBLE);
        }

        // Name and icon are applied from a queued message on this thread's looper, so they appear
        // after the constructor returns.
        new MessageHandler(this).sendEmptyMessage(0);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnOk) {
            // The user row is read again at click time, so a login finished after the dialog
            // opened is picked up.
            db_user udb = new db_user(mSelf);
            item_user ui = udb.f_select_item();
            if (ui.getId().equals("")) {
                Intent in = new Intent(mSelf, MomsLoginActivity.class);
                // The login screen's result goes to the host activity under
                // MOMS_CODE_REQUST_SIMPLE_LOGIN; this branch leaves the dialog open.
                mSelf.startActivityForResult(in, SplashActivity.MOMS_CODE_REQUST_SIMPLE_LOGIN);

            } else {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("moms_id", ui.getId());
                returnIntent.putExtra("moms_token", ui.getToken());
                mSelf.setResult(Activity.RESULT_OK, returnIntent);
                mSelf.finish();
            }
        } else if (v == mBtnCancle) {
            // Finishes without setResult, so the caller receives the activity's default canceled
            // result.
            mSelf.finish();
        }
    }

    /**
     * Static and holding only a weak reference, so a pending message does not keep the dialog
     * alive; once the dialog is collected the message does nothing.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<SimpleLoginDialog> mDialog;

        public MessageHandler(SimpleLoginDialog dialog) {
            mDialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SimpleLoginDialog thisView = mDialog.get();
            if (thisView == null) return;
            TextView tvSubAppName = (TextView) thisView.findViewById(R.id.tv_simplelogindialog_appname);
            tvSubAppName.setText(thisView.mAppName);

            thisView.mIvIcon.setImageDrawable(thisView.mAppIcon);
        }
    }

    public void setActivity(Activity activity) {
        mSelf = activity;
    }
}
