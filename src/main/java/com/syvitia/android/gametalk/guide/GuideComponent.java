/*
 * Builds the guide screen inside a given FrameLayout. It inflates the guide layout, gives the
 * pager a GuidePageAdapter and ties a circle page indicator to the pager. Both the enter button
 * and a click on the last page report to the same callback. Width changes of the pager are passed
 * to the adapter so it can recompute the title offset.
 */
package com.syvitia.android.gametalk.guide;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvitia.common.DisplayUtil;
import com.syvitia.widget.CustomViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class GuideComponent {

    public static void initGuide(FrameLayout contentLayout, String[] urls, final OnCallback callback) {
        // A null container makes the call do nothing. The callback may be null, because both click
        // paths check it before use.
        if (contentLayout == null) {
            return;
        }
        Context context = contentLayout.getContext();
        // Inflating with contentLayout as the root attaches the views to it, which is why the
        // lookups below search contentLayout.
        View.inflate(context, R.layout.layout_guide_content, contentLayout);

        final CustomViewPager viewPager = (CustomViewPager) contentLayout.findViewById(R.id.view_pager_guide);
        CirclePageIndicator pageIndicator = (CirclePageIndicator) contentLayout.findViewById(R.id.view_pager_indicator);
        pageIndicator.setExtraSpacing(DisplayUtil.dp2px(7.0F));
        viewPager.setCompatTouchEvent(false);
        //btn进入app
        TextView btnGoto = (TextView) contentLayout.findViewById(R.id.tv_goto);
        btnGoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onClickGotoApp();
                }
            }
        });
        final GuidePageAdapter guidePageAdapter = new GuidePageAdapter(urls, callback);
        viewPager.setOnSizeChangedListener(new CustomViewPager.OnSizeChangeListenter() {
            private int mWidth = 0;

            @Override
            public void onSizeChanged(int w, int h) {
                // Only a change of width triggers a recompute; a change of height alone keeps the
                // old title offset.
                if (mWidth != w) {
                    mWidth = w;
                    //修改标题到图片中心的距离
                    guidePageAdapter.onLayoutSize(viewPager, w, h);
                }
            }
        });
        // The adapter must be set before setViewPager, because the indicator reads the page count
        // from the pager's adapter and rejects a pager that has none.
        viewPager.setAdapter(guidePageAdapter);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public interface OnCallback {
        /**
         * 跳转到app
         */
        void onClickGotoApp();
    }
}
