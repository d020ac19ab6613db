/*
 * Holds the views of one grid cell of the recycler, looked up once by id when the holder is built
 * so that binding does not search the view tree again. The fields are left open for the binding
 * adapter and its listeners to write into directly.
 */
package com.torvonor.app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvonor.app.R;

class GridItemHolder extends RecyclerView.ViewHolder {
    public View itemView;
    public ImageView imgPlayRound;
    public ImageView imgSong;
    public TextView txtSongCount;
    public TextView txtSongDesc;
    /**
     * These two layouts are package-private while the other views are public; both are looked up
     * the same way.
     */
    RelativeLayout itemLayout;
    RelativeLayout songCountLayout;

    public GridItemHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.imgSong = (ImageView) itemView.findViewById(R.id.img_song);
        this.imgPlayRound = (ImageView) itemView.findViewById(R.id.img_play_round_black);
        this.txtSongDesc = (TextView) itemView.findViewById(R.id.txt_song_desc);
        this.txtSongCount = (TextView) itemView.findViewById(R.id.txt_song_count);
        this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.rel_child_recyclerview_grid_item);
        this.songCountLayout = (RelativeLayout) itemView.findViewById(R.id.rel_song_count);
    }
}
