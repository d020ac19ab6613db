/*
 * Shows the Downloading and Downloaded tabs in a ViewPager, and sets the screen tracking, toolbar
 * title and ad spot. The notification string decides which tab onResume selects. onActivityCreated
 * first sets it from the "NOTI" argument. The adapter overwrites it whenever it builds a page, and
 * onPause sets it from the current page, so a resumed screen returns to the tab that was last
 * shown.
 */
package com.torvonor.app.setting.downloads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvonor.app.R;
import com.torvonor.app.activities.MainActivity;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.setting.downloaded.DownloadedFragment;

public class DownloadsFragment extends Fragment {

    private DownloadPagerAdapter pagerAdapter;
    Context context;
    DownloadedFragment downloadedFragment;
    View rootView;
    Activity activity;
    ViewPager viewPager;
    TabLayout tabLayout;
    String notification = "";


    /**
     * "downloaded" opens the second tab; any other value, or none, opens the first.
     */
    public static DownloadsFragment newInstance(String notification) {
        DownloadsFragment fragment = new DownloadsFragment();
        Bundle args = new Bundle();
        args.putString("NOTI", notification);

        fragment.setArguments(args);
        return fragment;
    }

    private void setupPager(ViewPager viewPager) {

        pagerAdapter = new DownloadPagerAdapter(this, getChildFragmentManager());
        // This instance is never given to the adapter, which builds its own in getItem.
        downloadedFragment = new DownloadedFragment();
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Records a screen view through the application's analytics helper each time the view is
        // built.
        MyApplication.getInstance(getContext()).trackScreenView("In Download Screen");
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.download_fragment, container, false);

        // onCreate has already restored a saved state; restoring it again duplicates the pages.
        if (savedInstanceState == null)
            super.onCreate(savedInstanceState);
        MainActivity.setToolbarTitle("Downloads");
        MusicHelper.adSpot = "Downloads";

        context = getContext();
        activity = getActivity();


        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        setupPager(viewPager);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // Creates one tab per adapter page, labelled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);





        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by other screens before inflating the search menu.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The adapter overwrites notification whenever it builds a page; onPause then sets it to
        // the tab shown, so a later onResume keeps that tab.
        notification = getArguments().getString("NOTI", "");

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        // For example, leaving while the second page shows stores "downloaded", so onResume
        // selects page 1 again.
        notification = viewPager.getCurrentItem() == 1 ? "downloaded" : "downloading";
        super.onPause();
    }

    @Override
    public void onResume(){
        try {
            if (notification.equals("downloaded")){
                viewPager.setCurrentItem(1);
            }else if (notification.equals("downloading")){
                viewPager.setCurrentItem(0);
            }else {
                // A missing NOTI argument leaves an empty string, which lands here and selects the
                // first tab.
                viewPager.setCurrentItem(0);
            }
        }catch (Exception e){
            // Any failure while selecting a tab is printed and skipped, so super.onResume still
            // runs.
            e.printStackTrace();
        }


            super.onResume();
    }
}
