/*
 * Opens the popup menu for one row, anchored to that row's menu button, and hands the choice to a
 * MenuItemListener along with the row's file name.
 */
package com.torvonor.app.setting.downloaded;

import android.view.View;
import android.widget.PopupMenu;

import com.torvonor.app.R;

class MenuOpenListener implements View.OnClickListener {
    final ViewHolder holder;
    final DownloadAdapter adapter;
    final int position;

    MenuOpenListener(DownloadAdapter downloadAdapter, int i, ViewHolder holder) {
        adapter = downloadAdapter;
        position = i;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.menuOpen = 1;
        // The name is read at click time from the adapter's current list, using the position bound
        // to this row.
        final String filename = adapter.songs.get(position).name;
        PopupMenu popup = new PopupMenu(adapter.fragment.activity,
                holder.menuButton);
        // Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.downloadedpoupup_menu,
                popup.getMenu());

        // registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new MenuItemListener(this, filename));
        popup.show(); // showing popup menu
        // popupDismissible is static and is written through the instance here;
        // PopupHideTouchListener sets it back to true.
        adapter.fragment.popupDismissible = false;
    }
}
