/*
 * Turns media-button presses and the app's own "com.TORVONOR.*" broadcast actions into
 * PlayerControls calls. Play and pause act only when MusicServices.isPrepared is true, and next
 * and previous act only when MusicHelper.playerHandler is non-null; otherwise they log. "delete"
 * either pauses and defers the stop through DelayedStopTask, or cancels the notification and stops
 * MusicServices at once. "audioplayer" brings up the player, either by starting MainActivity or by
 * expanding its sliding panel.
 */
package com.torvonor.app.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.control.PlayerControls;
import com.torvonor.app.helper.MusicHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

public class NotificationBroadcast extends android.support.v4.content.WakefulBroadcastReceiver {

    public String getClassName() {
        return this.getClass().getName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Every incoming intent must have an action, because getAction().equals is called without
        // a null check.
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent key = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // Only key-down events go on, so one button press triggers one action rather than one
            // for the press and one for the release.
            if (key.getAction() != KeyEvent.ACTION_DOWN)
                return;

            switch (key.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // The headset hook and the play/pause key share one branch: when
                    // MusicHelper.autoPlay is false the player pauses, and when it is true the
                    // player plays, both only once the service is prepared.
                    if (!MusicHelper.autoPlay) {
                        if (MusicServices.isPrepared) {
                            PlayerControls.pause(context);
                        }
                    } else if (MusicServices.isPrepared) {
                        PlayerControls.play(context);
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");

                    if (null != MusicHelper.playerHandler) {
                        PlayerControls.next(context);
                    } else {
                        Log.e("service_stop", "stop");
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");

                    if (null != MusicHelper.playerHandler) {
                        PlayerControls.previous(context);
                    } else {
                        Log.e("service_stop", "stop");
                    }
                    break;

                default:
                    break;
            }

        } else if (intent.getAction().equals("com.TORVONOR.play")) {
            if (MusicServices.isPrepared) {
                PlayerControls.play(context);
            }
        } else if (intent.getAction().equals("com.TORVONOR.pause")) {
            if (MusicServices.isPrepared) {
                PlayerControls.pause(context);
            }
        } else if (intent.getAction().equals("com.TORVONOR.next")) {
            if (null != MusicHelper.playerHandler) {
                PlayerControls.next(context);
            } else {
                Log.e("service_stop", "stop");
            }
        } else if (intent.getAction().equals("com.TORVONOR.delete")) {

            // When music is playing and prepared, it is paused first and the stop is deferred by
            // 200 ms through DelayedStopTask, which is given this receiver and the context;
            // otherwise teardown happens right away in the else branch.
            if (MusicServices.isPlaying() && MusicServices.isPrepared) {
                Log.e("stopservice", "...no");
                PlayerControls.pause(context);
                new Handler().postDelayed(new DelayedStopTask(this, context), 200);
            } else {
                // The static manager may not yet be set when the service has not created it, so it
                // is fetched here on demand before cancel is called.
                if (MusicServices.notificationManager == null) {
                    MusicServices.notificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                }
                MusicServices.notificationManager.cancel(1080);
                context.stopService(new Intent(context, MusicServices.class));
                // MainActivity's static helpers are called only when an instance exists, because
                // they update its footer and progress views.
                if (MainActivity.activityInstance != null) {
                    MainActivity.hideFooterProgress();
                    MainActivity.resetPlayerProgress();
                }
            }
        } else if (intent.getAction().equals("com.TORVONOR.audioplayer")) {

            // Closes open system dialogs such as the notification shade before the player is
            // shown.
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            // In the background a new MainActivity task is started; in the foreground the existing
            // sliding panel is expanded instead, if it exists.
            if (MusicHelper.isAppInBackground(context)) {
                Intent resultIntent = new Intent(context, MainActivity.class);
                // Start the player screen in a fresh task
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(resultIntent);

            } else {
                if (MainActivity.slidingPanel != null) {
                    MainActivity.slidingPanel.setPanelState(PanelState.EXPANDED);
                }
            }
        } else if (intent.getAction().equals("com.TORVONOR.previous")) {
            if (null != MusicHelper.playerHandler) {
                PlayerControls.previous(context);
            } else {
                Log.e("service_stop", "stop");
            }
        }
    }
}
