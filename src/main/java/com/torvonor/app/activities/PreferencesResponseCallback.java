/*
 * Applies server preferences to shared state: regions go to the database through
 * MainActivity.databaseHelper, the share link and billboard values go to MainActivity, and the ad
 * settings go to MusicHelper statics. Each field is checked on its own, so a reply that carries
 * only some settings updates just those.
 */
package com.torvonor.app.activities;

import android.util.Log;

import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Content;
import com.torvonor.app.model.Data;
import com.torvonor.app.model.Home;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Reply of the preferences request. It stores the regions (data.content, {id, name}) in the REGION
 * table, the share link, the billboard ad (url and the number of screen changes between two
 * showings), and the ad settings: ad spot order (kept Base64, as its readers decode it), video ad
 * url, on/off ("yes") and countdown, custom ad url. Values are Base64 like every server string; a
 * missing value leaves the setting as it was.
 */
class PreferencesResponseCallback implements Callback {
    final MainActivity mainActivity;

    PreferencesResponseCallback(MainActivity mainActivity1) {
        mainActivity = mainActivity1;
    }

    @Override
    public void success(Object homeModels, Response response) {
        handlePreferences((List<Home>) homeModels, response);
    }

    public void handlePreferences(List<Home> homeModels, Response response) {
        // A failed status, an empty list or a missing data block leaves every setting untouched.
        if (homeModels == null || homeModels.size() == 0 || !"success".equals(homeModels.get(0).getStatus())
                || homeModels.get(0).getData() == null) {
            return;
        }
        Data data = homeModels.get(0).getData();
        List<Content> regions = data.getContent();
        if (regions != null && regions.size() > 0) {
            // The table is cleared only when new regions arrived, so an empty region list keeps
            // the stored ones instead of wiping them.
            MainActivity.databaseHelper.clearRegions();
            for (int i = 0; i < regions.size(); i++) {
                MainActivity.databaseHelper.registerRegion(MusicHelper.decodeBase64Url(regions.get(i).getId()),
                        MusicHelper.decodeBase64Url(regions.get(i).getName()));
            }
        }
        if (data.getShare_link() != null) {
            mainActivity.shareLink = MusicHelper.decodeBase64Url(data.getShare_link());
        }
        if (data.getBillboard_url() != null) {
            MainActivity.billboardUrl = MusicHelper.decodeBase64Url(data.getBillboard_url());
        }
        if (data.getBillboard_count() != null) {
            try {
                // Both the interval and the running countdown restart from the new value; for a
                // decoded 5 the billboard waits five more screen changes.
                mainActivity.billboardInterval = Integer.parseInt(MusicHelper.decodeBase64Url(data.getBillboard_count()));
                mainActivity.screensUntilBillboard = mainActivity.billboardInterval;
            } catch (NumberFormatException e) {
                Log.e("billboard_count", "" + e.getMessage());
            }
        }
        if (data.getAd_spots() != null) {
            // Stored as received, without decoding.
            MusicHelper.adSpotNames = data.getAd_spots();
        }
        if (data.getVideo_ad_url() != null) {
            MusicHelper.adUrl = MusicHelper.decodeBase64Url(data.getVideo_ad_url());
        }
        if (data.getCustom_ad_url() != null) {
            MusicHelper.customAdUrl = MusicHelper.decodeBase64Url(data.getCustom_ad_url());
        }
        if (data.getVideo_ad() != null) {
            // Only the exact decoded text yes enables the video ad; any other value disables it.
            MusicHelper.videoAdEnabled = MusicHelper.decodeBase64Url(data.getVideo_ad()).equals("yes");
        }
        if (data.getVideo_ad_count() != null) {
            try {
                MusicHelper.adCountdown = Integer.parseInt(MusicHelper.decodeBase64Url(data.getVideo_ad_count()));
            } catch (NumberFormatException e) {
                Log.e("video_ad_count", "" + e.getMessage());
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // A failed request changes nothing, so the previous preferences stay in effect.
        Log.e("loadPreferences error", "" + error.getMessage());
    }
}
