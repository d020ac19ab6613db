/*
 * Applies one progress report to a row's views on the UI thread, posted by
 * DownloadViewHolder.postProgress.
 */
package com.torvonor.app.setting.adapter;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

class ProgressUpdateRunnable implements Runnable {

    final DownloadViewHolder holder;
    final String downloadedBytes;
    final HashMap<Integer, String> itemData;
    final String speedText;
    final String progressText;

    ProgressUpdateRunnable(DownloadViewHolder holder, String downloadedBytes, HashMap<Integer, String> itemData, String speedText, String progressText) {
        this.holder = holder;
        this.downloadedBytes = downloadedBytes;
        this.itemData = itemData;
        this.speedText = speedText;
        this.progressText = progressText;
    }

    @Override
    public void run() {
        // Reports with no size, or with the literal text null that string concatenation of a null
        // value gives, are dropped without touching the row.
        if (downloadedBytes == null || downloadedBytes.equals("null"))
            return;

        // The title is rewritten only when it differs from the file name stored at key 5.
        if (!holder.titleView.getText().equals(itemData.get(5))){
            Log.e("viewholder...filename", itemData.get(5) + "..");
            holder.titleView.setText(itemData.get(5));
        }

        holder.sizeView.setText(downloadedBytes);
        holder.speedView.setText(speedText);

        if (TextUtils.isEmpty(progressText)) {
            holder.progressBar.setProgress(0);
        } else {
            // The emptiness check uses progressText but the value parsed is key 2; both come from
            // the same percent argument.
            holder.progressBar.setProgress(Integer.parseInt(itemData.get(2)));
        }
        holder.tickCount = holder.baseCount;
        holder.tickCount++;
    }

}
