/*
 * Runs the action for one row of the drawer menu built by DrawerMenuAdapter, choosing the action
 * by the exact label text at the stored position. The song it acts on comes from whichever of the
 * adapter's content, songItem or searchItem is non-null, checked in that order except in View
 * Album. Play Now queues the song, then either starts MusicServices or moves the running player to
 * the song's queue index. The other labels open an info or album fragment, a playlist picker, or a
 * download flow.
 */
package com.torvonor.app.ui;

import android.content.Intent;
import android.view.View;

import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.control.PlayerControls;
import com.torvonor.app.fragments.InfoFragment;
import com.torvonor.app.fragments.PlaylistDetailFragment;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

class DrawerItemClickListener implements View.OnClickListener {
    final DrawerMenuAdapter adapter;
    /**
     * This is an index into adapter.labels, fixed when DrawerMenuAdapter builds the row.
     */
    final int position;

    DrawerItemClickListener(DrawerMenuAdapter adapter, int pos) {
        this.adapter = adapter;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        // Everything starts as an empty string, so if no content, songItem or searchItem is set,
        // the queue calls below still get non-null values.
        String link = "";
        String image = "";
        String name = "";
        String singers = "";
        String id = "";
        String kbpsFlag = "";
        String mId = "";

        Intent playerIntent;

        // The helper is recreated when null because the Get More Info and View Album branches call
        // replaceFragment on it.
        if (adapter.helper == null) {
            adapter.helper = new MusicHelper();
        }

        // Labels are compared by exact text. A label array whose strings match none of these
        // branches makes the tap do nothing.
        if (adapter.labels[position].equals("Play Now")) {

            MyApplication.getInstance(adapter.context)
                    .trackEvent("drawer screen category", "Action-click",
                            "play song");

            // take the song data from the content item, song item or search item
            if (adapter.content != null) {
                // Content fields go through decodeBase64Url. Fields from songItem and searchItem
                // are used as stored.
                id = MusicHelper.decodeBase64Url(adapter.content.getId());
                mId = MusicHelper.decodeBase64Url(adapter.content.getMid());
                link = MusicHelper.decodeBase64Url(adapter.content.getLink());
                image = MusicHelper.decodeBase64Url(adapter.content.getImage());
                name = MusicHelper.decodeBase64Url(adapter.content.getName());
                singers = MusicHelper.decodeBase64Url(adapter.content
                        .getSingers());
                // Content entries always get kbpsFlag "1".
                kbpsFlag = "1";
            } else if (adapter.songItem != null) {
                id = adapter.songItem.getSongId();
                link = adapter.songItem.getLink();
                image = adapter.songItem.getImage();
                name = adapter.songItem.getTitle();
                singers = adapter.songItem.getArtist();

                // An id containing "L" gets kbpsFlag "0", and any other id gets "1". mId is read
                // the same way in both cases.
                if (adapter.songItem.getSongId().contains("L")) {
                    kbpsFlag = "0";
                    mId = adapter.songItem.getMid();
                } else {
                    kbpsFlag = "1";
                    mId = adapter.songItem.getMid();
                }

            } else if (adapter.searchItem != null) {

                String sourceFlag = adapter.searchItem.getId();

                link = adapter.searchItem.getLink();
                image = adapter.searchItem.getImage();
                name = adapter.searchItem.getName();
                singers = adapter.searchItem.getSingers();
                // This overwrites the adapter's key with the search item's type, so later actions
                // on this adapter, such as Get More Info, pass that type.
                adapter.key = adapter.searchItem.getType();

                if (sourceFlag.contains("L")) {
                    id = adapter.searchItem.getId();
                    mId = adapter.searchItem.getMid();
                    kbpsFlag = "0";
                } else {
                    id = adapter.searchItem.getId();
                    mId = adapter.searchItem.getMid();
                    kbpsFlag = "1";
                }
            }

            // When addToQueue returns false, the song is also appended to the in-memory
            // MusicHelper.songQueue, and only then is the player list told to redraw.
            if (!MainActivity.databaseHelper.addToQueue(
                    id, name, image, link, singers, kbpsFlag, mId, adapter.key)) {
                MusicHelper.songQueue.add(new SongItem(name, singers, link,
                        image, id, kbpsFlag, mId, adapter.key));
                MainActivity.playerAdapter.notifyDataSetChanged();
            }
            // Both branches find the song by comparing links, so the first queue entry with the
            // same link wins. For example, with matching links at indexes 1 and 4, queueIndex
            // becomes 1.
            if (!MusicHelper.isServiceRunning(
                    MusicServices.class.getName(), adapter.context)) {

                for (int i = 0; i < MusicHelper.songQueue.size(); i++) {
                    if (MusicHelper.songQueue.get(i).getLink().equals(link)) {
                        MusicHelper.queueIndex = i;
                        break;
                    }
                }
                // queueIndex is set before startService, so it already points at the chosen song
                // when the service starts. If no link matched, queueIndex keeps its previous
                // value.
                MusicHelper.autoPlay = false;
                MainActivity.slidingPanel
                        .setPanelState(PanelState.COLLAPSED);
                playerIntent = new Intent(adapter.context,
                        MusicServices.class);
                adapter.context.startService(playerIntent);
                // noinspection UnnecessaryReturnStatement
                return;
            } else {
                // While the service runs, a link that matches no queue entry leaves the player
                // untouched.
                for (int i = 0; i < MusicHelper.songQueue.size(); i++) {
                    if (MusicHelper.songQueue.get(i)
                            .getLink().equals(link)) {
                        MusicHelper.queueIndex = i;
                        // If playerHandler is present, the running player switches to index i.
                        // Otherwise the service is started through MusicHelper.
                        if (MusicHelper.playerHandler != null) {
                            PlayerControls.playAt(adapter.context, i);

                        } else {
                            MusicHelper.startMusicService(
                                    adapter.context, adapter.activity);
                        }

                        break;
                    }
                }
            }

            // if drawer item option is get more info
        } else if (adapter.labels[position].equals("Get More Info")) {

            MyApplication.getInstance(adapter.context)
                    .trackEvent("drawer screen category", "Action-click",
                            "get song info");

            // opens song info fragment
            InfoFragment frag = new InfoFragment()
                    .newInstance(adapter.type,
                            "Song Info", adapter.key);
            // newInstance is called on a fresh InfoFragment with adapter.type and adapter.key.
            // DrawerOpenListener sets adapter.type to the decoded content id.
            adapter.helper.replaceFragment(frag, "GetInfoFragment", adapter.activity);

            // if drawer item option is view album
        } else if (adapter.labels[position].equals("View Album")) {
            MyApplication.getInstance(adapter.context)
                    .trackEvent("drawer screen category", "Action-click",
                            "view album");

            // albumId stays empty when no source item is set, and then no fragment opens.
            String albumId = "";

            if (adapter.content != null) {
                // Only content's mid is decoded. Here searchItem is checked before songItem,
                // unlike the other actions.
                albumId = MusicHelper.decodeBase64Url(adapter.content.getMid());
            } else if (adapter.searchItem != null) {
                albumId = adapter.searchItem.getMid();
            } else if (adapter.songItem != null) {
                albumId = adapter.songItem.getMid();
            }

            if (!albumId.equals("")) {
                adapter.helper.replaceFragment(
                        new PlaylistDetailFragment().newInstance(albumId, "album"),
                        "View Album", adapter.activity);
            }

            // if drawer item option is adding song to playlist
        } else if (adapter.labels[position].equals("Add Track To Playlist")) {

            MyApplication.getInstance(adapter.context)
                    .trackEvent("drawer screen category", "Action-click",
                            "add track to playlist");

            // showAddToPlaylistForSong takes the song in one of three argument slots, chosen by
            // its source, with the other two passed as null.
            if (adapter.content != null) {
                MusicHelper.showAddToPlaylistForSong(adapter.activity, null,
                        adapter.content, null, adapter.key);
            } else if (adapter.songItem != null) {
                MusicHelper.showAddToPlaylistForSong(adapter.activity,
                        adapter.songItem, null, null, adapter.key);
            } else if (adapter.searchItem != null) {
                MusicHelper.showAddToPlaylistForSong(adapter.activity, null,
                        null, adapter.searchItem, adapter.key);
            }

            // if drawer item option is adding all songs in album to playlist
        } else if (adapter.labels[position].equals("Add Album To Playlist")) {
            MyApplication.getInstance(adapter.context)
                    .trackEvent("drawer screen category", "Action-click",
                            "add album to playlist");

            // This is skipped when adapter.type contains "L". Otherwise the whole static
            // PlaylistDetailFragment.contents list is offered.
            if (!adapter.type.contains("L"))
                MusicHelper.showAddListToPlaylist(adapter.activity,
                        PlaylistDetailFragment.contents, adapter.key);

            // if drawer item is download now
        } else if (adapter.labels[position].equals("Download Now")) {
            MyApplication.getInstance(adapter.context)
                    .trackEvent("drawer screen category", "Action-click",
                            "download now");

            // The content and songItem checks are separate ifs, not else-if, so both run when both
            // are set. The content path also needs a non-null getKbps value and context.
            if (adapter.content != null) {
                if (adapter.content.getKbps() != null) {
                    if (adapter.context != null) {
                        MusicHelper.showDownloadDialog(adapter.context, adapter.activity,
                                adapter.content.getKbps(), adapter.type);
                    }
                }
            }

            if (adapter.songItem != null) {

                // For a songItem, the kbps data is requested by song id instead of being read from
                // the item.
                MusicHelper.requestKbpsForSong(adapter.songItem.getSongId(), adapter.context, adapter.activity);

            }

        }

    }

}
