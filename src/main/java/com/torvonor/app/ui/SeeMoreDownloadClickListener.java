/*
 * Handles a tap on a Content row's download icon. It records an analytics event, logs the bitrate
 * count and opens MusicHelper's download dialog with that Content's Kbps list.
 */
package com.torvonor.app.ui;

import android.util.Log;
import android.view.View;

import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Content;

/**
 * Starts the download dialog for one online Content row.
 */
class SeeMoreDownloadClickListener implements View.OnClickListener{
    /**
     * The listener reads the adapter's context and activity at click time, so the dialog uses the
     * adapter's state then, not when the listener was built.
     */
    final PlaylistAdapter adapter;
    final Content content;

    SeeMoreDownloadClickListener(PlaylistAdapter adapter, Content content)
    {
        this.adapter=adapter;
        this.content=content;
    }

    @Override
    public void onClick(View view) {
        // Does nothing when there is no Kbps list. An empty list still reaches the dialog.
        if(content.getKbps()!=null) {
            // The event is tracked before the context check, so it is sent even when no dialog
            // opens.
            MyApplication.getInstance((adapter.getContext())).trackEvent("see more screen category", "Action-click", "download now");
            // Logged at error level under the tag kbpssize; a list of three entries logs "3".
            Log.e("kbpssize", "" + content.getKbps().size());
            if (adapter.context != null) {
                // The id is decoded the same way as the row's displayed text before it is used.
                MusicHelper.showDownloadDialog(adapter.context, adapter.activity, content.getKbps(), MusicHelper.decodeBase64Url(content.getId()));
            }
        }
    }
}
