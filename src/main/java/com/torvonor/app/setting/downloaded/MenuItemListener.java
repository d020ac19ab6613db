/*
 * Handles a choice in a row's popup menu. The item titled "open" passes the decoded file path to
 * DownloadedFragment.openFile. Any other item shows a confirmation dialog whose Yes button runs
 * DeleteConfirmListener. It keeps the MenuOpenListener that opened the menu to reach the adapter,
 * the fragment and the row position.
 */
package com.torvonor.app.setting.downloaded;

import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.MenuItem;
import android.widget.PopupMenu;

import java.net.URLDecoder;

class MenuItemListener implements PopupMenu.OnMenuItemClickListener{
    final String songName;
    final MenuOpenListener menuOpenListener;

    MenuItemListener(MenuOpenListener menuOpenListener, String songName) {
        this.menuOpenListener = menuOpenListener;
        this.songName = songName;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Matches on the item's title text, so changing a title in the menu resource changes which
        // branch runs.
        if (item.getTitle().equals("open")) {
            menuOpenListener.adapter.fragment.openFile(menuOpenListener.adapter.settings.songsDirectory + "/"
                    + URLDecoder.decode(songName));
            menuOpenListener.adapter.fragment.popupWindow.dismiss();
            menuOpenListener.adapter.fragment.menuOpen = 0;
        } else {
            final AlertDialog.Builder alert = new AlertDialog.Builder(menuOpenListener.adapter.fragment.activity);
            alert.setTitle(Html
                    .fromHtml("<font color='#184ea6'>Delete" +
                            "</font>"));

            alert.setMessage("Are you sure want to delete this record ?");

            alert.setPositiveButton("Yes", new DeleteConfirmListener(this));
            alert.setNegativeButton("No", new CancelClickListener(this));

            alert.show();

            // menuOpen is reset as soon as the dialog is shown, before the user answers.
            menuOpenListener.adapter.fragment.menuOpen = 0;
        }
        // Returns true to mark the click as handled.
        return true;
    }
}
