/*
 * Opens the right-hand options drawer for one local song. It fills MyPlaylistSongsFragment's
 * static header with the song's album art, title and artist, installs a DrawerMenuAdapter with the
 * short menu for that song, and toggles the drawer. LocalSongDrawerToggle re-locks the drawer when
 * it closes.
 */
package com.torvonor.app.ui;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.torvonor.app.R;
import com.torvonor.app.fragments.MyPlaylistSongsFragment;
import com.torvonor.app.helper.MusicHelper;

import com.squareup.picasso.Picasso;

class LocalSongMenuListener implements View.OnClickListener {
    final MediaFilesAdapter adapter;
    final int position;
    LocalSongMenuListener(MediaFilesAdapter adapter,int position)
    {
        this.adapter = adapter;
        this.position =position;
    }

    @Override
    public void onClick(View v) {



        // The album id must parse as a long, or Long.valueOf throws NumberFormatException; the
        // placeholder shows while loading and on any load error.
        Picasso.with(adapter.context).load(MusicHelper.getAlbumArtUri(adapter.context,Long.valueOf(adapter.songs.get(position).getSongItem().getAlbumId()))).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).fit().into(MyPlaylistSongsFragment.headerImage);
        MyPlaylistSongsFragment.headerTitle.setText(adapter.songs.get(position).getSongItem().getTitle());
        MyPlaylistSongsFragment.headerSubtitle.setText(adapter.songs.get(position).getSongItem().getArtist());
        // Unlocked here because the drawer is locked closed after each close.
        MyPlaylistSongsFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        DrawerMenuAdapter menuAdapter = new DrawerMenuAdapter(adapter.getContext(), MusicHelper.menuLabelsShort,MusicHelper.menuIconsShort,(Activity)adapter.context,MusicHelper.decodeBase64Url(adapter.songs.get(position).getSongItem().getSongId()),null,adapter.songs.get(position).getSongItem(),null,adapter.sourceType);
        MyPlaylistSongsFragment.drawerList.setAdapter(menuAdapter);
        // A second tap while the drawer is open closes it instead.
        if (!MyPlaylistSongsFragment.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            MyPlaylistSongsFragment.drawerLayout.openDrawer(Gravity.RIGHT);
        } else {
            MyPlaylistSongsFragment.drawerLayout.closeDrawer(Gravity.RIGHT);
        }
        // Set on every tap so the adapter's drawerToggle gets this drawer's open and close events.
        MyPlaylistSongsFragment.drawerLayout.setDrawerListener(adapter.drawerToggle);


    }
}
