/*
 * Shows a paged grid of items for one category (playlist, artist, album or mood), fetched from a
 * remote service. newInstance stores the category and title as arguments. onActivityCreated either
 * reuses the shared MusicHelper.topPlayListCache with its saved page counter, or requests page 1
 * through loadPage. loadPage picks a request name, endpoint and method for the category and hands
 * them to fetchList, which sends a signed, encoded JSON payload through Retrofit;
 * GridResponseCallback appends the results to playlists. The scroll, retry and item-click
 * listeners read and change the package-visible fields (page, hasMore, playlists, appState)
 * directly.
 */
package com.torvonor.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.torvonor.app.R;
import com.torvonor.app.SongsPKservice.MusicAPIService;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.Base64Encoder;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.TopPlayListData;
import com.torvonor.app.setting.downloads.StringCodec;
import com.torvonor.app.ui.TopPlayListAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit.RestAdapter;

public class GridFragment extends Fragment {
    GridView gridView;
    /**
     * Backing list for the adapter. GridResponseCallback appends to it and GridItemClickListener
     * indexes it by grid position, so it must stay the same list object that the adapter was given
     * in onActivityCreated.
     */
    List<TopPlayListData> playlists;
    TopPlayListAdapter adapter;
    ProgressBar progressBar;
    MusicHelper appState;
    /**
     * Category key read from the arguments in onActivityCreated. loadPage matches it against four
     * exact lowercase values and sends no request for any other value, including the empty
     * default.
     */
    String type = "";
    private String title = "";
    LinearLayout noInternetLayout;
    RelativeLayout loadMoreLayout;
    Button retryButton;
    ImageView noInternetImage;
    /**
     * hasMore decides whether the scroll listener may request another page. The listener clears it
     * while a page is in flight, and the response callback sets it again from the lastpage flag.
     */
    Boolean hasMore = true, loading = false;
    /**
     * Last page number requested, starting at 1. The scroll listener increments it before each
     * next-page request, and the retry button resends it unchanged.
     */
    int page = 1;

    /**
     * The argument keys "Type" and "Title" are read back in onActivityCreated. The title must be
     * non-empty, because its first character is capitalised there.
     */
    public static Fragment newInstance(String type, String title) {
        GridFragment fragment = new GridFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Type", type);
        bundle.putString("Title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyApplication.getInstance(getContext()).trackScreenView("In Grid Screen");
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.gridfragment_grid, container, false);
        appState = new MusicHelper();
        gridView = (GridView) view.findViewById(R.id.grid);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar_gridfragment_grid);
        loadMoreLayout = (RelativeLayout) view.findViewById(R.id.rel_progressBar);
        retryButton = (Button) view.findViewById(R.id.try_again_btn);
        noInternetLayout = (LinearLayout) view.findViewById(R.id.try_again_internet);
        noInternetImage = (ImageView) view.findViewById(R.id.no_internet_img);
        // The offline panel starts hidden; only GridResponseCallback.failure shows it.
        noInternetLayout.setVisibility(View.GONE);
        Glide.with(this).load(R.drawable.nointernet).asGif().into(noInternetImage);
        retryButton.setOnClickListener(new GridRetryClickListener(this));
        // Starts empty; onActivityCreated may swap it for the shared cache before the adapter is
        // built.
        playlists = new ArrayList<>();
        gridView.setOnScrollListener(new GridScrollListener(this));
        gridView.setOnItemClickListener(new GridItemClickListener(this));
        return view;
    }

    /**
     * Each category logs an analytics event and calls fetchList with its own request name, its own
     * method name, and an endpoint made of the shared decoded base URL plus a category-specific
     * decoded path. The page arrives as a string, e.g. "2".
     */
    public void loadPage(String page) {
        if (type.equals("playlist")) {
            MyApplication.getInstance(getContext()).trackEvent("grid category", "Action-click", "playlist response");
            fetchList("getplaylist", new String(StringCodec.decode(StringCodec.encodedValue)) + new String(StringCodec.decode("cGxheWxpc3Qv")), "gettopplaylist", page);

        } else if (type.equals("artist")) {
            MyApplication.getInstance(getContext()).trackEvent("grid category", "Action-click", "artist response");
            fetchList("getartists", new String(StringCodec.decode(StringCodec.encodedValue)) + new String(StringCodec.decode("YXJ0aXN0cy8=")), "gettopartists", page);
        } else if (type.equals("album")) {
            MyApplication.getInstance(getContext()).trackEvent("grid category", "Action-click", "album response");
            fetchList("getalbum", new String(StringCodec.decode(StringCodec.encodedValue)) + new String(StringCodec.decode("YWxidW0v")), "gettopalbum", page);
        } else if (type.equals("mood")) {
            MyApplication.getInstance(getContext()).trackEvent("grid category", "Action-click", "mood response");
            fetchList("getmood", new String(StringCodec.decode(StringCodec.encodedValue)) + new String(StringCodec.decode("bW9vZC8=")), "gettopmood", page);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Arguments are read here, so type stays empty until this method runs; clicks or scrolls
        // before then see the default.
        type = getArguments().getString("Type", "");
        title = getArguments().getString("Title", "");
        // Capitalises only the first letter, e.g. "albums" becomes "Albums"; an empty title makes
        // substring throw StringIndexOutOfBoundsException.
        MainActivity.setToolbarTitle(title.substring(0, 1).toUpperCase() + title.substring(1));
        MusicHelper.adSpot = title;

        // A non-empty shared cache is reused as-is. page is restored from MusicHelper.counter, so
        // the next scroll asks for the page after the last one stored.
        if (MusicHelper.topPlayListCache.size() > 0) {
            playlists = MusicHelper.topPlayListCache;
            progressBar.setVisibility(View.GONE);
            page = MusicHelper.counter;
        } else {
            // Fresh load: paging is reset so the first request is for page 1.
            hasMore = true;
            page = 1;
            loadPage("" + page);
        }
        // The adapter is built after the branch so it wraps whichever list was chosen. On a fresh
        // load the list is still empty and fills when the callback calls notifyDataSetChanged.
        adapter = new TopPlayListAdapter(getContext(), playlists, type);
        gridView.setAdapter(adapter);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by the activity or other fragments, then shows only the search menu.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds the body {requestName: {sign, salt, page, resolution, package}}, Base64-encodes its
     * JSON text, URL-encodes that, and passes it with method to getTopPlayListData. The call is
     * asynchronous, and its result goes to a GridResponseCallback that remembers this page.
     */
    public void fetchList(String requestName, String url, String method, String page) {
        String salt = MusicHelper.randomSalt();
        // sign is the MD5 of a fixed decoded prefix joined to the fresh random salt; both sign and
        // salt go into the payload.
        String sign = MusicHelper.md5(new String(StringCodec.decode("bXAzYXBw")) + salt);
        String encoded = null;
        try {
            JSONObject parent = new JSONObject();
            JSONObject userDetails = new JSONObject();
            userDetails.put("sign", sign);
            userDetails.put("salt", salt);
            userDetails.put("page", page);
            userDetails.put("resolution", MusicHelper.getScreenResolution(getContext()));
            userDetails.put("package", MusicHelper.packageName);
            parent.put(requestName, userDetails);
            String data = parent.toString();
            String encodedBytes = Base64Encoder.encode(data);
            // The single-argument URLEncoder.encode uses the platform default charset and
            // percent-escapes Base64 characters such as +, / and =.
            encoded = URLEncoder.encode(encodedBytes);
        } catch (Exception ex) {
        }
        // If building the payload threw, encoded is still null here and the request is sent
        // anyway. A new adapter is built for each call, because the endpoint is whatever URL the
        // caller passed in.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(url).build();
        MusicAPIService api = restAdapter.create(MusicAPIService.class);
        api.getTopPlayListData(method, encoded, new GridResponseCallback(this, page));
    }
}
