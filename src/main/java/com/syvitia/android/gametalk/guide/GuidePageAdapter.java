/*
 * Supplies guide pages to a ViewPager, each inflated from a layout that holds an image and a
 * title. With no URL array the image comes from a bundled drawable; otherwise ImageLoader loads
 * the URL at the same index. onLayoutSize computes a shared title offset from the pager size and
 * the first bundled drawable's height. That offset is applied at once to the pages already in the
 * pager and later to new pages in instantiateItem. Clicking the image on the last page reports to
 * the callback.
 */
package com.syvitia.android.gametalk.guide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitia.common.DisplayUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

class GuidePageAdapter extends PagerAdapter {
    /**
     * Used when no URLs are given. Index 0 also sets the title offset for every page.
     */
    private final int[] mGuideImages = {
            R.drawable.ic_guide_01,
            R.drawable.ic_guide_02,
            R.drawable.ic_guide_03,
    };
    private GuideComponent.OnCallback callback;
    /**
     * Top padding for the title, in pixels. The value -1 means no size has been reported yet, so
     * new pages keep the padding from their layout.
     */
    private int mCheckHeight = -1;
    private String[] mImgUrls;

    GuidePageAdapter(String[] imgUrls, GuideComponent.OnCallback callback) {
        mImgUrls = imgUrls;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // A non-null URL array replaces the bundled images entirely, even when it is empty.
        return null == mImgUrls ? mGuideImages.length : mImgUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an equality test is enough.
        return view.equals(object);
    }

    @Override
    public int getItemPosition(Object object) {
        //强制刷新
        return POSITION_NONE;
    }

    /**
     * The offset is one fifth of the gap between the pager height and the drawable height, capped
     * at 35dp. Example: a height of 1800 and a drawable of 1300 px leave a gap of 500, giving 100
     * px unless 35dp is smaller. A gap of zero or less gives 0.
     */
    public void onLayoutSize(ViewGroup viewGroup, int width, int height) {
        Resources resources = viewGroup.getResources();
        Drawable drawable = resources.getDrawable(mGuideImages[0]);
        if (null != drawable) {
            int imgHeight = drawable.getIntrinsicHeight();
            int div = height - imgHeight;
            if (div > 0) {
                int max = DisplayUtil.dp2px(35.0F);
                mCheckHeight = div / 5;
                if (mCheckHeight > max) {
                    mCheckHeight = max;
                }
            } else {
                mCheckHeight = 0;
            }
            // Only the pages the pager holds right now are updated here; pages created later take
            // the stored value in instantiateItem.
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                View tv = childAt.findViewById(R.id.tv_guide_title);
                if (null != tv) {
                    tv.setPadding(tv.getPaddingLeft(), mCheckHeight, tv.getPaddingRight(), tv.getPaddingBottom());
                }
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Context context = container.getContext();
        View view = View.inflate(context, R.layout.item_login_guide, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_guide_img);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (null == mImgUrls) {
            imageView.setImageResource(mGuideImages[position]);
        } else {
            ImageLoader.getInstance().displayImage(mImgUrls[position], imageView);
        }
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_guide_title);
        if (mCheckHeight != -1) {
            tvTitle.setPadding(tvTitle.getPaddingLeft(), mCheckHeight, tvTitle.getPaddingRight(), tvTitle.getPaddingBottom());
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the last page, bundled or URL, leads into the app.
                if (position == getCount() - 1 && null != callback) {
                    callback.onClickGotoApp();
                }
            }
        });
        // The page must be added to the container before it is returned, and destroyItem removes
        // this same view by its key.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
