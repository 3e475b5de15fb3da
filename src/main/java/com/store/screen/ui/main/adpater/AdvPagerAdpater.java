/*
 * Feeds a ViewPager with one full-size, centre-cropped ImageView per advert, loading each advert's
 * imgurl through the shared ImageLoader. The list can be swapped with notifyDataSetChanged(List).
 * Because getItemPosition always answers POSITION_NONE, the pager then drops every existing page
 * and calls instantiateItem again, so no page keeps showing an old advert.
 */
package com.store.screen.ui.main.adpater;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.store.screen.utils.img.ImageOptions;
import com.syvitia.im.core.model.HomeBean;

import java.util.List;

/**
 * Home page adverts: one image page per advert. A tap is handled by the page's host, which reads
 * the current item.
 */
public class AdvPagerAdpater extends PagerAdapter {
    private Activity mActivity;
    private List<HomeBean.Adver> mAdvers;

    public AdvPagerAdpater(Activity activity, List<HomeBean.Adver> advers) {
        mActivity = activity;
        mAdvers = advers;
    }

    /**
     * Shows a new list of adverts; every page is built again from it.
     */
    public void notifyDataSetChanged(List<HomeBean.Adver> advers) {
        mAdvers = advers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list gives no pages.
        return mAdvers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Without this, PagerAdapter's default POSITION_UNCHANGED would keep the old image views
        // after the list changes.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The activity serves only as the context for the new view.
        ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(mAdvers.get(position).imgurl, imageView,
                ImageOptions.getOriginalImageOptionByCache());
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
