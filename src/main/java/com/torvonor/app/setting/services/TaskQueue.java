/*
 * First-in, first-out queue of waiting download tasks backed by a LinkedList; dequeue reads its
 * scheduler's running list to allow at most three tasks at once.
 */
package com.torvonor.app.setting.services;

import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;


class TaskQueue {

	final DownloadScheduler scheduler;
	private Queue<DownloadTask> queue;

	public TaskQueue(DownloadScheduler scheduler) {
		this.scheduler = scheduler;
		queue = new LinkedList<DownloadTask>();
	}

	public void enqueue(DownloadTask task) {
		queue.offer(task);
	}

	// Blocks until fewer than three tasks are running, then hands out the next one
	public DownloadTask dequeue() {
		// An empty queue returns null straight away, without blocking.
		if (!queue.isEmpty()) {
			while (true) {
				// With three tasks running, this loop spins until one of them is removed.
				if (scheduler.runningTasks.size() < 3) {

					DownloadTask task = queue.poll();

					if (task != null) {
						Log.e("task....eeeee", task.getFileName() + "...");
						return task;
					}
				}
			}
		}
		return null;
	}

	/**
	 * An index past the end yields null; a negative one reaches LinkedList.get, which throws.
	 */
	public DownloadTask getTaskAt(int index) {
		if (index >= size())
			return null;
		return ((LinkedList<DownloadTask>) this.queue).get(index);
	}

	public int size() {
		return queue.size();
	}

	public boolean removeTask(DownloadTask task) {
		return queue.remove(task);
	}

}
