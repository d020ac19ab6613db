/*
 * Supplies the two download tabs to a ViewPager: the titles array sets the page count and labels,
 * and getItem builds a new fragment per position. Building a page also writes a tab name into the
 * owning DownloadsFragment's notification field. FragmentPagerAdapter calls getItem only when that
 * page's fragment does not exist yet.
 */
package com.torvonor.app.setting.downloads;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torvonor.app.setting.downloaded.DownloadedFragment;
import com.torvonor.app.setting.downloaded.DownloadingFragment;

public class DownloadPagerAdapter extends FragmentPagerAdapter {
    /**
     * The fragment whose notification field getItem overwrites.
     */
    final DownloadsFragment owner;
    /**
     * Order must match the switch in getItem: index 0 is Downloading and 1 is Downloaded.
     */
    private final String[] TITLES = { "Downloading", "Downloaded"};


    public DownloadPagerAdapter(DownloadsFragment downloadsFragment, FragmentManager fm) {
        super(fm);
        owner = downloadsFragment;
    }


    // Page title
    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0..1 throws ArrayIndexOutOfBoundsException.
        return TITLES[position];
    }

    // Page count
    @Override
    public int getCount() {
        return TITLES.length;
    }

    // Page fragment
    @SuppressLint("LongLogTag")
    @Override
    public Fragment getItem(int position)
    {
        Fragment fragment = null;
        switch (position)
        {
            case 0:
                owner.notification = "downloading";
                fragment = new DownloadingFragment();
                break;
            // Any position other than 0 gives the Downloaded page.
            default:
                owner.notification = "downloaded";
                fragment = new DownloadedFragment();
                break;
        }

        return fragment;
    }



}
