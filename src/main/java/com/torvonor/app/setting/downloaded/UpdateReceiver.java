/*
 * Reloads the downloaded-song list when the app broadcasts "update_downloaded" with type 11.
 * DownloadedFragment registers it in onCreateView and unregisters it in onDestroy.
 */
package com.torvonor.app.setting.downloaded;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * Broadcast receiver to listen to broadcast in app
 *
 */
public class UpdateReceiver extends BroadcastReceiver {
    final DownloadedFragment fragment;

    public UpdateReceiver(DownloadedFragment downloadedFragment) {
        fragment = downloadedFragment;
    }

    @Override
    public void onReceive(Context context, Intent receiverIntent) {
        handleIntent(receiverIntent);
    }

    /**
     * Handle the received broadcast
     *
     * @param i
     *            intent received
     */
    private void handleIntent(Intent i) {
        // A null intent or any other action is ignored.
        if (i == null || !i.getAction().equals("update_downloaded")) {
            return;
        }

        // A missing type extra yields -1, which falls to the default case and does nothing.
        int intent_type = i.getIntExtra("type", -1);

        switch (intent_type) {
            case 11:
                // loadSongs replaces the shared list and builds a new adapter when songs are
                // found.
                fragment.loadSongs(new File(
                                fragment.settings.songsDirectory),
                        DownloadedFragment.appContext);
                break;
            default:
                break;
        }
    }
}
