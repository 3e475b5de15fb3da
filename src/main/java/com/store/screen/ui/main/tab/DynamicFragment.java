/*
 * Hosts three child pages (merchant, demand, follow) in a ViewPager under a styled tab strip, plus
 * a title-bar button that opens the demand editor. The view is inflated once and kept in mView, so
 * the pager and its children survive later onCreateView calls. PageChangeListener repaints the tab
 * backgrounds so that only the selected tab carries a left, middle or right selector. isFinish and
 * setCurrentItem pass through to the current child page.
 */
package com.store.screen.ui.main.tab;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.store.screen.R;
import com.store.screen.ui.BaseFragment;
import com.store.screen.ui.dynamic.DemandFragment;
import com.store.screen.ui.dynamic.EditEdmandActivity;
import com.store.screen.ui.dynamic.FollowFragment;
import com.store.screen.ui.dynamic.MerchantFragment;
import com.store.screen.ui.main.adpater.DynamicPagerAdpater;
import com.store.screen.ui.widget.PagerSlidingTabStrip;
import com.tencent.qcloud.presentation.presenter.base.ILifePresenter;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends BaseFragment<ILifePresenter> {
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private DynamicPagerAdpater adpater;
    /**
     * Tab titles as string resource ids, in the same order as the fragments added to list in
     * onCreateView.
     */
    private int[] titles = new int[]{R.string.dynamic_tab_merchant,
            R.string.dynamic_tab_demand, R.string.dynamic_tab_follow};
    private ImageView mIvRight;

    private View mView;

    /**
     * Child pages, filled once in onCreateView; an index in this list is the pager position, and
     * isFinish relies on that.
     */
    private List<Fragment> list = new ArrayList();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds everything only on the first call, so later calls do not add the three children
        // to list a second time.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_dynamic, null, false);
            pager = (ViewPager) mView.findViewById(R.id.message_pager);
            list.add(new MerchantFragment());//商家动态
            list.add(new DemandFragment());//需求动态
            list.add(new FollowFragment());//关注动态
            // Uses the child fragment manager because the pages are nested inside this fragment.
            adpater = new DynamicPagerAdpater(getChildFragmentManager(), getContext(), list,titles);
            pager.setAdapter(adpater);
            tabs = (PagerSlidingTabStrip) mView.findViewById(R.id.message_tab);
            // A zero underline, a zero indicator height and a transparent indicator hide the
            // default markers, so the per-tab background set below is the only sign of which tab
            // is selected.
            tabs.setUnderlineHeight(0);
            tabs.setIndicatorHeight(0);
            tabs.setIndicatorColor(getResources().getColor(R.color.transparent));
            tabs.setShouldExpand(true);
            tabs.setTextSize(getResources().getDimensionPixelOffset(R.dimen.title_text_size));
            tabs.setAllCaps(false);
            tabs.setTextColorResource(R.color.white);
            tabs.setOnPageChangeListener(new PageChangeListener());
            tabs.setViewPager(pager);
            mIvRight = (ImageView) mView.findViewById(R.id.iv_titlebar_right);
            mIvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click does something only when the strip's indicator colour reads 0 and
                    // the login check passes. Because of &&, isUserLogin is not called when the
                    // colour test fails. The editor's class name goes to the login check along
                    // with the flag.
                    if(tabs.getIndicatorColor()==0&&isUserLogin(true, EditEdmandActivity.class.getName())) {
                        EditEdmandActivity.startEditEdmandActivity(getContext());
                    }
                }
            });
            // Starts on page 0 and gives the first tab its left selector by hand, since selecting
            // the page already on screen does not raise onPageSelected.
            pager.setCurrentItem(0);
            // Child 0 of the strip is the LinearLayout that holds one view per tab.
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
        // Before the view is built, the tab reports itself as finished.
        if(adpater==null || pager==null){
            return true;
        }
        int currentSelector = pager.getCurrentItem();
        // Hands the question to the current page if it is a BaseFragment. An index outside the
        // list, or a page of another type, reports true.
        if(currentSelector < list.size()){
            Fragment fragment = list.get(currentSelector);
            if(fragment instanceof BaseFragment){
                return ((BaseFragment) fragment).isFinish();
            }
        }
        return true;
    }

    @Override
    public void setCurrentItem(int select) {
        // The pager is moved only once it exists; before onCreateView only the superclass handling
        // runs.
        super.setCurrentItem(select);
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
            if(adpater != null) {
            }
            LinearLayout tabsContainer = (LinearLayout) tabs.getChildAt(0);
            // Nothing is repainted if the selected position is not below the number of tab views.
            if(tabsContainer!=null && tabsContainer.getChildCount()>position){
                for(int i=0;i<tabsContainer.getChildCount(); i++){
                    // Example with three tabs: selecting position 2 gives tab 2 the right selector
                    // and makes tabs 0 and 1 transparent. Any selected index above 1 gets the
                    // right selector.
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
