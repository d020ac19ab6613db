/*
 * Shows the home screen as a vertical list of sections taken from the shared MusicHelper.homeList.
 * Each onResume either rebuilds the adapter from that list or calls loadSections, when the list is
 * empty or its first entry has no data. With no network it shows the offline panels instead of
 * loading. loadSections sends a signed, encoded JSON payload and hands the result to
 * HomeSectionsCallback, which receives this fragment. recyclerView and homeAdapter are static, so
 * every instance shares them.
 */
package com.torvonor.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.torvonor.app.model.Section;
import com.torvonor.app.setting.downloads.StringCodec;
import com.torvonor.app.ui.HomeSectionAdapter;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

import retrofit.RestAdapter;

public class HomeFragment extends Fragment {


    /**
     * Static and shared by every instance; each onCreateView overwrites it with the newly inflated
     * list.
     */
    public static RecyclerView recyclerView;
    public static HomeSectionAdapter homeAdapter;
    ProgressBar progressBar;

    /**
     * Refreshed in both onCreateView and onResume, and passed to the section adapter.
     */
    Context context;
    LinearLayout noInternetLayout;
    Button retryButton;
    ImageView noInternetImage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        MyApplication.getInstance(getContext()).trackScreenView("In Home Screen");
        View view = inflater.inflate(R.layout.content_layout, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        context = getContext();


        retryButton = (Button) view.findViewById(R.id.try_again_btn);
        noInternetLayout = (LinearLayout) view.findViewById(R.id.try_again_internet);
        noInternetImage = (ImageView) view.findViewById(R.id.no_internet_img);
        // The offline panel starts hidden and is shown from onResume when there is no connection.
        noInternetLayout.setVisibility(View.GONE);
        Glide.with(this).load(R.drawable.nointernet).asGif().into(noInternetImage);
        retryButton.setOnClickListener(new RetryClickListener(this));
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar_content_fragment);

        // Stops the list from dispatching nested scroll events to its scrolling parents.
        recyclerView.setNestedScrollingEnabled(false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onResume() {
        context = getContext();

        // An empty shared list means no sections have been fetched yet, so a request is made only
        // if the network is up.
        if (MusicHelper.homeList.size() == 0) {

            if (MusicHelper.isNetworkConnected(getContext())) {
                loadSections();
            } else {
                MainActivity.noNetworkText.setVisibility(View.VISIBLE);
                noInternetLayout.setVisibility(View.VISIBLE);
            }

        } else if (MusicHelper.homeList.size() > 0) {

            // A first entry whose data is null leads to a new fetch instead of drawing anything.
            if (MusicHelper.homeList.get(0).getData() != null) {
                List<Section> sectionList = MusicHelper.homeList.get(0).getData().getSections();

                // With an empty section list nothing is drawn and no request is made.
                if (sectionList.size() > 0) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(layoutManager);
                    // A new adapter is built on every resume and replaces the static one.
                    homeAdapter = new HomeSectionAdapter(context, getActivity(), sectionList);
                    recyclerView.setAdapter(homeAdapter);

                }

            } else {
                loadSections();

            }

        }

        super.onResume();
    }

    /**
     * Shows the progress bar, then sends {"home": {sign, salt, resolution, package, language_id}}
     * with no page field. language_id comes from the region preference and is "-1" when unset. If
     * building the payload throws, encoded stays null and the request is still sent.
     */
    final void loadSections() {
        progressBar.setVisibility(View.VISIBLE);
        String salt = MusicHelper.randomSalt();
        String sign = MusicHelper.md5(new String(StringCodec.decode("bXAzYXBw")) + salt);
        String encoded = null;
        try {
            JSONObject parent = new JSONObject();
            JSONObject userDetails = new JSONObject();
            userDetails.put("sign", sign);
            userDetails.put("salt", salt);
            userDetails.put("resolution", MusicHelper.getScreenResolution(getContext()));
            userDetails.put("package", MusicHelper.packageName);
            userDetails.put("language_id", MainActivity.regionPrefs.getString("region_id", "-1"));
            parent.put("home", userDetails);
            String data = parent.toString();
            String encodedBytes = Base64Encoder.encode(data);
            encoded = URLEncoder.encode(encodedBytes);

        } catch (Exception ex) {

        }

        // The endpoint is the shared decoded base URL plus a fixed decoded path.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(new String(StringCodec.decode(StringCodec.encodedValue)) + new String(StringCodec.decode("aW5kZXgv"))).build();
        MusicAPIService api = restAdapter.create(MusicAPIService.class);
        // "getsections" is sent as the method name, and the result arrives asynchronously in
        // HomeSectionsCallback.
        api.getHomeSectionsData("getsections", encoded, new HomeSectionsCallback(this));
    }
}
