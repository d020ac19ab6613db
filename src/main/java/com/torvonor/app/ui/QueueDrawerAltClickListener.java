/*
 * Opens QueueFragment's shared right-hand drawer for one queue song when its button is clicked,
 * carrying the short menu rather than the full one used by QueueDrawerClickListener. It logs an
 * analytics event, fills the static header image and texts from the SongItem, unlocks the drawer,
 * installs a new DrawerMenuAdapter and toggles the drawer. Last, it registers the adapter's
 * current drawerToggle as the drawer's listener, so that toggle receives the close callback.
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

class QueueDrawerAltClickListener implements View.OnClickListener {
    /**
     * Despite its name this is the queue list adapter; its context, activity and drawerToggle are
     * read on each click.
     */
    final QueueListAdapter queueFragment;
    final SongItem item;
    /**
     * Passed as the source to loadBlurredImage when the item's image is empty.
     */
    final String searchType;

    QueueDrawerAltClickListener(QueueListAdapter queueFragment, SongItem itemo, String searchTypeo) {
        this.queueFragment = queueFragment;
        this.item = itemo;
        this.searchType = searchTypeo;
    }

    @Override
    public void onClick(View view) {
        MyApplication.getInstance(queueFragment.context).trackEvent("queue screen category", "Action-click", "drawer opened");

        // A null image leaves the header image as the previous item left it; an empty one takes
        // the blurred branch below.
        if (item.getImage() != null) {
            if (!item.getImage().equals("")) {
                Picasso.with(queueFragment.context).load(item.getImage())
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder).into(QueueFragment.drawerHeaderImage);
            } else {
                // Substring checks run in this order, so a type containing both "artist" and
                // "album" gets the artist drawable; a type matching none falls to the local song
                // drawable.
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
        // Unlocked so the user can also drag the drawer; the queue toggles in this package relock
        // it when it closes.
        QueueFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // Receives the application context plus the activity, the song id and the SongItem, with
        // the other item slots null, and the item's type.
        DrawerMenuAdapter drawerAdapter = new DrawerMenuAdapter(queueFragment.activity.getApplicationContext(),
                MusicHelper.menuLabelsShort, MusicHelper.menuIconsShort, queueFragment.activity, item.getSongId(), null, item, null, item.getType());
        QueueFragment.drawerList.setAdapter(drawerAdapter);

        // A click while the drawer is already open closes it instead.
        if (!QueueFragment.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            QueueFragment.drawerLayout.openDrawer(Gravity.RIGHT);
        } else {
            QueueFragment.drawerLayout.closeDrawer(Gravity.RIGHT);
        }
        // Registered after the drawer is opened, replacing any listener set earlier.
        QueueFragment.drawerLayout.setDrawerListener(queueFragment.drawerToggle);
    }
}
