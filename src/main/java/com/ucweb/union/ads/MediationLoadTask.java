/*
 * Runnable posted by MediationAdView before initialization; it reports LOAD_FAILED to the view's
 * adEventListener with no ad instance.
 */
package com.ucweb.union.ads;

final class MediationLoadTask implements Runnable {
    private MediationAdView adView;

    MediationLoadTask(MediationAdView adView) {
        this.adView = adView;
    }

    @Override
    public final void run() {
        adView.adEventListener.onAdFailed(null, AdError.LOAD_FAILED);
    }
}
