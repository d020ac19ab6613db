package com.torvonor.app.setting.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import com.torvonor.app.setting.services.DownloadService;
import com.torvonor.app.setting.services.NotificationService;

import java.util.UUID;

public class FileUtils {

	/**
	 * Takes the last path segment of the URL and drops any query string. A blank result becomes a
	 * random UUID name ending in .apk. Unless extar_code is "N", the code is put before the
	 * extension, so "a/song.mp3?x=1" with "2" gives "song~2.mp3", or at the end of a name without one.
	 */
	public static String getFileName(String url,String extar_code) {
		int qIndex = url.lastIndexOf('?');
		String fName;
		if (qIndex > 1) {
			fName = url.substring(url.lastIndexOf('/', qIndex) + 1, qIndex);
		} else {
			fName = url.substring(url.lastIndexOf('/') + 1);
		}
		if (fName == null || "".equals(fName.trim())) {
			UUID uuid = UUID.randomUUID();
			fName = uuid.toString() + ".apk";
		}

		// Insert the suffix before the file extension
		if(!extar_code.equals("N")){
			String ext = fName.lastIndexOf(".") < 0 ? "" : fName.substring(fName.lastIndexOf("."));
			fName=fName.substring(0, fName.length() - ext.length());	
			fName+="~"+extar_code+ext;		
			
		}

		// Decoding comes after the suffix is added, so an encoded slash that decodes into the name
		// is cut away again by lastPathComponent.
		return lastPathComponent(java.net.URLDecoder.decode(fName));
	}

	/**
	 * Keeps only the text after the last '/' or '\\'. A blank, "." or ".." result is replaced by a
	 * random .apk name, so the value returned never names the current or parent directory.
	 */
	private static String lastPathComponent(String name) {
		int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		if (sep >= 0) {
			name = name.substring(sep + 1);
		}
		if ("".equals(name.trim()) || ".".equals(name) || "..".equals(name)) {
			name = UUID.randomUUID().toString() + ".apk";
		}
		return name;
	}
	
	 /**
	  * True when a running service's class name matches NotificationService. Integer.MAX_VALUE
	  * asks for every entry the system will report.
	  */
	 public static boolean isNotificationServiceRunning(Context context) {
	        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	        for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	            if (NotificationService.class.getName().equals(service.service.getClassName())) {
	                return true;
	            }
	        }
	        return false;
	    }
	 /**
	  * Same check as above, made against DownloadService.
	  */
	 public static boolean isDownloadServiceRunning(Context context) {
	        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	        for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	            if (DownloadService.class.getName().equals(service.service.getClassName())) {
	                return true;
	            }
	        }
	        return false;
	    }

}
