/*
 * Server-side Binder that unpacks incoming transactions and dispatches them to the abstract
 * download methods a subclass implements. Each numbered code checks the interface token, reads the
 * string arguments, calls the matching method, then writes an empty no-exception reply.
 */
package com.torvonor.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DownloadServiceStub extends Binder implements
		DownloadServiceInterface {
	public DownloadServiceStub() {
		// Registering this object under the descriptor lets callers in the same process get it
		// back from queryLocalInterface and skip parceling.
		attachInterface(this, "com.torvonor.app.IDownloadService");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString("com.torvonor.app.IDownloadService");
			return true;
		case 1:
			data.enforceInterface("com.torvonor.app.IDownloadService");
			this.cancelAllDownloads();
			reply.writeNoException();
			return true;
		case 2:
			data.enforceInterface("com.torvonor.app.IDownloadService");
			// Arguments are read in the order the caller wrote them: url first, then
			// destinationPath.
			this.startDownload(data.readString(),data.readString());
			reply.writeNoException();
			return true;
		case 3:
			data.enforceInterface("com.torvonor.app.IDownloadService");
			this.cancelDownload(data.readString());
			reply.writeNoException();
			return true;
		case 4:
			data.enforceInterface("com.torvonor.app.IDownloadService");
			this.pauseDownload(data.readString());
			reply.writeNoException();
			return true;
		case 5:
			data.enforceInterface("com.torvonor.app.IDownloadService");
			this.resumeDownload(data.readString());
			reply.writeNoException();
			return true;
		}
		// Codes outside 1 to 5 fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
