/*
 * Backs the list of active downloads with records built by DownloadViewHolder.createRecord, keyed
 * by url at key 0. DownloadReceiver adds and removes records as the service reports. getView tags
 * each row with its url so progress broadcasts can find the row later. The adapter also holds the
 * shared preferences, editor and service intent that the click listeners it creates write to
 * before starting the download service.
 */
package com.torvonor.app.setting.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import com.torvonor.app.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadAdapter extends BaseAdapter {

    private ArrayList<HashMap<Integer, String>> items;
    Context context;
    public static int activeCount = 0;
    public static int pausedCount = 0;
    public static int completedCount = 0;
    DownloadViewHolder viewHolder;
    SharedPreferences prefs;
    Intent serviceIntent;
    SharedPreferences.Editor prefsEditor;
    boolean paused = false;
    static PopupWindow popup = null;
    String currentUrl;

    public DownloadAdapter(Context activityContext) {
        context = activityContext;
        items = new ArrayList<HashMap<Integer, String>>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int p1) {
        return items.get(p1);
    }

    @Override
    public long getItemId(int p1) {
        return p1;
    }

    public void addItem(String key, boolean paused, String fileName) {
        this.paused = paused;
        HashMap<Integer, String> record = DownloadViewHolder.createRecord(key, null, null, null, paused + "", fileName);
        // contains compares whole maps, so a record is skipped only when all six entries match;
        // the same url with a different paused flag or file name is added again.
        if (!items.contains(record)) {
            items.add(record);
        }
        notifyDataSetChanged();
    }

    public void removeItem(String keyToDelete) {
        for (int i = 0; i < items.size(); i++) {
            // Only the first record with this url is removed; any duplicates stay.
            if (items.get(i).get(0).equals(keyToDelete)) {
                items.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView = convertView;

        if (retView == null) {
            LayoutInflater inf = LayoutInflater.from(context);
            retView = inf.inflate(R.layout.download_progress1, null);
        }
        HashMap<Integer, String> value = items.get(position);
        currentUrl = value.get(0);
        // The url tag lets DownloadReceiver locate this row with findViewWithTag.
        retView.setTag(currentUrl);
        viewHolder = new DownloadViewHolder(retView, context);
        viewHolder.bindItem(value);
        // Each of the four views gets its own listener bound to this row's url and holder, and
        // creating each one also replaces the adapter's serviceIntent.
        viewHolder.continueButton.setOnClickListener(new DownloadItemClickListener(this,currentUrl,viewHolder));
        viewHolder.pauseButton.setOnClickListener(new DownloadItemClickListener(this,currentUrl,viewHolder));
        viewHolder.progressLayout.setOnClickListener(new DownloadItemClickListener(this,currentUrl,viewHolder));
        viewHolder.deleteButton.setOnClickListener(new DownloadItemClickListener(this,currentUrl,viewHolder));

        return retView;
    }


}
