/*
 * Checks how the location screen's two check boxes write the choice stored under _moms_location_:
 * -1 for refused, 0 for neither box chosen, and 1 for use.
 */
package activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.torlevex.momsdiary.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import lib.etc.lib_sharePreferences;
import testsupport.AppFlow;
import testsupport.AppTestRunner;

@RunWith(AppTestRunner.class)
public class LocationSettingTest {

    /**
     * Reads the stored choice; 9 comes back only when nothing is stored, and no assertion expects
     * it.
     */
    private static int stored() {
        return lib_sharePreferences.getAppPreferences_int(AppFlow.context(), "_moms_location_", 9);
    }

    @Test
    public void theTwoBoxesStoreUseRefusalOrNoChoice() {
        lib_sharePreferences.setAppPreferences_int(AppFlow.context(), "_moms_location_", -1);
        LocationSettingActivity screen = AppFlow.launch(new Intent(AppFlow.context(), LocationSettingActivity.class));
        CheckBox use = screen.findViewById(R.id.cb_settinglocation_use);
        CheckBox notUse = screen.findViewById(R.id.cb_settinglocation_notuse);
        assertTrue(notUse.isChecked());

        AppFlow.tap(use); // refused already: the other box must be cleared first
        assertFalse(use.isChecked());
        assertEquals(-1, stored());
        // Unticking the refusal box leaves neither box chosen, which is stored as 0; only then
        // does ticking the use box take effect and store 1.
        AppFlow.tap(notUse);
        assertEquals(0, stored());
        AppFlow.tap(use);
        assertEquals(1, stored());
    }
}
