/*
 * Receives the server's answer to the device registration that SplashScreen starts, and writes its
 * status or error to the log.
 */
package com.torvonor.app.activities;

import android.util.Log;

import com.torvonor.app.model.Home;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Reply of the device registration. Nothing on the screen depends on it, so the result is only
 * logged.
 */
class RegisterDeviceCallback implements Callback {
    final SplashScreen splashScreen;

    RegisterDeviceCallback(SplashScreen splashScreen1) {
        splashScreen = splashScreen1;
    }

    @Override
    public void success(Object data, Response response) {
        // The raw List cast accepts whatever Retrofit parsed; only the first element's status is
        // read.
        handleRegisterResponse((List) data, response);
    }

    public void handleRegisterResponse(List<Home> homeList, Response response) {
        // A null or empty reply logs nothing.
        if (homeList != null && homeList.size() > 0) {
            Log.e("register device", "" + homeList.get(0).getStatus());
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        // Failures are not retried.
        Log.e("register device error", "" + retrofitError.getMessage());
    }
}
