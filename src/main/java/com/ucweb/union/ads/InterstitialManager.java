/*
 * Loads and shows one interstitial ad for a placement by trying mediated ads in order. loadAd
 * stores the request's config. If the library is initialized it registers on the AdService bus and
 * posts an AdRequestEvent; otherwise it reports LOAD_FAILED from a posted task. On the matching
 * AdEvent with code 1000, loadAds queues one InterstitialAd per valid response, each with an
 * adapter chosen by advertiser, and starts the first. InterstitialListener then moves through the
 * queue on failures and reports to adListener; with no adListener a loaded ad is shown at once.
 */
package com.ucweb.union.ads;

import android.content.Context;
import android.util.Log;

import com.ucweb.union.ads.common.event.AdEvent;
import com.ucweb.union.ads.common.event.AdService;
import com.ucweb.union.ads.common.event.model.AdResponse;
import com.ucweb.union.ads.mediation.ad.InterstitialAd;
import com.ucweb.union.ads.mediation.adapter.AdMobAdapter;
import com.ucweb.union.ads.mediation.adapter.FacebookAdapter;
import com.ucweb.union.ads.mediation.adapter.UnionAdapter;
import com.ucweb.union.ads.mediation.listener.AdLoadListener;
import com.ucweb.union.ads.mediation.listener.InterstitialAdListener;
import com.ucweb.union.ads.mediation.request.AdRequestEvent;
import com.ucweb.union.ads.mediation.request.repository.AdRepository;
import com.ucweb.union.base.config.AdConfig;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.thread.ThreadUtils;
import com.ucweb.union.base.util.StringUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class InterstitialManager implements AdMarker {
    private static final String TAG = InterstitialManager.class.getSimpleName();
    private final Context context;
    /**
     * Set by each loadAd; key 101 is the placement that AdEvents are matched against.
     */
    AdConfig config;
    AdListener adListener;
    /**
     * Shared by every queued ad; it reads config, adListener and the queue back through this
     * manager.
     */
    AdLoadListener listener = new InterstitialListener(this);
    /**
     * Ads not yet tried, in response order; emptied on each loadAds, once an ad loads and once a
     * failure is reported.
     */
    private Queue<InterstitialAd> pendingAds = new LinkedList<>();
    /**
     * The ad most recently started, which showCurrentAd shows.
     */
    private InterstitialAd currentAd;

    public InterstitialManager(Context context) {
        this.context = context;
    }

    /**
     * Starts the head of the queue if there is one; false tells the caller every candidate has
     * been tried.
     */
    final boolean loadNextAd() {
        final boolean hasNext;
        if (!pendingAds.isEmpty()) {
            currentAd = pendingAds.poll();
            currentAd.start();
            hasNext = true;
        } else {
            hasNext = false;
        }

        return hasNext;
    }

    public void clearPendingAds() {
        pendingAds.clear();
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * config is replaced even when the library is not initialized, so the failure callback logs
     * this request's placement.
     */
    public synchronized void loadAd(AdRequest request) {
        this.config = request.getConfig();

        if (!AdUtils.isInitialized(AdUtils.appContext)) {
            // The failure is posted as a task instead of called inline, so the listener runs after
            // loadAd has returned.
            ThreadUtils.post(new InterstitialLoadTask(this));
        } else {
            // With no key 101, the request is posted with a null placement.
            String placement = config.get(101, null);

            AdUtils.trackEvent("ad_request", placement, "");

            AdService service = ServiceLocator.get(AdService.class);
            // Registration comes before the post so the answering AdEvent reaches
            // onEventMainThread, which unregisters again.
            service.eventBus.register(this);
            service.post(new AdRequestEvent(placement));
        }
    }

    /**
     * Replaces the queue with one InterstitialAd per valid response and starts the first. A null
     * result, or one with no valid entries, starts nothing and reports LOAD_FAILED.
     */
    public void loadAds(String placement) {
        pendingAds.clear();

        // Each valid entry of this list becomes a candidate, in list order.
        List<AdResponse> response = ServiceLocator.get(AdRepository.class).query(placement);
        if (response != null) {
            for (AdResponse ad : response) {
                if (ad.isValid()) {
                    InterstitialAd instance = new InterstitialAd(context);
                    try {
                        instance.response = ad;
                        if (instance.response != null) {
                            String advertiser = instance.response.getValue("advertiser");
                            if (!StringUtils.isEmpty(advertiser)) {
                                // map the advertiser name to its adapter; a missing SDK class drops this ad
                                int type = -1;
                                try {
                                    switch (advertiser) {
                                        case "admob":
                                            type = 2;
                                            break;
                                        case "union":
                                            type = 1;
                                            break;
                                        case "facebook":
                                            type = 0;
                                            break;
                                        default:
                                            break;
                                    }
                                    switch (type) {
                                        case 0:
                                            // Probes for the SDK class before building its
                                            // adapter; a ClassNotFoundException reaches the catch
                                            // below.
                                            Class.forName("com.facebook.ads.Ad");
                                            instance.adapter = new FacebookAdapter();
                                            break;
                                        case 1:
                                            // The union adapter is built without any class probe.
                                            instance.adapter = new UnionAdapter();
                                            break;
                                        case 2:
                                            Class.forName("com.google.android.gms.ads.h");
                                            Class.forName("com.google.android.gms.ads.h");
                                            instance.adapter = new AdMobAdapter();
                                            break;
                                        default:
                                            // Reached only for an advertiser outside the three
                                            // known names, with type still -1.
                                            AdUtils.check(false, "");
                                            break;
                                    }
                                } catch (ClassNotFoundException e) {
                                    Log.e("Mediation Sdk",
                                            advertiser + " dependencies class doesn't found, Mediation Sdk can't request from "
                                            + advertiser + ".");
                                    // The outer catch turns this into a skipped entry, and the
                                    // loop goes on with the remaining responses.
                                    throw new AdException(advertiser + " dependencies \"" + e.getLocalizedMessage()
                                            + "\" class doesn't found.");
                                }
                            }
                        }
                        // Every instance reports to the same listener, which the cast requires to
                        // be an InterstitialAdListener.
                        instance.listener = (InterstitialAdListener) listener;
                        instance.config = this.config;

                        // An empty advertiser skips adapter selection, so such an ad is queued
                        // with no adapter set here.
                        pendingAds.offer(instance);
                    } catch (AdException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Example: three responses, two valid, one needing a missing SDK, leave one ad queued, and
        // it starts. An empty queue is reported through the listener as a failure with no
        // instance.
        if (!loadNextAd()) {
            listener.onAdFailed(null, AdError.LOAD_FAILED);
        }
    }

    /**
     * Does nothing before any ad has started or while the current ad has no adapter.
     */
    public void showCurrentAd() {
        if (currentAd != null) {
            if (currentAd.adapter != null) {
                currentAd.adapter.show();
            }
        }
    }

    /**
     * Events for other placements are ignored and keep the registration; the first matching event
     * unregisters whatever its code.
     */
    public void onEventMainThread(AdEvent event) {
        String placement = AdConfig.safeGet(config, 101, "");
        if (placement.equals(event.placement)) {
            AdService service = ServiceLocator.get(AdService.class);
            service.eventBus.unregister(this);

            // Only code 1000 builds the queue; any other code just ends the wait.
            switch (event.code) {
                case 1000:
                    loadAds(placement);
                    break;
                default:
                    break;
            }
        }
    }
}
