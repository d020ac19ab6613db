/*
 * Mutable holder for one card's title, subtitle and image Uri. Every field is null until its
 * setter is called, and no setter checks its value.
 */
package com.torvonor.app.gettersetter;

import android.net.Uri;

/**
 * One card of the My Music screen.
 */
public class MusicItem {

    private String title;
    private String subtitle;
    private Uri imageUri;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }
}
