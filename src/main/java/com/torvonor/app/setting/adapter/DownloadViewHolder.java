/*
 * Wraps the views of one download row and fills them either from the download database or from
 * live progress reports. The adapter calls bindItem when a row is drawn. DownloadReceiver instead
 * builds a fresh holder on the row it finds and calls postPausableProgress, which hands the update
 * to ProgressUpdateRunnable on the UI thread. A holder made from a null view stays unbound, and
 * both entry points then do nothing.
 */
package com.torvonor.app.setting.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvonor.app.R;
import com.torvonor.app.setting.DownloadDatabase;

import java.util.HashMap;

public class DownloadViewHolder {

    public TextView titleView;
    public TextView speedView;
    public TextView sizeView;
    public ProgressBar progressBar;
    public ImageView pauseButton;
    public ImageView continueButton;
    public TextView pauseLabel;
    public LinearLayout progressLayout;
    public ImageView deleteButton;

    /**
     * False only when the constructor got a null view, for example when findViewWithTag finds no
     * visible row; it guards every method that touches the views.
     */
    private boolean bound = false;
    int position = 0;
    long lastBytes = 0;
    long baseCount = 0, tickCount = 0;
    int lastPercent = 0;
    DownloadDatabase dbHelper;
    Cursor cursor;


    public DownloadViewHolder(View v, Context context) {
        if (v != null) {
            titleView = (TextView) v.findViewById(R.id.title);
            speedView = (TextView) v.findViewById(R.id.speed);
            sizeView = (TextView) v.findViewById(R.id.txtsize);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
            pauseButton = (ImageView) v.findViewById(R.id.btn_pause);
            continueButton = (ImageView) v.findViewById(R.id.btn_continue);
            pauseLabel = (TextView) v.findViewById(R.id.pause);
            progressLayout = (LinearLayout) v.findViewById(R.id.rel_progress);
            deleteButton = (ImageView) v.findViewById(R.id.img_delete);
            dbHelper= DownloadDatabase.getInstance(context);
            bound = true;
        }
    }

    // Keys: 0 url, 1 speed, 2 progress, 3 paused, 4 size, 5 file name
    public static HashMap<Integer, String> createRecord(String url, String speed, String size, String percent, String paused, String fileName) {
        // This map is the record format shared by the adapter, the listeners and
        // ProgressUpdateRunnable; null arguments are stored as null values.
        HashMap<Integer, String> record = new HashMap<Integer, String>();
        record.put(0, url);
        record.put(1, speed);
        record.put(2, percent);
        record.put(3, paused);
        record.put(4, size);
        record.put(5, fileName);
        return record;
    }

    public void bindItem(HashMap<Integer, String> holder) {
        if (!bound)
            return;
        // The title starts from the record's file name and is replaced by the database's file_name
        // when a row exists for this url.
        titleView.setText(holder.get(5));

            try {
                cursor = dbHelper.getByImageUrl(holder.get(0));
                if (cursor!=null && cursor.moveToFirst()) {
                    titleView.setText(cursor.getString(cursor.getColumnIndex("file_name")));
                    String pauseStatus = cursor.getString(cursor.getColumnIndex("pause_status"));
                    // Any value other than false, including true, is shown as paused; a null
                    // status throws and lands in the catch, leaving the views as set so far.
                    if (pauseStatus.equals("false")) {
                        continueButton.setVisibility(View.GONE);
                        pauseButton.setVisibility(View.VISIBLE);
                        pauseLabel.setVisibility(View.GONE);
                        speedView.setVisibility(View.VISIBLE);
                    } else {
                        continueButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.GONE);
                        pauseLabel.setVisibility(View.VISIBLE);
                        speedView.setVisibility(View.GONE);
                        sizeView.setText(cursor.getString(cursor.getColumnIndex("downloaded_bytes")));
                    }

                    String downloadPercentage = cursor.getString(cursor.getColumnIndex("precentage"));
                    if (TextUtils.isEmpty(downloadPercentage)) {
                        progressBar.setProgress(0);
                    } else {
                        // A non-numeric percentage also throws and is caught, so the size text
                        // below is then left unchanged.
                        progressBar.setProgress(Integer.parseInt(downloadPercentage));
                    }
                    sizeView.setText(cursor.getString(cursor.getColumnIndex("downloaded_bytes")));
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }


    }

    public void postPausableProgress(Activity activity, String url, String speed, String size, String percent, String fileName) {
        // Progress reported this way always marks the record as not paused.
        postProgress(activity, url, speed, size, percent, "false", fileName);

    }

    public void postProgress(Activity activity, String url, String speed, String size, final String percent, String paused, String fileName) {
        if (!bound) return;
        final HashMap<Integer, String> pData = createRecord(url, speed, size, percent, paused, fileName);
        try {
            // The view changes go through runOnUiThread so they happen on the main thread; when
            // already called there, the runnable runs immediately.
            activity.runOnUiThread(new ProgressUpdateRunnable(this, size, pData, speed, percent));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
