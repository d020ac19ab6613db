/*
 * Receives ad events for the fragment's banner. Only a failure of that banner leads to any action:
 * the fragment is asked for the next entry in its ad order.
 */
package com.torvonor.app.setting.downloaded;

class DownloadingAdListener implements com.ucweb.union.ads.AdListener {

    final DownloadingFragment fragment;

    DownloadingAdListener(DownloadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdLoaded(com.ucweb.union.ads.AdMarker adMarker) {
        if (adMarker == fragment.adView) {

        }
    }

    @Override
    public void onAdFailed(com.ucweb.union.ads.AdMarker adMarker, com.ucweb.union.ads.AdError adError) {
        if (adMarker == fragment.adView) {
            // Passing adIndex makes showNextAd try adIndex + 1, so a chain of failures walks the
            // order list until it runs out.
            fragment.showNextAd(fragment.adIndex);
        }
    }

    @Override
    public void onAdClosed(com.ucweb.union.ads.AdMarker adMarker) {
    }

    @Override
    public void onAdOpened(com.ucweb.union.ads.AdMarker adMarker) {
        if (adMarker == fragment.adView) {

        }

    }

    @Override
    public void onAdClicked(com.ucweb.union.ads.AdMarker adMarker) {
        if (adMarker == fragment.adView) {

        }
    }
}
