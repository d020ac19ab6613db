/*
 * Handles a tap on a playlist row's settings icon by filling PlaylistDetailFragment's shared
 * drawer for that row and toggling the drawer open or closed. It unlocks the drawer and writes the
 * row's decoded name, singers and image into the static header views. It then gives the drawer
 * list a new DrawerMenuAdapter whose menu depends on the adapter's category. Last, it installs the
 * adapter's current drawerToggle as the drawer listener, which locks the drawer closed again once
 * it closes.
 */
package com.torvonor.app.ui;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.torvonor.app.R;
import com.torvonor.app.fragments.PlaylistDetailFragment;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.model.Content;
import com.torvonor.app.helper.ImageLoader;
import com.torvonor.app.helper.MusicHelper;

class DrawerOpenListener implements View.OnClickListener {
    final PlaylistDetailAdapter adapter;
    /**
     * The header reads adapter.contents at this index, while the menu adapter is built from
     * content.
     */
    final int position;
    final Content content;

    DrawerOpenListener(PlaylistDetailAdapter adapter, int pos, Content item) {
        this.adapter = adapter;
        position = pos;
        content = item;
    }

    @Override
    public void onClick(View v) {

        MyApplication.getInstance(adapter.getContext())
                .trackEvent("playlist detail screen category", "Action-click",
                        "drawer opened");

        // PlaylistDetailAdapter locks this drawer closed whenever it builds a row, so it must be
        // unlocked before openDrawer can work.
        PlaylistDetailFragment.drawerLayout
                .setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        // set header data
        PlaylistDetailFragment.headerTitle.setText(MusicHelper
                .decodeBase64Url(adapter.contents.get(position).getName()));
        PlaylistDetailFragment.headerSubtitle.setText(MusicHelper
                .decodeBase64Url(adapter.contents.get(position).getSingers()));

        // A non-empty decoded image loads with the generic placeholder. An empty one falls back to
        // the first of artist, mood, album or playlist that the category contains. When none of
        // them matches, the header image is left as it was.
        if (!MusicHelper.decodeBase64Url(adapter.contents.get(position).getImage()).equals("")
                && !MusicHelper.decodeBase64Url(adapter.contents.get(position).getImage()).equals(null)) {
            ImageLoader.loadImage(adapter.context, MusicHelper.decodeBase64Url(adapter.contents.get(position).getImage()),
                    PlaylistDetailFragment.headerImage, R.drawable.placeholder);
        } else if (adapter.category.contains("artist")) {
            ImageLoader.loadImage(adapter.context, MusicHelper.decodeBase64Url(adapter.contents.get(position).getImage()),
                    PlaylistDetailFragment.headerImage, R.drawable.artist);

        } else if (adapter.category.contains("mood")) {
            ImageLoader.loadImage(adapter.context, MusicHelper.decodeBase64Url(adapter.contents.get(position).getImage()),
                    PlaylistDetailFragment.headerImage, R.drawable.mood);
        } else if (adapter.category.contains("album")) {
            ImageLoader.loadImage(adapter.context, MusicHelper.decodeBase64Url(adapter.contents.get(position).getImage()),
                    PlaylistDetailFragment.headerImage, R.drawable.album);
        } else if (adapter.category.contains("playlist")) {
            ImageLoader.loadImage(adapter.context, MusicHelper.decodeBase64Url(adapter.contents.get(position).getImage()),
                    PlaylistDetailFragment.headerImage, R.drawable.playlist);
        }

        // Only an exact "album" category gets the download menu; any other category, including
        // "top album", gets the full menu. Either way the menu's type is the decoded content id
        // and its key is the category.
        if (adapter.category.equals("album")) {
            DrawerMenuAdapter dAdapter = new DrawerMenuAdapter(adapter.activity.getApplicationContext(),
                    MusicHelper.downloadMenuLabels, MusicHelper.downloadMenuIcons, adapter.activity,
                    MusicHelper.decodeBase64Url(content.getId()), content, null, null, adapter.category);

            // set the adapter to drawer list view
            PlaylistDetailFragment.drawerList.setAdapter(dAdapter);

        } else {

            DrawerMenuAdapter dAdapter = new DrawerMenuAdapter(adapter.activity.getApplicationContext(), MusicHelper.menuLabelsFull,
                    MusicHelper.menuIconsFull, adapter.activity,
                    MusicHelper.decodeBase64Url(content.getId()), content, null, null, adapter.category);

            // set the adapter to drawer list view
            PlaylistDetailFragment.drawerList.setAdapter(dAdapter);
        }

        // A second tap while the drawer is open closes it instead.
        if (!PlaylistDetailFragment.drawerLayout
                .isDrawerOpen(Gravity.RIGHT)) {
            PlaylistDetailFragment.drawerLayout
                    .openDrawer(Gravity.RIGHT);
        } else {
            PlaylistDetailFragment.drawerLayout
                    .closeDrawer(Gravity.RIGHT);
        }
        // set the drawer toggle
        PlaylistDetailFragment.drawerLayout
                .setDrawerListener(adapter.drawerToggle);

    }
}
