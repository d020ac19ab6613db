/*
 * Touch interceptor for the fragment's shared popup window. A touch outside the popup dismisses it
 * and is consumed; every other event returns false so the popup handles it normally.
 */
package com.torvonor.app.setting.downloaded;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {
    final DownloadedFragment fragment;

    DismissTouchListener(DownloadedFragment downloadedFragment) {
        fragment = downloadedFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            DownloadedFragment.popupWindow.dismiss();
            return true;
        }
        return false;
    }
}
