/*
 * Receives download broadcasts with one fixed action and copies their extras into shared fields of
 * NotificationService. The "type" extra chooses the action: 0 refreshes a progress notification on
 * a throttle, 1 replaces it with a completed notification and records the download, 3 shows
 * progress in a paused form, and 4 cancels. Type 10 only copies fields. Any other type stores only
 * broadcastType and url. Because every handler writes the same service fields, later broadcasts
 * overwrite values stored by earlier ones.
 */
package com.torvonor.app.setting.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torvonor.app.setting.DownloadSettings;
import com.torvonor.app.setting.model.NameValue;

public class NotificationReceiver extends BroadcastReceiver {

    final NotificationService service;

    public NotificationReceiver(NotificationService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Intents with any other action are ignored.
        if (intent != null && intent.getAction().equals("com.example.download.activities.DownloadListActivity.Notification")) {
            // A missing type gives -1, which matches no case. The url is stored before the switch
            // for every type.
            service.broadcastType = intent.getIntExtra("type", -1);
            service.url = intent.getStringExtra("url");

            switch (service.broadcastType) {
                case 0:
                    // Takes the millisecond clock modulo 60, then halves it, giving 0 to 29. For
                    // example, a remainder of 27 gives 13.
                    service.timeSlot = (System.currentTimeMillis() % 60) / 2;
                    service.percent = intent.getStringExtra("process_progress");
                    service.title = intent.getStringExtra("file_name");
                    service.downloadSize = intent.getStringExtra("download_size");
                    service.speed = intent.getStringExtra("process_speed");
                    service.pausedStatus = intent.getStringExtra("is_paused");
                    service.notificationId = intent.getIntExtra("notification_id", -1);

                    // Only refresh the progress notification on some time slots
                    if (!TextUtils.isEmpty(service.url)) {
                        // A refresh happens only when half of slotSample equals the current
                        // timeSlot, and afterward slotSample becomes timeSlot + 1. For example,
                        // showing at timeSlot 13 sets slotSample to 14, so the next refresh needs
                        // timeSlot 7.
                        if (service.slotSample / 2 == service.timeSlot) {
                            service.showProgressNotification(service.url, service.title, service.notificationId, service.broadcastType, service.downloadSize,
                                    service.percent, service.pausedStatus, true);
                            service.slotSample = service.timeSlot;
                            ++service.slotSample;
                        }
                    }

                    break;
                // A missing notification_id gives -1, which is then used for both the cancel and
                // the completed notification.
                case 1:
                    service.title = intent.getStringExtra("file_name");
                    String description = intent.getStringExtra("download_size");
                    service.notificationId = intent.getIntExtra("notification_id", -1);

                    if (!TextUtils.isEmpty(service.url)) {
                        // The progress notification is cancelled before the completed one is shown
                        // under the same id.
                        service.notificationManager.cancel(service.notificationId);
                        NameValue n=new NameValue();
                        n.name=service.title;
                        n.value=description;
                        // Records the finished file name, with the download_size extra as its
                        // value, in the shared pending list.
                        DownloadSettings.pendingDownloads.add(n);
                        service.showCompletedNotification(service.notificationId, service.title);
                    }
                    break;
                case 3:
                    // Unlike type 0, this refresh is not throttled. It always passes "true" as the
                    // paused status and false as the final flag.
                    service.url = intent.getStringExtra("url");
                    service.title = intent.getStringExtra("file_name");
                    service.percent = intent.getStringExtra("process_progress");
                    service.downloadSize = intent.getStringExtra("download_size");
                    service.speed = intent.getStringExtra("process_speed");
                    service.notificationId = intent.getIntExtra("notification_id", -1);
                    if (!TextUtils.isEmpty(service.url))
                        service.showProgressNotification(service.url, service.title, service.notificationId, service.broadcastType, service.downloadSize,
                                service.percent, "true", false);
                    break;
                case 4:
                    service.url = intent.getStringExtra("url");
                    service.notificationId = intent.getIntExtra("notification_id", -1);
                    // Cancels without checking whether the url is empty, unlike types 0, 1 and 3.
                    service.cancelNotification(service.notificationId, service.url);

                    break;
                // Copies the file name, notification id and progress into the service, but then
                // takes no further action.
                case 10:
                    service.title = intent.getStringExtra("file_name");
                    boolean bCompleted = intent.getBooleanExtra("is_paused", false);
                    service.notificationId = intent.getIntExtra("notification_id", -1);
                    service.percent = intent.getStringExtra("process_progress");

                    if (!TextUtils.isEmpty(service.url)) {
                    }
                    break;
            }
        }
    }



}
