package com.torvonor.app.setting.downloaded;

/**
 * Ad callbacks. The identity checks against bannerAd ignore events from any other ad object.
 */
class AdEventListener implements com.ucweb.union.ads.b_2 {
    final DownloadedFragment fragment;

    AdEventListener(DownloadedFragment downloadedFragment) {
        fragment = downloadedFragment;
    }

    @Override
    public void a(com.ucweb.union.ads.p adMarker) {
        if (adMarker == fragment.bannerAd) {
        }
    }

    @Override
    public void b(com.ucweb.union.ads.p adMarker) {
    }

    @Override
    public void c(com.ucweb.union.ads.p adMarker) {
        if (adMarker == fragment.bannerAd) {
        }
    }

    @Override
    public void d(com.ucweb.union.ads.p adMarker) {
        if (adMarker == fragment.bannerAd) {
        }
    }

    @Override
    public void a(com.ucweb.union.ads.p adMarker, com.ucweb.union.ads.a_2 adError) {
        // ad has failed to load
        if (adMarker == fragment.bannerAd) {
            // A failed load falls back to the next configured ad slot.
            fragment.showAdAt(fragment.adIndex);
        }
    }
}
