/*
 * Lets the user find people to befriend by typing a number, combining local contact matches with a
 * lookup through FriendshipManagerPresenter. Each text change shows a header echoing the input and
 * runs searchLocalPhone, which fills phoneModels through PhoneUtils.searchPhone once READ_CONTACTS
 * is granted; clearing the text hides the local list. search() is started by Enter, by tapping the
 * header, or by tapping a contact that has no linked user. It first checks the presenter's
 * getUserInfo, then sends an 11-digit key to searchUserInfo, whose result arrives in
 * onSearchUserInfoSuccess or onSearchUserInfoFail. Each outcome opens a friend profile, opens
 * ApplyAddFriendActivity, or shows the no-result view.
 */
package com.store.screen.ui.add;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitia.common.ToastUtil;
import com.syvitia.common.UIUtil;
import com.lin.im.core.dao.model.UserInfo;
import com.store.screen.R;
import com.store.screen.model.FriendProfile;
import com.store.screen.model.FriendshipInfo;
import com.store.screen.model.ProfileSummary;
import com.store.screen.ui.BaseActivity;
import com.store.screen.ui.account.LoginMng;
import com.store.screen.ui.add.adpater.ProfileSummaryAdapter;
import com.store.screen.ui.add.adpater.SearchPhoneListAdapter;
import com.store.screen.ui.contact.model.PhoneModel;
import com.store.screen.ui.widget.ClearEditText;
import com.store.screen.utils.PhoneUtils;
import com.store.screen.utils.permission.PermissionsManager;
import com.store.screen.utils.permission.PermissionsResultAction;
import com.tencent.TIMUserProfile;
import com.tencent.qcloud.presentation.presenter.contact.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendInfoView;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendActivity extends BaseActivity<FriendshipManagerPresenter> implements FriendInfoView, AdapterView.OnItemClickListener, View.OnKeyListener {

    private static final String TAG = "SearchFriendActivity";
    private ClearEditText mSearchInput;
    private ListView mSearchList;
    /**
     * Lists local contact matches under the mllSearch header, so its item positions are one higher
     * than indexes into phoneModels.
     */
    private ListView mSearchPhoeList;
    private TextView tvNoResult;

    /**
     * Backing list for the remote-results adapter; showUserInfo appends to it, and needAdd keeps
     * identifiers unique within it.
     */
    private List<ProfileSummary> profileSummaries = new ArrayList<>();
    /**
     * Passed to the adapter at construction, so searchLocalPhone clears and refills this same
     * instance instead of reassigning it.
     */
    private List<PhoneModel> phoneModels = new ArrayList<>();
    private ProfileSummaryAdapter adapter;
    private SearchPhoneListAdapter mSearchPhoneListAdapter;

    private View mllSearch;
    private TextView mTvInputContent;
    private TextView mTvPhoneListTitle;

    @Override
    protected FriendshipManagerPresenter bindPresenter() {
        return new FriendshipManagerPresenter(this);
    }

    public static void startSearchFriendActivity(Context context) {
        Intent starter = new Intent(context, SearchFriendActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnew);
        initView();
    }

    private void initView() {
        mSearchInput = (ClearEditText) findViewById(R.id.et_search_txt);
        mSearchInput.setHint(R.string.search_hint);
        // Input is restricted to numbers, and the field takes focus with the keyboard open as soon
        // as the screen appears.
        mSearchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        mSearchInput.requestFocus();
        UIUtil.showSoftInput(mSearchInput);
        mSearchList = (ListView) findViewById(R.id.list);
        mSearchPhoeList = (ListView) findViewById(R.id.list_search);
        tvNoResult = (TextView) findViewById(R.id.noResult);

        initHeadView();

        adapter = new ProfileSummaryAdapter(this, R.layout.item_profile_summary, profileSummaries);
        mSearchList.setAdapter(adapter);

        mSearchPhoneListAdapter = new SearchPhoneListAdapter(this,R.layout.item_contact_search_phone,phoneModels);
        mSearchPhoeList.setAdapter(mSearchPhoneListAdapter);

        initListener();
    }

    private void initHeadView() {
        // Tapping the header closes the keyboard and runs search() on whatever is currently in the
        // input.
        mllSearch = LayoutInflater.from(this).inflate(R.layout.layout_seach_friend_head,null);
        mllSearch.findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtil.closeSoftInput(mSearchInput);
                search();
            }
        });

        mTvInputContent = (TextView)mllSearch.findViewById(R.id.tv_search_content);
        mTvPhoneListTitle = (TextView)mllSearch.findViewById(R.id.tv_phonelist_title);
        mSearchPhoeList.addHeaderView(mllSearch);
        // The header and local list stay hidden until the user types something.
        mllSearch.setVisibility(View.GONE);
        mSearchPhoeList.setVisibility(View.GONE);
    }

    private void initListener() {
        mSearchList.setOnItemClickListener(this);
        mSearchPhoeList.setOnItemClickListener(this);
        findViewById(R.id.search_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFriendActivity.this.finish();
            }
        });
        mSearchInput.setOnKeyListener(this);

        mSearchInput.setOnEditTextListener(new ClearEditText.OnEditTextListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke with non-empty text echoes it in the header and starts a contact
                // search; emptying the field hides the local results and leaves only the remote
                // list showing.
                if(s.length() > 0){
                    mllSearch.setVisibility(View.VISIBLE);
                    mSearchPhoeList.setVisibility(View.VISIBLE);
                    mTvInputContent.setText(s.toString());
                    searchLocalPhone(s.toString());
                }else {
                    mllSearch.setVisibility(View.GONE);
                    mTvPhoneListTitle.setVisibility(View.GONE);
                    mSearchPhoeList.setVisibility(View.GONE);
                    mSearchList.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void searchLocalPhone(final String keyword) {
        // If the permission is denied, nothing on screen changes.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                new String[] {Manifest.permission.READ_CONTACTS}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        PhoneUtils.getInstance().searchPhone(SearchFriendActivity.this,keyword, new PhoneUtils.OnPhoneListListener() {
                            @Override
                            public void onGetPhoneList(List<PhoneModel> dataList) {
                                // The header-visibility check discards results that arrive after
                                // the field was cleared, because clearing hides the header; e.g.
                                // typing "1" and erasing it before the callback drops that result.
                                if(dataList != null && dataList.size()>0 && mllSearch.getVisibility() == View.VISIBLE){
                                    mTvPhoneListTitle.setVisibility(View.VISIBLE);
                                    mSearchPhoeList.setVisibility(View.VISIBLE);
                                    mSearchList.setVisibility(View.VISIBLE);
                                    phoneModels.clear();
                                    phoneModels.addAll(dataList);
                                    mSearchPhoneListAdapter.setKeyword(keyword);
                                    mSearchPhoneListAdapter.notifyDataSetChanged();
                                    tvNoResult.setVisibility(View.GONE);
                                }else {
                                    mTvPhoneListTitle.setVisibility(View.GONE);
                                    phoneModels.clear();
                                    mSearchPhoneListAdapter.notifyDataSetChanged();
                                    mSearchList.setVisibility(View.VISIBLE);
                                    tvNoResult.setVisibility(View.GONE);
                                }

                            }
                        },true);
                    }

                    @Override
                    public void onDenied(String permission) {
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener and are told apart by view id. In the local list,
        // position 0 is the header, so tapping position 3 opens phoneModels index 2.
        if(parent.getId() == R.id.list){
            profileSummaries.get(position).onClick(this);
        }else {
            if (position < 1) return;
            PhoneModel item = phoneModels.get(position - 1);
            if(item.getUserInfo() != null){
                startToAddFriend(item.getUserInfo());
            }else {
                // A contact without a linked user falls back to searching the typed input, not
                // that contact's number.
                search();
            }
        }
    }

    private void startToAddFriend(UserInfo item) {
        if (item != null) {
            ApplyAddFriendActivity.start(SearchFriendActivity.this, item.getUserid(),item.getNickName());
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of Enter runs a search and is consumed; other key-ups go to the
        // activity's onKeyUp, and key-down events return false so the field still receives them.
        if(event.getAction() == KeyEvent.ACTION_UP){
            switch (keyCode){
                case KeyEvent.KEYCODE_ENTER:
                    search();
                    return true;
                default:
                    return super.onKeyUp(keyCode, event);
            }
        }
        return false;
    }

    /**
     * Returns true when the search finished synchronously and false when a remote lookup was
     * started; callers in this class ignore the value.
     */
    private boolean search() {
        String key = mSearchInput.getText().toString();
        if(key.equals("")){
            return true;
        }

        UserInfo userInfo = getSupportPresenter().getUserInfo(key);
        if(userInfo != null){
            // Finding one's own account shows the no-result view instead of offering to add
            // oneself.
            if(userInfo.getUserid().equals(LoginMng.getInstance(this).getAccountUserId())){
                showNoResult();
                return true;
            }
            // A user who is already a friend opens their profile rather than the add-friend
            // screen.
            FriendProfile profile = FriendshipInfo.getInstance().getProfile(userInfo.getUserid());
            if(profile != null){
                profile.onClick(this);
                return true;
            }
            ApplyAddFriendActivity.start(SearchFriendActivity.this, userInfo.getUserid(),userInfo.getNickName());
            return true;
        }else {
            // Input not found locally and not phone-shaped ends here; e.g. a 7-digit key shows no
            // result without any remote request.
            if(!maybePhone(key)){
                showNoResult();
                return true;
            }
            // The wait dialog is closed in both the success and failure callbacks.
            showWaitDlgDefault(true);
            getSupportPresenter().searchUserInfo(key);
            return false;
        }
    }

    private void showNoResult() {
        mllSearch.setVisibility(View.GONE);
        mTvPhoneListTitle.setVisibility(View.GONE);
        mSearchList.setVisibility(View.GONE);
        mSearchPhoeList.setVisibility(View.GONE);
        tvNoResult.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearchUserInfoSuccess(UserInfo userInfo) {
        showWaitDlgDefault(false);
        // A missing user or the signed-in account itself gives the no-result view; anyone else
        // goes to the add-friend screen.
        if(userInfo == null || userInfo.getUserid().equals(LoginMng.getInstance(this).getAccountUserId())){
            showNoResult();
        }else {
            startToAddFriend(userInfo);
        }
    }

    @Override
    public void onSearchUserInfoFail(int code, String desc) {
        showWaitDlgDefault(false);
        ToastUtil.showMessage(desc);
    }

    /**
     * Runs a name search, then an id search; an 11-digit key gets the "86-" prefix for the id
     * search, e.g. "13812345678" becomes "86-13812345678".
     */
    private void searchUserByTengx(String key) {
        if(!key.equals("")) {
            getSupportPresenter().searchFriendByName(key, true);
            if(maybePhone(key)){
                key = "86-" + key;
            }
            getSupportPresenter().searchFriendById(key);
        }
    }

    @Override
    public void showUserInfo(List<TIMUserProfile> profiles) {
        if (profiles != null) {
            // A single profile opens directly and leaves the list untouched; several are appended
            // to the list, skipping identifiers already present.
            if(profiles.size() == 1){
                new FriendProfile(profiles.get(0)).onClick(this);
            }else {
                for (TIMUserProfile profile : profiles) {
                    if(needAdd(profile.getIdentifier())) {
                        profileSummaries.add(new FriendProfile(profile));
                    }
                }
                adapter.notifyDataSetChanged();
                if(profileSummaries.size() == 0){
                    showNoResult();
                }else {
                    mllSearch.setVisibility(View.GONE);
                    mTvPhoneListTitle.setVisibility(View.GONE);
                    mSearchList.setVisibility(View.VISIBLE);
                    mSearchPhoeList.setVisibility(View.GONE);
                    tvNoResult.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Linear scan for the identifier among the profiles already listed, so each added profile
     * costs one pass over the list.
     */
    private boolean needAdd(String identifier) {
        boolean isNeeded = true;
        for(ProfileSummary summary : profileSummaries){
            if(summary.getIdentify().equals(identifier)){
                isNeeded = false;
                break;
            }
        }
        return isNeeded;
    }

    /**判断一个字符串是否可能是手机号码*/
    private boolean maybePhone(String key){
        // Requires exactly 11 characters, each passing Character.isDigit, e.g. "13812345678" is
        // true, while "1381234567a" and "1381234" are false.
        if(key.length() == 11){
            for (int i = 0; i < key.length(); i++){
                if (!Character.isDigit(key.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
