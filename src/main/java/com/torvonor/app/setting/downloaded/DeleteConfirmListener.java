/*
 * Handles the Yes button of the delete confirmation. It deletes the song file, drops its row from
 * the shared song list, then rescans the songs directory and refreshes the list.
 */
package com.torvonor.app.setting.downloaded;

import android.content.DialogInterface;

import java.io.File;
import java.net.URLDecoder;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final MenuItemListener menuItemListener;

    DeleteConfirmListener(MenuItemListener menuItemListener) {
        this.menuItemListener = menuItemListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // songName is URL-decoded before it is joined to the static songs directory, the same way
        // MenuItemListener builds the path for opening.
        String filepath = menuItemListener.menuOpenListener.adapter.settings.songsDirectory + "/"
                + URLDecoder.decode(menuItemListener.songName);
        File sfile = new File(filepath);
        sfile.delete();
        // Removes the entry by the row position captured when the menu was opened. loadSongs then
        // rebuilds the list from the files on disk.
        DownloadedFragment.songs.remove(menuItemListener.menuOpenListener.position);

        menuItemListener.menuOpenListener.adapter.fragment
                .loadSongs(new File(menuItemListener.menuOpenListener.adapter.settings.songsDirectory),
                        menuItemListener.menuOpenListener.adapter.context);
        menuItemListener.menuOpenListener.adapter.fragment.adapter.notifyDataSetChanged();
    }
}
