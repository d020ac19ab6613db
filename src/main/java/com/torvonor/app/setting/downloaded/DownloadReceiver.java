/*
 * Turns broadcasts from the download service into changes to the downloading list.
 * DownloadingFragment registers it for one action, and the integer extra type selects the change:
 * 6 adds a row, 0 posts progress to a visible row, 1 and 4 remove a row, and 9 only records the
 * url. Each case also stores the reported url in the fragment's currentUrl.
 */
package com.torvonor.app.setting.downloaded;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.torvonor.app.setting.adapter.DownloadViewHolder;
import com.torvonor.app.setting.model.NameValue;

public class DownloadReceiver extends BroadcastReceiver {

    final DownloadingFragment fragment;

    public DownloadReceiver(DownloadingFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        handleDownloadIntent(intent);
    }

    private void handleDownloadIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action.equals("com.example.download.activities.DownloadListActivity")) {
                // A missing type gives -1, which matches no case and is ignored.
                int extraType = intent.getIntExtra("type", -1);
                switch (extraType) {
                    case 6:
                        String fileUrl = intent.getStringExtra("url");
                        boolean isPaused = intent.getBooleanExtra("is_paused", false);
                        String fileName = intent.getStringExtra("file_name");
                        fragment.currentUrl = fileUrl;
                        // Empty urls are not added, though currentUrl has already been overwritten
                        // above.
                        if (!TextUtils.isEmpty(fileUrl)) {
                            fragment.downloadAdapter.addItem(fileUrl, isPaused, fileName);
                            fragment.emptyText.setVisibility(View.GONE);
                        }
                        break;
                    case 0:
                        fileUrl = intent.getStringExtra("url");
                        fileName = intent.getStringExtra("file_name");
                        fragment.currentUrl = fileUrl;
                        String percentage = intent.getStringExtra("process_progress");
                        if (!TextUtils.isEmpty(fileUrl)) {
                            // Rows are tagged with their url in DownloadAdapter.getView; when the
                            // row is off screen this is null, the holder stays unbound and the
                            // update is discarded.
                            View item = fragment.listView.findViewWithTag(fileUrl);
                            DownloadViewHolder viewHolder = new DownloadViewHolder(item, fragment.appContext);
                            String downSpeed = intent.getStringExtra("process_speed");
                            String downloadSize = intent.getStringExtra("download_size");
                            viewHolder.postPausableProgress(fragment.activity, fileUrl, downSpeed, downloadSize, percentage, fileName);
                        }
                        break;

                    case 1:
                        fileUrl = intent.getStringExtra("url");
                        fileName = intent.getStringExtra("file_name");
                        String fileSize = intent.getStringExtra("download_size");
                        NameValue nameVal = new NameValue();
                        nameVal.name = fileName;
                        nameVal.value = fileSize;

                        fragment.currentUrl = fileUrl;
                        if (!TextUtils.isEmpty(fileUrl)) {
                            fragment.downloadAdapter.removeItem(fileUrl);
                            // The empty message returns once the last row has gone.
                            if (fragment.downloadAdapter.getCount() <= 0) {
                                fragment.emptyText.setVisibility(View.VISIBLE);
                            }
                        }
                        // Sent even when the url was empty, so receivers of update_downloaded get
                        // type 11 for every completion report.
                        Intent completedIntent = new Intent("update_downloaded");
                        completedIntent.putExtra("type", 11);
                        fragment.appContext.sendBroadcast(completedIntent);
                        break;
                    case 4:
                        String deletedUrl = intent.getStringExtra("url");
                        fragment.currentUrl = deletedUrl;
                        if (!TextUtils.isEmpty(fragment.currentUrl)) {
                            // Removes the row only; DeleteConfirmListener may already have removed
                            // it, and removeItem then finds nothing.
                            fragment.downloadAdapter.removeItem(fragment.currentUrl);
                            if (fragment.downloadAdapter.getCount() <= 0) {
                                fragment.emptyText.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case 9:
                        String initUrl = intent.getStringExtra("url");
                        // Type 9 changes no view.
                        fragment.currentUrl = initUrl;
                        break;
                }
            }
        }
    }
}
