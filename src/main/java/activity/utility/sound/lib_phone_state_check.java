/*
 * Pauses and resumes two kinds of sound adapters around phone calls by registering a
 * PhoneStateListener with the system TelephonyManager. Each init_phone_state overload builds a
 * listener that pauses its adapter when a call rings or is off-hook and calls f_replay when the
 * line goes idle. It then passes that listener to f_listen with its slot index, 0 or 1.
 */
package activity.utility.sound;

import activity.utility.healing.adapter_healing_sound;

import android.app.Activity;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import lib.adapter.adapter_utility_white_noise;

public class lib_phone_state_check {

    // One listener per adapter kind (0 white noise, 1 healing). A new registration replaces the
    // previous one, so listeners do not pile up; the latest stays, because the sounds keep
    // playing (and must pause on a call) after the screen has closed.
    private static final PhoneStateListener[] s_listener = new PhoneStateListener[2];

    /**
     * kind must be 0 or 1. The slot's earlier listener is unregistered with LISTEN_NONE before the
     * new one subscribes to call-state changes and takes its place.
     */
    private static void f_listen(int kind, TelephonyManager tpm, PhoneStateListener listener) {
        if (s_listener[kind] != null) tpm.listen(s_listener[kind], PhoneStateListener.LISTEN_NONE);
        tpm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        s_listener[kind] = listener;
    }

    public void init_phone_state(final Activity activity, final adapter_utility_white_noise MyAdapter) {
        Log.d("___","init_phone_state");
        try {
            // Uses the application context to obtain the telephony service.
            TelephonyManager tpm = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            f_listen(0, tpm, new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    switch (state) {
                        // Idle also follows the end of a call, so the adapter's f_replay runs when
                        // a call is over.
                        case TelephonyManager.CALL_STATE_IDLE:
                            //대기중
                            MyAdapter.f_replay();
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            //통화중
                            MyAdapter.pause();
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            //전화가 옴
                            MyAdapter.pause();
                            break;
                    }
                }
            });

        }catch (Exception e){e.printStackTrace();}
    }

    public void init_phone_state(final Activity activity, final adapter_healing_sound MyAdapter) {
        Log.d("___","init_phone_state");
        try {
            TelephonyManager tpm = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Slot 1 holds the healing-sound listener, separate from the white-noise slot, so each
            // overload replaces only its own registration.
            f_listen(1, tpm, new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    switch (state) {
                        case TelephonyManager.CALL_STATE_IDLE:
                            //대기중
                            MyAdapter.f_replay();
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            //통화중
                            MyAdapter.pause();
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            //전화가 옴
                            MyAdapter.pause();
                            break;
                    }
                }
            });

        }catch (Exception e){e.printStackTrace();}
    }
}
