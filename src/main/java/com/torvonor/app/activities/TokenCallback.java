/*
 * Retrofit callback for the token request. success casts the reply to Home and passes it to
 * handleToken, which decodes the token, re-encodes it with Base64Encoder, commits it and sets
 * StringCodec.encodedValue, so SeeMoreFragment.loadPage builds its endpoint from it in this run. A
 * failure is only logged, and the base URL already in use stays in effect.
 */
package com.torvonor.app.activities;

import android.content.SharedPreferences;
import android.util.Log;

import com.torvonor.app.helper.Base64Encoder;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Home;
import com.torvonor.app.setting.downloads.StringCodec;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Reply of the token request: data.tokan carries a new API base URL. It is stored Base64-encoded as
 * "tokan" in "permissionPref", the form SplashScreen.initialize reads, and used at once.
 */
class TokenCallback implements Callback {
    final SplashScreen splashScreen;

    TokenCallback(SplashScreen splashScreen1) {
        splashScreen = splashScreen1;
    }

    @Override
    public void success(Object data, Response response) {
        // The cast assumes Retrofit parsed the reply as Home; any other type throws
        // ClassCastException here.
        handleToken((Home) data, response);
    }

    public void handleToken(Home home, Response response) {
        // A null reply, a status other than "success", or missing data or token leaves both the
        // stored and the in-memory value untouched.
        if (home != null && "success".equals(home.getStatus()) && home.getData() != null
                && home.getData().getTokan() != null) {
            String baseUrl = MusicHelper.decodeBase64Url(home.getData().getTokan());
            // An empty decoded URL is never stored.
            if (!baseUrl.equals("")) {
                String tokan = Base64Encoder.encode(baseUrl);
                SharedPreferences.Editor editor = SplashScreen.prefs.edit();
                editor.putString("tokan", tokan);
                editor.commit();
                // Set after the commit, so this run and MyApplication.onCreate on the next start
                // use the same encoded value.
                StringCodec.encodedValue = tokan;
            }
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        Log.e("url_Tokan_error", "" + retrofitError.getMessage());
    }
}
