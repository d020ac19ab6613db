/*
 * Shows the list of downloads in progress and keeps it in step with the download service. The
 * adapter is created in onCreate, so it keeps its rows across view rebuilds. onCreateView wires
 * the list, sends the service a type 2 command and registers a DownloadReceiver that updates the
 * adapter from broadcasts. It also places a banner at the top and tries ad sources in the order
 * given by MusicHelper.adSpotNames, falling back to the next one on failure through
 * DownloadingAdListener.
 */
package com.torvonor.app.setting.downloaded;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonor.app.R;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.network.RequestSender;
import com.torvonor.app.setting.adapter.DownloadAdapter;
import com.torvonor.app.setting.services.DownloadService;
import com.torvonor.app.setting.services.NotificationService;
import com.torvonor.app.setting.utils.FileUtils;

import java.util.List;

public class DownloadingFragment extends Fragment {
    View rootView;
    FrameLayout bannerContainer;
    public com.ucweb.union.ads.MediationAdView adView;
    WebView adWebView;
    /**
     * Position in adOrder of the source last tried by showNextAd; showAd always uses entry 0 and
     * leaves this at its current value.
     */
    int adIndex = 0;
    List<String> adOrder;
    Context appContext;
    ListView listView;
    TextView emptyText;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    DownloadAdapter downloadAdapter;
    DownloadedFragment downloadedFragment;

    private DownloadReceiver receiver;
    Activity activity;
    /**
     * Last url reported by any broadcast, written by DownloadReceiver.
     */
    String currentUrl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity().getApplicationContext();
         activity=getActivity();
        // Created here rather than in onCreateView so rows survive when the view is destroyed and
        // rebuilt.
        downloadAdapter = new DownloadAdapter(getActivity());
        downloadedFragment = new DownloadedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_downloading, container, false);
        listView = (ListView) rootView.findViewById(R.id.list_downloading);
        emptyText = (TextView) rootView.findViewById(R.id.txt_not_found);
        adWebView = (WebView) rootView.findViewById(R.id.adWebViewDownloading);
        adOrder = MusicHelper.adSpotNames;
        appContext = getActivity().getApplicationContext();
        activity=getActivity();
        bannerContainer = (FrameLayout) rootView.findViewById(R.id.fl_banner_container);
        //adding ADVIEW
        adView = new com.ucweb.union.ads.MediationAdView(activity);
        // adListener is a field initializer, so it is already set when this runs.
        adView.setAdListener(adListener);
        bannerContainer.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        listView.setAdapter(downloadAdapter);
        // Shows the empty message if no rows exist yet; DownloadReceiver hides it when the first
        // row arrives.
        if (downloadAdapter.getCount() <= 0) {
            emptyText.setVisibility(View.VISIBLE);
        }

        prefs = appContext.getSharedPreferences("dwnld_list", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Stored with commit before startService so the service finds it when it reads the
        // preferences.
        prefsEditor.putInt("type", 2);
        prefsEditor.commit();

        // Started even when it runs: the service reads the type 2 command only in onStartCommand,
        // and that lists the downloads it holds.
        Intent serviceIntent = new Intent(appContext, DownloadService.class);
        appContext.startService(serviceIntent);
        if (!FileUtils.isNotificationServiceRunning(appContext)) {
            Intent notificationIntent = new Intent(appContext, NotificationService.class);
            appContext.startService(notificationIntent);
        }
        // A rebuilt view would otherwise register a second receiver on the application context,
        // and each broadcast would then be handled twice.
        if (receiver != null) {
            appContext.unregisterReceiver(receiver);
        }
        receiver = new DownloadReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.download.activities.DownloadListActivity");
        // Registered on the application context, so it outlives this view and is removed only in
        // onDestroy.
        appContext.registerReceiver(receiver, intentFilter);
        if (MusicHelper.isNetworkConnected(getContext())) {
            showAd();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            if (receiver != null) {
                appContext.unregisterReceiver(receiver);
            }

            // Each service is started only if it is not running when the fragment goes away.
            if (!FileUtils.isDownloadServiceRunning(appContext)) {
                Intent serviceIntent = new Intent(appContext, DownloadService.class);
                appContext.startService(serviceIntent);
            }
            if (!FileUtils.isNotificationServiceRunning(appContext)) {
                Intent notificationIntent = new Intent(appContext, NotificationService.class);
                appContext.startService(notificationIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    public void loadVservAd() {
        // ANDROID_ID, the advertising id and imeiNumber from MainActivity, the web view's user
        // agent and the package name all go into the ad url built by MusicHelper.buildAdUrl.
        String android_id = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        loadAdFromUrl(MusicHelper.buildAdUrl("YOUR_VSERV_ZONE_ID", adWebView.getSettings().getUserAgentString(), getContext().getPackageName()
                , MainActivity.advertiseId, MainActivity.imeiNumber, android_id, false));
    }


    public void loadAdFromUrl(String adUrl) {
        // The reply is handled by DownloadingAdResponseHandler with this fragment.
        new RequestSender(new DownloadingAdResponseHandler(this)).send(adUrl);
    }

    public void loadUcAd() {
        // Loading happens inside adView, and its outcome arrives at adListener; a failure moves on
        // through showNextAd.
        com.ucweb.union.ads.AdRequest request = com.ucweb.union.ads.AdRequest.newBuilder().pub("YOUR_PUB_ID@YOUR_SLOT_ID").build();
        adView.loadAd(request);
    }

    public void showAd() {
        int length = adOrder.size();
        if (length > 0) {
            // Entries are decoded with MusicHelper.decodeBase64Url before the names are matched
            // case-insensitively; an unknown name shows no ad and does not fall back.
            String value = MusicHelper.decodeBase64Url(adOrder.get(0));
            if (value.equalsIgnoreCase("vserv")) {
                adWebView.setVisibility(View.VISIBLE);
                loadVservAd();
            } else if (value.equalsIgnoreCase("uc-unionad")) {
                adWebView.setVisibility(View.GONE);
                loadUcAd();
            } else if (value.equalsIgnoreCase("custom")) {
                adWebView.setVisibility(View.VISIBLE);
                // A custom page is loaded straight into the web view, which reports no failure to
                // adListener.
                if (MusicHelper.customAdUrl != null && !MusicHelper.customAdUrl.equals("")) {
                    adWebView.loadUrl(MusicHelper.customAdUrl);
                }
            }
        }
    }

    public void showNextAd(int index) {
        int length = adOrder.size();
        // Stops once index + 1 passes the end; for example, with three entries a failure at index
        // 2 loads nothing more.
        if (length > index + 1) {
            adIndex = index + 1;
            String value = MusicHelper.decodeBase64Url(adOrder.get(index + 1));
            if (value.equalsIgnoreCase("vserv")) {
                adWebView.setVisibility(View.VISIBLE);
                loadVservAd();
            } else if (value.equalsIgnoreCase("uc-unionad")) {
                adWebView.setVisibility(View.GONE);
                loadUcAd();
            } else if (value.equalsIgnoreCase("custom")) {
                adWebView.setVisibility(View.VISIBLE);
                if (MusicHelper.customAdUrl != null && !MusicHelper.customAdUrl.equals("")) {
                    adWebView.loadUrl(MusicHelper.customAdUrl);
                }
            }
        }
    }


    final com.ucweb.union.ads.AdListener adListener = new DownloadingAdListener(this);
}
