/*
 * Opens SearchFragment's shared right-hand drawer for one search result when its settings button
 * is clicked. It logs an analytics event, unlocks the drawer, loads the header image by the item's
 * type and installs a DrawerMenuAdapter whose menu depends on whether the type is "local". It then
 * sets the header texts, toggles the drawer and registers the adapter's current drawerToggle as
 * its listener. With SearchDrawerToggle, the toggle the adapter builds, the drawer is relocked on
 * close.
 */
package com.torvonor.app.ui;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.torvonor.app.R;
import com.torvonor.app.fragments.SearchFragment;
import com.torvonor.app.gettersetter.SearchItem;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.ImageLoader;
import com.torvonor.app.helper.MusicHelper;
import com.squareup.picasso.Picasso;

class SearchDrawerClickListener implements View.OnClickListener {
    final SearchResultsAdapter adapter;
    final SearchItem item;
    /**
     * The result's type, captured when the row was built and passed on to DrawerMenuAdapter.
     */
    final String searchType;

    SearchDrawerClickListener(SearchResultsAdapter adapter, SearchItem item, String searchType) {
        this.adapter = adapter;
        this.item = item;
        this.searchType = searchType;
    }

    @Override
    public void onClick(final View view) {
        MyApplication.getInstance(adapter.context).trackEvent("search screen category", "Action-click", "drawer opened");
        SearchFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // getImage must not be null here. A non-empty image of type exactly "LocalMp3" loads
        // through Picasso; any other non-empty image loads through ImageLoader with the
        // placeholder.
        if (!item.getImage().equals(""))
            if (item.getType().equals("LocalMp3"))
                Picasso.with(adapter.context).load(item.getImage()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(SearchFragment.headerImage);
            else
                ImageLoader.loadImage(adapter.context, item.getImage(), SearchFragment.headerImage, R.drawable.placeholder);

        else {
            // An empty image picks a type drawable, ignoring case. Types such as "mood" or
            // "LocalMp3" match none and leave the header image from the previous item.
            if (item.getType().equalsIgnoreCase("artist"))
                ImageLoader.loadImage(adapter.context, item.getImage(), SearchFragment.headerImage, R.drawable.artist);
            else if (item.getType().equalsIgnoreCase("album"))
                ImageLoader.loadImage(adapter.context, item.getImage(), SearchFragment.headerImage, R.drawable.album);
            else if (item.getType().equalsIgnoreCase("playlist"))
                ImageLoader.loadImage(adapter.context, item.getImage(), SearchFragment.headerImage, R.drawable.playlist);
            else if (item.getType().equalsIgnoreCase("songs"))
                ImageLoader.loadImage(adapter.context, item.getImage(), SearchFragment.headerImage, R.drawable.localsong);

        }


        DrawerMenuAdapter drawerAdapter = null;
        // Only a type equal to "local", ignoring case, gets the short menu: "LOCAL" does,
        // "LocalMp3" does not, and every other type gets the album menu. The cast requires the
        // adapter's context to be an Activity.
        if (item.getType().equalsIgnoreCase("local"))
            drawerAdapter = new DrawerMenuAdapter(
                    adapter.context, MusicHelper.menuLabelsShort, MusicHelper.menuIconsShort, (Activity) adapter.context, item.getId(), null, null, item, searchType);
        else
            drawerAdapter = new DrawerMenuAdapter(
                    adapter.context, MusicHelper.albumMenuLabels, MusicHelper.albumMenuIcons, (Activity) adapter.context, item.getId(), null, null, item, searchType);

        SearchFragment.drawerList.setAdapter(drawerAdapter);
        SearchFragment.headerTitle.setText(item.getName());
        SearchFragment.headerSubtitle.setText(item.getSingers());

        // A second click while the drawer is open closes it.
        if (!SearchFragment.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            SearchFragment.drawerLayout.openDrawer(Gravity.RIGHT);

        } else {
            SearchFragment.drawerLayout.closeDrawer(Gravity.RIGHT);
        }
        // Registered after opening, replacing whatever listener the drawer had.
        SearchFragment.drawerLayout.setDrawerListener(adapter.drawerToggle);
    }
}
