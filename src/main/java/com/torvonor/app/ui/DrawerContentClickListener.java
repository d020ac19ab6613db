/*
 * Handles a click on a content row in the see-more screen by filling the shared drawer header and
 * menu for that item, then toggling the right-hand drawer. It logs an analytics event and sets the
 * header image, title and subtitle on SeeMoreFragment's static views. It then unlocks the drawer,
 * installs a DrawerMenuAdapter built with the full menu and the clicked Content, and opens the
 * drawer if closed or closes it if open. Registering parent.drawerToggle as listener at the end
 * lets its close callback lock the drawer again.
 */
package com.torvonor.app.ui;

import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.torvonor.app.R;
import com.torvonor.app.fragments.SeeMoreFragment;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.ImageLoader;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Content;

class DrawerContentClickListener implements View.OnClickListener {

    final Content content;
    final PlaylistAdapter parent;

    DrawerContentClickListener(PlaylistAdapter parent, Content content) {
        this.parent = parent;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        // drawer header
        MyApplication.getInstance(parent.getContext()).trackEvent("see more screen category", "Action-click", "drawer opened");
        // A non-empty image uses the placeholder drawable; otherwise the drawable comes from an
        // exact, case-insensitive match on mediaType. A mediaType outside the five listed loads
        // nothing, so the header keeps the image from the previous click.
        if (!MusicHelper.decodeBase64Url(content.getImage()).equals(""))

            ImageLoader.loadImage(parent.context, MusicHelper.decodeBase64Url(content.getImage()), SeeMoreFragment.headerImage, R.drawable.placeholder);
        else if (parent.mediaType.equalsIgnoreCase("songs")) {
            ImageLoader.loadImage(parent.context, MusicHelper.decodeBase64Url(content.getImage()),
                    SeeMoreFragment.headerImage, R.drawable.localsong);
        } else if (parent.mediaType.equalsIgnoreCase("album")) {
            ImageLoader.loadImage(parent.context, MusicHelper.decodeBase64Url(content.getImage()),
                    SeeMoreFragment.headerImage, R.drawable.album);
        } else if (parent.mediaType.equalsIgnoreCase("artist")) {
            ImageLoader.loadImage(parent.context, MusicHelper.decodeBase64Url(content.getImage()),
                    SeeMoreFragment.headerImage, R.drawable.artist);
        } else if (parent.mediaType.equalsIgnoreCase("playlist")) {
            ImageLoader.loadImage(parent.context, MusicHelper.decodeBase64Url(content.getImage()),
                    SeeMoreFragment.headerImage, R.drawable.playlist);
        } else if (parent.mediaType.equalsIgnoreCase("mood")) {
            ImageLoader.loadImage(parent.context,MusicHelper.decodeBase64Url(content.getImage()), SeeMoreFragment.headerImage, R.drawable.mood);
        }
        SeeMoreFragment.headerTitle.setText(MusicHelper.decodeBase64Url(content.getName()));
        SeeMoreFragment.headerSubtitle.setText(MusicHelper.decodeBase64Url(content.getSingers()));
        // Unlocked here because the drawer toggle locks it closed each time it closes.
        SeeMoreFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        String albumId = MusicHelper.decodeBase64Url(content.getId());
        // The decoded id and the Content are passed, with the song-item slot left null;
        // SongClickListener fills the opposite slots.
        DrawerMenuAdapter drawerAdapter = new DrawerMenuAdapter(parent.activity.getApplicationContext(),
                MusicHelper.menuLabelsFull, MusicHelper.menuIconsFull, parent.activity, albumId, content, null, null, parent.mediaType);
        SeeMoreFragment.drawerList.setAdapter(drawerAdapter);
        if (!SeeMoreFragment.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            Log.e("drawer Gravity", "open");
            SeeMoreFragment.drawerLayout.openDrawer(Gravity.RIGHT);
        } else {
            Log.e("drawer Gravity", "close");
            SeeMoreFragment.drawerLayout.closeDrawer(Gravity.RIGHT);
        }

        SeeMoreFragment.drawerLayout.setDrawerListener(parent.drawerToggle);
    }

}
