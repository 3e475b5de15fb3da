/*
 * Lets the user search places by keyword inside the city of the device's current location and
 * returns the chosen place to the caller as an activity result. The location comes from
 * LocationUtil's cached value or, if none exists yet, from a one-off callback while a blocking
 * wait dialog is shown. The search button stores the keyword and requests page 0. Scrolling to the
 * footer requests the next page, worked out from how many rows are already listed. The inner
 * listener appends each page to the shared datas list, updates the load-more footer and refreshes
 * the adapter. Tapping a row puts its latitude, longitude, address and name into the result and
 * finishes.
 */
package com.store.screen.ui.location;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.syvitia.common.ToastUtil;
import com.syvitia.common.UIUtil;
import com.store.screen.R;
import com.store.screen.location.LocationUtil;
import com.store.screen.ui.BaseActivity;
import com.store.screen.ui.widget.ClearEditText;
import com.store.screen.ui.widget.pullrefresh.PullRefreshFactory;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreFooterView;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Results are held in datas, which the adapter shows directly, so every change to it must be
 * followed by notifyDataSetChanged.
 */
public class SearchLocationActivity extends BaseActivity {

    private TextView mTvSearch;
    private PoiSearch mPoiSearch;

    private List<PoiInfo> datas;
    private BaiduMapAdatper adatper;
    private ClearEditText mEditText;
    private String keyword;
    private ListView listView;
    private LoadMoreContainer mLoadMoreContainer;


    /**
     * Page size for each search; loadMorePoi, the page-number math and the end-of-results test all
     * depend on this one value.
     */
    private static final int VIEWCOUNT = 15;
    private BDLocation location;

    /**
     * Opens the screen with startActivityForResult, so the caller gets the picked place in
     * onActivityResult under the given requestCode.
     */
    public static void start(Activity context, int requestCode) {
        Intent starter = new Intent(context, SearchLocationActivity.class);
        context.startActivityForResult(starter, requestCode);
        overridePendingTransition(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        initView();
        setClick();
        initLocation();
    }

    /**
     * Searches use location.getCity(), so a location has to be known before the user searches.
     * With no cached fix, the wait dialog cannot be dismissed by touching outside it, and
     * cancelling it closes the screen. A null fix shows a toast and finishes; otherwise the
     * callback stores the fix for later searches.
     */
    private void initLocation() {
        if (LocationUtil.getInstance().location != null) {
            location = LocationUtil.getInstance().location;
        } else {
            showWaitDlg("正在定位", true);
            mDlgWait.setCanceledOnTouchOutside(false);
            mDlgWait.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            LocationUtil.getInstance().onStart(new LocationUtil.LocationCallback() {
                @Override
                public void onLocation(BDLocation data) {
                    showWaitDlgDefault(false);
                    if (data == null) {
                        ToastUtil.showMessage("定位失败");
                        finish();
                        return;
                    }
                    location = data;
                }
            });
        }
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.list_location);
        mTvSearch = (TextView) findViewById(R.id.btn_search);
        // Starts disabled; the text listener in setClick enables it only while the field holds at
        // least one character.
        mTvSearch.setEnabled(false);
        mEditText = (ClearEditText) findViewById(R.id.et_search_txt);
        setupLoadMore();

        datas = new ArrayList<PoiInfo>();
        adatper = new BaiduMapAdatper(this, datas, R.layout.adapter_baidumap_item);
        adatper.setSelection(-1);
        listView.setAdapter(adatper);

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new MyGetPoiSearchResult());

        // The launching intent is reused as the result, and the four values go under the extra
        // keys latitude, longitude, address and name. The position indexes datas directly because
        // the adapter was built on that same list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PoiInfo pioInfo = datas.get(position);
                Intent intent = getIntent();
                intent.putExtra("latitude", pioInfo.location.latitude);
                intent.putExtra("longitude", pioInfo.location.longitude);
                intent.putExtra("address", pioInfo.address);
                intent.putExtra("name", pioInfo.name);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    private void setClick() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search empties the list first, so pages from an earlier keyword never mix
                // with the new ones.
                datas.clear();
                adatper.notifyDataSetChanged();
                // The keyword is kept in a field so that later load-more pages search the same
                // text even if the field is edited afterwards.
                keyword = mEditText.getText().toString();
                UIUtil.closeSoftInput(v);
                showWaitDlgDefault(true);
                // Drops the cancel listener set in initLocation, so cancelling this search dialog
                // leaves the screen open instead of finishing it.
                mDlgWait.setOnCancelListener(null);
                loadMorePoi(0);
            }
        });

        mEditText.setOnEditTextListener(new ClearEditText.OnEditTextListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mTvSearch.setEnabled(true);
                } else {
                    mTvSearch.setEnabled(false);
                }
            }
        });
    }

    /**
     * Wraps the list in a load-more container whose footer begins hidden and acts as both the
     * footer view and its UI handler.
     */
    private void setupLoadMore() {
        mLoadMoreContainer = new LoadMoreListViewContainer(listView);
        LoadMoreFooterView footer =  PullRefreshFactory.getFootView(listView.getContext());
        footer.setVisibility(View.GONE);

        mLoadMoreContainer.setLoadMoreView(footer);
        mLoadMoreContainer.setLoadMoreUIHandler(footer);
        mLoadMoreContainer.setupView();
        mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Integer division gives the next zero-based page. For example, 30 rows listed
                // with a page size of 15 requests page 2, the third page.
                int pageNum = adatper.getCount() / VIEWCOUNT;
                loadMorePoi(pageNum);
            }
        });
        mLoadMoreContainer.loadMoreFinish(true, true, null);
    }

    private void loadMorePoi(int pageNum) {
        mPoiSearch.searchInCity((new PoiCitySearchOption()).city(location.getCity()).keyword(keyword).pageCapacity(VIEWCOUNT).pageNum(pageNum));
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
    }

    private class MyGetPoiSearchResult implements OnGetPoiSearchResultListener {

        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // A page shorter than VIEWCOUNT, or a null list, is taken as the last page. For
            // example, 15 rows on page 0 keep load-more on, and 7 rows on page 1 bring the total
            // to 22 and end it. The no-more text shows only when some rows exist; an empty search
            // gets a null message.
            List<PoiInfo> list = poiResult.getAllPoi();
            if (list != null) {
                datas.addAll(list);
            }
            if (list == null || list.size() < VIEWCOUNT) {
                if (adatper != null && adatper.getCount() > 0) {
                    mLoadMoreContainer.loadMoreFinish(false, false, getString(R.string.custom_listview_txt_nomore));
                } else {
                    mLoadMoreContainer.loadMoreFinish(false, false, null);
                }
            } else {
                mLoadMoreContainer.loadMoreFinish(false, true, "加载中");
            }

            showWaitDlgDefault(false);
            adatper.notifyDataSetChanged();
        }

        /**
         * Place detail and indoor results are never requested here, so their callbacks do nothing.
         */
        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        }
    }


}
