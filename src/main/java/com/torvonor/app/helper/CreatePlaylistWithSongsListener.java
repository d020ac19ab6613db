/*
 * Click listener that closes the dialog it was built with and opens a new-playlist dialog for a
 * list of Content songs. ConfirmNewPlaylistListener reads this object's fields to create the
 * playlist and fill it from contentData with songType, while CancelCreatePlaylistListener just
 * closes the dialog.
 */
package com.torvonor.app.helper;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvonor.app.R;

import java.util.List;

final class CreatePlaylistWithSongsListener implements View.OnClickListener {
    final AlertDialog dialog;
    final Activity ctx;
    /**
     * contentData holds Content objects whose fields are Base64-URL encoded; the first item's
     * image also becomes the playlist image.
     */
    final List contentData;
    /**
     * songType is stored with every song added to the new playlist.
     */
    final String songType;

    CreatePlaylistWithSongsListener(AlertDialog dialog, Activity activity, List list, String string) {
        this.dialog = dialog;
        this.ctx = activity;
        this.contentData = list;
        this.songType = string;
    }


    @Override
    public void onClick(View view) {
        this.dialog.cancel();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.ctx);
        LayoutInflater inflater = LayoutInflater.from(this.ctx);
        View createnewalertView = inflater.inflate(R.layout.createnew_playlist_alert, null);
        builder.setView(createnewalertView);
        final EditText inputText = (EditText) createnewalertView.findViewById(R.id.edt_title_createnew_playlist_alert);
        TextView txtCanclePlaylist = (TextView) createnewalertView.findViewById(R.id.txt_cancle);
        TextView txtAddPlaylist = (TextView) createnewalertView.findViewById(R.id.txt_add);
        builder.setTitle(Html.fromHtml("<font color='#184ea6'>Create New Playlists</font>"));
        // Listeners can be set after show because the two text views come from the inflated
        // layout, not from the dialog's own buttons.
        final AlertDialog newPlaylistDialog = builder.create();
        newPlaylistDialog.show();
        txtCanclePlaylist.setOnClickListener(new CancelCreatePlaylistListener(this, newPlaylistDialog));
        txtAddPlaylist.setOnClickListener(new ConfirmNewPlaylistListener(this, inputText, newPlaylistDialog));
    }
}
