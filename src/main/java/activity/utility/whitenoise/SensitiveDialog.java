/*
 * A dialog that sets up sleep mode for the white-noise service. The user picks a sound-level
 * threshold on a seek bar and chooses either radio0, plain auto-play, or radio1, auto-call to a
 * three-part phone number. onCreate restores the saved choices from PreferenceWrapper, wires the
 * radio group, seek bar and BarLevelDrawable together, and turns on the service's sound meter and
 * sleep mode. Positive saves the level, the auto-call flag and the number, then sets the noise or
 * lullaby sleep flag according to mMode. Negative and Back switch the meter and sleep mode off
 * again and save nothing.
 */
package activity.utility.whitenoise;

import com.torlevex.support.library.util.PreferenceWrapper;
import activity.utility.lullaby.BarLevelDrawable;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torlevex.momsdiary.R;

public class SensitiveDialog extends Dialog implements View.OnClickListener {

    /**
     * Assigned in onCreate and null before it; onClick reads its checked id to choose between the
     * radio0 branch and the phone-number branch.
     */
    public RadioGroup mRadioGroup;
    private Button mBtnNegative, mBtnPositive;
    private SeekBar mRangerbarDecibel;
    private BarLevelDrawable mBarLevel;
    private TextView mTvResponse;
    private Context mContext;

    private EditText mEtPhoneNumber1, mEtPhoneNumber2, mEtPhoneNumber3;

    /**
     * Supplies the service and pager adapter that onCreate, onClick and onBackPressed all
     * dereference, so the public constructor needs a non-null fragment.
     */
    private MainFragment mMainFragment = null;

    /**
     * Compared with "play_type_noise": that value relabels radio0 and sends Positive to the noise
     * flags, while any other value, null included, takes the lullaby path.
     */
    private String mMode;

    /**
     * Stores the context, which is used for resources, preferences, permission checks and toasts.
     */
    private SensitiveDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    /**
     * The theme is fixed to a translucent no-title style; the fragment and mode are kept for later
     * lifecycle and click handling.
     */
    public SensitiveDialog(Context context, MainFragment mMainFragment, String mode) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mMainFragment = mMainFragment;
        this.mMode = mode;
    }

    /**
     * The button is looked up in the dialog's content view, so call this only after onCreate has
     * set that view.
     */
    public void checkRadioBtn(int id, boolean flag) {
        RadioButton rb = this.findViewById(id);
        rb.setChecked(flag);
    }

    /**
     * Does nothing until onCreate has assigned the three fields; after that it enables all three
     * without touching the radio selection.
     */
    public void enableRadio1Btn() {
        if (mEtPhoneNumber1 != null && mEtPhoneNumber2 != null && mEtPhoneNumber3 != null) {
            mEtPhoneNumber1.setEnabled(true);
            mEtPhoneNumber2.setEnabled(true);
            mEtPhoneNumber3.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh LayoutParams replaces the window's attributes, so the window keeps only the
        // dim-behind flag with 70% dimming set here.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.7F; // dimming
        getWindow().setAttributes(lp);

        setContentView(R.layout.dialog_whitenoise_sensitive);

        if (TextUtils.equals(mMode, "play_type_noise")) {
            RadioButton rb0 = this.findViewById(R.id.radio0);
            rb0.setText(mContext.getResources().getString(R.string.str_pop_auto_text8));
        }

        mTvResponse = (TextView) findViewById(R.id.tv_response);
        mBtnNegative = (Button)findViewById(R.id.btnNegative);
        mBtnPositive = (Button)findViewById(R.id.btnPositive);
        mBtnNegative.setOnClickListener(this);
        mBtnPositive.setOnClickListener(this);

        mEtPhoneNumber1 = (EditText) findViewById(R.id.editText1);
        mEtPhoneNumber2 = (EditText) findViewById(R.id.editText2);
        mEtPhoneNumber3 = (EditText) findViewById(R.id.editText3);

        // Restores the saved mode: with no saved auto-call flag, radio0 is checked and the number
        // fields are disabled; otherwise radio1 is checked and they are enabled. This runs before
        // the change listener below is attached, so restoring never triggers the permission path.
        if (PreferenceWrapper.getBoolean(mContext, "pf_key_auto_call_enable", false) == false) {
            RadioButton rb0 = this.findViewById(R.id.radio0);
            rb0.setChecked(true);
            mEtPhoneNumber1.setEnabled(false);
            mEtPhoneNumber2.setEnabled(false);
            mEtPhoneNumber3.setEnabled(false);
        } else {
            RadioButton rb1 = this.findViewById(R.id.radio1);
            rb1.setChecked(true);
            mEtPhoneNumber1.setEnabled(true);
            mEtPhoneNumber2.setEnabled(true);
            mEtPhoneNumber3.setEnabled(true);
        }

        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio0:
                        mEtPhoneNumber1.setEnabled(false);
                        mEtPhoneNumber2.setEnabled(false);
                        mEtPhoneNumber3.setEnabled(false);
                        break;
                    case R.id.radio1:
                        // Read to make sure the radio0 selection has actually been cleared before
                        // the fields are enabled.
                        boolean isRadio0Checked = ((RadioButton) findViewById(R.id.radio0)).isChecked();

                        // The fields are enabled only when READ_PHONE_STATE is granted and radio0
                        // is unchecked; otherwise the fragment shows its permission dialog and the
                        // fields keep their current state.
                        if (ContextCompat.checkSelfPermission(mContext,
                                Manifest.permission.READ_PHONE_STATE)
                                == PackageManager.PERMISSION_GRANTED && isRadio0Checked == false) {
                            // Phone state permission is already granted.

                            mEtPhoneNumber1.setEnabled(true);
                            mEtPhoneNumber2.setEnabled(true);
                            mEtPhoneNumber3.setEnabled(true);

                        } else {
                            mMainFragment.showPermissionDialog();
                        }

                    default:
                        break;
                }
            }
        });

        // Positive stores the number as three parts joined with "-", so "010-1234-5678" splits
        // back into "010", "1234" and "5678" for the three fields. An empty saved string leaves
        // the fields blank.
        String phoneNumStr = PreferenceWrapper.getString(mContext, "pf_key_auto_call_phone_num", "");
        if (!"".equals(phoneNumStr)) {
            String phoneNumArr[];

            phoneNumArr = phoneNumStr.split("-");
            mEtPhoneNumber1.setText(phoneNumArr[0]);
            mEtPhoneNumber2.setText(phoneNumArr[1]);
            mEtPhoneNumber3.setText(phoneNumArr[2]);
        }

        mRangerbarDecibel = (SeekBar) this.findViewById(R.id.rangebar_decibel);
        // Only progress changes matter: each one is copied to the drawable as its selected level,
        // so the bar follows the slider.
        mRangerbarDecibel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mBarLevel.setmSelectLevel(progress);
            }
        });
        mRangerbarDecibel.setThumb(mContext.getResources().getDrawable(R.drawable.icon_sence_b));

        mBarLevel = (BarLevelDrawable) this.findViewById(R.id.bar_level_drawable_view);
        // With isgoal true, the response shows str_pop_auto_text3_1 in purple at 16sp; with false,
        // it shows str_pop_auto_text3 in black_212121 at 14sp.
        mBarLevel.setDecibelCallback(new BarLevelDrawable.DecibelCallbackListener() {

            @Override
            public void onGoal(boolean isgoal) {
                if (isgoal) {
                    mTvResponse.setText(mContext.getResources().getString(R.string.str_pop_auto_text3_1));
                    mTvResponse.setTextColor(mContext.getResources().getColor(R.color.purple_9575cd));
                    mTvResponse.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    mTvResponse.setText(mContext.getResources().getString(R.string.str_pop_auto_text3));
                    mTvResponse.setTextColor(mContext.getResources().getColor(R.color.black_212121));
                    mTvResponse.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }

            }
        });

        // The default level is 5. setProgress runs only after mBarLevel is assigned, so the
        // progress listener has a drawable to update.
        int level = PreferenceWrapper.getInt(mContext, "pf_key_is_sleep_mode_level", 5);
        mBarLevel.setmSelectLevel(level);
        mRangerbarDecibel.setProgress(level);

        // Starts the service's sound meter in sleep mode and hands it the drawable. Negative and
        // Back undo these same three calls in reverse order.
        mMainFragment.mWhiteNoiseService.startSoundMeter();
        mMainFragment.mWhiteNoiseService.setIsSleepMode(true);
        mMainFragment.mWhiteNoiseService.setBarLevel(mBarLevel);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNegative:
                mMainFragment.mWhiteNoiseService.stopSoundMeter();
                mMainFragment.mWhiteNoiseService.setBarLevel(null);
                mMainFragment.mWhiteNoiseService.setIsSleepMode(false);
                dismiss();
                break;

            case R.id.btnPositive:
                // Radio0 saves the level and turns on sleep for the current mode with auto-call
                // off. The noise path also selects the pager's sleep icon and sets the noise
                // auto-play flag; the lullaby path sets the lullaby auto-play flag.
                if (mRadioGroup.getCheckedRadioButtonId() == R.id.radio0) {
                    if (TextUtils.equals(mMode, "play_type_noise")) {
                        PreferenceWrapper.putInt(mContext, "pf_key_is_sleep_mode_level",
                                mBarLevel.getmSelectLevel());
                        mMainFragment.mWhiteNoiseService.setIsSleepOnNoise(true);
                        mMainFragment.mPagerAdapter.mIV_N_Sleep.setSelected(true);

                        PreferenceWrapper.putBoolean(mContext, "pf_key_auto_call_enable", false);
                        PreferenceWrapper.putBoolean(mContext, "pf_key_noise_auto_play", true);
                    } else {
                        PreferenceWrapper.putInt(mContext, "pf_key_is_sleep_mode_level",
                                mBarLevel.getmSelectLevel());
                        mMainFragment.mWhiteNoiseService.setIsSleepOnLullaby(true);
                        PreferenceWrapper.putBoolean(mContext, "pf_key_auto_call_enable",
                                false);
                        PreferenceWrapper.putBoolean(mContext, "pf_key_lullaby_auto_play", true);
                    }
                    dismiss();
                } else {
                    // Radio1 saves nothing and keeps the dialog open unless checkPhoneNumber
                    // passes. It then saves the auto-call flag and the joined number before the
                    // same per-mode steps as radio0.
                    if (checkPhoneNumber()) {
                        // Joined with "-" in the form onCreate splits, e.g. "010", "1234", "5678"
                        // becomes "010-1234-5678".
                        String str = mEtPhoneNumber1.getText().toString() + "-" +
                                mEtPhoneNumber2.getText().toString() + "-" +
                                mEtPhoneNumber3.getText().toString();

                        PreferenceWrapper.putBoolean(mContext, "pf_key_auto_call_enable", true);
                        PreferenceWrapper.putString(mContext, "pf_key_auto_call_phone_num", str);
                        if (TextUtils.equals(mMode, "play_type_noise")) {
                            PreferenceWrapper.putInt(mContext, "pf_key_is_sleep_mode_level",
                                    mBarLevel.getmSelectLevel());
                            mMainFragment.mWhiteNoiseService.setIsSleepOnNoise(true);
                            mMainFragment.mPagerAdapter.mIV_N_Sleep.setSelected(true);

                            PreferenceWrapper.putBoolean(mContext, "pf_key_auto_call_enable", true);
                            PreferenceWrapper.putBoolean(mContext, "pf_key_noise_auto_play", true);
                        } else {
                            PreferenceWrapper.putInt(mContext, "pf_key_is_sleep_mode_level",
                                    mBarLevel.getmSelectLevel());
                            mMainFragment.mWhiteNoiseService.setIsSleepOnLullaby(true);

                            PreferenceWrapper.putBoolean(mContext, "pf_key_auto_call_enable", true);
                            PreferenceWrapper.putBoolean(mContext, "pf_key_lullaby_auto_play", true);
                        }
                        dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back reverses the service state like the Negative button and saves nothing.
        mMainFragment.mWhiteNoiseService.stopSoundMeter();
        mMainFragment.mWhiteNoiseService.setBarLevel(null);
        mMainFragment.mWhiteNoiseService.setIsSleepMode(false);
        super.onBackPressed();
    }

    /**
     * Returns true only when all three fields are non-empty and their concatenation differs from
     * the device's own number, showing a toast for the first check that fails. The own number is
     * read only when both READ_PHONE_STATE and READ_PHONE_NUMBERS are granted; otherwise it stays
     * empty and the own-number check is skipped.
     */
    private boolean checkPhoneNumber() {
        String number = "";

        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_NUMBERS)
                == PackageManager.PERMISSION_GRANTED) {
            // get my phone number
            TelephonyManager telephonyManager =
                    (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            number = telephonyManager.getLine1Number();
        }

        String myPhoneNumber = number;
        String myPhoneNumber2 = "";
        // A null or empty line number leaves myPhoneNumber2 empty. For example, "+821012345678"
        // becomes "01012345678".
        if (myPhoneNumber != null && myPhoneNumber.length() > 0) {

            // 국제 번호 국번 +82 처리
            myPhoneNumber2 = myPhoneNumber.replace("+82", "0");
        }

        Log.w("TAG", "myPhoneNumber : " + myPhoneNumber);
        Log.w("TAG", "myPhoneNumber2 : " + myPhoneNumber2);

        String strNumber1 = mEtPhoneNumber1.getText().toString();
        String strNumber2 = mEtPhoneNumber2.getText().toString();
        // The own-number check below compares the three parts with no separator, so "010", "1234"
        // and "5678" match "01012345678". It runs before the empty-field checks.
        String strNumber3 = mEtPhoneNumber3.getText().toString();

        // 본인 번호 입력한 경우
        if (myPhoneNumber2.length() > 0 && myPhoneNumber2.equals(strNumber1 + strNumber2 + strNumber3)) {
            String str = mContext.getResources().getString(R.string.err_same_phone_number);
            Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Each empty part fails with the same wrong-number toast, and only the first empty part is
        // reported.
        if (strNumber1.length() == 0) {
            String str = mContext.getResources().getString(R.string.err_wrong_number);
            Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
            return false;
        } else if (strNumber2.length() == 0) {
            String str = mContext.getResources().getString(R.string.err_wrong_number);
            Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
            return false;
        } else if (strNumber3.length() == 0) {
            String str = mContext.getResources().getString(R.string.err_wrong_number);
            Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
