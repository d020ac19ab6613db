/*
 * Callbacks from DownloadTask: onStart before connecting, and onProgress after each chunk is read.
 */
package com.torvonor.app.setting.services;

public interface DownloadListener {

	void onProgress(DownloadTask task);

	void onStart(DownloadTask task);
}
