/*
 * A FrameLayout that loads a mediated ad for a placement, following the same request flow as
 * InterstitialManager. loadAd stores the config and asks AdService for ads, or posts
 * MediationLoadTask to report LOAD_FAILED before initialization. The matching AdEvent with code
 * 1000 runs loadAds, which queues one MediationAd per valid response with an adapter chosen by
 * advertiser and starts the first. Each outcome goes to adEventListener, an AdUtils built around
 * this view.
 */
package com.ucweb.union.ads;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ucweb.union.ads.common.event.AdEvent;
import com.ucweb.union.ads.common.event.AdService;
import com.ucweb.union.ads.common.event.model.AdResponse;
import com.ucweb.union.ads.mediation.ad.MediationAd;
import com.ucweb.union.ads.mediation.adapter.AdMobAdapter;
import com.ucweb.union.ads.mediation.adapter.FacebookAdapter;
import com.ucweb.union.ads.mediation.adapter.UnionAdapter;
import com.ucweb.union.ads.mediation.listener.AdLoadListener;
import com.ucweb.union.ads.mediation.listener.BannerAdListener;
import com.ucweb.union.ads.mediation.request.AdRequestEvent;
import com.ucweb.union.ads.mediation.request.repository.AdRepository;
import com.ucweb.union.base.config.AdConfig;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.thread.ThreadUtils;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.ui.layout.ViewParams;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class MediationAdView extends FrameLayout implements AdMarker {
    /**
     * Replaced by each loadAd; key 101 gives the placement used for requests and event matching.
     */
    AdConfig config;
    AdListener adListener;
    private final Context context;
    ViewGroup container = null;
    /**
     * Shared by every queued ad and by MediationLoadTask, so all load outcomes pass through this
     * one object.
     */
    AdLoadListener adEventListener = new AdUtils(this);
    /**
     * Candidates not yet tried, in response order; each loadAds empties it first.
     */
    private Queue<MediationAd> pendingAds = new LinkedList<>();
    private MediationAd currentAd;

    public MediationAdView(Context context) {
        // The superclass gets the application context, while the given context is kept for
        // building MediationAd instances.
        super(context.getApplicationContext());
        this.context = context;
        setFocusable(false);
        setLayoutParams(ViewParams.DEFAULT);
    }

    /**
     * Starts the next candidate if any remain and returns whether one started.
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

    /**
     * config is stored before the initialization check, so even the posted failure sees this
     * request's config.
     */
    public synchronized void loadAd(AdRequest request) {
        this.config = request.getConfig();

        if (!AdUtils.isInitialized(AdUtils.appContext)) {
            // Posted as a task instead of called inline, so the failure arrives after loadAd
            // returns.
            ThreadUtils.post(new MediationLoadTask(this));
        } else {
            // A config without key 101 sends the request with a null placement.
            String placement = config.get(101, null);

            AdUtils.trackEvent("ad_request", placement, "");

            AdService service = ServiceLocator.get(AdService.class);
            // Registered before the post so the reply reaches onEventMainThread, which unregisters
            // when it matches.
            service.eventBus.register(this);
            service.post(new AdRequestEvent(placement));
        }
    }

    /**
     * Replaces the queue with one MediationAd per valid response and starts the first. A null
     * query result starts nothing, and so does a list with no valid entries: both report
     * LOAD_FAILED.
     */
    public void loadAds(String placement) {
        pendingAds.clear();

        // Each valid entry of the repository's list becomes a candidate ad, in list order.
        List<AdResponse> response = ServiceLocator.get(AdRepository.class).query(placement);
        if (response != null) {
            for (AdResponse ad : response) {
                if (ad.isValid()) {
                    MediationAd instance = new MediationAd(context);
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
                                            // Probes for the SDK class first; if it is absent the
                                            // catch below throws AdException.
                                            Class.forName("com.facebook.ads.Ad");
                                            instance.adapter = new FacebookAdapter();
                                            break;
                                        case 1:
                                            // No class probe is made for the union adapter.
                                            instance.adapter = new UnionAdapter();
                                            break;
                                        case 2:
                                            Class.forName("com.google.android.gms.ads.h");
                                            Class.forName("com.google.android.gms.ads.h");
                                            instance.adapter = new AdMobAdapter();
                                            break;
                                        default:
                                            // Only an unknown advertiser name reaches this, with
                                            // type still -1.
                                            AdUtils.check(false, "");
                                            break;
                                    }
                                } catch (ClassNotFoundException e) {
                                    Log.e("Mediation Sdk",
                                            advertiser + " dependencies class doesn't found, Mediation Sdk can't request from "
                                            + advertiser + ".");
                                    // Caught by the outer handler, so only this response is
                                    // dropped and the loop continues.
                                    throw new AdException(advertiser + " dependencies \"" + e.getLocalizedMessage()
                                            + "\" class doesn't found.");
                                }
                            }
                        }
                        // The shared listener must also be a BannerAdListener for this cast to
                        // succeed.
                        instance.listener = (BannerAdListener) adEventListener;
                        instance.config = this.config;

                        // A response with an empty advertiser is queued without any adapter
                        // assigned here.
                        pendingAds.offer(instance);
                    } catch (AdException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Example: two valid responses that both need missing SDKs leave the queue empty, so
        // LOAD_FAILED goes to adEventListener with no instance.
        if (!loadNextAd()) {
            adEventListener.onAdFailed(null, AdError.LOAD_FAILED);
        }
    }

    /**
     * Events for other placements are ignored and the registration stays; a match unregisters
     * whatever its code.
     */
    public void onEventMainThread(AdEvent event) {
        String placement = AdConfig.safeGet(config, 101, "");
        if (placement.equals(event.placement)) {
            AdService service = ServiceLocator.get(AdService.class);
            service.eventBus.unregister(this);

            // Any code other than 1000 ends the wait without building a queue.
            switch (event.code) {
                case 1000:
                    loadAds(placement);
                    break;
                default:
                    break;
            }
        }
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
