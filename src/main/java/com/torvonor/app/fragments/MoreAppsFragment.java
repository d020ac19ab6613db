/*
 * Fragment that shows a server-supplied HTML page in a WebView. onCreateView binds the views,
 * hides the retry layout, sets the toolbar title and ad spot, logs analytics, and then calls
 * loadPage. loadPage builds a signed, encoded JSON request and sends it through Retrofit with a
 * DescriptionCallback. That callback and TryAgainClickListener use the package-private view
 * fields, so those fields must be bound before loadPage runs. Each retry tap with a network
 * connection calls loadPage again.
 */
package com.torvonor.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.torvonor.app.R;
import com.torvonor.app.SongsPKservice.MusicAPIService;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.Base64Encoder;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.setting.downloads.StringCodec;

import java.net.URLEncoder;

import org.json.JSONObject;

import retrofit.RestAdapter;

public class MoreAppsFragment extends Fragment {

    /**
     * Package-private so that DescriptionCallback can load the decoded HTML into it.
     */
    WebView webView;

    ProgressBar progressBar;
    Button tryAgainButton;
    LinearLayout noInternetLayout;
    ImageView noInternetImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MyApplication.getInstance(getContext()).trackScreenView("In more app Screen");

        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.more_apps, container, false);
        webView = (WebView) view.findViewById(R.id.webView1);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar_moreapps);
        tryAgainButton = (Button) view.findViewById(R.id.try_again_btn);
        noInternetLayout = (LinearLayout) view.findViewById(R.id.try_again_internet);
        noInternetImage = (ImageView) view.findViewById(R.id.no_internet_img);

        // Starts hidden; DescriptionCallback.failure shows it again.
        noInternetLayout.setVisibility(View.GONE);
        // Glide plays the drawable as an animated GIF in the no-internet image.
        Glide.with(MoreAppsFragment.this).load(R.drawable.nointernet).asGif().into(noInternetImage);
        tryAgainButton.setOnClickListener(new TryAgainClickListener(MoreAppsFragment.this));



        MainActivity.setToolbarTitle("More App");
        MusicHelper.adSpot = "More App";
        MyApplication.getInstance(getContext()).trackEvent("more app screen category", "Action-click", "More app response");

        loadPage();
        return view ;
    }

    public void loadPage()
    {
        // Shown for each request; either callback path hides it again.
        progressBar.setVisibility(View.VISIBLE);
        String salt = MusicHelper.randomSalt();
        String message = new String(StringCodec.decode("bXAzYXBw"));
        // The sign is the MD5 of the decoded constant followed by a fresh salt, so each request
        // carries its own salt/sign pair.
        String sign = MusicHelper.md5(message + salt);
        String encodedJson;
        encodedJson = null;
        // The request has the shape {"home":{"sign","salt","id":"1","package"}}. It is serialized,
        // base64-encoded and then URL-encoded. If any step throws, encodedJson stays null and the
        // request below is still sent with it.
        try {
            JSONObject jsonRequest = new JSONObject();
            JSONObject jsonId = new JSONObject();
            jsonId.put("sign", sign);
            jsonId.put("salt", salt);
            jsonId.put("id", "1");
            jsonId.put("package", MusicHelper.packageName);
            jsonRequest.put("home", jsonId);
            encodedJson = Base64Encoder.encode(jsonRequest.toString());
            encodedJson = URLEncoder.encode(encodedJson);
        } catch (Exception e) {
        }
        // Trigger the request (API call).
        String endpoint = new String(StringCodec.decode(StringCodec.encodedValue)) + new String(StringCodec.decode("aW5kZXgv"));
        // The endpoint is a decoded base value followed by a decoded path suffix. A new
        // RestAdapter is built on each call, and the "getpage" action goes through the
        // home-sections service method with a DescriptionCallback.
        new RestAdapter.Builder().setEndpoint(endpoint).build().create(MusicAPIService.class)
                    .getHomeSectionsData("getpage", encodedJson, new DescriptionCallback(MoreAppsFragment.this));

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Set here as well as in onCreateView, so the title and ad spot are applied again whenever
        // the options menu is rebuilt.
        MainActivity.setToolbarTitle("More App");
        MusicHelper.adSpot = "More App";
        // Existing items are cleared first so the search menu does not stack on items added by
        // other screens.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
