/*
 * Click listener that closes the dialog it was built with and opens a new-playlist dialog in its
 * place: it inflates the name form, shows the dialog, and wires the cancel text to
 * CancelDialogListener and the add text to NewPlaylistConfirmListener, which saves MusicHelper's
 * current song.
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

final class CreatePlaylistClickListener implements View.OnClickListener {
    final AlertDialog dialog;
    final Activity ctx;
    final String songType;

    /**
     * songType is handed on to the confirm listener, which passes it to addToPlaylist.
     */
    CreatePlaylistClickListener(AlertDialog dialog, Activity activity, String string) {
        this.dialog = dialog;
        this.ctx = activity;
        this.songType = string;
    }


    @Override
    public void onClick(View view) {
        this.dialog.cancel();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.ctx);
        LayoutInflater inflater = LayoutInflater.from(this.ctx);
        View createnewalertView = inflater.inflate(R.layout.createnew_playlist_alert, null);
        builder.setView(createnewalertView);
        // The EditText is passed to the confirm listener, which reads the name only when the add
        // text is clicked.
        final EditText inputText = (EditText) createnewalertView.findViewById(R.id.edt_title_createnew_playlist_alert);
        TextView txtCanclePlaylist = (TextView) createnewalertView.findViewById(R.id.txt_cancle);
        TextView txtAddPlaylist = (TextView) createnewalertView.findViewById(R.id.txt_add);
        builder.setTitle(Html.fromHtml("<font color='#184ea6'>Create New Playlists</font>"));
        // The dialog is created and shown before the listeners are attached; they hold the dialog
        // so that they can cancel it.
        final AlertDialog newPlaylistDialog = builder.create();
        newPlaylistDialog.show();
        txtCanclePlaylist.setOnClickListener(new CancelDialogListener(this, newPlaylistDialog));
        txtAddPlaylist.setOnClickListener(new NewPlaylistConfirmListener(this, inputText, newPlaylistDialog));
    }
}
