/*
 * Shows one page per entry of the static queue MusicHelper.songQueue, each page being an inflated
 * layout whose image comes from the queued SongItem. The page count and every page's content are
 * read from that shared list when the pager asks for them, so the adapter keeps no copy of the
 * queue. Changes to the queue only reach the pager once it is told that its data has changed.
 */
package com.torvonor.app.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvonor.app.R;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.helper.ImageLoader;
import com.torvonor.app.helper.MusicHelper;
import com.squareup.picasso.Picasso;

public class ChangeSongPagerAdapter extends PagerAdapter {
    Context context;
    LayoutInflater inflater;

    public ChangeSongPagerAdapter(Context context2) {
        this.context = context2;
        this.inflater = LayoutInflater.from(context2);
    }

    @Override
    public int getCount() {
        // A null or empty queue gives zero pages rather than failing on size().
        if (MusicHelper.songQueue == null || MusicHelper.songQueue.size() <= 0) {
            return 0;
        }
        return MusicHelper.songQueue.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the inflated root view itself, so a page matches
        // only that same view; the cast needs that root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = this.inflater.inflate(R.layout.change_songe_fragment_layout, container, false);
        LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.rlayout_changes_songes_fragment_layout);
        ImageView imgSong = (ImageView) itemView.findViewById(R.id.img_change_song_fragment_layout);
        try {
            SongItem queueItem = MusicHelper.songQueue.get(position);
            String cat = queueItem.getType();
            String imgUrl = queueItem.getImage();
            int placeholder = R.drawable.placeholder;
            // Queue items whose id contains "L" take this branch. A non-empty image is loaded
            // through Picasso, which shows localsong if the load fails. An empty image shows
            // localsong at once without a network call.
            if (queueItem.getSongId().contains("L")) {
                if (!queueItem.getImage().equals("")) {
                    Picasso.with(this.context).load(queueItem.getImage()).error(R.drawable.localsong).placeholder(R.drawable.placeholder).into(imgSong);
                } else {
                    imgSong.setImageResource(R.drawable.localsong);
                }
            } else if (!queueItem.getImage().equals("")) {
                ImageLoader.loadImage(this.context, queueItem.getImage(), imgSong, placeholder);
            } else if (cat.contains("artist")) {
                ImageLoader.loadImage(this.context, imgUrl, imgSong, R.drawable.artist);
            } else if (cat.contains("mood")) {
                ImageLoader.loadImage(this.context, imgUrl, imgSong, R.drawable.mood);
            } else if (cat.contains("album")) {
                ImageLoader.loadImage(this.context, imgUrl, imgSong, R.drawable.album);
            } else if (cat.contains("playlist")) {
                ImageLoader.loadImage(this.context, imgUrl, imgSong, R.drawable.playlist);
            } else {
                ImageLoader.loadImage(this.context, imgUrl, imgSong, R.drawable.localsong);
            }
        } catch (Exception e) {
        }

        // The page is attached even when reading the queue item or choosing its image threw. The
        // catch block is empty, so such a page appears without an image set.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
