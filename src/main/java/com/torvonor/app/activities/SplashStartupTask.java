/*
 * Reads the advertising id with the splash screen's application context and writes it to the
 * shared SplashScreen.prefs. Any exception from the lookup or the write is caught and only logged,
 * so a failed run leaves the stored value as it was.
 */
package com.torvonor.app.activities;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Background start-up work of the splash screen. The advertising id may only be read off the main
 * thread; it is stored as "advertiseID" in "permissionPref", where MainActivity reads it for the ad
 * requests.
 */
class SplashStartupTask implements Runnable {
    final SplashScreen splashScreen;

    SplashStartupTask(SplashScreen splashScreen1) {
        splashScreen = splashScreen1;
    }

    @Override
    public void run() {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(splashScreen.getApplicationContext());
            SharedPreferences.Editor editor = SplashScreen.prefs.edit();
            editor.putString("advertiseID", adInfo.getId());
            // commit() writes synchronously, and it blocks only this worker thread.
            editor.commit();
        } catch (Exception e) {
            // The empty-string prefix keeps a null exception message from reaching Log.e as null;
            // it is logged as the text "null" instead.
            Log.e("advertiseID", "" + e.getMessage());
        }
    }
}
