/*
 * Holds the views of one item in the horizontal category row, looked up by id once when the holder
 * is created. HorizontalCategoryAdapter writes the image, the count badge or play icon, the titles
 * and the click listener straight into these public fields on each bind.
 */
package com.torvonor.app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvonor.app.R;

class HorizontalItemHolder extends RecyclerView.ViewHolder {
    public View itemView;
    public ImageView imgPlayRound;
    public ImageView imgSong;
    public RelativeLayout itemLayout;
    public RelativeLayout songCountLayout;
    public TextView txtMainTitle;
    public TextView txtSingerName;
    public TextView txtSongCount;
    public TextView txtTitle;

    public HorizontalItemHolder(View itemView) {
        super(itemView);
      this.itemView = itemView;
      this.imgSong = (ImageView) itemView.findViewById(R.id.img_song);
      this.imgPlayRound = (ImageView) itemView.findViewById(R.id.img_play_round_black);
      this.txtMainTitle = (TextView) itemView.findViewById(R.id.txt_main_title);
      this.txtSingerName = (TextView) itemView.findViewById(R.id.txt_singer_name);
      this.txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
      this.txtSongCount = (TextView) itemView.findViewById(R.id.txt_song_count);
      // itemLayout is the view that receives the item's click listener, so tapping anywhere on it
      // counts as tapping the item.
      this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.rel_child_linear_recyclerview);
      this.songCountLayout = (RelativeLayout) itemView.findViewById(R.id.rel_song_count);
    }
}
