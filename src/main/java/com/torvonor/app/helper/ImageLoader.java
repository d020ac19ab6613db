/*
 * Loads images into views with Picasso and falls back to a placeholder resource when the URL is
 * empty or the load fails; plain images use the shared cached instance from PicassoHolder, and
 * blurred ones use the default Picasso instance.
 */
package com.torvonor.app.helper;

import android.content.Context;
import android.widget.ImageView;

import com.torvonor.app.R;
import com.squareup.picasso.Picasso;

public class ImageLoader {
    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        // url must be non-null; an empty url skips Picasso.
        if (!url.equals("")) {
            PicassoHolder.getInstance(context).load(url).placeholder(R.drawable.placeholder).error(placeholder).into(imageView, new PlaceholderCallback(imageView, placeholder));
        } else {
            imageView.setImageResource(placeholder);
        }
    }

    public static void loadBlurredImage(Context context, String url, ImageView imageView, int placeHolderImage) {
        // A null context leaves the view untouched.
        if (context != null) {
            if (!url.equals("")) {
                // The callback puts placeHolderImage on the view in its onError method.
                Picasso.with(context).load(url).transform(new jp.wasabeef.picasso.transformations.BlurTransformation(context, 25, 1)).error(placeHolderImage).into(imageView, new BlurPlaceholderCallback(imageView, placeHolderImage));
            } else {
                imageView.setImageResource(placeHolderImage);
            }
        }
    }
}
