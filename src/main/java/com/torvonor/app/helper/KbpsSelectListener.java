/*
 * Dialog button listener for the bitrate choice: it reads the checked row of the list view,
 * decodes that Kbp's link and key, and starts the download with them.
 */
package com.torvonor.app.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import com.torvonor.app.model.Kbp;
import com.torvonor.app.setting.DownloadSettings;

import java.util.List;

final class KbpsSelectListener implements DialogInterface.OnClickListener {
    final ListView lv;
    final List kbpsList;
    final Context context;
    final String songId;

    KbpsSelectListener(ListView listView, List list, Context context, String string) {
        this.lv = listView;
        this.kbpsList = list;
        this.context = context;
        this.songId = string;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        // The button index n is ignored; the choice comes from the list view.
        int position = this.lv.getCheckedItemPosition();
        // getCheckedItemPosition returns -1 (ListView.INVALID_POSITION) when nothing is checked,
        // so the button then does nothing.
        if (position >= 0) {
            String link = MusicHelper.decodeBase64Url(((Kbp) this.kbpsList.get(position)).getLink());
            String key = MusicHelper.decodeBase64Url(((Kbp) this.kbpsList.get(position)).getKbpsKey());
            // requestDownloadUrl runs with songId before the download starts.
            MusicHelper.requestDownloadUrl(this.context, this.songId);
            DownloadSettings.startDownload(link, key, this.context);
        }
    }
}
