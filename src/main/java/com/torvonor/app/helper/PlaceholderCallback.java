package com.torvonor.app.helper;

import android.widget.ImageView;

import com.squareup.picasso.Callback;

/**
 * onError() sets the placeholder resource on the view; onSuccess() leaves the view unchanged.
 */
final class PlaceholderCallback implements Callback {
    final ImageView imageView;
    final int placeHolderImage;

    PlaceholderCallback(ImageView imageView, int n) {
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
