/*
 * Tears down playback after a delay: it clears the player notification, stops MusicServices and,
 * while MainActivity still exists, resets the footer's progress display.
 */
package com.torvonor.app.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.torvonor.app.SongsPKservice.MusicServices;

/**
 * Runs 200 ms after the notification's "delete" action paused playback: removes the player
 * notification, stops the music service and resets the footer, as the action does when nothing
 * plays.
 */
class DelayedStopTask implements Runnable {
    final NotificationBroadcast notificationBroadcast;
    final Context context;

    DelayedStopTask(NotificationBroadcast notificationBroadcast1, Context context1) {
        notificationBroadcast = notificationBroadcast1;
        context = context1;
    }

    @Override
    public void run() {
        // The static manager is null when the service never set it, so it is fetched from the
        // context here before cancelling.
        if (MusicServices.notificationManager == null) {
            MusicServices.notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        MusicServices.notificationManager.cancel(1080);
        context.stopService(new Intent(context, MusicServices.class));
        // activityInstance is null once MainActivity is gone, and the footer calls are then
        // skipped.
        if (MainActivity.activityInstance != null) {
            MainActivity.hideFooterProgress();
            MainActivity.resetPlayerProgress();
        }
    }
}
