/*
 * Serves a caller-supplied list of fragments to a pager, giving each one the shared video frame
 * when the pager asks for it; the page count is the list size.
 */
package com.store.screen.ui.main.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.FrameLayout;

import com.store.screen.ui.BaseFragment;

import java.util.List;

public class MainFragmentAdapter extends FragmentPagerAdapter {

    List<Fragment> list;
    FrameLayout mVideoFrame;
    public MainFragmentAdapter(FragmentManager fm, List<Fragment> list,FrameLayout videoFrame) {
        super(fm);
        this.mVideoFrame=videoFrame;
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // Every list element must be a BaseFragment, or this cast throws.
        BaseFragment fragment= (BaseFragment)list.get(position);
        fragment.setVideoFrame(mVideoFrame);
        return fragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
