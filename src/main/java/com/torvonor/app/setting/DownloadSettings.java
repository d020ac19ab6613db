/*
 * Decides whether a URL can start downloading. A row in download_details means it is already in
 * progress; a file under songsDirectory means it is already downloaded. One of three toasts tells
 * the user which case applies. A new download gets a database row, then its url, suffix and row id
 * go into the dwnld_list preferences. After that the notification and download services start with
 * plain intents that carry no extras.
 */
package com.torvonor.app.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.widget.Toast;

import com.torvonor.app.setting.model.NameValue;
import com.torvonor.app.setting.services.DownloadService;
import com.torvonor.app.setting.services.NotificationService;
import com.torvonor.app.setting.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DownloadSettings {

	/**
	 * This flag and downloadInProgress are static, so they hold only the result of the most recent
	 * startDownload call.
	 */
	static boolean alreadyDownloaded = false;
	public static int downloadCount = 0;
	/**
	 * Resolved once, when the class loads.
	 */
	private static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	public static String songsDirectory = storageRoot + "TorvoNor/";
	public static ArrayList<NameValue> pendingDownloads = new ArrayList<NameValue>();
	public static SharedPreferences prefs;
	public static SharedPreferences.Editor prefsEditor;
	static boolean downloadInProgress = false;
	
	/**
	 * Creates the TorvoNor folder when it is missing; nothing in the body throws the declared
	 * IOException.
	 */
	public static void createSongsDirectory() throws IOException {
		File songsDir = new File(songsDirectory);
		if ((!songsDir.exists()) || (!songsDir.isDirectory()))
			songsDir.mkdir();
	}
	
	public static void startDownload(final String URL,String file_suffix,Context context) {

		DownloadDatabase db = new DownloadDatabase(context);
		Cursor cursor = db.getByImageUrl(URL);
		if(cursor!=null) {
			if (cursor.getCount() != 0) {
				downloadInProgress = true;
			}
			else downloadInProgress = false;
			cursor.close();
		}

		// songsDirectory already ends in "/", and java.io.File collapses the doubled slash this
		// adds.
		File file = new File(songsDirectory+"/"+FileUtils.getFileName(URL,file_suffix));
		if(file.exists()){
			alreadyDownloaded = true;
		}
		else alreadyDownloaded = false;

		// An in-progress row takes priority: if both checks are true, only "Download continues..."
		// is shown.
		if(downloadInProgress ) Toast.makeText(context,
				"Download continues...", Toast.LENGTH_SHORT).show();
		else if(!downloadInProgress && alreadyDownloaded ) Toast.makeText(context,
				"Already downloaded", Toast.LENGTH_SHORT).show();

		if (!downloadInProgress && !alreadyDownloaded) {
			Toast.makeText(context,
					"Downloading started", Toast.LENGTH_SHORT).show();

			// A second lookup guards the insert, so a row is added only if none has this URL.
			cursor = db.getByImageUrl(URL);
			if (cursor.getCount() == 0) {
				long downloadId = db.insertDownload(URL, file_suffix, FileUtils.getFileName(URL,file_suffix),"false");
				prefs = context.getSharedPreferences("dwnld_list", Context.MODE_PRIVATE);
				prefsEditor = prefs.edit();

				prefsEditor.putString("url", URL);
				prefsEditor.putInt("type", 6);
				prefsEditor.putString("file_suffix", file_suffix);
				// The long row id is narrowed to int; a failed insert stores -1.
				prefsEditor.putInt("insert_id",(int) downloadId);
				// commit writes synchronously, so these values are saved before the services below
				// are started.
				prefsEditor.commit();


			}
			cursor.close();
			context.startService(new Intent(context,NotificationService.class));
			context.startService(new Intent(context, DownloadService.class));
		}

	}

}
