package com.torvonor.app.control;

/***
 * Listening for click in drawables
 */

public interface DrawableClickListener {
    /**
     * Called with the side whose drawable area received the touch.
     */
    void onDrawableClick(DrawablePosition position);
}
