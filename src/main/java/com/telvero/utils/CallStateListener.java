/*
 * Turns raw call-state changes into incoming, answered, missed, ended and idle callbacks for
 * subclasses to override; the hooks here do nothing. The last state and the ringing flag are
 * static, so all instances share one history, and an idle report while the stored state is already
 * idle triggers nothing.
 */
package com.telvero.utils;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallStateListener extends PhoneStateListener {
    /**
     * Phone state listener that reports incoming, answered, missed and ended calls
     * and the return to idle.
     */
    private static int lastCallState = TelephonyManager.CALL_STATE_IDLE;
    private static boolean wasRinging = false;

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Only react to a change from the previous call state
        if (lastCallState != state) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Idle right after ringing means the call was never picked up; idle after
                    // off-hook counts as an ended call only if that call began by ringing.
                    if (lastCallState == TelephonyManager.CALL_STATE_RINGING) {
                        onMissedCall();
                    } else if (wasRinging) {
                        onCallEnded();
                    } else {
                        onIdle();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Off-hook without ringing first is an outgoing call, so the flag is cleared
                    // and its end is reported as idle.
                    if (lastCallState != TelephonyManager.CALL_STATE_RINGING) {
                        wasRinging = false;
                    } else {
                        onCallAnswered();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    wasRinging = true;
                    onIncomingCall();
                    break;
            }
            lastCallState = state;
        }

    }

    public void onIncomingCall() {
    }

    public void onCallAnswered() {
    }

    public void onMissedCall() {
    }

    public void onCallEnded() {
    }

    public void onIdle() {
    }
}
