/*
 * Picasso target that updateNotification uses for the expanded notification's artwork when the
 * song id contains "L". While loading, both album image slots in the notification's big content
 * view show the localsong drawable. Once loaded, the delivered bitmap is ignored and the same URL
 * is loaded again straight into bigView for each slot under notification id 1080, so Picasso
 * refreshes the posted notification.
 */
package com.torvonor.app.SongsPKservice;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.torvonor.app.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class BigNotificationAlbumTarget implements Target {
    final MusicServices service;
    final String url;

    BigNotificationAlbumTarget(MusicServices musicServices,
                               String s) {
        service = musicServices;
        url = s;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        Picasso.with(service.getApplicationContext()).load(url).into(service.bigView, R.id
                .song_poster_custom_small_notification, 1080, service.notification);
        Picasso.with(service.getApplicationContext()).load(url).into(service.bigView, R.id
                .img_album_notificationbar_layout, 1080, service.notification);
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {}

    @Override
    public void onPrepareLoad(Drawable drawable) {
        service.notification.bigContentView.setImageViewResource(R.id
                .song_poster_custom_small_notification, R.drawable.localsong);
        service.notification.bigContentView.setImageViewResource(R.id
                .img_album_notificationbar_layout, R.drawable.localsong);
    }
}
