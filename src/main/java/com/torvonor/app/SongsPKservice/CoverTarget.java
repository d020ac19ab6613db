/*
 * A Picasso Target that receives a loaded cover image and stores a PNG-decoded copy of it in the
 * artwork field of the MusicServices instance it was built with, while load failures and the
 * pre-load placeholder are ignored.
 */
package com.torvonor.app.SongsPKservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

class CoverTarget implements Target {

    final MusicServices services;

    CoverTarget(MusicServices musicServices) {
        this.services = musicServices;
    }

    @Override
    public void onBitmapLoaded(Bitmap source, Picasso.LoadedFrom loadedFrom) {
        // Re-encode the loaded bitmap as PNG and keep the decoded copy as artwork
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, os);
        InputStream is = new ByteArrayInputStream(os.toByteArray());
        services.artwork = BitmapFactory.decodeStream(is);
    }

    /**
     * On failure artwork keeps whatever value it held before.
     */
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
