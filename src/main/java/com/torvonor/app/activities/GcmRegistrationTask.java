/*
 * Obtains a GCM registration id on a background thread and passes it on the main thread to
 * SplashScreen.registerDevice.
 */
package com.torvonor.app.activities;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Registers with GCM off the main thread, then sends the registration id with the device details
 * to the server.
 */
class GcmRegistrationTask extends AsyncTask<Void, Void, String> {
    final SplashScreen splashScreen;

    GcmRegistrationTask(SplashScreen splashScreen1) {
        splashScreen = splashScreen1;
    }

    @Override
    protected String doInBackground(Void... params) {
        // The empty default survives any registration failure, which onPostExecute treats as
        // having no id.
        String gcmId = "";
        try {
            gcmId = splashScreen.gcmService.register(splashScreen.senderId);
        } catch (Exception e) {
            Log.e("GCM register", "" + e.getMessage());
        }
        return gcmId;
    }

    @Override
    protected void onPostExecute(String gcmId) {
        // A null or empty id skips the server call.
        if (gcmId != null && !gcmId.equals("")) {
            // The device details are read from SplashScreen fields at this point, after
            // registration has finished.
            splashScreen.registerDevice(gcmId, splashScreen.deviceModel, splashScreen.deviceManufacturer, splashScreen.androidVersion);
        }
    }
}
