/*
 * Handles a tap on a cell of ContentAdapter's grid. An item whose link decodes to a non-empty
 * string is treated as a song: it is added to the stored and in-memory queue and then played,
 * either by starting MusicServices or by jumping to it in a player that is already running. Any
 * other item clears MusicHelper.contentList and opens PlaylistDetailFragment for its decoded id.
 * The listener reads and writes shared static state in MusicHelper (songQueue, queueIndex,
 * autoPlay) and MainActivity.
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

class GridItemClickListener implements View.OnClickListener
{
    final ContentAdapter adapter;

    final int position;

    GridItemClickListener(final ContentAdapter adapter, int position)
    {
        this.adapter = adapter;

        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        MyApplication.getInstance(this.adapter.context).trackEvent("home screen category", "Action-click", "grid item clicked");
        // The helper is created lazily and is needed only by the playlist branch below.
        if (this.adapter.helper == null) {
            this.adapter.helper = new MusicHelper();
        }
        final Content content = (Content)this.adapter.contents.get(this.position);
        // The link is compared after decoding, so a link that decodes to the empty string sends
        // the tap to the playlist branch.
        if ((!MusicHelper.decodeBase64Url(content.getLink()).equals("")) && (!MusicHelper.decodeBase64Url(content.getLink()).equals(null)))
        {
            String id = MusicHelper.decodeBase64Url(content.getId());
            String link = MusicHelper.decodeBase64Url(content.getLink());
            String img = MusicHelper.decodeBase64Url(content.getImage());
            String artist = MusicHelper.decodeBase64Url(content.getSingers());
            String title = MusicHelper.decodeBase64Url(content.getName());
            String songid = MusicHelper.decodeBase64Url(content.getId());
            String mid = MusicHelper.decodeBase64Url(content.getMid());
            // Only when addToQueue returns false is the song also appended to
            // MusicHelper.songQueue and the player pager notified. This keeps a song that the
            // database call reports as present from being added a second time in memory.
            boolean isExist = MainActivity.databaseHelper.addToQueue(id, title, img, link, artist, "1", mid, this.adapter.type);

            if (!isExist)
            {
                SongItem queueItem = new SongItem(title, artist, link, img, songid, "1", mid, this.adapter.type);
                MusicHelper.songQueue.add(queueItem);
                MainActivity.playerAdapter.notifyDataSetChanged();
            }
            // When the service is not running, queueIndex is pointed at the tapped song before the
            // service starts. The panel is also collapsed and autoPlay is cleared.
            if (!MusicHelper.isServiceRunning(MusicServices.class.getName(), this.adapter.context))
            {
                // The first queue entry with the same decoded link wins. If none matches,
                // queueIndex keeps its previous value.
                for (int i = 0; i < MusicHelper.songQueue.size(); i++) {
                    if (MusicHelper.songQueue.get(i).getLink().equals(MusicHelper.decodeBase64Url(content.getLink())))
                    {
                        MusicHelper.queueIndex = i;
                        break;
                    }
                }
                MusicHelper.autoPlay = false;
                MainActivity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                Intent i = new Intent(this.adapter.context, MusicServices.class);
                this.adapter.context.startService(i);
            }
            else
            {
                MusicHelper.autoPlay = false;
                // When the service is running, the first entry with a matching link is played
                // through playAt if a player handler exists, or otherwise through
                // startMusicService. The method returns after that first match, and if no entry
                // matches nothing is played.
                for (int i = 0; i < MusicHelper.songQueue.size(); i++) {
                    if (MusicHelper.songQueue.get(i).getLink().equals(MusicHelper.decodeBase64Url(content.getLink())))
                    {
                        MusicHelper.queueIndex = i;
                        if (MusicHelper.playerHandler != null)
                        {
                            PlayerControls.playAt(this.adapter.context, i);
                            return;
                        }
                        else
                        {
                            MusicHelper.startMusicService(this.adapter.context, this.adapter.activity);
                            return;
                        }
                    }
                }
            }
        }
        else
        {
            // The shared content list is emptied before the detail fragment for this id is shown.
            MusicHelper.contentList.clear();
            new PlaylistDetailFragment();
            this.adapter.helper.replaceFragment(PlaylistDetailFragment.newInstance(MusicHelper.decodeBase64Url(content.getId()), this.adapter.type), "SqaureItemList", this.adapter.activity);
        }
    }
}
