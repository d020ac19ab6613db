/*
 * Listens for events from the union ads library and acts only on the ad held in
 * MusicHelper.unionAd, compared by reference; when that ad fails, it asks MusicHelper to show the
 * next ad spot for the current adIndex with the app context.
 */
package com.torvonor.app.helper;

final class AdListener implements com.ucweb.union.ads.AdListener {
    AdListener() {
    }

    @Override
    public void onAdLoaded(com.ucweb.union.ads.AdMarker adMarker) {
        if (adMarker == MusicHelper.unionAd) {
        }
    }

    @Override
    public void onAdClosed(com.ucweb.union.ads.AdMarker adMarker) {
    }

    @Override
    public void onAdOpened(com.ucweb.union.ads.AdMarker adMarker) {
        if (adMarker == MusicHelper.unionAd) {
        }
    }

    @Override
    public void onAdClicked(com.ucweb.union.ads.AdMarker adMarker) {
        if (adMarker == MusicHelper.unionAd) {
        }
    }

    @Override
    public void onAdFailed(com.ucweb.union.ads.AdMarker adMarker, com.ucweb.union.ads.AdError adError) {
        if (adMarker == MusicHelper.unionAd) {
            MusicHelper.showNextAdSpot(MusicHelper.adIndex, MusicHelper.appContext);
        }
    }
}
