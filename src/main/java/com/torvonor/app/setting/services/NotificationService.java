/*
 * Shows download progress and completion in the status bar, with a NotificationReceiver registered
 * in onCreate on the ".Notification" action that the scheduler and listener broadcast on.
 * onStartCommand creates the NotificationManager and a single NotificationCompat.Builder that the
 * show methods reuse, so a start command must come before any of them is called. Each notification
 * is keyed by the download id cast to int, so a later update for a download replaces its earlier
 * one.
 */
package com.torvonor.app.setting.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.setting.DownloadDatabase;


public class NotificationService extends Service {

	/**
	 * Null until onStartCommand runs.
	 */
	NotificationManager notificationManager;
	private NotificationReceiver receiver;
	NotificationCompat.Builder builder;
	int notifyCount = 0;
	int notifyTick = 0;
	public static int serviceId = 0;

	long lastSpeedBytes = 0;
	long timeSlot = 0;
	long slotSample = 0;
	int notificationId;

	DownloadDatabase downloadManager;

	String title;
	String percent;
	String speed;
	Context context;
	String pausedStatus;
	String url;
	int broadcastType;
	String downloadSize;

	/**
	 * Static so other classes can read it; showProgressNotification sets it to "downloading".
	 */
	public static String lastStatus = null;
	public static String lastAction = null;

	public NotificationService() {
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		downloadManager = DownloadDatabase.getInstance(this);

		context = this;
		receiver = new NotificationReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.download.activities.DownloadListActivity.Notification");
		registerReceiver(receiver, filter);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Manager and builder are created again on each start command, replacing the earlier
		// builder along with any settings it held.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new NotificationCompat.Builder(this);

		// Only prepares the builder; nothing is posted until a show method calls notify.
		builder.setContentTitle(title).setContentText("waiting").setSmallIcon(android.R.drawable.stat_sys_download).setAutoCancel(false);

		return Service.START_STICKY;
	}

	/**
	 * When remove_status is "true", the notification with this id is cancelled instead of updated.
	 * percent is read with Integer.parseInt, so a non-numeric value throws NumberFormatException,
	 * and the catch below only logs it.
	 */
	public void showProgressNotification(final String name, String id_title,
			long id, int id_number, String downloadSize, String percent,
			String remove_status, boolean progressbar_status) {
		try {
			Intent intent = new Intent(this, MainActivity.class);
			lastStatus = "downloading";
			intent.putExtra("NOTI", "downloading");
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// With remove_status "true", no builder fields change.
			if (remove_status.equals("true")) {
				notificationManager.cancel((int) id);
			} else {
				
				// The bar has a maximum of 100 and uses percent as its value, so "42" shows 42 of
				// 100 and "42%". The request code is a random value from 0 to 99.
				builder.setContentText(downloadSize).setContentTitle(id_title)
						.setSmallIcon(android.R.drawable.stat_sys_download).setAutoCancel(false)
						.setOngoing(progressbar_status).setContentInfo(percent + "%")
						.setContentIntent(
								PendingIntent.getActivity(
										getApplicationContext(),
										(int) (Math.random() * 100), intent,
										PendingIntent.FLAG_UPDATE_CURRENT))
						.setProgress(100, Integer.parseInt(percent), false);
				// Calling notify with the same id replaces that download's earlier notification.
				notificationManager.notify((int) id, builder.build());

			}

		} catch (Exception e) {
			Log.e("Error...NotiServices..", e.getMessage() + ".....");
			e.printStackTrace();
		}
	}

	/**
	 * Reuses the shared builder, turns off ongoing and enables auto-cancel so a tap dismisses the
	 * notification, then deletes the database entry keyed by the service's url field.
	 */
	public void showCompletedNotification(long id, String file_name) {


		if (MusicHelper.isAppInBackground(getApplicationContext())) {

		}

		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("NOTI", "downloaded");
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		builder.setContentText("Download completed")
				.setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setContentTitle(file_name).setContentInfo("100%")
				.setOngoing(false)
				.setAutoCancel(true)
				.setContentIntent(
						PendingIntent.getActivity(
								getApplicationContext(),
								(int) (Math.random() * 100), intent,
								PendingIntent.FLAG_UPDATE_CURRENT))
				.setProgress(100, 100, false);
		notificationManager.notify((int) id, builder.build());

		downloadManager.deleteDownload(url);

	}

	/**
	 * Removes the notification, then passes file_name as the key to deleteDownload.
	 */
	public void cancelNotification(long id, String file_name) {

		notificationManager.cancel((int) id);

		downloadManager.deleteDownload(file_name);


	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; without it the receiver would stay registered
		// after the service is destroyed.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}
