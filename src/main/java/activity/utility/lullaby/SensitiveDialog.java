/*
 * Dialog for sleep detection settings: a sound threshold level and an optional auto-call phone
 * number. onCreate restores the saved level and auto-call state from preferences. It then starts
 * the service's sound meter in sleep mode and hands the service the bar view. The seek bar and the
 * bar view share the threshold value. The negative button and back both stop the meter and clear
 * sleep mode. The positive button saves the level and auto-play setting, checks the number when
 * auto-call is chosen, and leaves the meter running. onCreate and both buttons use mMainFragment,
 * which only the MainFragment constructor sets.
 */
package activity.utility.lullaby;

import com.torlevex.support.library.util.PreferenceWrapper;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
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

import androidx.core.content.ContextCompat;

import com.torlevex.momsdiary.R;

/**
 * 자장자장 - 감지설정 다이얼로그 클래스
 */
public class SensitiveDialog extends Dialog implements View.OnClickListener{

    private Context mContext;

    private BarLevelDrawable mBarLevel;
    private SeekBar mRangerbarDecibel;
    private Button mBtnPositive;

    private TextView mTvResponse;
    private Button mBtnNegative;

    private EditText mEtPhoneNumber1;
    private EditText mEtPhoneNumber2;
    private EditText mEtPhoneNumber3;

    public RadioGroup mRadioGroup;

    /**
     * Source of the lullaby service and the sleep icon; it stays null unless the MainFragment
     * constructor was used.
     */
    private MainFragment mMainFragment = null;

    public int permFlag = 0;

    public SensitiveDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    /**
     * 감지설정 다이얼로그 초기화
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // A fresh LayoutParams replaces the window's attributes. FLAG_DIM_BEHIND with 0.7 darkens
        // whatever lies behind the dialog.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.7f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.dialog_sensitive);
        mTvResponse = (TextView) this.findViewById(R.id.tv_response);
        mBtnNegative = (Button) this.findViewById(R.id.btnNegative);
        mBtnPositive = (Button) this.findViewById(R.id.btnPositive);
        mBtnNegative.setOnClickListener(this);
        mBtnPositive.setOnClickListener(this);

        mEtPhoneNumber1 = (EditText) this.findViewById(R.id.editText1);
        mEtPhoneNumber2 = (EditText) this.findViewById(R.id.editText2);
        mEtPhoneNumber3 = (EditText) this.findViewById(R.id.editText3);

        RadioButton radioButton0 = (RadioButton) this.findViewById(R.id.radio0);
        RadioButton radioButton1 = (RadioButton) this.findViewById(R.id.radio1);


        // The permission is checked once here; the radio listener checks it again on each change.
        int permissionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);

        // With auto-call off, the no-call option is selected and the number fields are locked.
        if(!PreferenceWrapper.getBoolean(mContext, "pf_key_auto_call_enable", false)){
            radioButton0.setChecked(true);
            mEtPhoneNumber1.setEnabled(false);
            mEtPhoneNumber2.setEnabled(false);
            mEtPhoneNumber3.setEnabled(false);

        }else {
            // With auto-call on and the phone state permission granted, the call option is
            // selected and the fields are unlocked. Without the permission, no option is checked
            // here.
            if (PreferenceWrapper.getBoolean(mContext, "pf_key_auto_call_enable", false) && permissionCheck == PackageManager.PERMISSION_GRANTED) {
                radioButton1.setChecked(true);
                mEtPhoneNumber1.setEnabled(true);
                mEtPhoneNumber2.setEnabled(true);
                mEtPhoneNumber3.setEnabled(true);
            }
        }


        mRadioGroup = (RadioGroup) this.findViewById(R.id.radioGroup1);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            //이벤트 핸들러 구현
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.radio0:	//자동 전화 미사용 선택 시
                        mEtPhoneNumber1.setEnabled(false);
                        mEtPhoneNumber2.setEnabled(false);
                        mEtPhoneNumber3.setEnabled(false);
                        break;
                    case R.id.radio1:	//자동 전화 사용 선택 시
                        // Reads radio0 at the time of the change. The fields unlock only if the
                        // permission is granted and radio0 is not checked; otherwise the fragment
                        // is asked to show its permission dialog.
                        boolean isChecked = ((RadioButton) SensitiveDialog.this.findViewById(R.id.radio0)).isChecked();

                        int currentPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
                        if(currentPermission == PackageManager.PERMISSION_GRANTED && !isChecked){
                            mEtPhoneNumber1.setEnabled(true);
                            mEtPhoneNumber2.setEnabled(true);
                            mEtPhoneNumber3.setEnabled(true);

                        }else{
                            mMainFragment.showPermissionDialog();

                        }

                        break;
                }

            }
        });

        String strPhoneNumber;

        strPhoneNumber = PreferenceWrapper.getString(mContext, "pf_key_auto_call_phone_num", "");
        if(!("".equals(strPhoneNumber))){
            // The number is stored as three parts joined by hyphens, as built in onClick. For
            // example, "1-22-333" fills the fields with "1", "22" and "333".
            String strPhoneNumberArr[] = strPhoneNumber.split("-");

            mEtPhoneNumber1.setText(strPhoneNumberArr[0]);
            mEtPhoneNumber2.setText(strPhoneNumberArr[1]);
            mEtPhoneNumber3.setText(strPhoneNumberArr[2]);

        }

        mRangerbarDecibel = (SeekBar) this.findViewById(R.id.rangebar_decibel);
        mRangerbarDecibel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The slider position is the detection threshold shown on the bar.
                mBarLevel.setmSelectLevel(progress);

            }
        });

        mRangerbarDecibel.setThumb(mContext.getResources().getDrawable(R.drawable.icon_sence_b));

        // mBarLevel is assigned before setProgress below, because the seek bar listener
        // dereferences it.
        mBarLevel = (BarLevelDrawable) this.findViewById(R.id.bar_level_drawable_view);

        mBarLevel.setDecibelCallback(new BarLevelDrawable.DecibelCallbackListener() {
            @Override
            public void onGoal(boolean isUp) {
                // When isUp is true, the alternate message is shown in purple at 16sp; when false,
                // the default message is restored in black at 14sp.
                if(isUp) {
                    mTvResponse.setText(mContext.getResources().getString(R.string.str_pop_auto_text3_1));
                    mTvResponse.setTextColor(mContext.getResources().getColor(R.color.purple_9575cd));
                    mTvResponse.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                }
                else {
                    mTvResponse.setText(mContext.getResources().getString(R.string.str_pop_auto_text3));
                    mTvResponse.setTextColor(mContext.getResources().getColor(R.color.black_212121));
                    mTvResponse.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                }
            }
        });

        // The level defaults to 5 when none is saved, and it is applied to both the bar and the
        // slider so they start out agreeing.
        int level = PreferenceWrapper.getInt(mContext, "pf_key_is_sleep_mode_level", 5);
        mBarLevel.setmSelectLevel(level);
        mRangerbarDecibel.setProgress(level);

        // The meter is started here and stopped only by the negative button or back; the positive
        // button leaves the meter and bar attached.
        mMainFragment.mLullabyService.startSoundMeter();
        mMainFragment.mLullabyService.setIsSleepMode(true);
        mMainFragment.mLullabyService.setBarLevel(mBarLevel);
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * The null check is needed because the fields exist only after onCreate has run.
     */
    public void enableRadio1Btn(){
        if(mEtPhoneNumber1 != null && mEtPhoneNumber2 != null && mEtPhoneNumber3 != null){
            mEtPhoneNumber1.setEnabled(true);
            mEtPhoneNumber2.setEnabled(true);
            mEtPhoneNumber3.setEnabled(true);
        }
    }

    /**
     * This needs the content view set in onCreate; an id that is not in the layout gives null.
     */
    public void checkRadioBtn(int id, boolean check){

        RadioButton radioButton = (RadioButton) this.findViewById(id);
        radioButton.setChecked(check);
    }

    /**
     * 감지설정 다이얼로그 생성자
     */
    public SensitiveDialog(Context mContext, MainFragment mainFragment) {
        this(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        this.mMainFragment = mainFragment;


    }

    /**
     * 감지설정 다이얼로그 리스너
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnNegative:
                // Undoes what onCreate started on the service, then closes the dialog.
                mMainFragment.mLullabyService.stopSoundMeter();
                mMainFragment.mLullabyService.setBarLevel(null);
                mMainFragment.mLullabyService.setIsSleepMode(false);
                this.dismiss();
                break;
            case R.id.btnPositive:
                // For the no-call option: save the level, turn on sleep-on-lullaby and its icon,
                // disable auto-call, enable auto-play, then close.
                if (mRadioGroup.getCheckedRadioButtonId() == R.id.radio0) {
                    PreferenceWrapper.putInt(mContext, "pf_key_is_sleep_mode_level", mBarLevel.getmSelectLevel());
                    mMainFragment.mLullabyService.setIsSleepOnLullaby(true);
                    mMainFragment.mIV_L_Sleep.setSelected(true);

                    PreferenceWrapper.putBoolean(mContext, "pf_key_auto_call_enable", false);
                    PreferenceWrapper.putBoolean(mContext, "pf_key_lullaby_auto_play", true);

                    this.dismiss();

                } else {

                    // On failure, checkPhoneNumber has already shown a toast and the dialog stays
                    // open.
                    boolean result = checkPhoneNumber();

                    if (result) {
                        // The parts are joined with hyphens so onCreate can split them back into
                        // the three fields.
                        String phoneNumber = mEtPhoneNumber1.getText().toString() + "-" + mEtPhoneNumber2.getText().toString() + "-" + mEtPhoneNumber3.getText().toString();

                        PreferenceWrapper.putBoolean(mContext, "pf_key_auto_call_enable", true);
                        PreferenceWrapper.putString(mContext, "pf_key_auto_call_phone_num", phoneNumber);

                        PreferenceWrapper.putInt(mContext, "pf_key_is_sleep_mode_level", mBarLevel.getmSelectLevel());
                        mMainFragment.mLullabyService.setIsSleepOnLullaby(true);
                        mMainFragment.mIV_L_Sleep.setSelected(true);

                        PreferenceWrapper.putBoolean(mContext, "pf_key_auto_call_enable", true);
                        PreferenceWrapper.putBoolean(mContext, "pf_key_lullaby_auto_play", true);
                        this.dismiss();
                    }
                }
                break;
        }
    }

    /**
     * 백버튼 누를 시.
     */
    @Override
    public void onBackPressed () {
        // Stops the meter and clears the bar level and sleep mode, as the negative button does.
        mMainFragment.mLullabyService.stopSoundMeter();
        mMainFragment.mLullabyService.setBarLevel(null);
        mMainFragment.mLullabyService.setIsSleepMode(false);
        super.onBackPressed();
    }

    /**
     * Rejects an entry equal to the device's own number, then any empty part. Returns true only
     * when all three parts are non-empty and differ from that number.
     */
    public boolean checkPhoneNumber(){

        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(mContext.TELEPHONY_SERVICE);

        String line1Number = null;
        try {
            // Without the permission, getLine1Number throws SecurityException, and that case is
            // treated as an unknown number.
            line1Number = telephonyManager.getLine1Number();
        } catch (SecurityException e) {
            line1Number = null;
        }
        String myPhoneNumber = line1Number;
        // Each "+82" becomes "0", so "+82123" turns into "0123". It is then compared with the
        // three entered parts joined without hyphens.
        if(myPhoneNumber != null && myPhoneNumber.length() > 0) myPhoneNumber = myPhoneNumber.replace("+82","0");
        else myPhoneNumber = "";
        Log.w("TAG","myPhoneNumber : "+line1Number);
        Log.w("TAG","myPhoneNumber2 : "+myPhoneNumber);

        String number1 = mEtPhoneNumber1.getText().toString();
        String number2 = mEtPhoneNumber2.getText().toString();
        String number3 = mEtPhoneNumber3.getText().toString();

        // An unknown device number is "" and never counts as the same number.
        if(myPhoneNumber.length() > 0 && myPhoneNumber.equals(number1+number2+number3)){
            String msg = mContext.getResources().getString(R.string.err_same_phone_number);
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            return false;
        }

        if(number1.length() == 0) {
            String msg = mContext.getResources().getString(R.string.err_wrong_number);
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            return false;
        }

        if(number2.length() == 0) {
            String msg = mContext.getResources().getString(R.string.err_wrong_number);
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            return false;
        }

        if(number3.length() == 0) {
            String msg = mContext.getResources().getString(R.string.err_wrong_number);
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

}
