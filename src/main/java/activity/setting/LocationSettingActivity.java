/*
 * Screen with two checkboxes for agreeing to or declining location use, stored as one int under
 * "_moms_location_": 1 for use, -1 for not use, 0 for neither. setup() shows the stored choice,
 * then listeners keep both boxes from being checked at once and save each accepted change.
 */
package activity.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.torlevex.momsdiary.R;

import lib.etc.lib_sharePreferences;

public class LocationSettingActivity extends Activity {
    private Activity  mSelf;
    private Context mContext;

    CheckBox cbUseLocation;
    CheckBox cbNotUseLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_layout_setting_location);
        mSelf = this;
        setup();

        super.onCreate(savedInstanceState);
    }

    private void setup() {
        cbUseLocation = (CheckBox)findViewById(R.id.cb_settinglocation_use);
        cbNotUseLocation = (CheckBox)findViewById(R.id.cb_settinglocation_notuse);

        // Defaults to 0 when nothing is stored; a value other than 1, -1 or 0 leaves both boxes as
        // the layout set them.
        int nLocationAgree = lib_sharePreferences.getAppPreferences_int(this, "_moms_location_", 0);
        if(nLocationAgree == 1){
            cbUseLocation.setChecked(true);
            cbNotUseLocation.setChecked(false);
        }
        else if(nLocationAgree == -1){
            cbUseLocation.setChecked(false);
            cbNotUseLocation.setChecked(true);
        }
        else if(nLocationAgree == 0){
            cbUseLocation.setChecked(false);
            cbNotUseLocation.setChecked(false);
        }

        cbUseLocation.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // While the other box is checked this one is unset again, which calls this
                // listener a second time with isChecked false; the other box is still checked, so
                // setChecked(false) changes nothing and the stored value stays. Example: stored
                // -1, tap use, the box flips back off and -1 remains.
                if(cbNotUseLocation.isChecked()){
                    cbUseLocation.setChecked(false);
                }
                else{
                    // Unchecking the only checked box returns the stored value to 0, meaning
                    // neither was chosen.
                    if(isChecked)
                        lib_sharePreferences.setAppPreferences_int(mSelf, "_moms_location_", 1);
                    else
                        lib_sharePreferences.setAppPreferences_int(mSelf, "_moms_location_", 0);
                }
            }
        });

        cbNotUseLocation.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the use listener: checking stores -1, unchecking stores 0, and the check
                // is undone while the use box is checked.
                if(cbUseLocation.isChecked()){
                    cbNotUseLocation.setChecked(false);
                }
                else{
                    if(isChecked)
                        lib_sharePreferences.setAppPreferences_int(mSelf, "_moms_location_", -1);
                    else
                        lib_sharePreferences.setAppPreferences_int(mSelf, "_moms_location_", 0);
                }
            }
        });
    }
}
