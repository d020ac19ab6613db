/*
 * Passes every GCM message it receives to GcmMessageHandler under a wake lock, so the device stays
 * awake until that handler releases it.
 */
package com.torvonor.app.GCM;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Receives GCM push messages and hands them, holding a wake lock, to GcmMessageHandler, which
 * releases it with completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends android.support.v4.content.WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName component = new ComponentName(context.getPackageName(), GcmMessageHandler.class.getName());
        // The received intent itself is retargeted, so its extras reach the handler unchanged.
        startWakefulService(context, intent.setComponent(component));
    }
}
