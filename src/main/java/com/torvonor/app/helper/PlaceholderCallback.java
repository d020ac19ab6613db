package com.torvonor.app.helper;

import android.widget.ImageView;

import com.squareup.picasso.m;

/**
 * b() sets the placeholder resource on the view; a() leaves the view unchanged.
 */
final class PlaceholderCallback implements m {
    final ImageView imageView;
    final int placeHolderImage;

    PlaceholderCallback(ImageView imageView, int n) {
        this.imageView = imageView;
        this.placeHolderImage = n;
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {
        this.imageView.setImageResource(this.placeHolderImage);
    }
}
