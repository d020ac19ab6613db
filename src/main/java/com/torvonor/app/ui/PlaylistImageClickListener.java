/*
 * Handles a tap on a playlist song's image. It fills the shared drawer header of
 * PlaylistSongsFragment with the song's picture, artist and title, then installs a
 * DrawerMenuAdapter built from MusicHelper's short menu labels and icons. It toggles the
 * right-hand drawer and then installs the adapter's drawerToggle as the drawer listener. Unlike
 * PlaylistDrawerClickListener, it sends no analytics event and loads the image through Picasso.
 */
package com.torvonor.app.ui;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.torvonor.app.R;
import com.torvonor.app.fragments.PlaylistSongsFragment;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.helper.MusicHelper;
import com.squareup.picasso.Picasso;

class PlaylistImageClickListener implements View.OnClickListener {


    final PlaylistSongsAdapter songsAdapter;
    final SongItem song;

    PlaylistImageClickListener(PlaylistSongsAdapter adapter, SongItem songReference) {
        songsAdapter = adapter;
        song = songReference;
    }

    @Override
    public void onClick(View v) {

        // Null and empty image paths both skip loading; otherwise Picasso shows the placeholder
        // while loading and also if loading fails.
        if (song.getImage() != null && !song.getImage().equals(""))
            Picasso.with(songsAdapter.context).load(song.getImage()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(PlaylistSongsFragment.drawerHeaderImage);

        PlaylistSongsFragment.drawerSubtitle.setText(song.getArtist());
        PlaylistSongsFragment.drawerTitle.setText(song.getTitle());

        // Unlocking is needed so that openDrawer can show a drawer that an earlier close locked
        // shut.
        PlaylistSongsFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        // Uses the short label and icon arrays, so this drawer offers a smaller menu than the one
        // opened from the drawer button.
        DrawerMenuAdapter adapter = new DrawerMenuAdapter(songsAdapter.activity.getApplicationContext(), MusicHelper.menuLabelsShort, MusicHelper.menuIconsShort, songsAdapter.activity, song.getSongId(), null, song, null, songsAdapter.currentKey);
        PlaylistSongsFragment.drawerList.setAdapter(adapter);

        if (!PlaylistSongsFragment.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            PlaylistSongsFragment.drawerLayout.openDrawer(Gravity.RIGHT);
        } else {
            PlaylistSongsFragment.drawerLayout.closeDrawer(Gravity.RIGHT);
        }
        // Runs after the drawer state change, so songsAdapter.drawerToggle is installed again on every
        // click.
        PlaylistSongsFragment.drawerLayout.setDrawerListener(songsAdapter.drawerToggle);


    }
}
