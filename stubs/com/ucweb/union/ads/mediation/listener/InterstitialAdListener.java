// Stand-in for the ucweb union ad SDK's InterstitialAdListener.
package com.ucweb.union.ads.mediation.listener;

public interface InterstitialAdListener extends AdLoadListener {
    void onAdLoaded(AdInstance instance);

    void onAdOpened(AdInstance instance);

    void onAdClosed(AdInstance instance);

    void onAdClicked(AdInstance instance);
}
