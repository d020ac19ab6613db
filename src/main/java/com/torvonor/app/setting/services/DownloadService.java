/*
 * Reads a command from the "dwnld_list" shared preferences on each start, not from the Intent, and
 * forwards it to the one DownloadScheduler created in onCreate. Type 2 starts the scheduler or
 * merges its lists, 3 pauses, 4 cancels, 5 resumes, and 6 adds a URL that is not already running.
 * Binding returns a DownloadCallbackStub around the service.
 */
package com.torvonor.app.setting.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.torvonor.app.setting.DownloadDatabase;

public class DownloadService extends Service {

	int downloadType = -1;
	String url;
	int insertId;
	// "N" (no kbps suffix in the file name) until a command sets it, for callers that only bind.
	String fileSuffix = "N";
	SharedPreferences prefs;

	DownloadScheduler scheduler;
	DownloadDatabase downloadManager;

	@Override
	public IBinder onBind(Intent intent) {

		return new DownloadCallbackStub(this);

	}

	@Override
	public void onCreate() {
		super.onCreate();

		downloadManager = DownloadDatabase.getInstance(this);

		// One scheduler per service instance; its thread starts only on a type 2 command or on a
		// type 6 add.
		scheduler = new DownloadScheduler(this, downloadManager);

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	/**
	 * START_STICKY lets the system restart the service; because the command is read from
	 * preferences, a restart reads the last stored one again.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("Service start...", "Service start...");

		prefs = getSharedPreferences("dwnld_list", android.content.Context.MODE_PRIVATE);
		downloadType = prefs.getInt("type", -1);
		url = prefs.getString("url", null);
		// A missing suffix reads as "" here, not as the field's "N".
		fileSuffix = prefs.getString("file_suffix", "");
		insertId = prefs.getInt("insert_id", -1);

		switch (downloadType) {
		case 2:

			if (!scheduler.isRunning()) {
				scheduler.startDownloading();
			} else {
				// While the loop is already running, a type 2 command merges the lists instead of
				// reloading stored downloads.
				scheduler.mergeTaskLists();
			}

			break;
		case 3:

			if (!TextUtils.isEmpty(url)) {
				scheduler.pauseTask(url);
			}

			break;
		case 4:

			if (!TextUtils.isEmpty(url)) {
				scheduler.cancelTask(url);
			}

			break;

		case 5:

			if (!TextUtils.isEmpty(url)) {
				scheduler.resumeTask(url);
			}
			break;

		case 6:

			// New tasks added here always start with the resume flag "false".
			if (!TextUtils.isEmpty(url) && !scheduler.containsTask(url)) {
				scheduler.addTask(url, "false", fileSuffix, insertId);
			}

			break;

		default:
			break;
		}

		return Service.START_STICKY;
	}

}
