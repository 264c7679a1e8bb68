package com.torlevex.support.library.push;

import android.os.Bundle;

/**
 * Push popup shown while the phone is in use (started by PushMessageSolver.showPopUp).
 */
public class PushAlarmDialog extends PushCommonAlarmDialog {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActionbeforSetContentView() {
    }
}
