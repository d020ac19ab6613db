/*
 * Posted by InterstitialManager before initialization; it reports LOAD_FAILED to the manager's
 * listener with no instance.
 */
package com.ucweb.union.ads;

final class InterstitialLoadTask implements Runnable {
    private InterstitialManager owner;

    InterstitialLoadTask(InterstitialManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.listener.onAdFailed(null, AdError.LOAD_FAILED);
    }
}
