/*
 * Shows a full-screen ad chosen either by the "adtype" intent extra or by an ordered list of
 * Base64-encoded ad spot names taken from MusicHelper.adSpotNames. onCreate binds the views,
 * creates the interstitial manager with its listener and then branches: "videoad" goes straight to
 * loadAd with the video zone, and any other type calls showFirstAd. The spot name decides one of
 * three paths: "vserv" builds a request URL and sends it through RequestSender with a callback
 * that holds this activity, "uc-unionad" loads an interstitial and mounts a frame in
 * ucAdContainer, and "custom" loads the URL from the extras into the WebView. showNextAd makes the
 * same choice for the entry after a given index and stores that position in adIndex.
 */
package com.torvonor.app.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvonor.app.R;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.network.RequestSender;

import java.util.List;

public class BillBoardAdActivity extends android.support.v7.app.AppCompatActivity {
    Activity activity;
    WebView webView;
    FrameLayout ucAdContainer;
    FrameLayout otherAdContainer;
    ImageView closeImage;
    LinearLayout adLayout;
    private LinearLayout adRootLayout;
    private FrameLayout ucAdFrame;
    com.ucweb.union.ads.InterstitialManager ucAdManager;
    /**
     * Holds the same list object as MusicHelper.adSpotNames, not a copy; each entry is decoded
     * with decodeBase64Url before it is compared.
     */
    List<String> adServers;
    String adUrl;
    String adType;
    /**
     * Index in adServers of the spot being shown; it starts at 0 to match showFirstAd and is moved
     * forward only by showNextAd.
     */
    int adIndex = 0;
    /**
     * Built at field initialisation with this activity and registered on ucAdManager in onCreate,
     * before any path can load an interstitial.
     */
    private final com.ucweb.union.ads.AdListener adListener = new BillBoardAdListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billboard_ad_activity);

        activity = this;
        adLayout = (LinearLayout) findViewById(R.id.linear_ad);
        webView = (WebView) findViewById(R.id.billboardAd);
        closeImage = (ImageView) findViewById(R.id.closeImg);
        ucAdContainer = (FrameLayout) findViewById(R.id.uc_unuion_ad);
        otherAdContainer = (FrameLayout) findViewById(R.id.other_ad);
        Bundle extras = getIntent().getExtras();
        // The starting intent must carry an "adtype" string, because adType.equals is called on it
        // without a null check.
        adType = extras.getString("adtype");
        adServers = MusicHelper.adSpotNames;
        ucAdManager = new com.ucweb.union.ads.InterstitialManager(activity);
        ucAdManager.setAdListener(adListener);
        // Must run before any call to showUcUnionAd, which adds adRootLayout to a new frame, and
        // before onDestroy, which clears it.
        initAdLayout();
        // Read before the branch below so that the "custom" path in showFirstAd can load it.
        adUrl = extras.getString("ourAdvtUrl");

        if (adType.equals("videoad")) {
            // The video path skips the spot list entirely.
            loadAd(this.getApplicationContext(), "VSERV_VIDEO_ZONE_ID");
        } else {
            showFirstAd();
        }

        closeImage.setOnClickListener(new CloseClickListener(this));
    }

    private void initAdLayout() {
        adRootLayout = new LinearLayout(activity);
        adRootLayout.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Gathers ANDROID_ID, the package name and the WebView user agent and passes them with the
     * advertiser ID and IMEI from MainActivity to a MusicHelper URL builder; the video type uses
     * buildAdUrl, and every other type also adds the screen resolution through buildAdUrlWithSbd.
     * The local adUrl shadows the field, so the custom URL from the extras is left unchanged.
     */
    public void loadAd(Context wrapperActivity, String serId) {
        String androidId = Settings.Secure.getString(wrapperActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String appPackage = wrapperActivity.getPackageName();
        // Reads the user agent from the bound WebView, so webView must already be set, as onCreate
        // does before this can run.
        String userAgent = webView.getSettings().getUserAgentString();

        String adUrl;
        if (adType.equals("videoad")) {
            webView.setVisibility(View.VISIBLE);
            adUrl = MusicHelper.buildAdUrl(serId, userAgent, appPackage, MainActivity.advertiseId, MainActivity.imeiNumber, androidId, false);
            requestVideoAd(adUrl, wrapperActivity);
        } else {
            String screensize = MusicHelper.getScreenResolution(this.getApplicationContext());
            adUrl = MusicHelper.buildAdUrlWithSbd(serId, userAgent, appPackage, MainActivity.advertiseId, MainActivity.imeiNumber, androidId, screensize, false);
            requestBannerAd(adUrl, wrapperActivity);
        }
    }

    public void requestVideoAd(String adurl, Context wrapperActivity) {
        VideoAdCallback videoAdCallback = new VideoAdCallback(this);
        RequestSender rs = new RequestSender(videoAdCallback);
        // The response is handled by VideoAdCallback, which holds this activity.
        rs.send(adurl);
    }

    public void requestBannerAd(String adurl, Context wrapperActivity) {
        OtherAdCallback otherAdCallback = new OtherAdCallback(this);
        RequestSender rs = new RequestSender(otherAdCallback);
        // The response is handled by OtherAdCallback, which holds this activity.
        rs.send(adurl);

    }

    public void showUcUnionAd() {
        // The load is started first, and the frame that holds adRootLayout at the top of a
        // full-size frame is then added to ucAdContainer.
        com.ucweb.union.ads.AdRequest request = com.ucweb.union.ads.AdRequest.newBuilder().pub("YOUR_UNION_PUB_ID").build();
        ucAdManager.loadAd(request);

        ucAdFrame = new FrameLayout(activity);
        ViewGroup.LayoutParams frameParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        ucAdFrame.setLayoutParams(frameParams);
        ucAdFrame.addView(adRootLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        ucAdContainer.addView(ucAdFrame);
    }

    public void showFirstAd() {
        // An empty list shows nothing, and so does a first name that matches none of the three
        // values; in both cases the container visibility is left as the layout set it.
        if (adServers.size() > 0) {
            String firstAdSpot = MusicHelper.decodeBase64Url(adServers.get(0));
            if (firstAdSpot.equalsIgnoreCase("vserv")) {
                otherAdContainer.setVisibility(View.VISIBLE);
                ucAdContainer.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                loadAd(this.getApplicationContext(), "VSERV_BILLBOARD_ZONE_ID");

            } else if (firstAdSpot.equalsIgnoreCase("uc-unionad")) {
                otherAdContainer.setVisibility(View.GONE);
                ucAdContainer.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                showUcUnionAd();

            } else if (firstAdSpot.equalsIgnoreCase("custom")) {
                otherAdContainer.setVisibility(View.VISIBLE);
                ucAdContainer.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                // The custom URL is loaded only when it is non-null and non-empty; otherwise the
                // WebView is made visible but stays blank.
                if (adUrl != null && !adUrl.equals("")) {
                    webView.loadUrl(adUrl);
                }
            }
        }
    }

    // Shows the ad network that follows the given position in the list
    public void showNextAd(int adIndex) {
        // Example: with three spots and adIndex 1, 3 > 2 holds, so entry 2 is decoded and
        // this.adIndex becomes 2; with adIndex 2, 3 > 3 fails and nothing changes.
        if (adServers.size() > adIndex + 1) {
            this.adIndex = adIndex + 1;
            String nextAdSpot = MusicHelper.decodeBase64Url(adServers.get(adIndex + 1));
            if (nextAdSpot.equalsIgnoreCase("vserv")) {
                otherAdContainer.setVisibility(View.VISIBLE);
                ucAdContainer.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                loadAd(this.getApplicationContext(), "VSERV_BILLBOARD_ZONE_ID");

            } else if (nextAdSpot.equalsIgnoreCase("uc-unionad")) {
                otherAdContainer.setVisibility(View.GONE);
                ucAdContainer.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                showUcUnionAd();

            } else if (nextAdSpot.equalsIgnoreCase("custom")) {
                otherAdContainer.setVisibility(View.VISIBLE);
                ucAdContainer.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                if (adUrl != null && !adUrl.equals("")) {
                    webView.loadUrl(adUrl);
                }
            }
        }
    }

    @Override
     protected void onDestroy() {
       // Removes the children of adRootLayout and drops the references to the layout and the
       // manager before the activity is torn down.
       adRootLayout.removeAllViews();
        adRootLayout = null;
        ucAdManager = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
