// Stand-in for the ucweb union ad SDK's InterstitialAd: one mediated interstitial; it never loads an ad.
package com.ucweb.union.ads.mediation.ad;

import android.content.Context;

import com.ucweb.union.ads.common.event.model.AdResponse;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.listener.InterstitialAdListener;
import com.ucweb.union.base.config.AdConfig;

public class InterstitialAd {
    public AdResponse response;
    public AdAdapter adapter;
    public InterstitialAdListener listener;
    public AdConfig config;

    public InterstitialAd(Context context) {
    }

    public void start() {
    }
}
