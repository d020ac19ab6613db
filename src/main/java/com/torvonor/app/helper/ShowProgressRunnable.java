package com.torvonor.app.helper;

import android.app.ProgressDialog;

import com.torvonor.app.activities.MainActivity;

class ShowProgressRunnable implements Runnable{
    final AddPlaylistToQueueTask task;

    ShowProgressRunnable(final AddPlaylistToQueueTask aboveTask) {
        task = aboveTask;
    }

    @Override
    public void run() {
        //initiate progress dialog
        MusicHelper.progressDialog = new ProgressDialog(task.owner.activity, ProgressDialog.THEME_HOLO_LIGHT);
        //set progress dialog property
        MusicHelper.progressDialog.setCanceledOnTouchOutside(false);
        // Neither touch nor back cancels it, so it stays until AddPlaylistToQueueTask.onPostExecute
        // dismisses it.
        MusicHelper.progressDialog.setCancelable(false);
        MusicHelper.progressDialog.setIndeterminate(true);
        MusicHelper.progressDialog.setMessage(MainActivity.databaseHelper.countPlaylistSongs(task.playlistId) + " Songs Add To Queue");
        //show progress dialog
        MusicHelper.progressDialog.show();
    }
}
