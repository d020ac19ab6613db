/*
 * Binder stub that forwards remote download calls to the owning DownloadService's scheduler. Only
 * startDownload and cancelAllDownloads act; pause, cancel and resume of a single URL do nothing.
 */
package com.torvonor.app.setting.services;

import android.os.RemoteException;

import com.torvonor.app.DownloadServiceStub;

class DownloadCallbackStub extends DownloadServiceStub {
    private final DownloadService service;

    DownloadCallbackStub(DownloadService service) {
        this.service = service;
    }

    @Override
    public void startDownload(String url, String fn) throws RemoteException {
        // The fn argument is ignored. The file suffix and insert id are read from the service's
        // current fields at call time, and "false" is always passed as the second argument.
        service.scheduler.addTask(url, "false", service.fileSuffix, service.insertId);
    }

    @Override
    public void pauseDownload(String url) throws RemoteException {
    }

    @Override
    public void cancelDownload(String url) throws RemoteException {
    }

    @Override
    public void resumeDownload(String url) throws RemoteException {
    }

    @Override
    public void cancelAllDownloads() throws RemoteException {
        service.scheduler.cancelAllDownloads();
    }
}
