/*
 * Shows the phone's contacts in an indexed list with a side letter bar and an in-list search
 * filter. onCreate builds the views and calls initData. initData asks for READ_CONTACTS, loads
 * contacts through PhoneUtils, saves their count in ConfigMng, gives the list to the adapter on
 * the UI thread, and asks the presenter for user profiles; the presenter callbacks close the wait
 * dialog and redraw the rows. SourceDateList holds the full loaded list, which the loader, the
 * text filter and backSearch all share. Tapping the list header swaps it for the search bar, and
 * back or the bar's back button swaps it back.
 */
package com.store.screen.ui.add;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Task;

import com.syvitia.app.common.GlobalConst;
import com.syvitia.common.ConfigMng;
import com.syvitia.common.ToastUtil;
import com.syvitia.common.UIUtil;
import com.store.screen.R;
import com.store.screen.ui.BaseActivity;
import com.store.screen.ui.add.adpater.PhoneListAdapter;
import com.store.screen.ui.add.presenter.AddLocalPhonePresenter;
import com.store.screen.ui.contact.model.PhoneModel;
import com.store.screen.ui.view.SideBar;
import com.store.screen.ui.widget.ClearEditText;
import com.store.screen.utils.PhoneUtils;
import com.store.screen.utils.permission.PermissionsManager;
import com.store.screen.utils.permission.PermissionsResultAction;
import com.tencent.qcloud.ui.TemplateTitle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LocalContactListActivity extends BaseActivity<AddLocalPhonePresenter> {
    private SideBar mSideBar;
    private ListView mListContact;
    private PhoneListAdapter mPhoneListAdapter;
    private View headView;
    private TemplateTitle templateTitle;
    private RelativeLayout searchBarLayout;
    private ClearEditText mClearEditText;
    /**
     * Full contact list from the most recent load; it is replaced on each load and is the source
     * for both filtering and restoring the list.
     */
    private List<PhoneModel> SourceDateList;
    /**
     * Reused result buffer for the text filter, cleared before each non-empty query and then
     * handed to the adapter.
     */
    private List<PhoneModel> searchList = new ArrayList<>();

    /**
     * The context is cast to Activity for the transition call, so passing a non-Activity context
     * throws ClassCastException after the activity has already been started.
     */
    public static void startLocalContactListActivity(Context context) {
        Intent starter = new Intent(context, LocalContactListActivity.class);
        context.startActivity(starter);
        overridePendingTransition((Activity) context);
    }

    @Override
    protected AddLocalPhonePresenter bindPresenter() {
        // Both callbacks close the wait dialog that initData or the UI-thread task opened while
        // profiles were being fetched for the loaded contacts.
        return new AddLocalPhonePresenter(new AddLocalPhonePresenter.AddLocalView() {
            @Override
            public void onGetUsersProfileFail(int code, String desc) {
                showWaitDlgDefault(false);
                ToastUtil.showMessage(desc);
            }

            @Override
            public void onGetUsersProfileSuccess(boolean isSuccess) {
                showWaitDlgDefault(false);
                if (mPhoneListAdapter != null) {
                    mPhoneListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_contact_list);
        initView();
        // SEND_SMS is requested with a null result action, so its outcome is not handled here; the
        // contacts permission is requested separately in initData.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                new String[]{Manifest.permission.SEND_SMS}, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-null adapter means contacts were already loaded once, so returning to the screen
        // reloads them; on the first resume after onCreate the adapter is still null, which avoids
        // a second load.
        if(mPhoneListAdapter != null){
            initData();
        }
    }

    private void initView() {
        mListContact = (ListView) findViewById(R.id.list_contact);
        mSideBar = (SideBar) findViewById(R.id.sidrbar);
        TextView selectToast = (TextView) findViewById(R.id.dialog);
        mSideBar.setTextView(selectToast);

        searchBarLayout = (RelativeLayout)findViewById(R.id.search_bar_layout);
        // The search bar starts hidden; the list header added in initHeadView is what reveals it.
        searchBarLayout.setVisibility(View.INVISIBLE);

        templateTitle = (TemplateTitle)findViewById(R.id.phone_title);
        mClearEditText = (ClearEditText)findViewById(R.id.et_search_txt);

        // The header must be inflated before initListener, which attaches a click listener to
        // headView; initData runs last, once the list and header exist.
        initHeadView();
        initListener();
        initData();
    }

    private void initHeadView() {
        // Added as a header, this view occupies list position 0, which is why the side bar offsets
        // positions by the header count.
        headView = LayoutInflater.from(this).inflate(R.layout.layout_search_btn, null);
        mListContact.addHeaderView(headView);
    }

    private void initData() {
        // The wait dialog appears only on the first load; reloads triggered from onResume refresh
        // silently.
        if(mPhoneListAdapter == null){
            showWaitDlgDefault(true);
        }
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                new String[] {Manifest.permission.READ_CONTACTS}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        PhoneUtils.getInstance().getPhoneContacts(LocalContactListActivity.this, new PhoneUtils.OnPhoneListListener() {
                            @Override
                            public void onGetPhoneList(List<PhoneModel> dataList) {
                                int size = dataList.size();
                                // With no contacts, only a toast is shown and the dialog closed;
                                // any list already in the adapter is left as it was.
                                if(size == 0){
                                    showWaitDlgDefault(false);
                                    ToastUtil.showMessage("\u83b7\u53d6\u4e0d\u5230\u901a\u8baf\u5f55\u6570\u636e");
                                }else {
                                    // The contact count is stored under PHONE_OLD_COUNT and
                                    // written asynchronously, so reading it back immediately may
                                    // not reflect this write.
                                    ConfigMng.getInstance(LocalContactListActivity.this).saveIntKey(GlobalConst.PHONE_OLD_COUNT, dataList.size());
                                    ConfigMng.getInstance(LocalContactListActivity.this).commitAsync();

                                    SourceDateList = dataList;
                                    // Task.call with UI_THREAD_EXECUTOR runs adapter creation,
                                    // setAdapter and setAllData on the main thread, whichever
                                    // thread delivered the contact list.
                                    Task.call(new Callable<Object>() {
                                        @Override
                                        public Object call() throws Exception {
                                            if (mPhoneListAdapter == null) {
                                                // Only on the first creation is the dialog shown
                                                // again; the presenter callbacks close it once
                                                // profiles arrive.
                                                showWaitDlgDefault(true);
                                                mPhoneListAdapter = new PhoneListAdapter(LocalContactListActivity.this);
                                                mListContact.setAdapter(mPhoneListAdapter);
                                            }
                                            mPhoneListAdapter.setAllData(SourceDateList);
                                            return null;
                                        }
                                    }, Task.UI_THREAD_EXECUTOR);

                                    // The profile request is issued right away, not after the UI
                                    // task runs; its success callback redraws whatever the adapter
                                    // then holds.
                                    getSupportPresenter().getUsersProfile(SourceDateList);
                                }
                            }
                        },true);
                    }

                    @Override
                    public void onDenied(String permission) {
                        // Without the contacts permission the screen has nothing to show, so a
                        // toast is displayed and the activity closes.
                        ToastUtil.showMessage("\u6743\u9650\u672a\u5f00\u542f,\u83b7\u53d6\u4e0d\u5230\u901a\u8baf\u5f55\u6570\u636e");
                        finish();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back first leaves search mode when the search bar is showing, and only closes the
        // activity otherwise.
        if(searchBarLayout.getVisibility() == View.VISIBLE){
            backSearch();
        }else {
            super.onBackPressed();
        }
    }

    private void initListener() {
        findViewById(R.id.search_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backSearch();
            }
        });

        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used; -1 means no entry starts
                // with it (or no contacts are loaded), and the list does not scroll.
                int position = mPhoneListAdapter == null ? -1 : mPhoneListAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // Adapter positions exclude the header, so the header count is added; e.g. a
                    // section starting at adapter position 5 with one header selects list row 6.
                    mListContact.setSelection(position + mListContact.getHeaderViewsCount());
                }
            }
        });
        mClearEditText.setOnEditTextListener(new ClearEditText.OnEditTextListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty query restores the full list; otherwise matching is a case-sensitive
                // substring test on number or name, e.g. "138" matches "13812345678". Before any
                // contacts are loaded (a restored query arrives then) there is nothing to filter.
                if (mPhoneListAdapter == null) {
                    return;
                }
                if(s.toString().length() == 0) {
                    mPhoneListAdapter.setAllData(SourceDateList);
                }else{
                    searchList.clear();
                    for(PhoneModel phone : SourceDateList){
                        if(phone.getPhoneNumber().contains(s.toString()) ||
                                phone.getContactName().contains(s.toString())){
                            searchList.add(phone);
                        }
                    }
                    mPhoneListAdapter.setAllData(searchList);
                }
            }
        });

        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While searching, the header is removed so filtered rows start at the top; the
                // title is hidden and the keyboard opened for the query field.
                mListContact.removeHeaderView(headView);
                searchBarLayout.setVisibility(View.VISIBLE);
                UIUtil.showSoftInput(mClearEditText);
                templateTitle.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Reverses the search mode: the bar becomes GONE, the title and header return, and the adapter
     * is reset to the full SourceDateList. This requires the adapter to exist.
     */
    private void backSearch() {
        searchBarLayout.setVisibility(View.GONE);
        templateTitle.setVisibility(View.VISIBLE);
        mListContact.addHeaderView(headView);
        mPhoneListAdapter.setAllData(SourceDateList);
        UIUtil.closeSoftInput(LocalContactListActivity.this);
    }
}
