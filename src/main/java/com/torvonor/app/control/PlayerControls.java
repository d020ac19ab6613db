/*
 * Static entry points that drive playback through state shared in MusicHelper. play and pause send
 * a resource string to MusicHelper.playPauseHandler. next, previous and playAt act only when the
 * MusicServices service is running and the queue has songs; they move MusicHelper.queueIndex and
 * then send an empty message to MusicHelper.playerHandler. That message carries no index, so
 * queueIndex has to be set before it is sent.
 */
package com.torvonor.app.control;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.torvonor.app.R;
import com.torvonor.app.SongsPKservice.MusicServices;
import com.torvonor.app.helper.MusicHelper;

public class PlayerControls {

	static String TAG = "Controls";

	public static void play(Context ctx) {


		sendControlMessage(ctx.getResources().getString(R.string.play));
	}
	public static void pause(Context ctx) {

		sendControlMessage(ctx.getResources().getString(R.string.pause));
	}
	public static void next(Context ctx) {
		if (MusicHelper.isServiceRunning(MusicServices.class.getName(), ctx)) {
			if(MusicHelper.songQueue.size() > 0) {
				// Stops at the last entry: with 5 songs, index 4 is not advanced and only an error
				// log is written.
				if(MusicHelper.queueIndex < MusicHelper.songQueue.size() - 1)
				{
					MusicHelper.queueIndex++;
					MusicHelper.playerHandler.sendMessage(MusicHelper.playerHandler.obtainMessage());
				}else
				{
					Log.e("img_next_control", MusicHelper.queueIndex + "..else..");
				}
			}
		}
	}
	public static void previous(Context ctx) {
		if (MusicHelper.isServiceRunning(MusicServices.class.getName(), ctx)) {
			if(MusicHelper.songQueue.size() > 0) {
				// At index 0, the first song, nothing moves and only a log line is written.
				if(MusicHelper.queueIndex > 0)
				{
					MusicHelper.queueIndex--;
					MusicHelper.playerHandler.sendMessage(MusicHelper.playerHandler.obtainMessage());
					Log.e("img_prev_control", MusicHelper.queueIndex + "..if");
				}else
				{
					Log.e("img_prev_control",MusicHelper.queueIndex+"..else..");
				}
			}
		}
	}
	public static void playAt(Context ctx, int position) {
		if (MusicHelper.isServiceRunning(MusicServices.class.getName(), ctx)) {
			if(MusicHelper.songQueue.size() > 0) {
				// Both branches store position as given and send the same message, so callers must
				// pass an index inside the queue.
				if(MusicHelper.queueIndex < MusicHelper.songQueue.size())
				{
					MusicHelper.queueIndex = position;
					MusicHelper.playerHandler.sendMessage(MusicHelper.playerHandler.obtainMessage());
				}else
				{
					MusicHelper.queueIndex = position;
					MusicHelper.playerHandler.sendMessage(MusicHelper.playerHandler.obtainMessage());

				}
			}
		}
	}
	/**
	 * play and pause only post the resource string to playPauseHandler. Any exception from the
	 * send, for example when the handler is null, is swallowed.
	 */
	static private void sendControlMessage(String stringExtra) {
		Message message;
		try{
			message =MusicHelper.playPauseHandler.obtainMessage(0,stringExtra);
			MusicHelper.playPauseHandler.sendMessage(message);
		}catch (Exception e){

		}
	}
}
