/*
 * Turns the HTTP result of an ImageLoader download into a Drawable and hands it back to the
 * loader. Both HTTP outcomes go through one handler. That handler stores the drawable on the
 * loader and posts a state-3 StateEvent with result 0 on success or -1 otherwise, which resumes
 * the loader's state machine.
 */
package com.ucweb.union.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ucweb.union.base.event.message.StateEvent;
import com.ucweb.union.net.HttpCallback;
import com.ucweb.union.net.HttpError;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.net.HttpResponse;
import com.ucweb.union.net.ResponseBody;
import com.ucweb.union.ui.gif.GifDrawable;

import java.io.ByteArrayInputStream;

final class ImageLoadCallback implements HttpCallback {
    private ImageLoader owner;

    ImageLoadCallback(ImageLoader owner) {
        this.owner = owner;
    }

    /**
     * A null response stands for a transport failure and skips decoding.
     */
    private void handleResponse(HttpResponse response) {
        boolean result = response != null && response.isSuccessful();

        if (result) {
            ResponseBody responseBody = response.body;
            Drawable drawable = null;
            try {
                byte[] bytes = responseBody.bytes();
                // Bodies whose first bytes are the ASCII letters G, I, F become GIF drawables. The
                // length test needs more than three bytes, so a three-byte body takes the bitmap
                // path, where BitmapFactory returns null for undecodable data.
                if (bytes != null && bytes.length > 3
                        && bytes[0] == 'G'
                        && bytes[1] == 'I'
                        && bytes[2] == 'F') {
                    drawable = new GifDrawable(new ByteArrayInputStream(bytes));
                } else {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap != null) {
                        drawable = new BitmapDrawable(AdUtils.appContext.getResources(), bitmap);
                    }
                }
            } catch (Exception e) {
                // unreadable body: drawable stays null and the request fails
            }

            // Stored before the event is posted so the loader's delivery state reads it. A null
            // drawable turns a successful HTTP call into a failure.
            owner.drawable = drawable;
            if (drawable == null) {
                result = false;
            }
        }
        // The loader itself is the event target, so only that loader's onEventMainThread acts on
        // this.
        owner.eventBus.post(new StateEvent(owner, 3, result ? 0 : -1));
    }

    @Override
    public final void onFailure(HttpRequest request, HttpError error) {
        handleResponse(null);
    }

    @Override
    public final void onResponse(HttpResponse response) {
        handleResponse(response);
    }
}
