// Stand-in for the ucweb union ad SDK's AdUtils (helpers, and the banner view's load listener): no ad service is ever started here, so every load fails.
package com.ucweb.union.ads;

import android.content.Context;
import android.util.Log;

import com.ucweb.union.ads.mediation.listener.AdInstance;
import com.ucweb.union.ads.mediation.listener.BannerAdListener;

public class AdUtils implements BannerAdListener {
    public static Context appContext;

    private final MediationAdView view;

    public AdUtils(MediationAdView view) {
        this.view = view;
    }

    public static boolean isInitialized(Context context) {
        return false;
    }

    public static void check(boolean condition, String message) {
        if (!condition) {
            throw new AdException(message);
        }
    }

    public static void log(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public static void trackEvent(String event, String placement, String adId) {
    }

    public static void trackEventWithCode(String event, String placement, String adId, int code) {
    }

    @Override
    public void onAdFailed(AdInstance instance, AdError error) {
        // try the next queued ad; when none is left, report the failure
        if (!view.loadNextAd() && view.adListener != null) {
            view.adListener.onAdFailed(view, error);
        }
    }
}
