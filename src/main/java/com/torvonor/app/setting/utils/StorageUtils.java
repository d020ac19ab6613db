/*
 * Checks external storage before a download is queued: both state methods test for MEDIA_MOUNTED,
 * and hasEnoughStorage requires at least 10 MB free.
 */
package com.torvonor.app.setting.utils;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {

	static public boolean isExternalStorageMounted() {
		String storageState = Environment.getExternalStorageState();
		return storageState.equals(Environment.MEDIA_MOUNTED);
	}
	
	static public long getAvailableStorageBytes() {
		String path = Environment.getExternalStorageDirectory().toString();

		StatFs fs;
		long blockSize;
		long availableBlocks;
		try {
			fs = new StatFs(path);
			availableBlocks = fs.getAvailableBlocks();
			blockSize = fs.getBlockSize();
		}

		catch (RuntimeException e) {
			// A failure in StatFs counts as 0 bytes, which fails hasEnoughStorage.
			return 0;
		}

		// For example, 2560 free blocks of 4096 bytes give 10485760, exactly the threshold, which
		// passes because the test is >=.
		return availableBlocks * blockSize;
	}
	
	static public boolean hasEnoughStorage() {
		return getAvailableStorageBytes() >= 10 * 1024 * 1024;
	}
	
	static public boolean isSdCardAvailable(){
		String storageState = Environment.getExternalStorageState();
		return storageState.equals(Environment.MEDIA_MOUNTED);
	}
	

}
