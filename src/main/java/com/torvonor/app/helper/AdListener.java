package com.torvonor.app.helper;

/**
 * Only an error callback for MusicHelper.unionAd has an effect.
 */
final class AdListener implements com.ucweb.union.ads.b_2 {
    AdListener() {
    }

    @Override
    public void a(com.ucweb.union.ads.p adMarker) {
        if (adMarker == MusicHelper.unionAd) {
        }
    }

    @Override
    public void b(com.ucweb.union.ads.p adMarker) {
    }

    @Override
    public void c(com.ucweb.union.ads.p adMarker) {
        if (adMarker == MusicHelper.unionAd) {
        }
    }

    @Override
    public void d(com.ucweb.union.ads.p adMarker) {
        if (adMarker == MusicHelper.unionAd) {
        }
    }

    @Override
    public void a(com.ucweb.union.ads.p adMarker, com.ucweb.union.ads.a_2 adError) {
        // Errors from other ad objects are ignored; for the current one the next spot after
        // adIndex is tried.
        if (adMarker == MusicHelper.unionAd) {
            MusicHelper.showNextAdSpot(MusicHelper.adIndex, MusicHelper.appContext);
        }
    }
}
