/*
 * Turns the ad server's reply into either a displayed ad or a move to the next ad spot. Every
 * failure path ends in showNextAd with the current adIndex: a transport error, a status other than
 * 000, an empty ad or unparsable JSON.
 */
package com.torvonor.app.activities;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONObject;

/**
 * Result of the full-screen ad request sent through RequestSender: what 1 carries an Exception,
 * what 2 the body, {"status":"000","ad":"<html>"} when there is an ad. The ad is shown in the
 * activity's WebView; anything else moves on to the next ad spot.
 */
class OtherAdCallback extends Handler {
    final BillBoardAdActivity billBoardAdActivity;

    OtherAdCallback(BillBoardAdActivity billBoardAdActivity1) {
        billBoardAdActivity = billBoardAdActivity1;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The error is printed after moving on, so msg.obj must hold an Exception in this
                // branch.
                billBoardAdActivity.showNextAd(billBoardAdActivity.adIndex);
                ((Exception) msg.obj).printStackTrace();
                break;
            case 2:
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    // Any status other than 000 counts as no ad, and so does an empty ad field.
                    String ad = jsonObject.getString("status").equals("000") ? jsonObject.getString("ad") : "";
                    if (ad.equals("")) {
                        billBoardAdActivity.showNextAd(billBoardAdActivity.adIndex);
                        // This break leaves the switch, so the WebView is not touched.
                        break;
                    }
                    billBoardAdActivity.webView.getSettings().setLoadsImagesAutomatically(true);
                    billBoardAdActivity.webView.getSettings().setDefaultTextEncodingName("utf-8");
                    billBoardAdActivity.webView.getSettings().setJavaScriptEnabled(true);
                    billBoardAdActivity.webView.loadData(ad, "text/html; charset=utf-8", null);
                } catch (Exception e) {
                    billBoardAdActivity.showNextAd(billBoardAdActivity.adIndex);
                    Log.e("error:..", e.getMessage() + "..");
                }
                break;
        }
    }
}
