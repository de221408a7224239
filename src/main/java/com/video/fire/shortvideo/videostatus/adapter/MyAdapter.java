/*
 * Supplies the pages of a FragmentStatePagerAdapter: position 0 is a MyVideoFragment, position 1
 * is a FavoriteFragment. The page count is the tab count passed in, and every page title is an
 * empty string.
 */
package com.video.fire.shortvideo.videostatus.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.video.fire.shortvideo.videostatus.ui.fragment.FavoriteFragment;
import com.video.fire.shortvideo.videostatus.ui.fragment.MyVideoFragment;

public class MyAdapter extends FragmentStatePagerAdapter {

    /**
     * Returned by getCount; only positions 0 and 1 produce a fragment, and any other position
     * yields null.
     */
    int totalTabs;

    public MyAdapter(FragmentManager fm, int totalTabs) {
        super(fm);
        this.totalTabs = totalTabs;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new MyVideoFragment();
            case 1:
                return new FavoriteFragment();
            default:
                return null;
        }

    }

    @Override
    public int getCount() {
        return totalTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
