/*
 * Phone-state listener that MusicServices registers in initPhoneListener and unregisters in
 * onDestroy. Ringing and off-hook both pause playback through PlayerControls. Idle and any other
 * state do nothing, so playback is not resumed when a call ends.
 */
package com.torvonor.app.SongsPKservice;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.torvonor.app.control.PlayerControls;

class CallStateListener extends PhoneStateListener {
    final MusicServices service;

    CallStateListener(MusicServices musicServices) {
        service = musicServices;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
                PlayerControls.pause(service.getApplicationContext());
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                PlayerControls.pause(service.getApplicationContext());
                break;
            default:
                break;
        }
        super.onCallStateChanged(state, incomingNumber);
    }
}
