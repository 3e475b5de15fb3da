/*
 * Serves a fixed list of fragments to a ViewPager and titles page i with the string resource
 * titles[i]. The titles array must be at least as long as the fragment list, or getPageTitle fails
 * with an index error.
 */
package com.store.screen.ui.main.adpater;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the dynamic tab: the given fragments, titled by the parallel string ids.
 */
public class DynamicPagerAdpater extends FragmentPagerAdapter {

    private Context mContext;
    private List<Fragment> fragments;
    private int[] titles;

    public DynamicPagerAdpater(FragmentManager fm, Context context, List<Fragment> fragments, int[] titles) {
        super(fm);
        mContext = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a fragment only when its manager holds none for that
        // position yet, so each list entry is shown as given.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(titles[position]);
    }
}
