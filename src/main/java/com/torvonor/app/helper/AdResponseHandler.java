/*
 * Handler that acts on the result of an ad request: message what 1 carries an Exception, and what
 * 2 carries the response body as a String. A response whose status field is "000" and whose ad
 * field holds HTML is rendered in MusicHelper.adWebView; an error, an empty ad, any other status
 * or a JSON parse failure falls back to MusicHelper.showNextAdSpot for the current adIndex.
 */
package com.torvonor.app.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONObject;

final class AdResponseHandler extends Handler {
    final Context context;

    AdResponseHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        String response;
        switch (msg.what) {
            case 1: {
                // msg.obj must be an Exception here; the next spot is requested before the cast,
                // so the fallback runs even if the cast throws.
                MusicHelper.showNextAdSpot(MusicHelper.adIndex, this.context);
                ((Exception) msg.obj).printStackTrace();
                break;
            }
            case 2: {
                response = (String) msg.obj;
                try {
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null) {
                        // getString throws JSONException when status or ad is missing, and the
                        // catch below turns that into a move to the next ad spot.
                        if (jsonObject.getString("status").equals("000")) {
                            final String tag = "ad";
                            String ad = jsonObject.getString(tag);
                            // setWebContentsDebuggingEnabled exists only from API 19, hence the
                            // version check; remote debugging is for debuggable builds only.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (context.getApplicationInfo().flags
                                    & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                                WebView.setWebContentsDebuggingEnabled(true);
                            }
                            if (ad == null || ad.equals("")) {
                                MusicHelper.showNextAdSpot(MusicHelper.adIndex, this.context);
                                break;
                            }
                            MusicHelper.adWebView.getSettings().setLoadsImagesAutomatically(true);
                            MusicHelper.adWebView.getSettings().setDefaultTextEncodingName("utf-8");
                            MusicHelper.adWebView.getSettings().setJavaScriptEnabled(true);
                            // The third argument of loadData is the encoding; null means the HTML
                            // is not treated as base64.
                            MusicHelper.adWebView.loadData(ad, "text/html; charset=utf-8", null);
                            break;
                        }
                        MusicHelper.showNextAdSpot(MusicHelper.adIndex, this.context);
                    }
                    break;
                } catch (Exception e) {
                    MusicHelper.showNextAdSpot(MusicHelper.adIndex, this.context);
                    break;
                }
            }

        }
    }
}
