/*
 * Declares the remote download operations a Binder service exposes. Every operation except
 * cancelling all downloads picks its download by destination path, and any call may fail with
 * RemoteException.
 */
package com.torvonor.app;

import android.os.IInterface;
import android.os.RemoteException;

public interface DownloadServiceInterface extends IInterface {
	public void cancelAllDownloads() throws RemoteException;

	public void startDownload(String url, String destinationPath)
			throws RemoteException;

	public void cancelDownload(String destinationPath) throws RemoteException;

	public abstract void pauseDownload(String destinationPath)
			throws RemoteException;

	public abstract void resumeDownload(String destinationPath)
			throws RemoteException;
}
