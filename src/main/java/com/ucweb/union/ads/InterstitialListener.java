/*
 * Receives load results for the ads queued by an InterstitialManager, tracks and logs each one,
 * and passes it on to the manager's AdListener. A failure with any code but 1000 starts the next
 * pending ad. The caller hears of a failure only when the queue runs out or the code is 1000.
 */
package com.ucweb.union.ads;

import com.ucweb.union.ads.mediation.listener.AdInstance;
import com.ucweb.union.ads.mediation.listener.InterstitialAdListener;
import com.ucweb.union.base.config.AdConfig;

final class InterstitialListener implements InterstitialAdListener {
    private InterstitialManager owner;

    InterstitialListener(InterstitialManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdLoaded(AdInstance instance) {
        // A null instance, as sent by InterstitialLoadTask or an empty queue, is tracked with an
        // empty id.
        String adId = instance != null ? instance.getId() : "";
        // Key 101 holds the placement; a missing config or key yields an empty string here.
        String placement = AdConfig.safeGet(owner.config, 101, "");
        AdUtils.trackEventWithCode("interstitial_success", placement, adId, 0);
        AdUtils.log("Interstitial", "[%s][%s]AdLoaded", adId, placement);

        if (owner.adListener != null) {
            owner.adListener.onAdLoaded(owner);
        } else {
            // nobody to notify: show the ad right away
            owner.showCurrentAd();
        }

        // Dropping the remaining ads means a later failure of this ad is reported directly instead
        // of starting another.
        owner.clearPendingAds();
    }

    @Override
    public final void onAdFailed(AdInstance instance, AdError error) {
        String adId = instance != null ? instance.getId() : "";
        String placement = AdConfig.safeGet(owner.config, 101, "");
        // The error must be non-null, since its code is read here and below.
        AdUtils.trackEventWithCode("interstitial_fail", placement, adId, error.getCode());
        AdUtils.log("Interstitial", "[%s][%s]AdError<%d><%s>",
                adId, placement, error.getCode(), error.getMessage());

        // Example: with two ads left, a failure with code 1001 starts the next one and returns
        // without reporting; code 1000 reports at once.
        switch (error.getCode()) {
            default:
                // try the next ad; when none is left, fall through and report the failure
                if (owner.loadNextAd()) {
                    break;
                }
            case 1000:
                owner.clearPendingAds();
                if (owner.adListener != null) {
                    owner.adListener.onAdFailed(owner, error);
                }
                break;
        }
    }

    @Override
    public final void onAdOpened(AdInstance instance) {
        if (owner.adListener != null) {
            owner.adListener.onAdOpened(owner);
        }
    }

    @Override
    public final void onAdClosed(AdInstance instance) {
        if (owner.adListener != null) {
            owner.adListener.onAdClosed(owner);
        }
    }

    @Override
    public final void onAdClicked(AdInstance instance) {
        if (owner.adListener != null) {
            owner.adListener.onAdClicked(owner);
        }
    }
}
