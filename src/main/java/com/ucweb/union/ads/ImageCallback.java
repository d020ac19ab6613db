/*
 * Receives the outcome of ImageLoader.load: a decoded drawable, or a failure with no detail.
 */
package com.ucweb.union.ads;

import android.graphics.drawable.Drawable;

public interface ImageCallback {
    void onSuccess(Drawable drawable);

    void onFailure();
}
