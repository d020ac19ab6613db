/*
 * Picasso target that updateNotification uses for the collapsed notification's artwork when the
 * song id contains "L". While loading, the album slot of the notification's content view shows the
 * localsong drawable. Once loaded, the bitmap is ignored and the URL is loaded again straight into
 * smallView under notification id 1080.
 */
package com.torvonor.app.SongsPKservice;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.torvonor.app.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class NotificationAlbumTarget implements Target {
    final MusicServices service;
    final String url;

    NotificationAlbumTarget(MusicServices musicServices, String s) {
        service = musicServices;
        url = s;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        Picasso.with(service.getApplicationContext()).load(url).into(service.smallView, R.id
                .img_album_notificationbar_layout, 1080, service.notification);
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {}

    @Override
    public void onPrepareLoad(Drawable drawable) {
        service.notification.contentView.setImageViewResource(R.id
                .img_album_notificationbar_layout, R.drawable.localsong);
    }
}
