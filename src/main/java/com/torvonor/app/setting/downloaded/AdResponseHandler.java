/*
 * Handles two kinds of message for an ad request made by DownloadedFragment.requestAd. A message
 * with what 1 carries an Exception in obj; one with what 2 carries the response body as a String.
 * A successful body is rendered in the fragment's ad web view. An error, a status other than "000"
 * or a parse failure falls back to the next ad slot through showAdAt.
 */
package com.torvonor.app.setting.downloaded;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONObject;

class AdResponseHandler extends Handler{
    final DownloadedFragment fragment;

    AdResponseHandler(DownloadedFragment downloadedFragment) {
        fragment = downloadedFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The request failed, so the next ad slot is tried.
                fragment.showAdAt(fragment.adIndex);
                ((Exception) msg.obj).printStackTrace();
                break;
            case 2:
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    if (jsonObject != null) {
                        // Only status "000" counts as success. A missing "status" or "ad" key
                        // makes getString throw, and the catch below then moves to the next slot.
                        if (jsonObject.getString("status").equals("000")) {
                            String ad = jsonObject.getString("ad");
                            // Remote WebView debugging is switched on only for debuggable builds
                            // on API 19 and up, where this static call exists.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                                    && (fragment.adWebView.getContext().getApplicationInfo().flags
                                    & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                                WebView.setWebContentsDebuggingEnabled(true);
                            }
                            fragment.adWebView.getSettings().setLoadsImagesAutomatically(true);
                            fragment.adWebView.getSettings().setDefaultTextEncodingName("utf-8");
                            // JavaScript is enabled before loadData so that scripts inside the ad
                            // markup can run.
                            fragment.adWebView.getSettings().setJavaScriptEnabled(true);
                            // The ad field is HTML markup loaded directly. The null encoding
                            // argument leaves the charset to the mime type string.
                            fragment.adWebView.loadData(ad, "text/html; charset=utf-8", null);
                        } else {
                            fragment.showAdAt(fragment.adIndex);
                        }
                    } else {
                        fragment.showAdAt(fragment.adIndex);
                    }
                } catch (Exception e) {
                    // A body that is not JSON, or one without the expected keys, lands here and
                    // moves to the next slot.
                    fragment.showAdAt(fragment.adIndex);
                    Log.e("error:..", e.getMessage() + "..");
                }
                break;

        }
    }
}
