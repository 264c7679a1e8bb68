/*
 * Builds a bug-report email with the user id, a stored device id, optionally the phone number, the
 * carrier name, the device model, the OS release and the app version, and hands it to an email
 * app. The constructor loads the user record and the device id. make_msg() then sends at once when
 * phone permission is held, or asks for that permission. Any failure during construction is only
 * printed, leaving the fields at their initial values.
 */
package activity.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.torlevex.momsdiary.R;

import lib.db.db_user;
import lib.etc.lib_device_info;
import lib.item.item_user;
import lib.util.MomsRuntimePermission;
import lib.util.MomsUtils;

public class lib_email_bug {
    private item_user item_user_info = null;
    private Activity activity = null;
    String deviceId = "";
    String teleNumber = "";
    TelephonyManager mTelephonyMgr;
    public lib_email_bug(Activity act) {
        try {
            activity = act;
            init();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * The telephony manager is fetched before the user lookup; both sendEmailOrMessage paths use
     * it for the carrier name.
     */
    private void init() throws Exception, Throwable {
        mTelephonyMgr = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        f_user_info();
    }
    private void f_user_info() {
        item_user_info = new db_user(activity).f_select_item();
        deviceId = MomsUtils.getMomsUniqueIdfromLocal(activity);
    }
    public void make_msg() {

        // Without permission nothing is sent here: the confirm button of a non-cancelable dialog
        // requests both phone permissions under PERMISSION_REQUEST_CODE_PHONE, and the result goes
        // to the activity's permission callback.
        if(MomsRuntimePermission.isGrantedOfTelephonePermission(activity)) {
            String lineNumber = mTelephonyMgr.getLine1Number();
            teleNumber = lineNumber == null ? "" : lineNumber.replace("+82", "0");
            sendEmailOrMessage(true);
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
            builder.setTitle("권한 요청");
            builder.setMessage("원한한 버그 신고를 위해 회원님의 전화번호를 사용하고 자 합니다.\n\n전화 번호 접근 권한을 허용해 주시기 바랍니다.\n\n원치 않으시면 거절하셔도 됩니다.");
            builder.setCancelable(false);
            builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_PHONE_NUMBERS
                            },
                            MomsRuntimePermission.PERMISSION_REQUEST_CODE_PHONE);
                }
            });

            builder.show();
        }
    }
    public void sendEmailOrMessage(boolean isCallMessage) {

        // Passing false omits the phone number even when permission is held; true reads the line
        // number again, which needs phone permission at call time.
        if(!isCallMessage)
            teleNumber = "";
        else {
            // the line number may be unavailable on the device
            String lineNumber = mTelephonyMgr.getLine1Number();
            teleNumber = lineNumber == null ? "" : lineNumber.replace("+82", "0");
        }

        String strMsg = activity.getResources().getString(R.string.str_bugreporting);
        // The str_bugreporting pattern is filled by position, so its placeholders must follow this
        // order: user id, device id, phone, carrier, model, release, version name.
        String sContent = String.format(
                strMsg,
                item_user_info.getId(),
                deviceId,
                teleNumber,
                mTelephonyMgr.getNetworkOperatorName(),
                Build.MODEL,
                Build.VERSION.RELEASE,
                new lib_device_info().f_versionName(activity)
        );

        // The message/rfc822 type limits ACTION_SEND targets to apps that handle email; the
        // subject, the body and a fixed recipient go in as extras.
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.str_bugreporting_title));
        email.putExtra(Intent.EXTRA_TEXT, sContent);
        email.putExtra(Intent.EXTRA_EMAIL, new String[] { "webmaster@app.example" });
        activity.startActivity(email);

    }
}
