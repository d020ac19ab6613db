/*
 * Opens the right-hand options drawer of LocalSongsFragment for the song whose settings icon was
 * tapped. It fills the drawer header from the song, builds a drawer menu around a copy of the
 * song, then opens or closes the drawer. The drawer state lives in static fields of
 * LocalSongsFragment, and the adapter supplies the context, activity and current drawer toggle.
 */
package com.torvonor.app.ui;

import android.util.Log;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.torvonor.app.R;
import com.torvonor.app.fragments.LocalSongsFragment;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;

class DrawerButtonClickListener implements View.OnClickListener {
    final LocalSongsAdapter adapter;
    final int position;
    final SongItem song;

    DrawerButtonClickListener(LocalSongsAdapter adapter, SongItem song, int position) {
        this.adapter = adapter;
        this.song = song;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        MyApplication.getInstance(this.adapter.context).trackEvent("local songs category", "Action-click", "drawer button clicked");
        if (this.song.getImage() != null) {
            Picasso.with(this.adapter.context).load(this.song.getImage()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).fit().into(LocalSongsFragment.headerImage);
        }
        // Title and subtitle are read from adapter.songs at the stored position, not from the song
        // field, so both stay right only while that list keeps its order.
        LocalSongsFragment.drawerTitle.setText(this.adapter.songs.get(this.position).getTitle());
        LocalSongsFragment.drawerSubtitle.setText(this.adapter.songs.get(this.position).getArtist());
        // LocalSongsAdapter.getView locks this drawer closed, so it must be unlocked here before
        // openDrawer can take effect.
        LocalSongsFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        Log.e("Localsong", this.song.getType() + "==" + this.song.getImage() + "==" + this.song.getLink());
        // The drawer menu gets a copy rather than the listed song. Its link is URL-encoded, and
        // its image goes through string concatenation, so a null image becomes the text "null".
        SongItem localAdd = new SongItem();
        localAdd.setType(this.song.getType());
        localAdd.setArtist(this.song.getArtist());
        localAdd.setImage(this.song.getImage() + "");
        localAdd.setLink(URLEncoder.encode(this.song.getLink()));
        localAdd.setTitle(this.song.getTitle());
        localAdd.setSongId(this.song.getSongId());
        String cat = this.song.getType();

        LocalSongsFragment.drawerList.setAdapter(new DrawerMenuAdapter(this.adapter.context, MusicHelper.menuLabelsShort, MusicHelper.menuIconsShort, adapter.activity, this.song.getType(), null, localAdd, null, cat));
        // The same tap toggles the drawer: it opens it when closed and closes it when open.
        if (!LocalSongsFragment.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            LocalSongsFragment.drawerLayout.openDrawer(Gravity.RIGHT);
        } else {
            LocalSongsFragment.drawerLayout.closeDrawer(Gravity.RIGHT);
        }
        // Installs whichever toggle the adapter created in its latest getView call. That toggle
        // relocks the drawer when it closes.
        LocalSongsFragment.drawerLayout.setDrawerListener(this.adapter.drawerToggle);
    }
}
