package com.torvonor.app.googleanalytics;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The application. It records the analytics hits (screen views and events) of this run in
 * memory, oldest first; none is sent anywhere.
 */
public class MyApplication extends Application {
    public final List<String> hits = new ArrayList<String>();

    public static MyApplication getInstance(Context context) {
        return (MyApplication) context.getApplicationContext();
    }

    public void trackScreenView(String screenName) {
        hits.add("screen: " + screenName);
    }

    public void trackEvent(String category, String action, String label) {
        hits.add("event: " + category + " / " + action + " / " + label);
    }
}
