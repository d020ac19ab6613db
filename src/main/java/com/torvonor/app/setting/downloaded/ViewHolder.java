/*
 * Caches the four child views of one inflated song row, so DownloadAdapter.getView can rebind a
 * recycled row without looking them up again.
 */
package com.torvonor.app.setting.downloaded;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
    TextView titleView;
    TextView sizeView;
    LinearLayout progressView;
    ImageView menuButton;
    final DownloadAdapter adapter;

    ViewHolder(DownloadAdapter downloadAdapter) {
        adapter = downloadAdapter;
    }
}
