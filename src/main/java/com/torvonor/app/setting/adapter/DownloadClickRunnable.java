/*
 * Makes sure NotificationService is running whenever a download row is tapped, taking the context
 * from the listener's adapter.
 */
package com.torvonor.app.setting.adapter;

import android.content.Context;
import android.content.Intent;

import com.torvonor.app.setting.services.NotificationService;
import com.torvonor.app.setting.utils.FileUtils;

/**
 * Started on a background thread by every tap on a download row: the row's command goes to
 * DownloadService, so NotificationService must run too for the notification to follow it. The
 * running-service lookup is kept off the main thread.
 */
class DownloadClickRunnable implements Runnable {
    final DownloadItemClickListener listener;

    DownloadClickRunnable(DownloadItemClickListener listener1) {
        listener = listener1;
    }

    @Override
    public void run() {
        Context context = listener.adapter.context;
        // Start is skipped while the service already runs, so repeated taps do not deliver extra
        // start commands to it.
        if (!FileUtils.isNotificationServiceRunning(context)) {
            context.startService(new Intent(context, NotificationService.class));
        }
    }
}
