package com.torvonor.app.helper;

import android.widget.ImageView;

import com.squareup.picasso.m;

/**
 * Same behaviour as PlaceholderCallback; loadBlurredImage passes it to the blurred load.
 */
final class BlurPlaceholderCallback implements m {
    final ImageView imageView;
    final int placeHolderImage;

    BlurPlaceholderCallback(ImageView imageView, int n) {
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
