/*
 * Picasso callback used by ImageLoader.loadBlurredImage: on a failed load it sets the given
 * drawable resource on the image view, and on success it leaves the view as loaded.
 */
package com.torvonor.app.helper;

import android.widget.ImageView;

import com.squareup.picasso.Callback;

final class BlurPlaceholderCallback implements Callback {
    final ImageView imageView;
    final int placeHolderImage;

    BlurPlaceholderCallback(ImageView imageView, int n) {
        this.imageView = imageView;
        this.placeHolderImage = n;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {
        this.imageView.setImageResource(this.placeHolderImage);
    }
}
