/*
 * Builds the home tab: a pull-to-refresh scroll page topped by an advert carousel, a toolbar that
 * fades in as the page scrolls, and rows of channel links that each open an in-app browser page.
 * The home data comes from MainPresenter in two ways: loadData's return value is stored in bean
 * and drawn by refreshView, and the presenter's onRefresh callback does the same while ending the
 * pull-refresh spinner. refreshAdv wires the carousel on its first call and afterwards only swaps
 * its list, while ImageHandler messages drive the page changes. The inflated view is cached in a
 * field, so onCreateView builds and wires it only once per fragment instance.
 */
package com.store.screen.ui.main.tab;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitia.common.DisplayUtil;
import com.syvitia.common.ToastUtil;
import com.syvitia.im.core.model.HomeBean;
import com.syvitia.widget.CustomViewPager;
import com.store.screen.R;
import com.store.screen.ui.BaseFragment;
import com.store.screen.ui.browser.BrowserWebActivity;
import com.store.screen.ui.main.adpater.AdvPagerAdpater;
import com.store.screen.ui.main.presenter.MainPresenter;
import com.store.screen.ui.widget.pullrefresh.PullRefreshFactory;
import com.viewpagerindicator.CirclePageIndicator;

import in.srain.cube.views.ptr.OnSlideListener;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;

public class homeFragment2 extends BaseFragment<MainPresenter> implements View.OnClickListener {

    private final String TAG = homeFragment2.class.getSimpleName();
    private View view;
    private PtrClassicFrameLayout mPtrFrame;
    private View mViewTitle;
    private NestedScrollView mScrollView;
    private RelativeLayout rlAdv;
    private TextView mAdvName;
    public CustomViewPager pager;
    private CirclePageIndicator indicator;
    private AdvPagerAdpater advPagerAdpater;
    /**
     * The fragment reaches the handler through a WeakReference. refreshAdv sends it
     * MSG_UPDATE_IMAGE, MSG_KEEP_SILENT and MSG_PAGE_CHANGED.
     */
    public ImageHandler handler = new ImageHandler(new WeakReference<homeFragment2>(this));
    /**
     * Latest home data. It is null until the presenter supplies some, and the advert code reads
     * bean.p_1, so the entry points check bean for null first.
     */
    private HomeBean bean;

    @Override
    protected MainPresenter bindPresenter() {
        // The presenter reports back through this view. Both callbacks end the pull-refresh
        // animation, and only the successful one replaces bean and redraws.
        return new MainPresenter(new MainPresenter.MainView() {

            @Override
            public void onLoadFail(int ret, String msg) {
                ToastUtil.showMessage(msg);
                mPtrFrame.refreshComplete();
            }

            @Override
            public void onRefresh(HomeBean bean) {
                homeFragment2.this.bean = bean;
                mPtrFrame.refreshComplete();
                refreshView();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached view keeps the earlier listeners and carousel state when the
        // fragment's view is recreated. It also means initView runs once, so its loadData and
        // autoRefresh are not repeated.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_home2, container, false);
            initView(view);
            initLisenter(view);
        }
        return view;
    }

    private void initLisenter(View view) {
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The fade distance is the advert height minus the toolbar-plus-status-bar height.
                // For example, with an advert 200 px high and bars totalling 80 px, scrollY 60
                // gives alpha 0.5, and alpha reaches 1 at 120 px.
                int mHomeTitleHeight = getResources().getDimensionPixelOffset(R.dimen.home_title_height) + getResources().getDimensionPixelOffset(R.dimen.statusbar_view_height);
                int mHomeHeight = getResources().getDimensionPixelOffset(R.dimen.home_adv_height) - mHomeTitleHeight;
                float alpha = (float) scrollY / mHomeHeight;
                setViewAlpha(mViewTitle, alpha);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlAdv.getLayoutParams();
                // A negative top margin equal to the scroll offset moves the advert block up in
                // step with the scrolled content.
                layoutParams.topMargin = -scrollY;
                rlAdv.requestLayout();
            }
        });
        mPtrFrame.getHeader().setOnSlideListener(new OnSlideListener() {
            @Override
            public void onSlide(boolean isUnderTouch, int currentPos, int lastPos) {
                // While the header is pulled, the advert block grows by the pull distance and its
                // width scales by the same factor. For example, a screen 1080 wide, an advert 400
                // high and a pull of 100 give height 500 and width round(1080 / 400 * 500) = 1350.
                ViewGroup.LayoutParams layoutParams = rlAdv.getLayoutParams();
                int mHomeHeight = getResources().getDimensionPixelOffset(R.dimen.home_adv_height);
                layoutParams.height = mHomeHeight + currentPos;
                layoutParams.width = Math.round((float) DisplayUtil.getScreenWidth() / mHomeHeight * layoutParams.height);
                rlAdv.requestLayout();
            }

            @Override
            public void onComplete() {

            }
        });
        view.findViewById(R.id.top_view_avd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the first load, or with no adverts, the area shows none and a tap does nothing.
                if (bean == null || bean.p_1.isEmpty()) {
                    return;
                }
                // The advert under the tap is the one at the pager's current item in p_1. An
                // advert with an empty link opens nothing.
                HomeBean.Adver adver = bean.p_1.get(pager.getCurrentItem());
                if (!TextUtils.isEmpty(adver.link)) {
                    BrowserWebActivity.startBrowserWebActivity(getSafeActivity(), adver.title, adver.link, true);
                }
            }
        });
        // The toolbar links and the channel row wired in initChannel all route to this fragment's
        // onClick.
        view.findViewById(R.id.ll_title_live).setOnClickListener(this);
        view.findViewById(R.id.ll_title_brand).setOnClickListener(this);
        view.findViewById(R.id.ll_title_original).setOnClickListener(this);
        view.findViewById(R.id.ll_title_realestate).setOnClickListener(this);
        view.findViewById(R.id.ll_title_recommend).setOnClickListener(this);
    }

    /**
     * bean is filled from loadData before refreshView draws it. setPullToRefresh also calls
     * autoRefresh, whose handler loads and draws again.
     */
    private void initView(View view) {
        mViewTitle = view.findViewById(R.id.rl_toolbar);
        // The toolbar starts fully transparent and becomes visible only through the scroll
        // listener.
        mViewTitle.setBackgroundColor(getResources().getColor(R.color.base_action_bar));
        setViewAlpha(mViewTitle, 0);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
        mScrollView = (NestedScrollView) view.findViewById(R.id.scroll_bar);
        initAdv(view);
        initChannel(view);
        initLive(view);
        initBrand(view);
        initOriginal(view);
        initRealestate(view);
        initRecommend(view);
        bean = getSupportPresenter().loadData();
        setPullToRefresh();
        refreshView();
    }

    private void initRecommend(View view) {
    }

    private void initRealestate(View view) {
    }

    private void initOriginal(View view) {
    }

    private void initBrand(View view) {
    }

    private void initLive(View view) {
    }

    /**
     * These five channel entries share onClick with the toolbar links.
     */
    private void initChannel(View view) {
        view.findViewById(R.id.ll_brand).setOnClickListener(this);
        view.findViewById(R.id.ll_Original).setOnClickListener(this);
        view.findViewById(R.id.ll_supply_chain).setOnClickListener(this);
        view.findViewById(R.id.ll_distributor).setOnClickListener(this);
        view.findViewById(R.id.ll_Market).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each id maps to a fixed in-app page opened with an empty title. Several toolbar and
        // channel ids lead to the same page, for example ll_title_brand and ll_brand. Unknown ids
        // are ignored.
        switch (view.getId()) {
            case R.id.ll_title_brand:
                BrowserWebActivity.startBrowserWebActivity(getSafeActivity(), "", "http://new.store.example/brand.html?inapp=android", true);

                break;
            case R.id.ll_brand:
                BrowserWebActivity.startBrowserWebActivity(getSafeActivity(), "", "http://new.store.example/brand.html?inapp=android", true);

                break;
            case R.id.ll_Original:
                BrowserWebActivity.startBrowserWebActivity(getSafeActivity(), "", "http://new.store.example/original.html?inapp=android", true);
                break;
            case R.id.ll_supply_chain:
                BrowserWebActivity.startBrowserWebActivity(getSafeActivity(), "", "http://new.store.example/supplier.html?inapp=android", true);
                break;
            case R.id.ll_distributor:
                BrowserWebActivity.startBrowserWebActivity(getSafeActivity(), "", "http://new.store.example/dealer.html?inapp=android", true);
                break;
            case R.id.ll_Market:
                BrowserWebActivity.startBrowserWebActivity(getSafeActivity(), "", "http://new.store.example/mall.html?inapp=android", true);
                break;

            case R.id.ll_title_live:
                BrowserWebActivity.startBrowserWebActivity(getSafeActivity(), "", "http://new.store.example/live.html?inapp=android", true);
                break;
            case R.id.ll_title_original:
                BrowserWebActivity.startBrowserWebActivity(getSafeActivity(), "", "http://new.store.example/original.html?inapp=android", true);
                break;
            case R.id.ll_title_realestate:
                BrowserWebActivity.startBrowserWebActivity(getSafeActivity(), "", "http://new.store.example/mall.html?inapp=android", true);
                break;
            case R.id.ll_title_recommend:
                BrowserWebActivity.startBrowserWebActivity(getSafeActivity(), "", "http://new.store.example/supplier.html?inapp=android", true);
                break;
            default:
                break;

        }
    }

    private void initAdv(View view) {
        rlAdv = (RelativeLayout) view.findViewById(R.id.rl_adv);
        pager = (CustomViewPager) view.findViewById(R.id.view_pager_adv);
        indicator = (CirclePageIndicator) view.findViewById(R.id.view_pager_indicator);
        mAdvName = (TextView) view.findViewById(R.id.tv_pager_name);
        // 6 dp, converted to pixels, is added as spacing between the indicator dots.
        indicator.setExtraSpacing(DisplayUtil.dp2px(6));
        pager.setCompatTouchEvent(false);
    }

    /**
     * While bean is still null this draws nothing, so it can be called before the first load has
     * answered.
     */
    public void refreshView() {
        if (bean != null) {
            refreshAdv();
        }
    }

    /**
     * The first call builds the adapter and the page listener; later calls only hand the new list
     * to the adapter. On that first call item 0, if any, supplies the caption.
     */
    private void refreshAdv() {
        if (advPagerAdpater == null) {
            if (!bean.p_1.isEmpty()) {
                HomeBean.Adver adver = bean.p_1.get(0);
                mAdvName.setText(adver.title);
            }
            // The adapter receives the list bean.p_1 at creation. Later refreshes hand it the new
            // list through notifyDataSetChanged.
            advPagerAdpater = new AdvPagerAdpater(getSafeActivity(), bean.p_1);
            pager.setAdapter(advPagerAdpater);
            indicator.setViewPager(pager);

            // Page events are received through the indicator, which the line above binds to the
            // pager.
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    // The caption is read from the current bean, so after a refresh the captions
                    // come from the new list.
                    HomeBean.Adver adver = bean.p_1.get(i);
                    mAdvName.setText(adver.title);
                    // The selected page index travels as arg1 of MSG_PAGE_CHANGED.
                    handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, i, 0));
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                    switch (i) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            // When a swipe settles, MSG_UPDATE_IMAGE is queued 3 s later; a drag
                            // sends MSG_KEEP_SILENT at once.
                            handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
                            break;
                    }
                }
            });

        } else {
            advPagerAdpater.notifyDataSetChanged(bean.p_1);
        }
        // This runs on every refresh, so each refresh queues another delayed MSG_UPDATE_IMAGE
        // alongside any already pending.
        handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void setPullToRefresh() {
        PullRefreshFactory.setupPtrFrameLayout(mPtrFrame, false);
        TextView ptrTitle = (TextView) mPtrFrame.findViewById(R.id.tv_ptr_header_title);
        // The header title is padded down by the toolbar-plus-status-bar height and coloured
        // white, so it shows below the overlaid toolbar.
        int homeTitleHeight = getResources().getDimensionPixelOffset(R.dimen.home_title_height) + getResources().getDimensionPixelOffset(R.dimen.statusbar_view_height);
        ptrTitle.setPadding(0, homeTitleHeight, 0, 0);
        ptrTitle.setTextColor(Color.WHITE);

        // Ties the header's last-update time to this fragment.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                bean = getSupportPresenter().loadData();
                refreshView();
            }
        });
        // Starts a refresh at once, so onRefreshBegin runs at setup as well as on user pulls.
        mPtrFrame.autoRefresh();
    }
}
