/*
 * Hosts the search screen, inflating the search box, result list, status layouts and a locked side
 * drawer, and wiring the box to SearchDrawableClickListener and SearchEditorActionListener. A
 * search first appends local songs whose titles contain MusicHelper.lastQuery through
 * showLocalSongs. Then searchOnline sends a signed, encoded request, and SearchCallback appends
 * its rows to the same items list. items and adapter are only created in onActivityCreated, so no
 * search may start before then. The drawer and its header views sit in static fields shared at
 * class level.
 */
package com.torvonor.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvonor.app.R;
import com.torvonor.app.SongsPKservice.MusicAPIService;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.ui.SearchResultsAdapter;
import com.torvonor.app.control.CustomEditText;
import com.torvonor.app.gettersetter.SearchItem;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.setting.downloads.StringCodec;
import com.torvonor.app.helper.Base64Encoder;
import com.torvonor.app.helper.MusicHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit.RestAdapter;

public class SearchFragment extends Fragment {

    ListView searchList;
    RelativeLayout progressLayout;
    LinearLayout imageLayout, keywordLayout;
    SearchResultsAdapter adapter;
    MusicHelper appState;
    CustomEditText searchEdit;
    InputMethodManager inputMethodManager;
    /**
     * Rows shown by the adapter and filled by the listeners and the callback; view type 0 is a
     * song, 1 a section header and 2 a see-more row.
     */
    ArrayList<SearchItem> items;

    /**
     * When false, showLocalSongs adds rows but does not bind the adapter; SearchCallback clears it
     * while merging online results.
     */
    boolean ready = true;

    public static DrawerLayout drawerLayout;
    public static ListView drawerList;
    public static ActionBarDrawerToggle drawerToggle;

    public static TextView headerTitle, headerSubtitle;
    public static ImageView headerImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MyApplication.getInstance(getContext()).trackScreenView("In search Screen");
        setHasOptionsMenu(true);
        View searchView = inflater.inflate(R.layout.search_fragment, container, false);
        MainActivity.setToolbarTitle("Search");
        MusicHelper.adSpot = "Search";
        // Instance used by showLocalSongs to load the device's songs.
        appState = new MusicHelper();

        searchList = (ListView) searchView.findViewById(R.id.searchList);
        progressLayout = (RelativeLayout) searchView.findViewById(R.id.rel_progressBar_search_content);
        imageLayout = (LinearLayout) searchView.findViewById(R.id.rel_imagge_search_content);
        keywordLayout = (LinearLayout) searchView.findViewById(R.id.rel_keyword_search_content);
        searchEdit = (CustomEditText) searchView.findViewById(R.id.edtSearch);

        /*
        *
        * Setting DrawerLayout
        * */
        drawerLayout = (DrawerLayout) searchView.findViewById(R.id.search_drawer_layout);
        drawerList = (ListView) searchView.findViewById(R.id.search_drawer_list);
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, R.drawable.ic_action_overflow, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        //resize drawer
        int width = getResources().getDisplayMetrics().widthPixels;
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) drawerList.getLayoutParams();
        // The drawer takes eight ninths of the screen width; for example, a 1080 px screen gives
        // 1080 - 120 = 960 px.
        params.width =  width - width/9;
        drawerList.setLayoutParams(params);

        //disbale swipe
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        //set drawer event
        drawerLayout.setDrawerListener(drawerToggle);

        //Setting Header for Drawer
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.playlist_drawer_header, drawerList, false);
        headerImage = (ImageView) header.findViewById(R.id.img_playlist_drawer_header);
        headerTitle = (TextView) header.findViewById(R.id.txt_playlist_drawer_header_title);
        headerSubtitle = (TextView) header.findViewById(R.id.txt_playlist_drawer_header_subtitle);
        // Passing false makes the header non-selectable, so taps on it are not reported as list
        // item clicks.
        drawerList.addHeaderView(header, null, false);

        searchEdit.setDrawableClickListener(new SearchDrawableClickListener(this));

        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));


        return searchView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {


        // When the fragment is recreated and lastQuery is non-empty, that query runs again: online
        // when connected, otherwise against local songs only.
        items = new ArrayList<SearchItem>();
        adapter = new SearchResultsAdapter(getContext(), items, getActivity());
        if (!MusicHelper.lastQuery.equals(""))
            if (MusicHelper.isNetworkConnected(getContext()))
                searchOnline(MusicHelper.lastQuery);
            else
                showLocalSongs();


        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu drops any items added by the activity or other fragments while this
        // screen is shown.
        menu.clear();

        super.onCreateOptionsMenu(menu, inflater);
    }

    public void showLocalSongs() {

        imageLayout.setVisibility(View.GONE);
        keywordLayout.setVisibility(View.GONE);

        // localSongs stays null when the fragment is detached, and then no rows are added.
        List<SongItem> localSongs = null;
        if (getContext() != null) {
            localSongs = appState.loadLocalSongs(getContext());
        }

        if (localSongs != null) {
            int local_items = 0;
            boolean available = false;
            for (SongItem item : localSongs) {
                // A case-sensitive substring check against lastQuery, not the keyword passed to
                // searchOnline; an empty lastQuery matches every title.
                if (item.getTitle().contains(MusicHelper.lastQuery)) {
                    available = true;
                    break;
                }
            }
            if (localSongs.size() > 0) {
                if (available) {
                    SearchItem searchItem_header = new SearchItem();
                    // section header row
                    searchItem_header.setViewType(1);
                    searchItem_header.setSectionName("Local Mp3 Songs");
                    searchItem_header.setType("LocalMp3");
                    items.add(searchItem_header);
                    for (SongItem song : localSongs) {
                        // At most five local songs are listed. The check runs at the start of each
                        // pass, so a see-more row is added whenever any further song follows the
                        // fifth match. For example, matches at songs 1 to 5 followed by a sixth
                        // song give five song rows and one see-more row.
                        if (local_items == 5) {
                            SearchItem searchItem_seeMore = new SearchItem();
                            // "see more" row
                            searchItem_seeMore.setViewType(2);
                            searchItem_seeMore.setType("LocalMp3");
                            items.add(searchItem_seeMore);
                            break;
                        }

                        if (song.getTitle().contains(MusicHelper.lastQuery)) {
                            local_items++;
                            SearchItem searchItem_song = new SearchItem();
                            // song row
                            searchItem_song.setViewType(0);
                            searchItem_song.setId(song.getSongId());
                            searchItem_song.setName(song.getTitle());
                            // Concatenating with "" turns the image object into text, which needs
                            // getImage() to be non-null.
                            searchItem_song.setImage("" + song.getImage().toString());
                            // The path is stored URL-encoded here. SeeMoreFragment stores the
                            // raw path for the same songs.
                            searchItem_song.setLink(URLEncoder.encode(song.getLink()));
                            searchItem_song.setSingers(song.getArtist());
                            searchItem_song.setSize("");
                            searchItem_song.setType(song.getType());
                            searchItem_song.setMid("");
                            items.add(searchItem_song);

                        }
                    }
                }

                // Binding only happens if a header was built or the song list was non-empty, and
                // never while ready is false.
                if (ready) {
                    searchList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

        }

    }

   final void searchOnline(String keyword) {

        progressLayout.setVisibility(View.VISIBLE);
        imageLayout.setVisibility(View.GONE);
        keywordLayout.setVisibility(View.GONE);

        // Every request gets a fresh random salt. The signature is the MD5 of a fixed decoded
        // prefix plus that salt, and the salt and hash are sent together.
        String salt = MusicHelper.randomSalt();
        String sign, hash;
        sign = new String(StringCodec.decode("bXAzYXBw")) + salt;
        hash = MusicHelper.md5(sign);

        // data stays null if any step below throws, and the request is still made with that value.
        String data = null;
        try {
            JSONObject jsonData = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sign", hash);
            jsonObject.put("salt", salt);
            jsonObject.put("package", MusicHelper.packageName);
            jsonObject.put("keywords", keyword);
            // The payload has the shape {"getsearch":{"sign","salt","package","keywords"}}; it is
            // base64-encoded and then URL-encoded.
            jsonData.put("getsearch", jsonObject);
            data = Base64Encoder.encode(jsonData.toString());
            data = URLEncoder.encode(data);

        } catch (Exception e) {
        }
        // The endpoint is the shared base decoded from StringCodec.encodedValue, followed by a
        // second decoded path segment.
        String BASE_URL = new String(StringCodec.decode(StringCodec.encodedValue)) + new String(StringCodec.decode("c2VhcmNoLw=="));
        RestAdapter retrofit = new RestAdapter.Builder()
                .setEndpoint(BASE_URL)
                .build();

        MusicAPIService musicAPIService = retrofit.create(MusicAPIService.class);
        // The call is asynchronous; SearchCallback receives either the parsed list or the error.
        musicAPIService.getSearchData("getsearchbykeyword", data, new SearchCallback(this));

    }

    @Override
    public void onDestroy() {
        // Hides the keyboard before teardown; hideKeyboard needs getActivity() to still be
        // non-null.
        hideKeyboard();
        super.onDestroy();
    }

    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

}
