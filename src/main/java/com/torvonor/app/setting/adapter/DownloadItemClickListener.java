/*
 * Reacts to taps on a download row's delete, continue, pause and progress views. Commands reach
 * DownloadService by writing a url and a type code to the dwnld_list preferences and then starting
 * the service. The row's buttons are switched locally at once rather than after any reply. Delete
 * first asks for confirmation, and the dialog's listeners do the rest.
 */
package com.torvonor.app.setting.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;

import com.torvonor.app.R;
import com.torvonor.app.setting.services.DownloadService;

class DownloadItemClickListener implements View.OnClickListener{
    String url;
    private DownloadViewHolder holder;
    final DownloadAdapter adapter;

    public DownloadItemClickListener(DownloadAdapter adapter, String url, DownloadViewHolder holder){
        this.adapter=adapter;
        this.url=url;
        this.holder=holder;
        // Each new listener replaces the adapter's shared intent; all of them point at
        // DownloadService, so later startService calls behave the same whichever one remains.
        adapter.serviceIntent = new Intent(adapter.context, DownloadService.class);
    }

    @Override
    public void onClick(View v) {
        // Fetched on every click so that the editors below and DeleteConfirmListener have
        // preferences even when no earlier click set them.
        adapter.prefs = adapter.context.getSharedPreferences("dwnld_list",Context.MODE_PRIVATE);
        new Thread(new DownloadClickRunnable(this)).start();
        // Type codes written here are 3 for pause and 5 for continue; 4 for delete is written by
        // DeleteConfirmListener.
        switch (v.getId()) {
            case R.id.img_delete:
                adapter.prefs = adapter.context.getSharedPreferences("dwnld_list", Context.MODE_PRIVATE);
                adapter.serviceIntent = new Intent(adapter.context, DownloadService.class);

                // Nothing is written until the user confirms; Yes goes to DeleteConfirmListener
                // and No to CancelDeleteListener.
                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(adapter.context);
                deleteDialog.setTitle(Html.fromHtml("<font color='#184ea6'>Delete</font>"));
                deleteDialog.setMessage("Are you sure want to delete this record ?");
                deleteDialog.setPositiveButton("Yes", new DeleteConfirmListener(this));
                deleteDialog.setNegativeButton("No", new CancelDeleteListener(this));
                deleteDialog.show();
                break;
            case R.id.btn_continue:
                holder.speedView.setText("waiting");
                adapter.prefsEditor = adapter.prefs.edit();
                adapter.prefsEditor.putString("url", url);
                adapter.prefsEditor.putInt("type", 5);//continue
                // commit writes synchronously, so the command is stored before the service is
                // started to read it; the preferences hold a single url and type, so each command
                // replaces the previous one.
                adapter.prefsEditor.commit();
                adapter.context.startService(adapter.serviceIntent);

                holder.continueButton.setVisibility(View.GONE);
                holder.pauseButton.setVisibility(View.VISIBLE);
                holder.pauseLabel.setVisibility(View.GONE);
                holder.speedView.setVisibility(View.VISIBLE);

                break;
            case R.id.btn_pause:
                adapter.prefsEditor = adapter.prefs.edit();
                adapter.prefsEditor.putString("url", url);
                adapter.prefsEditor.putInt("type", 3);//pause
                adapter.prefsEditor.commit();
                adapter.context.startService(adapter.serviceIntent);

                holder.continueButton.setVisibility(View.VISIBLE);
                holder.pauseButton.setVisibility(View.GONE);
                holder.pauseLabel.setVisibility(View.VISIBLE);
                holder.speedView.setVisibility(View.GONE);
                break;
            case R.id.rel_progress:
                // A tap on the progress area toggles: a visible pause button means the download is
                // running, so it is paused; otherwise it is continued with the same writes as the
                // continue button.
                if (holder.pauseButton.getVisibility() == View.VISIBLE) {
                    adapter.prefsEditor = adapter.prefs.edit();
                    adapter.prefsEditor.putString("url", url);
                    adapter.prefsEditor.putInt("type", 3);//pause
                    adapter.prefsEditor.commit();
                    adapter.context.startService(adapter.serviceIntent);

                    holder.continueButton.setVisibility(View.VISIBLE);
                    holder.pauseButton.setVisibility(View.GONE);

                    holder.pauseLabel.setVisibility(View.VISIBLE);
                    holder.speedView.setVisibility(View.GONE);
                } else {
                    holder.speedView.setText("waiting");
                    adapter.prefsEditor = adapter.prefs.edit();
                    adapter.prefsEditor.putString("url", url);
                    adapter.prefsEditor.putInt("type", 5);//continue
                    adapter.prefsEditor.commit();
                    adapter.context.startService(adapter.serviceIntent);

                    holder.continueButton.setVisibility(View.GONE);
                    holder.pauseButton.setVisibility(View.VISIBLE);
                    holder.pauseLabel.setVisibility(View.GONE);
                    holder.speedView.setVisibility(View.VISIBLE);
                }

            // The progress case falls through to here, which only exits the switch.
            default:
                break;
        }
    }

}
