/*
 * Hides the fragment's shared popup on any touch on the song list and marks it dismissible again.
 * It returns false so the list still handles the touch.
 */
package com.torvonor.app.setting.downloaded;

import android.view.MotionEvent;
import android.view.View;

/**
 * when user touches on the view hide popup
 */
class PopupHideTouchListener implements View.OnTouchListener{
    final DownloadedFragment fragment;

    PopupHideTouchListener(DownloadedFragment downloadedFragment) {
        fragment = downloadedFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(DownloadedFragment.popupWindow != null && DownloadedFragment.popupWindow.isShowing()){
            DownloadedFragment.popupWindow.dismiss();
            DownloadedFragment.popupDismissible = true;
        }
        return false;
    }
}
