/*
 * Handles incoming GCM push intents on the IntentService worker thread. It parses the JSON in the
 * gcmdata extra and Base64-URL decodes each field into instance fields. It then builds the image
 * URL and starts a thread that launches a notification task, which reads those same fields. The
 * notification setting is read once in onCreate, and the wakeful intent is released after every
 * message, even when parsing fails.
 */
package com.torvonor.app.GCM;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.setting.downloads.StringCodec;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmMessageHandler extends IntentService {

	String image, showNotificationSetting;
	int notificationId = 10393726;
	int counter = 0;
	String name = "", contentId = "", description = "", type = "", title = "",
			link = "";
	private Handler handler;
	MusicHelper appHelper;
	String gcmData;

	public GcmMessageHandler() {
		super("GcmMessageHandler");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences prefs = getSharedPreferences("SettingsPref",
				Context.MODE_PRIVATE);
		// Defaults to "1", which the notification task treats as permission to post.
		showNotificationSetting = prefs.getString("show_notification", "1");
		appHelper = new MusicHelper();
		handler = new Handler();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		gcm.getMessageType(intent);
		// A missing gcmdata key yields an empty string, which makes the JSONObject constructor
		// throw, so no notification is shown.
		gcmData = extras.getString("gcmdata", "");

		try {

			JSONObject jsonObject = new JSONObject(gcmData);
			// A missing key throws at that point and skips every later field. The fields live on
			// the service instance, so values from an earlier message in the same service lifetime
			// can remain.
			image = MusicHelper.decodeBase64Url(jsonObject.getString("image"));
			name = MusicHelper.decodeBase64Url(jsonObject.getString("name"));
			contentId = MusicHelper.decodeBase64Url(jsonObject.getString("id"));
			description = MusicHelper.decodeBase64Url(jsonObject
					.getString("description"));
			type = MusicHelper.decodeBase64Url(jsonObject.getString("type"));
			title = MusicHelper.decodeBase64Url(jsonObject.getString("title"));
			link = MusicHelper.decodeBase64Url(jsonObject.getString("link"));

			// The decoded image value is appended to a decoded base prefix to form the full URL.
			String imageURL = new String(StringCodec.decode(StringCodec.encodedValue)) + image;
			new Thread(new NotificationImageStarter(GcmMessageHandler.this, imageURL)).start();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// Runs after the handoff so the wakeful hold taken when the intent was delivered is
			// released. Any error here is only logged.
			GcmBroadcastReceiver.completeWakefulIntent(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
