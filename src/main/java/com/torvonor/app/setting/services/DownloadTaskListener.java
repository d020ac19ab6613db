/*
 * Reports a download's progress as broadcasts on both actions and tells the scheduler when the
 * download is done. For a task created with resume "true", each progress call reads the task's
 * database row; if the row is marked paused, the listener pauses the task through the scheduler
 * and broadcasts the stored progress. Other tasks broadcast live byte counts and percent. onStart
 * sends one type 10 broadcast through sendProgressBroadcast.
 */
package com.torvonor.app.setting.services;

import android.content.Intent;
import android.database.Cursor;

import com.torvonor.app.setting.utils.FileUtils;

class DownloadTaskListener implements DownloadListener {

	final DownloadScheduler scheduler;
	/**
	 * Compared as the exact string "true"; any other value takes the live-progress branch.
	 */
	final String resumeFlag;
	final String fileSuffix;


	DownloadTaskListener(DownloadScheduler scheduler, String enable_resume,
			String fileSuffix) {

		this.scheduler = scheduler;
		this.resumeFlag = enable_resume;
		this.fileSuffix = fileSuffix;

	}

	/**
	 * Whichever branch runs, the completion test at the end follows, so a finished task always
	 * reaches notifyTaskRemoved.
	 */
	@Override
	public void onProgress(final DownloadTask task) {

		// With resume "true", nothing is broadcast unless the stored pause_status is "true", so a
		// resumed task sends no progress here while it runs.
		if (resumeFlag.equals("true")) {

			// A cursor of this call's own, as listeners of one scheduler run on their tasks' threads.
			Cursor cursor = scheduler.downloadManager.getByImageUrl(task
					.getUrl());
			if (cursor != null && cursor.getCount() != 0) {
				if (cursor.moveToFirst()) {
					if (cursor.getString(
							cursor.getColumnIndex("pause_status"))
							.equals("true")) {
						// Brackets the list broadcast: set to 1 while it is built and back to 0
						// right after it is sent.
						scheduler.suppressBroadcast = 1;

						// pauseTask pauses the task again, saves its progress and moves it to
						// pausedTasks if it is running or queued.
						task.pause();
						scheduler.pauseTask(task.getUrl());
						Intent intent = new Intent(
								"com.example.download.activities.DownloadListActivity");
						intent.putExtra("type", 0);
						intent.putExtra("process_speed", task.getStatusText());
						// A missing or literal "null" downloaded_bytes becomes "0/" plus the
						// formatted total, for example "0/3.00 MB".
						if (cursor
										.getString(
												cursor
														.getColumnIndex("downloaded_bytes")) == null
								|| cursor
										.getString(
												cursor
														.getColumnIndex("downloaded_bytes"))
										.equals("null")) {
							intent.putExtra(
									"download_size",
									"0/"
											+ DownloadScheduler.formatFileSize(task.getTotal()));
						} else {
							intent.putExtra(
									"download_size",
									cursor.getString(cursor
											.getColumnIndex("downloaded_bytes")));
						}

						intent.putExtra(
								"process_progress",
								cursor.getString(cursor
										.getColumnIndex("precentage")));
						intent.putExtra("url", task.getUrl());
						intent.putExtra("file_name", task.getFileName());
						// The notification id comes from the row's id column, not from
						// task.getTaskId().
						intent.putExtra(
								"notification_id",
								cursor.getInt(cursor
										.getColumnIndex("id")));
						intent.putExtra(
								"is_paused",
								cursor
										.getString(cursor
												.getColumnIndex("pause_status")));
						DownloadScheduler.appContext.sendBroadcast(intent);
						scheduler.suppressBroadcast = 0;

						Intent noti_intent = new Intent(
								"com.example.download.activities.DownloadListActivity.Notification");
						noti_intent.putExtra("type", 0);
						noti_intent.putExtra("process_speed",
								task.getStatusText());
						if (cursor
										.getString(
												cursor
														.getColumnIndex("downloaded_bytes")) == null
								|| cursor
										.getString(
												cursor
														.getColumnIndex("downloaded_bytes"))
										.equals("null")) {
							noti_intent
									.putExtra(
											"download_size",
											"0/"
													+ DownloadScheduler.formatFileSize(task
															.getTotal()));
						} else {
							noti_intent
									.putExtra(
											"download_size",
											cursor.getString(cursor
													.getColumnIndex("downloaded_bytes")));
						}
						noti_intent.putExtra(
								"process_progress",
								cursor.getString(cursor
										.getColumnIndex("precentage")));
						noti_intent.putExtra("url", task.getUrl());
						noti_intent.putExtra("file_name", task.getFileName());
						noti_intent.putExtra(
								"notification_id",
								cursor.getInt(cursor
										.getColumnIndex("id")));
						noti_intent.putExtra(
								"is_paused",
								cursor
										.getString(cursor
												.getColumnIndex("pause_status")));
						DownloadScheduler.appContext.sendBroadcast(noti_intent);
					}
				}
			}
			cursor.close();

		} else {

			// Live figures: 1572864 of 4194304 bytes gives "1.50 MB/4.00 MB".
			Intent intent = new Intent(
					"com.example.download.activities.DownloadListActivity");
			intent.putExtra("type", 0);
			intent.putExtra("process_speed", task.getStatusText());
			intent.putExtra(
					"download_size",
					DownloadScheduler.formatFileSize(task.getDownloaded()) + "/"
							+ DownloadScheduler.formatFileSize(task.getTotal()));
			intent.putExtra("process_progress", (task.getPercent()) + "");
			intent.putExtra("url", task.getUrl());
			intent.putExtra("file_name", task.getFileName());
			intent.putExtra("notification_id", task.getTaskId());
			intent.putExtra("is_paused", "false");
			DownloadScheduler.appContext.sendBroadcast(intent);

			// The notification copy carries no process_speed.
			Intent noti_intent = new Intent(
					"com.example.download.activities.DownloadListActivity.Notification");
			noti_intent.putExtra("type", 0);
			noti_intent.putExtra(
					"download_size",
					DownloadScheduler.formatFileSize(task.getDownloaded()) + "/"
							+ DownloadScheduler.formatFileSize(task.getTotal()));
			noti_intent.putExtra("process_progress", (task.getPercent()) + "");
			noti_intent.putExtra("url", task.getUrl());
			noti_intent.putExtra("file_name", task.getFileName());
			noti_intent.putExtra("notification_id", task.getTaskId());
			noti_intent.putExtra("is_paused", "false");
			DownloadScheduler.appContext.sendBroadcast(noti_intent);

		}

		// Done once the downloaded bytes reach the total or the percent reaches 100.
		if (task.getDownloaded() >= task.getTotal()
				|| task.getPercent() >= 100) {
			scheduler.notifyTaskRemoved(task);
		}

	}

	/**
	 * The file name is built from the URL and this listener's suffix through
	 * FileUtils.getFileName.
	 */
	@Override
	public void onStart(final DownloadTask task) {

		DownloadScheduler.sendProgressBroadcast(task.getUrl(),
				FileUtils.getFileName(task.getUrl(), fileSuffix),
				task.getTaskId(), task.getPercent());


	}

}
