/*
 * Handles a tap on a playlist song's menu control. It records an analytics event, fills the shared
 * drawer header of PlaylistSongsFragment with the song's image, artist and title, and unlocks the
 * drawer. It then installs a DrawerMenuAdapter for this song built from MusicHelper's full menu
 * labels and icons, and toggles the right-hand drawer. The fragment's static drawer views must be
 * set before any click.
 */
package com.torvonor.app.ui;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.torvonor.app.R;
import com.torvonor.app.fragments.PlaylistSongsFragment;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.ImageLoader;
import com.torvonor.app.helper.MusicHelper;

class PlaylistDrawerClickListener implements View.OnClickListener {


    final PlaylistSongsAdapter songsAdapter;
    final SongItem song;


    PlaylistDrawerClickListener(PlaylistSongsAdapter adapter, SongItem songReference) {
        songsAdapter = adapter;
        song = songReference;
    }

    @Override
    public void onClick(View v) {
        (MyApplication.getInstance(songsAdapter.getContext())).trackEvent("my playlists songs screen category", "Action-click", "drawer open");

        // The image loads only when its path is non-empty; otherwise the header keeps the image it
        // already showed.
        if (!song.getImage().equals(""))
            ImageLoader.loadImage(songsAdapter.context, song.getImage(), PlaylistSongsFragment.drawerHeaderImage, R.drawable.placeholder);

        PlaylistSongsFragment.drawerSubtitle.setText(song.getArtist());
        PlaylistSongsFragment.drawerTitle.setText(song.getTitle());

        // The drawer is unlocked before it is opened, because it may still be locked closed from
        // an earlier close.
        PlaylistSongsFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        DrawerMenuAdapter adapter = new DrawerMenuAdapter(songsAdapter.activity.getApplicationContext(), MusicHelper.menuLabelsFull, MusicHelper.menuIconsFull, songsAdapter.activity, song.getSongId(), null, song, null, songsAdapter.currentKey);
        PlaylistSongsFragment.drawerList.setAdapter(adapter);

        // A click while the right drawer is open closes it, so the same control both opens and
        // closes the menu.
        if (!PlaylistSongsFragment.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            PlaylistSongsFragment.drawerLayout.openDrawer(Gravity.RIGHT);
        } else {
            PlaylistSongsFragment.drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }
}
