// Stand-in for the ucweb union ad SDK's AdListener: the ad callbacks an app implements.
package com.ucweb.union.ads;

public interface AdListener {
    void onAdLoaded(AdMarker ad);

    void onAdFailed(AdMarker ad, AdError error);

    void onAdOpened(AdMarker ad);

    void onAdClosed(AdMarker ad);

    void onAdClicked(AdMarker ad);
}
