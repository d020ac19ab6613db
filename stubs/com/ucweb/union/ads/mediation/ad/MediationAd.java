// Stand-in for the ucweb union ad SDK's MediationAd: one mediated banner; it never loads an ad.
package com.ucweb.union.ads.mediation.ad;

import android.content.Context;

import com.ucweb.union.ads.common.event.model.AdResponse;
import com.ucweb.union.ads.mediation.adapter.AdAdapter;
import com.ucweb.union.ads.mediation.listener.BannerAdListener;
import com.ucweb.union.base.config.AdConfig;

public class MediationAd {
    public AdResponse response;
    public AdAdapter adapter;
    public BannerAdListener listener;
    public AdConfig config;

    public MediationAd(Context context) {
    }

    public void start() {
    }
}
