/*
 * Once its OnDoneListener fires, logs an analytics event for opening the user's music and adds
 * MainActivity's directoryFragment under the tag "myPlaylistAlbumFragment". The same fragment
 * object held by the activity is passed on every call.
 */
package com.torvonor.app.activities;

import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.OnDoneListener;

class MyMusicOpenListener implements OnDoneListener {
    final MainActivity mainActivity;

    MyMusicOpenListener(MainActivity mainActivity1) {
        mainActivity = mainActivity1;
    }

    @Override
    public void onDone() {

        /***************** GOOGLE ANALYTICS TO TRACK SCREENS ACTION**********/
        MyApplication.getInstance(mainActivity.getApplicationContext()).trackEvent("main home screen category", "Action-click", "open my music");
        /***************** GOOGLE ANALYTICS TO TRACK SCREENS ACTION**********/

        mainActivity.addFragment(mainActivity.directoryFragment, "myPlaylistAlbumFragment");

    }
}
