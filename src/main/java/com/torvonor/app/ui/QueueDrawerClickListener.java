/*
 * Opens QueueFragment's shared right-hand drawer with the full menu for one queue song. It logs an
 * analytics event, fills the header image, title and subtitle from the SongItem, unlocks the
 * drawer, installs a DrawerMenuAdapter and toggles the drawer open or closed. It then registers
 * the adapter's current drawerToggle as the drawer listener.
 */
package com.torvonor.app.ui;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.torvonor.app.R;
import com.torvonor.app.fragments.QueueFragment;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.ImageLoader;
import com.torvonor.app.helper.MusicHelper;
import com.squareup.picasso.Picasso;

class QueueDrawerClickListener implements View.OnClickListener {
    /**
     * The queue list adapter; its context, activity and drawerToggle are read on each click.
     */
    final QueueListAdapter queueFragment;
    final SongItem item;
    final String searchType;

    QueueDrawerClickListener(QueueListAdapter queueFragment, SongItem itemo, String searchTypeo) {
        this.queueFragment = queueFragment;
        this.item = itemo;
        this.searchType = searchTypeo;
    }

    @Override
    public void onClick(View view) {
        MyApplication.getInstance(queueFragment.context).trackEvent("queue screen category", "Action-click", "drawer opened");

        // A null image keeps the previous header image. An empty image uses the blurred loader
        // with searchType as source and a fallback chosen by the first matching substring of the
        // type, ending with the local song drawable.
        if (item.getImage() != null) {
            if (!item.getImage().equals("")) {
                Picasso.with(queueFragment.context).load(item.getImage())
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder).into(QueueFragment.drawerHeaderImage);
            } else {
                if (item.getType().contains("artist")) {
                    ImageLoader.loadBlurredImage(queueFragment.context, searchType, QueueFragment.drawerHeaderImage, R.drawable.artist);
                } else if (item.getType().contains("mood")) {
                    ImageLoader.loadBlurredImage(queueFragment.context, searchType, QueueFragment.drawerHeaderImage, R.drawable.mood);
                } else if (item.getType().contains("album")) {
                    ImageLoader.loadBlurredImage(queueFragment.context, searchType, QueueFragment.drawerHeaderImage, R.drawable.album);
                } else if (item.getType().contains("playlist")) {
                    ImageLoader.loadBlurredImage(queueFragment.context, searchType, QueueFragment.drawerHeaderImage, R.drawable.playlist);
                } else {
                    ImageLoader.loadBlurredImage(queueFragment.context, searchType, QueueFragment.drawerHeaderImage, R.drawable.localsong);
                }
            }
        }
        QueueFragment.drawerHeaderSubtitle.setText(item.getArtist());
        QueueFragment.drawerHeaderTitle.setText(item.getTitle());
        // Unlocked before opening; the queue toggles relock it on close.
        QueueFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        // Full labels and icons, with the activity, the song id, the SongItem in its slot and the
        // item's type.
        DrawerMenuAdapter drawerAdapter = new DrawerMenuAdapter(queueFragment.activity.getApplicationContext(), MusicHelper.menuLabelsFull,
                MusicHelper.menuIconsFull, queueFragment.activity, item.getSongId(), null, item, null, item.getType());
        QueueFragment.drawerList.setAdapter(drawerAdapter);

        // A second click while the drawer is open closes it.
        if (!QueueFragment.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            QueueFragment.drawerLayout.openDrawer(Gravity.RIGHT);
        } else {
            QueueFragment.drawerLayout.closeDrawer(Gravity.RIGHT);
        }
        // Set after opening, replacing any earlier listener.
        QueueFragment.drawerLayout.setDrawerListener(queueFragment.drawerToggle);
    }
}
