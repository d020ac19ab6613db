/*
 * Backs the downloaded-songs ListView with the NameValue list taken from DownloadedFragment,
 * showing each file's name and formatted size. Each row gets a play listener and a menu listener
 * that hold the row position. Those listeners reach back through this adapter to the fragment and
 * its list.
 */
package com.torvonor.app.setting.downloaded;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvonor.app.R;
import com.torvonor.app.setting.DownloadSettings;
import com.torvonor.app.setting.model.NameValue;

import java.util.ArrayList;

/**
 * Adapter to show downloaded songs
 *
 */
public class DownloadAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Copied from the fragment's static list when the adapter is built. loadSongs builds a fresh
     * adapter whenever it finds songs, so this is the list current at that point.
     */
    ArrayList<NameValue> songs;
    Context context;
    MimeTypeMap mimeTypeMap = null;
    /**
     * Only used to reach the static songsDirectory, which Java resolves from the declared type
     * without reading this field.
     */
    DownloadSettings settings;
    final DownloadedFragment fragment;

    public DownloadAdapter(DownloadedFragment downloadedFragment, Context c) {
        fragment = downloadedFragment;
        inflater = LayoutInflater.from(c);
        songs = downloadedFragment.songs;
        context = c;
        mimeTypeMap = MimeTypeMap.getSingleton();
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the song; callers index songs directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shows a downloaded song row
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final View vi;
        // First use of a row view: it is inflated and its children are cached in a ViewHolder tag,
        // so recycled rows skip findViewById.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.downloaded_row, null);
            holder = new ViewHolder(DownloadAdapter.this);
            holder.titleView = (TextView) vi.findViewById(R.id.title);
            holder.sizeView = (TextView) vi.findViewById(R.id.txtsize);
            holder.progressView = (LinearLayout) vi
                    .findViewById(R.id.rel_progress);
            holder.menuButton = (ImageView) vi.findViewById(R.id.img_popup);

            vi.setTag(holder);
        } else {
            vi = convertView;
            holder = (ViewHolder) vi.getTag();
        }
        // Play Click Listener
        holder.progressView.setOnClickListener(new PlayClickListener(DownloadAdapter.this, position)
        );

        // set the value's to fields
        holder.titleView.setText(songs.get(position).name);
        // value already holds the size string formatted by loadSongs.
        holder.sizeView.setText("Size " + songs.get(position).value);
        // Listeners are set on every bind, not only on inflation, because a recycled row must
        // point at its new position.
        holder.menuButton.setOnClickListener(new MenuOpenListener(DownloadAdapter.this, position, holder));
        return vi;
    }

}
