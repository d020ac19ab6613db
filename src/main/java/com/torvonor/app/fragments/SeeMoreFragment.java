/*
 * Fragment for one section type and keyword, built with newInstance and read back in
 * onActivityCreated. onCreateView wires the list, the offline panel and a side drawer.
 * onActivityCreated resets paging and either fills items from device songs or sends the first
 * server request. Later pages are requested through loadPage by SeeMoreScrollListener, which reads
 * and writes page, canLoadMore and progressLayout directly, and SeeMoreCallback handles each
 * reply.
 */
package com.torvonor.app.fragments;

import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvonor.app.R;
import com.torvonor.app.SongsPKservice.MusicAPIService;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.ui.PlaylistAdapter;
import com.torvonor.app.gettersetter.SongItem;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.model.Content;
import com.torvonor.app.setting.downloads.StringCodec;
import com.torvonor.app.helper.Base64Encoder;
import com.torvonor.app.helper.MusicHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit.RestAdapter;

/**
 * "See more" list for one section type and keyword. Type "LocalMp3" lists every matching device
 * song. Other types are fetched from the server page by page, with the next page requested when
 * scrolling reaches the bottom.
 */
public class SeeMoreFragment extends Fragment {

    /**
     * keyword and type are set from the arguments in onActivityCreated and are null before it. The
     * listeners read both fields.
     */
    String keyword,type;
    /**
     * The rows shown by adapter. loadLocalSongs clears and refills this list, then notifies the
     * adapter.
     */
    List<Content> items;
    /**
     * The last result of appState.loadLocalSongs, which may be null.
     */
    List<SongItem> localSongs;
    ProgressBar progressBar;
    RelativeLayout progressLayout;
    /**
     * Recreated with items and type in every onActivityCreated.
     */
    PlaylistAdapter adapter;
    ListView listView;
    Button retryButton;
    LinearLayout noInternetLayout;
    /**
     * The scroll listener requests another page only while this is true, and clears it before
     * sending the request.
     */
    boolean canLoadMore=false;
    /**
     * Created in onCreateView. loadLocalSongs creates it too if it is still null.
     */
    MusicHelper appState;
    /**
     * One-based page number, sent to the server as a string. The scroll listener increments it
     * before each request.
     */
    int page=1;
    ImageView noInternetImage;

    /**
     * Static, and reassigned in every onCreateView, so these always refer to the drawer of the
     * most recently created view.
     */
    public static DrawerLayout drawerLayout;
    public static ActionBarDrawerToggle drawerToggle;

    /**
     * Header views of the drawer list. They are assigned in onCreateView, and nothing in this
     * class fills them.
     */
    public static ImageView headerImage;
    public static TextView headerTitle, headerSubtitle;
    public static ListView drawerList;

    /**
     * Instance method that builds a new fragment. onActivityCreated reads "keywords" and "type"
     * from the arguments, so the fragment must be created this way or getArguments() returns null.
     */
    public Fragment newInstance(String keywords,String type) {
        SeeMoreFragment fragment = new SeeMoreFragment();
        Bundle args = new Bundle();
        args.putString("keywords", keywords);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Recorded on every view creation, including when the fragment comes back from the back
        // stack.
        MyApplication.getInstance(getContext()).trackScreenView("see more Screen");
        // Without this call, onCreateOptionsMenu below is not called for this fragment.
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.playlist, container, false);

        appState = new MusicHelper();
        listView = (ListView) v.findViewById(R.id.list_playlist);
        progressBar=(ProgressBar) v.findViewById(R.id.progressBar_playlist);

        //No Internet Layout
        retryButton=(Button) v.findViewById(R.id.try_again_btn);
        noInternetLayout=(LinearLayout) v.findViewById(R.id.try_again_internet);
        noInternetImage = (ImageView) v.findViewById(R.id.no_internet_img);
        // The offline panel starts hidden. Its retry button gets a PlaylistRetryClickListener
        // holding this fragment.
        noInternetLayout.setVisibility(View.GONE);

        // asGif() loads the drawable as an animated GIF, and with(this) ties the load to this
        // fragment's lifecycle.
        Glide.with(this).load(R.drawable.nointernet).asGif().into(noInternetImage);

        retryButton.setOnClickListener(new PlaylistRetryClickListener(this));

        // The loader for later pages. SeeMoreScrollListener makes it visible before each request
        // after the first.
        progressLayout=(RelativeLayout) v.findViewById(R.id.rel_progressBar_playlist_detail);


        /*
        *
        * Setting DrawerLayout
        * */
        drawerLayout = (DrawerLayout) v.findViewById(R.id.playlist_drawer_layout);
        drawerList = (ListView) v.findViewById(R.id.playlist_drawer_list);
        // This v4 constructor takes the drawer icon drawable and the two accessibility strings for
        // the open and closed states.
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, R.drawable.ic_action_overflow, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        //resize drawer
        int width = getResources().getDisplayMetrics().widthPixels;
        // The cast holds only while drawerList sits directly inside a DrawerLayout; any other
        // parent's params throw ClassCastException.
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) drawerList.getLayoutParams();
        // The drawer leaves a seventh of the screen uncovered: at 1080 px, 1080 - 154 = 926 px. No
        // lock mode is set, so unlike the search screen this drawer can be swiped open.
        params.width =  width - width/7;
        drawerList.setLayoutParams(params);

        drawerLayout.setDrawerListener(drawerToggle);

        //Setting Header for Drawer
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.playlist_drawer_header, drawerList, false);
        headerImage = (ImageView) header.findViewById(R.id.img_playlist_drawer_header);
        headerTitle = (TextView) header.findViewById(R.id.txt_playlist_drawer_header_title);
        headerSubtitle = (TextView) header.findViewById(R.id.txt_playlist_drawer_header_subtitle);
        // Added with null data and isSelectable false, so taps on the header are not reported as
        // item clicks. It goes on drawerList, not on listView, whose positions are unchanged.
        drawerList.addHeaderView(header, null, false);

        // Both listeners hold this fragment and use its package-visible fields.
        listView.setOnScrollListener(new SeeMoreScrollListener(this));

        listView.setOnItemClickListener(new SeeMoreItemClickListener(this));

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Missing arguments default to "", which matches every local song name.
        keyword = this.getArguments().getString("keywords","");
        type=this.getArguments().getString("type","");

        // For example, type "Songs" and keyword "love" give the title "Songs 'love'".
        MainActivity.setToolbarTitle(type + " '" + keyword + "'");
        MusicHelper.adSpot = type + " '" + keyword + "'";
        

        //set pagination parameters
        page=1;
        // Allows the first scroll-triggered page request.
        canLoadMore=true;
        // A new list and adapter on each call, so rows from an earlier run are dropped while page
        // starts again at 1.
        items=new ArrayList<>();
        // loadLocalSongs fills items and then notifies this adapter.
        adapter=new PlaylistAdapter(getContext(), items,getActivity(),type);
        listView.setAdapter(adapter);

        // Matched case-insensitively here. SeeMoreScrollListener compares case-sensitively, so
        // only the exact "LocalMp3" also turns off paging.
        if(type.equalsIgnoreCase("LocalMp3")){
            // Hidden because loadLocalSongs runs synchronously here, with no request to wait for.
            progressBar.setVisibility(View.GONE);
            loadLocalSongs();
        }else
        loadPage(keyword, type, page + "");

    }

    /**
     * Rebuilds items from scratch: every local song whose name contains the keyword
     * (case-sensitive), with no five-item cap, the raw file path as link, and marked "OFFLINE".
     */
    public void loadLocalSongs() {
        // Cleared first, so repeated calls never duplicate rows.
        items.clear();

        // Covers a call made before onCreateView has set appState.
        if(appState == null)
            appState = new MusicHelper();

        localSongs = appState.loadLocalSongs(getContext());

        // A null result leaves items empty.
        if (localSongs != null) {
            for (SongItem song : localSongs) {
                if (song.getTitle().contains(keyword)) {
                    Content record = new Content();
                    record.setId(song.getSongId());
                    record.setName(song.getTitle());
                    record.setSingers(song.getArtist());
                    record.setLink(song.getLink());
                    // Concatenation turns a null image into the text "null".
                    record.setLocalMp3Image(song.getImage() + "");
                    record.setON_OFFLINE("OFFLINE");
                    items.add(record);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only page 1 shows progressBar. Later pages rely on progressLayout, which the scroll listener
     * makes visible. Same signed, Base64- and URL-encoded payload as the keyword search, plus type
     * and page.
     */
    public void loadPage(String keywords,String type, final String pageNumber) {

        // The check reads the field page, not pageNumber. Callers pass page + "", so the two
        // agree.
        if (page == 1 )
            progressBar.setVisibility(View.VISIBLE);
        // A new salt is drawn for each request. The decoded constant plus this salt is hashed with
        // MusicHelper.md5, and both the salt and the hash go in the payload.
        String salt = MusicHelper.randomSalt();
        String sign, hash;
        sign = new String(StringCodec.decode("bXAzYXBw")) + salt;
        hash = MusicHelper.md5(sign);

        // Starts as null and keeps that value if anything in the try block throws.
        String data = null;
        try {
            JSONObject jsonData = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sign", hash);
            jsonObject.put("salt", salt);
            jsonObject.put("keywords", keywords);
            jsonObject.put("type", type);
            // The page goes as a string, for example "2" for the second page.
            jsonObject.put("page", pageNumber);
            jsonObject.put("package", MusicHelper.packageName);
            // The request object is wrapped under "getsearch", then the JSON text is
            // Base64-encoded and URL-encoded, in that order.
            jsonData.put("getsearch", jsonObject);
            data = Base64Encoder.encode(jsonData.toString());
            // URL-encoding after Base64 keeps any reserved characters in the encoded text intact
            // when it is sent as a parameter.
            data = URLEncoder.encode(data);

        } catch (Exception e) {
        }
        // The endpoint is the decoded current StringCodec.encodedValue followed by a fixed decoded
        // path, so it follows the latest value set by TokenCallback or by MyApplication at
        // start-up.
        String BASE_URL = new String(StringCodec.decode(StringCodec.encodedValue)) + new String(StringCodec.decode("c2VhcmNoLw=="));
        // A new RestAdapter is built on every call, so a changed base URL takes effect from the
        // next page.
        RestAdapter retrofit = new RestAdapter.Builder()
                .setEndpoint(BASE_URL)
                .build();

        MusicAPIService musicAPIService = retrofit.create(MusicAPIService.class);

        // SeeMoreCallback handles the reply asynchronously.
        musicAPIService.getSerchbyTypeData("getsearchbytypes", data, new SeeMoreCallback(this));


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears menu items added by the activity or other fragments.
        menu.clear();
        // super runs after the clear. This fragment adds no items of its own, so the options menu
        // stays empty while it is shown.
        super.onCreateOptionsMenu(menu, inflater);
    }

}
