/*
 * Ends the splash screen once the home sections request settles: a success caches the sections and
 * moves on to MainActivity, and a failure retries through SplashScreen.loadHomeSections. The retry
 * count lives on SplashScreen, so every new request shares it with this callback.
 */
package com.torvonor.app.activities;

import android.content.Intent;
import android.view.View;

import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Home;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Splash-side reply of the home sections request. A successful reply is cached in
 * MusicHelper.homeList for HomeFragment, then MainActivity opens; a push message's type and id are
 * handed on so MainActivity opens that detail screen. A failed request is retried up to three times
 * before the offline panel shows.
 */
class HomeSectionsCallback implements Callback {
    final SplashScreen splashScreen;

    HomeSectionsCallback(SplashScreen splashScreen1) {
        splashScreen = splashScreen1;
    }

    @Override
    public void success(Object homeModels, Response response) {
        // Retrofit hands over the parsed body as Object; the cast assumes the request was declared
        // to return a List of Home.
        handleSections((List<Home>) homeModels, response);
    }

    public void handleSections(List<Home> homeModels, Response response) {
        // Only a successful reply is cached; otherwise HomeFragment fetches the sections itself.
        if (homeModels != null && homeModels.size() > 0 && "success".equals(homeModels.get(0).getStatus())) {
            MusicHelper.homeList = homeModels;
        }
        // A reply that is not a success still opens MainActivity; only the caching is skipped.
        splashScreen.progressLayout.setVisibility(View.GONE);
        Intent intent = new Intent(splashScreen.getApplicationContext(), MainActivity.class);
        // Extras only for a push message: any extras make MainActivity skip opening Home.
        if (splashScreen.fromNotification) {
            intent.putExtra("type", splashScreen.notificationType);
            intent.putExtra("id", splashScreen.notificationId);
            intent.putExtra("fromNoty", true);
        }
        splashScreen.startActivity(intent);
        splashScreen.finish();
    }

    @Override
    public void failure(RetrofitError error) {
        splashScreen.homeServiceRetryCount++;
        // Counts run 1, 2, 3 over consecutive failures: the first two start another request, and
        // the third shows the offline panel, so three requests are made in all.
        if (splashScreen.homeServiceRetryCount < 3) {
            splashScreen.loadHomeSections();
        } else {
            // Resetting the count gives a later loadHomeSections call its full set of attempts
            // again.
            splashScreen.homeServiceRetryCount = 0;
            splashScreen.progressLayout.setVisibility(View.GONE);
            splashScreen.noInternetLayout.setVisibility(View.VISIBLE);
        }
    }
}
