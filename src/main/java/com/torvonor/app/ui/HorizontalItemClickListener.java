/*
 * Handles a tap on an item of HorizontalCategoryAdapter. An item with a non-empty link is queued
 * and played the same way as a grid tap, and the footer is also refreshed before the music service
 * starts. Otherwise an item whose id decodes to a non-empty string opens PlaylistDetailFragment.
 * The listener shares the static queue state in MusicHelper and MainActivity with the rest of the
 * player.
 */
package com.torvonor.app.ui;

import android.content.Intent;
import android.view.View;

import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.control.PlayerControls;
import com.torvonor.app.fragments.PlaylistDetailFragment;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Content;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class HorizontalItemClickListener implements View.OnClickListener {
    final HorizontalCategoryAdapter adapter;
    final Content content;

    HorizontalItemClickListener(HorizontalCategoryAdapter adapter, Content content) {
        this.adapter = adapter;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        MyApplication.getInstance(this.adapter.context).trackEvent("home screen category", "Action-click", "horizontal item clicked");
        // Unlike the grid listener, this test looks at the raw encoded link, not the decoded one.
        if (!this.content.getLink().equals("")) {
            String link = MusicHelper.decodeBase64Url(this.content.getLink());
            String img = MusicHelper.decodeBase64Url(this.content.getImage());
            String artist = MusicHelper.decodeBase64Url(this.content.getSingers());
            String title = MusicHelper.decodeBase64Url(this.content.getName());
            String songid = MusicHelper.decodeBase64Url(this.content.getId());
            String mid = MusicHelper.decodeBase64Url(this.content.getMid());
            boolean isFav = MainActivity.databaseHelper.addToQueue(songid, title, img, link, artist, "1", mid, this.adapter.category);
            // After appending, the pager moves to queueIndex, which at this point still holds the
            // earlier value; the new index is assigned only below.
            if (!isFav) {
                MusicHelper.songQueue.add(new SongItem(title, artist, link, img, songid, "1", mid, this.adapter.category));
                MainActivity.playerAdapter.notifyDataSetChanged();
                MainActivity.playerPager.setCurrentItem(MusicHelper.queueIndex, true);
            }
            // When the service is not running, queueIndex is set to the first entry with a
            // matching link, or left unchanged if none matches. The panel is collapsed and the
            // footer updated before the service is started.
            if (!MusicHelper.isServiceRunning(MusicServices.class.getName(), this.adapter.context)) {
                for (int i = 0; i < MusicHelper.songQueue.size(); i++) {
                    if (MusicHelper.songQueue.get(i).getLink().equals(MusicHelper.decodeBase64Url(this.content.getLink()))) {
                        MusicHelper.queueIndex = i;
                        break;
                    }
                }
                MusicHelper.autoPlay = false;
                MainActivity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                new MainActivity();
                MainActivity.updateFooter();
                this.adapter.context.startService(new Intent(this.adapter.context, MusicServices.class));
            } else {
                // When the service is running, the first link match is played through playAt if a
                // player handler exists, or otherwise through startMusicService. If no entry
                // matches, the tap does nothing further.
                for (int i = 0; i < MusicHelper.songQueue.size(); i++) {
                    if (MusicHelper.songQueue.get(i).getLink().equals(MusicHelper.decodeBase64Url(this.content.getLink()))) {
                        MusicHelper.queueIndex = i;
                        if (MusicHelper.playerHandler != null) {
                            PlayerControls.playAt(this.adapter.context, i);
                            return;
                        } else {
                            MusicHelper.startMusicService(this.adapter.context, this.adapter.activity);
                            return;
                        }
                    }
                }
            }
        } else if (!MusicHelper.decodeBase64Url(this.content.getId()).equals("")) {
            MusicHelper.contentList.clear();
            // The helper is created here only if the adapter's field has been set to null.
            if (this.adapter.helper == null) {
                this.adapter.helper = new MusicHelper();
            }
            MusicHelper musicHelper = this.adapter.helper;
            new PlaylistDetailFragment();
            musicHelper.replaceFragment(PlaylistDetailFragment.newInstance(MusicHelper.decodeBase64Url(this.content.getId()), this.adapter.category), "LinerItemList", this.adapter.activity);
        }
    }
}
