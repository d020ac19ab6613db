/*
 * Receives callbacks from the banner ad view that DownloadedFragment creates. Only a failed load
 * of that fragment's own banner does any work: it moves the fragment on to the ad slot after the
 * current adIndex.
 */
package com.torvonor.app.setting.downloaded;

class AdEventListener implements com.ucweb.union.ads.AdListener {
    final DownloadedFragment fragment;

    AdEventListener(DownloadedFragment downloadedFragment) {
        fragment = downloadedFragment;
    }

    @Override
    public void onAdLoaded(com.ucweb.union.ads.AdMarker adMarker) {
        if (adMarker == fragment.bannerAd) {
        }
    }

    @Override
    public void onAdClosed(com.ucweb.union.ads.AdMarker adMarker) {
    }

    @Override
    public void onAdOpened(com.ucweb.union.ads.AdMarker adMarker) {
        if (adMarker == fragment.bannerAd) {
        }
    }

    @Override
    public void onAdClicked(com.ucweb.union.ads.AdMarker adMarker) {
        if (adMarker == fragment.bannerAd) {
        }
    }

    @Override
    public void onAdFailed(com.ucweb.union.ads.AdMarker adMarker, com.ucweb.union.ads.AdError adError) {
        // ad has failed to load
        if (adMarker == fragment.bannerAd) {
            // showAdAt loads slot adIndex + 1 and advances adIndex, so repeated failures walk down
            // the slot list until no slot is left.
            fragment.showAdAt(fragment.adIndex);
        }
    }
}
