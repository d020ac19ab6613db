/*
 * Handles a click on a local song row in the see-more screen. It builds a SongItem from the row's
 * Content, fills the drawer header, installs a DrawerMenuAdapter with the short menu and that
 * SongItem, and toggles the right-hand drawer. Unlike DrawerContentClickListener, it uses the
 * Content fields as they are, without decodeBase64Url.
 */
package com.torvonor.app.ui;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.torvonor.app.R;
import com.torvonor.app.fragments.SeeMoreFragment;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Content;
import com.squareup.picasso.Picasso;

class SongClickListener implements View.OnClickListener {

    final Content content;
    final PlaylistAdapter parent;

    SongClickListener(PlaylistAdapter parent, Content content) {
        this.parent = parent;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        SongItem songItem = null;

        MyApplication.getInstance(parent.getContext()).trackEvent("see more screen category", "Action-click", "drawer opened");
        songItem = new SongItem();
        songItem.setTitle(content.getName());
        songItem.setArtist(content.getSingers());
        songItem.setLink(content.getLink());
        // An "L" is appended to the id, so id "17" becomes "17L".
        songItem.setSongId(content.getId() + "L");
        songItem.setImage(content.getLocalMp3Image());
        // The header image is replaced only for a non-null, non-empty local image; otherwise the
        // previous header image stays. Picasso shows the placeholder while loading and on error.
        if (content.getLocalMp3Image() != null) {
            if (!content.getLocalMp3Image().equals("")) {
                Picasso.with(parent.context).load(content.getLocalMp3Image()).error(R.drawable.placeholder).placeholder(R.drawable.placeholder).into(SeeMoreFragment.headerImage);
            }

        }

        SeeMoreFragment.headerTitle.setText(content.getName());

        SeeMoreFragment.headerSubtitle.setText(content.getSingers());

        SeeMoreFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        String albumId = content.getId();

        // The raw id and the SongItem are passed with the Content slot null, the reverse of
        // DrawerContentClickListener.
        DrawerMenuAdapter drawerAdapter = new DrawerMenuAdapter(parent.activity.getApplicationContext(), MusicHelper.menuLabelsShort,
                MusicHelper.menuIconsShort, parent.activity, albumId, null, songItem, null, parent.mediaType);

        SeeMoreFragment.drawerList.setAdapter(drawerAdapter);

        if (!SeeMoreFragment.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {

            SeeMoreFragment.drawerLayout.openDrawer(Gravity.RIGHT);

        } else {
            SeeMoreFragment.drawerLayout.closeDrawer(Gravity.RIGHT);
        }
        SeeMoreFragment.drawerLayout.setDrawerListener(parent.drawerToggle);

    }

}
