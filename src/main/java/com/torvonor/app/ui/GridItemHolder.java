package com.torvonor.app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvonor.app.R;

/**
 * Caches the views of one grid cell so binding does not repeat findViewById lookups.
 */
class GridItemHolder extends RecyclerView.ViewHolder {
    public View itemView;
    public ImageView imgPlayRound;
    public ImageView imgSong;
    public TextView txtSongCount;
    public TextView txtSongDesc;
    RelativeLayout itemLayout;
    RelativeLayout songCountLayout;

    public GridItemHolder(View itemView2) {
        super(itemView2);
        // This field hides ViewHolder's own itemView; both refer to the same view.
        this.itemView = itemView2;
        this.imgSong = (ImageView) itemView2.findViewById(R.id.img_song);
        this.imgPlayRound = (ImageView) itemView2.findViewById(R.id.img_play_round_black);
        this.txtSongDesc = (TextView) itemView2.findViewById(R.id.txt_song_desc);
        this.txtSongCount = (TextView) itemView2.findViewById(R.id.txt_song_count);
        this.itemLayout = (RelativeLayout) itemView2.findViewById(R.id.rel_child_recyclerview_grid_item);
        this.songCountLayout = (RelativeLayout) itemView2.findViewById(R.id.rel_song_count);
    }
}
