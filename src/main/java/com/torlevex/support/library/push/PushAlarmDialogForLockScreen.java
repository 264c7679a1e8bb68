package com.torlevex.support.library.push;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Push popup shown over the lock screen: it wakes the display and needs no unlock.
 */
public class PushAlarmDialogForLockScreen extends PushCommonAlarmDialog {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActionbeforSetContentView() {
        final Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
