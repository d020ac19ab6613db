/*
 * Handles a tap on a playlist row's download icon. It records an analytics event and, if the row's
 * Content has a non-null getKbps value, opens the download dialog for that content's decoded id.
 */
package com.torvonor.app.ui;

import android.view.View;

import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.model.Content;
import com.torvonor.app.helper.MusicHelper;

class DownloadClickListener implements View.OnClickListener {
    final PlaylistDetailAdapter adapter;
    final Content content;

    DownloadClickListener(PlaylistDetailAdapter adapter, Content item) {
        this.adapter = adapter;
        content = item;
    }

    @Override
    public void onClick(View v) {

        MyApplication.getInstance(adapter.getContext())
                .trackEvent("playlist detail screen category", "Action-click",
                        "download clicked");
        // Without a getKbps value no dialog opens, and the tap is only logged.
        if (content.getKbps() != null) {
            MusicHelper.showDownloadDialog(adapter.context, adapter.activity,
                    content.getKbps(), MusicHelper.decodeBase64Url(content.getId()));
        }
    }
}
