/*
 * Application subclass that copies two saved server settings into static fields before any
 * activity is created. Its getInstance and two tracking methods only append formatted strings to
 * hits. TokenCallback writes the same "tokan" key, so a token received in one run is applied at
 * the start of the next.
 */
package com.torvonor.app.googleanalytics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.setting.downloads.StringCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * The application. When the process starts it applies the server settings (permissionPref "tokan"
 * for the music server, "adserver" for the ad server), so every entry uses them. It records the
 * analytics hits (screen views and events) of this run in memory, oldest first; none is sent
 * anywhere.
 */
public class MyApplication extends Application {
    /**
     * Grows by one entry per tracking call for the life of the process; nothing here removes
     * entries.
     */
    public final List<String> hits = new ArrayList<String>();

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences prefs = getSharedPreferences("permissionPref", MODE_PRIVATE);
        // An empty value means nothing was saved, so StringCodec.encodedValue keeps the value it
        // already has.
        if (!(prefs.getString("tokan", "").equals(""))) {
            StringCodec.encodedValue = prefs.getString("tokan", "");
        }
        // Same rule for the ad server, where an empty value leaves MusicHelper.adServer unchanged.
        if (!(prefs.getString("adserver", "").equals(""))) {
            MusicHelper.adServer = prefs.getString("adserver", "");
        }
    }

    public static MyApplication getInstance(Context context) {
        // The cast throws ClassCastException if the application context is not a MyApplication.
        return (MyApplication) context.getApplicationContext();
    }

    public void trackScreenView(String screenName) {
        // For example, "see more Screen" is stored as "screen: see more Screen".
        hits.add("screen: " + screenName);
    }

    public void trackEvent(String category, String action, String label) {
        // For example, ("a", "b", "c") is stored as "event: a / b / c".
        hits.add("event: " + category + " / " + action + " / " + label);
    }
}
