/*
 * Message tab: a ViewPager whose pages come from MessagePagerAdpater, under a styled tab strip.
 * The view is built once and cached in mView. On each page change the listener tells the adapter
 * which page is now shown, then repaints the tab backgrounds so only the selected tab has a left,
 * middle or right selector. isFinish asks the adapter about the current page.
 */
package com.store.screen.ui.main.tab;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.store.screen.R;
import com.store.screen.ui.BaseFragment;
import com.store.screen.ui.main.adpater.MessagePagerAdpater;
import com.store.screen.ui.widget.PagerSlidingTabStrip;
import com.tencent.qcloud.presentation.presenter.base.ILifePresenter;

public class MessageFragment extends BaseFragment<ILifePresenter> {
    private PagerSlidingTabStrip tabs;//自定义Tab样式
    private ViewPager pager;
    private MessagePagerAdpater adpater;

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            // Inflates against container for its layout parameters without attaching, since the
            // fragment framework adds the returned view itself.
            mView = inflater.inflate(R.layout.fragment_message, container, false);
            //初始化viewpager的实例
            pager = (ViewPager) mView.findViewById(R.id.message_pager);
            // The adapter builds its own pages from the child fragment manager and a context.
            adpater = new MessagePagerAdpater(getChildFragmentManager(), getContext());
            pager.setAdapter(adpater);
            //初始化自定义Tab的实例，并进行修改背景色和字体颜色
            tabs = (PagerSlidingTabStrip) mView.findViewById(R.id.message_tab);
            tabs.setUnderlineHeight(0);
            tabs.setIndicatorHeight(0);
            tabs.setIndicatorColor(getResources().getColor(R.color.transparent));
            tabs.setShouldExpand(true);
            tabs.setTextSize(getResources().getDimensionPixelOffset(R.dimen.title_text_size));
            tabs.setAllCaps(false);
            tabs.setTextColorResource(R.color.white);

            tabs.setOnPageChangeListener(new PageChangeListener());
            tabs.setViewPager(pager);

            // Gives the first tab its selected background by hand, since showing page 0 at the
            // start does not raise onPageSelected.
            LinearLayout tabsContainer = (LinearLayout) tabs.getChildAt(0);
            View view = tabsContainer.getChildAt(0);//如果当前页是0，改变背景图片
            view.setBackgroundResource(R.drawable.message_tab_left_selector);
        }
        return mView;
    }

    /**
     * 页面是否滑动到最底端，有需要请重写
     */
    @Override
    public boolean isFinish() {
        // Without an adapter this returns false, the opposite of DynamicFragment, which returns
        // true in the same case. Otherwise the adapter decides based on the pager's current index.
        return adpater==null?false:adpater.isFinish(pager.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int select) {
        super.setCurrentItem(select);
        // The pager is moved only once onCreateView has created it.
        if(pager!=null){
            pager.setCurrentItem(select);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if(adpater!=null) {
                // The adapter is told about the new page before the tab backgrounds are repainted.
                adpater.update(position);
            }
            LinearLayout tabsContainer = (LinearLayout) tabs.getChildAt(0);
            // Same painting rule as in DynamicFragment: position 0 gets the left selector, 1 the
            // middle, anything higher the right, and every other tab turns transparent.
            if(tabsContainer!=null && tabsContainer.getChildCount()>position){
                for(int i=0;i<tabsContainer.getChildCount(); i++){
                    if(i == position){
                        if(i==0){
                            tabsContainer.getChildAt(i).setBackgroundResource(R.drawable.message_tab_left_selector);
                        }else if(i==1) {
                            tabsContainer.getChildAt(i).setBackgroundResource(R.drawable.message_tab_middle_selector);
                        }else {
                            tabsContainer.getChildAt(i).setBackgroundResource(R.drawable.message_tab_right_selector);
                        }
                    }else {
                        tabsContainer.getChildAt(i).setBackgroundResource(R.color.transparent);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
