/*
 * Runs downloads from a background loop: addTask checks storage and the task cap, builds a
 * DownloadTask with its own DownloadTaskListener, and puts it on a TaskQueue whose dequeue the run
 * loop polls before starting each task at minimum priority. Tasks move between the queue,
 * runningTasks and pausedTasks through pauseTask, resumeTask, cancelTask and the listener's call
 * to notifyTaskRemoved. Changes are announced as Intent broadcasts on two actions, one for the
 * list screen and one ending in .Notification for the notification side. Pause state is stored in
 * the DownloadDatabase as the strings "true" and "false". The thread is started by
 * startDownloading, or by the first enqueue when it is not yet alive.
 */
package com.torvonor.app.setting.services;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.torvonor.app.setting.DownloadDatabase;
import com.torvonor.app.setting.DownloadSettings;
import com.torvonor.app.setting.adapter.DownloadItem;
import com.torvonor.app.setting.utils.StorageUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadScheduler extends Thread {

	/**
	 * Cap on queued plus running plus paused tasks: with 49 in total addTask still accepts a new
	 * task, but at 50 it refuses.
	 */
	private final static int MAX_TASKS = 50;

	/**
	 * Tasks waiting for a slot; run() takes them through dequeue, which hands one out only while
	 * fewer than three tasks are running.
	 */
	private TaskQueue taskQueue;

	/**
	 * Package-visible because TaskQueue reads its size to allow at most three downloads at once.
	 * Volatile, like running, so the busy loops in run() and TaskQueue.dequeue() read it afresh
	 * and see tasks added or removed by other threads.
	 */
	volatile List<DownloadTask> runningTasks;

	/**
	 * Holds the replacement tasks that pauseTaskObject builds, not the paused objects themselves,
	 * so resume and cancel find entries by URL.
	 */
	private List<DownloadTask> pausedTasks;

	/**
	 * Filled only by mergeTaskLists from the queue, running and paused lists.
	 */
	private List<DownloadTask> pendingTasks;

	/**
	 * Loop flag for run(); it is set to true before each start() so the loop body runs at all.
	 */
	private volatile Boolean running = false;
	private boolean paused = false;

	/**
	 * Static so the static sendProgressBroadcast and DownloadTaskListener can send broadcasts;
	 * each new scheduler overwrites it.
	 */
	static Context appContext;
	public String pauseState = "false";
	/**
	 * Set to 1 and back to 0 by DownloadTaskListener.onProgress around its paused broadcast.
	 */
	int suppressBroadcast = 0;
	DownloadDatabase downloadManager;
	/**
	 * Points at the most recently constructed scheduler.
	 */
	public static DownloadScheduler instance;
	DownloadSettings downloadSettings;
	Handler handler;
	long lastUpdate = 0;

	/**
	 * Builds the empty lists and queue but does not start the thread; the no-argument Handler
	 * binds to the Looper of the thread that constructs the scheduler.
	 */
	public DownloadScheduler(Context context, DownloadDatabase downloadManager) {
		appContext = context;
		taskQueue = new TaskQueue(this);
		runningTasks = new ArrayList<DownloadTask>();
		pausedTasks = new ArrayList<DownloadTask>();
		pendingTasks = new ArrayList<DownloadTask>();
		instance = this;
		handler = new Handler();
		this.downloadManager = downloadManager;

	}

	/**
	 * Sets running before start() so run() does not exit at once, then requeues stored downloads
	 * through addTask; by then isAlive() is true, so enqueueTask does not call start() a second
	 * time.
	 */
	public void startDownloading() {

		running = true;
		setPriority(Thread.MIN_PRIORITY);
		start();

		resumeUncompletedTasks();
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * dequeue returns null at once on an empty queue, and the loop then simply polls again.
	 */
	@Override
	public void run() {
		super.run();
		while (running) {
			try {

				if (runningTasks == null) {
					runningTasks = new ArrayList<DownloadTask>();
				}
				if (taskQueue == null) {
					taskQueue = new TaskQueue(this);
				}


				DownloadTask task = taskQueue.dequeue();
				if (task == null) {
					continue;
				}


				// Locks the scheduler, as its synchronized methods do, so pauseTask or cancelTask
				// never walk the list during the add; the contains check keeps a task from being
				// listed twice.
				synchronized (this) {
					if (!runningTasks.contains(task)) {
						runningTasks.add(task);
					}
				}

				task.setPriority(Thread.MIN_PRIORITY);
				task.start();

			} catch (Exception e) {
				// An exception from one task is printed, and the loop goes on to the next dequeue.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs its checks in order: storage state twice, the MAX_TASKS cap, then at least 10 MB free.
	 * The first check that fails shows a toast and drops the request.
	 */
	public void addTask(String url, String enable_resume, String file_suffix,
			int insertId) {
		if (!StorageUtils.isSdCardAvailable()) {
			Toast.makeText(appContext, "SDCard is not Present...",
					Toast.LENGTH_LONG).show();
			return;
		}

		if (!StorageUtils.isExternalStorageMounted()) {
			Toast.makeText(appContext, "SDCard is not Writtenable...",
					Toast.LENGTH_LONG).show();
			return;
		}

		if (getTotalTaskCount() >= MAX_TASKS) {
			Toast.makeText(appContext, "task is Max", Toast.LENGTH_LONG).show();
			return;
		}

		if (!StorageUtils.hasEnoughStorage()) {
			Toast.makeText(appContext, "Not available enough storage",
					Toast.LENGTH_LONG).show();
			return;
		}

		try {
			// A MalformedURLException from createTask drops the task after its trace is printed,
			// with no toast.
			enqueueTask(createTask(url, enable_resume, file_suffix, insertId));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Broadcasts the add before queueing, so the list screen shows the entry even while it waits
	 * for a slot, then starts the thread if it is not alive.
	 */
	private void enqueueTask(DownloadTask task) {
		sendAddTask(task.getUrl(), task.getFileName());

		taskQueue.enqueue(task);

		if (!isAlive()) {
			running = true;
			start();
		}
	}

	private void sendAddTask(String url, String fileNameString) {
		sendAddTaskWithPause(url, false, fileNameString);
	}

	/**
	 * Type 6 on the list action carries url, is_paused and file_name.
	 */
	private void sendAddTaskWithPause(String url, boolean isPause,
			String fileNameString) {
		Intent intent = new Intent("com.example.download.activities.DownloadListActivity");
		intent.putExtra("type", 6);
		intent.putExtra("url", url);
		intent.putExtra("is_paused", isPause);
		intent.putExtra("file_name", fileNameString);
		appContext.sendBroadcast(intent);
	}

	/**
	 * Type 10 on the notification action; the percent is sent as a string, so 42 becomes "42".
	 */
	public static void sendProgressBroadcast(String url,
			String fileNameString, int noti_id, long per) {
		Intent intent = new Intent(
				"com.example.download.activities.DownloadListActivity.Notification");
		intent.putExtra("type", 10);
		intent.putExtra("url", url);
		intent.putExtra("file_name", fileNameString);
		intent.putExtra("notification_id", noti_id);
		intent.putExtra("process_progress", per + "");
		appContext.sendBroadcast(intent);

	}


	/**
	 * Copies queued, running and paused tasks into pendingTasks. Then, for each stored download
	 * whose URL matches, it pauses the task again if the stored pause_status is "true", broadcasts
	 * the add once more and removes the match from pendingTasks.
	 */
	public void mergeTaskLists() {
		for (int i = 0; i < taskQueue.size(); i++) {
			taskQueue.getTaskAt(i);
			pendingTasks.add(taskQueue.getTaskAt(i));
		}

		for (int i = 0; i < runningTasks.size(); i++) {
			pendingTasks.add(runningTasks.get(i));
		}
		for (int i = 0; i < pausedTasks.size(); i++) {
			pendingTasks.add(pausedTasks.get(i));
		}

		ArrayList<DownloadItem> arrayList = downloadManager.getAllDownloads();
		if (arrayList.size() >= 0) {

			for (int i = 0; i < arrayList.size(); i++) {
				String url = arrayList.get(i).getUrl();
				String pause_status = arrayList.get(i).getPauseStatus();
				for (int j = 0; j < pendingTasks.size(); j++) {
					DownloadTask task = pendingTasks.get(j);
					if (url.equals(task.getUrl())) {
						if (pause_status.equals("true")) {
							task.pause();
						}
						task = pendingTasks.get(j);
						sendAddTask(task.getUrl(),
								task.getFileName());
						pendingTasks.remove(j);

					}
				}
			}

		}

	}

	/**
	 * Returns true as soon as a running task has an equal URL.
	 */
	public boolean containsTask(String newURL) {

		boolean found = false;

		for (int i = 0; i < runningTasks.size(); i++) {
			String itemURL = runningTasks.get(i).getUrl();
			if (itemURL.equals(newURL)) {
				found = true;
				return found;
			}
		}

		for (int i = 0; i < taskQueue.size(); i++) {
			taskQueue.getTaskAt(i);
		}

		return found;
	}

	public int getQueuedCount() {
		return taskQueue.size();
	}

	public int getRunningCount() {
		return runningTasks.size();
	}

	public int getPausedCount() {
		return pausedTasks.size();
	}

	/**
	 * The sum addTask compares with MAX_TASKS; for example, 2 queued, 3 running and 1 paused give
	 * 6.
	 */
	public int getTotalTaskCount() {
		return getQueuedCount() + getRunningCount() + getPausedCount();
	}

	/**
	 * For each stored row, passes its pause status as the resume flag, its key id as the file
	 * suffix and its index as the task id.
	 */
	public void resumeUncompletedTasks() {
		Log.e("check...uncompletetask","check...uncompletetask");
		ArrayList<DownloadItem> arrayList = downloadManager.getAllDownloads();
		if (arrayList.size() >= 0) {
			for (int i = 0; i < arrayList.size(); i++) {
				addTask(arrayList.get(i).getUrl(), arrayList.get(i).getPauseStatus(),
						arrayList.get(i).getKeyId(), arrayList.get(i).getIndex());
			}
		}
	}

	/**
	 * Looks for the URL among running tasks first, then in the queue, and stops at the first match
	 * in each. A running match also has its progress saved, for example "1.50 MB/3.00 MB" with its
	 * percent. Both paths mark the row paused and pass the task to pauseTaskObject.
	 */
	public synchronized void pauseTask(String value) {
		for (int i = 0; i < runningTasks.size(); i++) {
			DownloadTask task = runningTasks.get(i);
			if (task != null && task.getUrl().equals(value)) {
				task.pause();

				downloadManager.updateProgress(
						task.getUrl(),
						formatFileSize(task.getDownloaded()) + "/"
								+ formatFileSize(task.getTotal()),
						(task.getPercent()) + "");
				downloadManager.updatePauseStatus(value, "true");
				// Removed before pauseTaskObject runs, so the task is never in both runningTasks
				// and pausedTasks.
				runningTasks.remove(task);
				pauseTaskObject(task);
				break;
			}

		}

		for (int i = 0; i < taskQueue.size(); i++) {
			DownloadTask task = taskQueue.getTaskAt(i);
			if (task != null && task.getUrl().equals(value)) {
				task.pause();
				downloadManager.updatePauseStatus(value, "true");
				taskQueue.removeTask(task);
				pauseTaskObject(task);
				break;
			}
		}

	}

	/**
	 * Deletes the partial file under DownloadSettings.songsDirectory and stops the task. Running,
	 * queued and paused lists are each searched, and each drops at most one match. The database
	 * row is not touched here.
	 */
	public synchronized void cancelTask(String value) {
		for (int i = 0; i < runningTasks.size(); i++) {
			DownloadTask task = runningTasks.get(i);

			if (task != null && task.getUrl().equals(value)) {
				String sFileName = DownloadSettings.songsDirectory
						+ "/"
						+ (task.getFileName());

				File file = new File(sFileName);
				if (file.exists())
					file.delete();

				// pause() is the only stop call used here; notifyTaskFinished then sends type 4 on
				// both actions.
				task.pause();
				runningTasks.remove(task);
				notifyTaskFinished(task);

				break;
			}
		}

		for (int i = 0; i < taskQueue.size(); i++) {
			DownloadTask task = taskQueue.getTaskAt(i);
			if (task != null && task.getUrl().equals(value)) {
				String sFileName = DownloadSettings.songsDirectory
						+ "/"
						+ (task.getFileName());

				File file = new File(sFileName);
				if (file.exists())
					file.delete();

				task.pause();
				taskQueue.removeTask(task);
				notifyTaskFinished(task);

				break;
			}
		}

		for (int i = 0; i < pausedTasks.size(); i++) {
			DownloadTask task = pausedTasks.get(i);

			if (task != null && task.getUrl().equals(value)) {
				String sFileName = DownloadSettings.songsDirectory
						+ "/"
						+ (task.getFileName());

				File file = new File(sFileName);
				if (file.exists())
					file.delete();

				task.pause();
				pausedTasks.remove(task);
				notifyTaskFinished(task);

				break;
			}
		}
	}

	/**
	 * Runs cancelTask for the URL of every running, queued and paused task.
	 */
	public synchronized void cancelAllDownloads() {
		// Takes a snapshot first, because cancelTask removes entries from the very lists it would
		// otherwise be walking; Java monitors are reentrant, so the nested synchronized call does
		// not block.
		List<DownloadTask> tasks = new ArrayList<DownloadTask>(runningTasks);
		for (int i = 0; i < taskQueue.size(); i++) {
			tasks.add(taskQueue.getTaskAt(i));
		}
		tasks.addAll(pausedTasks);
		for (int i = 0; i < tasks.size(); i++) {
			cancelTask(tasks.get(i).getUrl());
		}
	}


	/**
	 * Passes each paused task whose URL matches to resumeTaskObject.
	 */
	public synchronized void resumeTask(String value) {
		for (int i = 0; i < pausedTasks.size(); i++) {
			DownloadTask task = pausedTasks.get(i);
			if (task != null && task.getUrl().equals(value)) {
				resumeTaskObject(task);
			}
		}
	}

	/**
	 * Stores a new task built with resume "true" and the old key id and task id. If the URL has a
	 * stored row, it broadcasts type 3 with "Pause" as the speed and the row's downloaded_bytes
	 * and precentage columns.
	 */
	public synchronized void pauseTaskObject(DownloadTask task) {

		if (task != null) {

			task.pause();

			String url = task.getUrl();
			try {
				// A local cursor, closed below.
				Cursor cursor = downloadManager.getByImageUrl(url);

				DownloadTask pause_task = createTask(url,
						"true", task.keyId,
						task.getTaskId());

				pausedTasks.add(pause_task);

				// moveToFirst is false on an empty result, so a URL with no row gets no broadcast.
				if (cursor.getColumnCount() != 0) {

					if (cursor.moveToFirst()) {
						Intent intent = new Intent(
								"com.example.download.activities.DownloadListActivity.Notification");
						intent.putExtra("type", 3);
						intent.putExtra("process_speed", "Pause");
						intent.putExtra(
								"download_size",
								cursor.getString(cursor
										.getColumnIndex("downloaded_bytes")));
						intent.putExtra(
								"process_progress",
								cursor.getString(cursor
										.getColumnIndex("precentage")));
						intent.putExtra("url", pause_task.getUrl());
						intent.putExtra("file_name", pause_task.getFileName());
						intent.putExtra("notification_id",
								pause_task.getTaskId());
						appContext.sendBroadcast(intent);
					}

				}
				cursor.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Queues a fresh task with resume "false" and the same key and task ids; run() starts that new
	 * object when a slot frees up. An exception is printed, and the steps after it are skipped.
	 */
	public synchronized void resumeTaskObject(DownloadTask task) {
		if (task != null) {
			try {

				pausedTasks.remove(task);

				downloadManager.updatePauseStatus(task.getUrl(), "false");

				taskQueue.enqueue(createTask(task.getUrl(),
						"false", task.getKeyId(),
						task.getTaskId()));

				task.resume();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called by the listener on completion. A running task sends type 1 with its formatted total
	 * size, and a paused one sends type 1 with "Download Completed". The notification action gets
	 * type 1 in every case, even for a task found in neither list.
	 */
	public synchronized void notifyTaskRemoved(DownloadTask task) {
		if (runningTasks.contains(task)) {
			Intent intent = new Intent("com.example.download.activities.DownloadListActivity");
			intent.putExtra("type", 1);
			intent.putExtra("url", task.getUrl());
			intent.putExtra("file_name", task.getFileName());
			intent.putExtra("process_speed", "");
			intent.putExtra("download_size", formatFileSize(task.getTotal()));
			intent.putExtra("process_progress", (task.getPercent()) + "");
			intent.putExtra("notification_id", task.getTaskId());
			appContext.sendBroadcast(intent);

			runningTasks.remove(task);
		}
		if (pausedTasks.contains(task)) {
			Intent intent = new Intent("com.example.download.activities.DownloadListActivity");
			intent.putExtra("type", 1);
			intent.putExtra("url", task.getUrl());
			intent.putExtra("file_name", task.getFileName());
			intent.putExtra("process_speed", "");
			intent.putExtra("download_size", "Download Completed");
			intent.putExtra("process_progress", (task.getPercent()) + "");
			intent.putExtra("notification_id", task.getTaskId());
			appContext.sendBroadcast(intent);

			pausedTasks.remove(task);
			runningTasks.remove(task);
		}

		Intent noti_intent = new Intent(
				"com.example.download.activities.DownloadListActivity.Notification");
		noti_intent.putExtra("type", 1);
		noti_intent.putExtra("url", task.getUrl());
		noti_intent.putExtra("file_name", task.getFileName());
		noti_intent.putExtra("process_speed", "");
		noti_intent.putExtra("download_size", "Download Completed");
		noti_intent.putExtra("process_progress", (task.getPercent()) + "");
		noti_intent.putExtra("notification_id", task.getTaskId());
		appContext.sendBroadcast(noti_intent);


	}

	/**
	 * Type 4 on both actions, carrying only the url and the notification id.
	 */
	public synchronized void notifyTaskFinished(DownloadTask task) {

		Intent intent = new Intent("com.example.download.activities.DownloadListActivity");
		intent.putExtra("type", 4);
		intent.putExtra("url", task.getUrl());
		intent.putExtra("notification_id", task.getTaskId());
		appContext.sendBroadcast(intent);

		Intent noti_intent = new Intent(
				"com.example.download.activities.DownloadListActivity.Notification");
		noti_intent.putExtra("type", 4);
		noti_intent.putExtra("url", task.getUrl());
		noti_intent.putExtra("notification_id", task.getTaskId());
		appContext.sendBroadcast(noti_intent);
	}

	/**
	 * Each task gets its own listener with the same flag and suffix; Boolean.parseBoolean treats
	 * anything but "true", ignoring case, as false.
	 */
	private DownloadTask createTask(String url, String enable_resume,
			String file_suffix, int taskId) throws MalformedURLException {

		DownloadTaskListener listener = new DownloadTaskListener(this,
				enable_resume, file_suffix);

		return new DownloadTask(appContext, url,
				DownloadSettings.songsDirectory, file_suffix, listener,
				this.downloadManager,
				Boolean.parseBoolean(enable_resume), taskId);
	}

	/**
	 * Picks the largest unit whose value is strictly above 1 and formats it with two decimals in
	 * the default locale: 1536 gives "1.50 KB", 1024 gives "1024.00 Bytes", and 0 gives "0.00
	 * Bytes".
	 */
	public static String formatFileSize(long bytes) {
		double kilobyte = bytes / 1024d;
		double megabyte = bytes / 1024d / 1024d;
		double gigabyte = bytes / 1024d / 1024d / 1024d;
		double terabyte = bytes / 1024d / 1024d / 1024d / 1024d;

		DecimalFormat decimalFormat = new DecimalFormat("0.00");

		if (terabyte > 1)
			return decimalFormat.format(terabyte).concat(" TB");
		else if (gigabyte > 1)
			return decimalFormat.format(gigabyte).concat(" GB");
		else if (megabyte > 1)
			return decimalFormat.format(megabyte).concat(" MB");
		else if (kilobyte > 1)
			return decimalFormat.format(kilobyte).concat(" KB");
		else
			return decimalFormat.format((double) bytes).concat(" Bytes");

	}

}
