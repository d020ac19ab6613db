/*
 * Receives the outcome of an ad request on the looper of the thread that created it, and either
 * shows the returned ad HTML in the fragment's WebView or asks the fragment to move on. Its what
 * codes follow RequestSender's scheme: 1 for a failure and 2 for a body. Every path that does not
 * show an ad calls showNextAd with the fragment's current adIndex, so advancing the index is left
 * to the fragment.
 */
package com.torvonor.app.setting.downloaded;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONObject;

class DownloadingAdResponseHandler extends Handler {

    final DownloadingFragment fragment;

    DownloadingAdResponseHandler(DownloadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                fragment.showNextAd(fragment.adIndex);
                ((Exception) msg.obj).printStackTrace();
                break;

            case 2:
                String jsonResponse = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResponse);
                    if (jsonObject != null) {
                        // Any status other than "000" counts as no ad. getString throws when
                        // status or ad is missing, which lands in the catch and also moves on.
                        if (jsonObject.getString("status").equals("000")) {
                            String adStr = jsonObject.getString("ad");
                            fragment.adWebView.getSettings().setLoadsImagesAutomatically(true);
                            fragment.adWebView.getSettings().setDefaultTextEncodingName("utf-8");
                            fragment.adWebView.getSettings().setJavaScriptEnabled(true);
                            // With a null encoding, loadData takes the HTML as plain text rather
                            // than base64; the mime type carries the utf-8 charset, and JavaScript
                            // was enabled just above so scripts in the ad can run.
                            fragment.adWebView.loadData(adStr, "text/html; charset=utf-8", null);
                        } else {
                            fragment.showNextAd(fragment.adIndex);
                        }
                    } else {
                        fragment.showNextAd(fragment.adIndex);
                    }
                } catch (Exception e) {
                    fragment.showNextAd(fragment.adIndex);
                    Log.e("error:..", e.getMessage() + "..");
                }
                break;
        }
    }


}
