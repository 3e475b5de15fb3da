/*
 * Shows the signed-in user's friends as a list sorted by the pinyin of their names. A header above
 * it holds phone contacts, new-friend requests and search, and a side letter bar jumps into the
 * list. Friend data is read from the FriendshipInfo singleton, which this fragment observes from
 * view creation until onDestroy. Each load or update turns the profiles into ContactModel rows,
 * sorts them and pushes them to the adapter. onResume reloads the data every time, and the header
 * badges come from the presenter and from the friendship message callback.
 */
package com.store.screen.ui.contact;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.store.screen.R;
import com.store.screen.model.FriendProfile;
import com.store.screen.model.FriendshipInfo;
import com.store.screen.ui.BaseFragment;
import com.store.screen.ui.add.FriendshipManageMessageActivity;
import com.store.screen.ui.add.LocalContactListActivity;
import com.store.screen.ui.contact.adpater.ContactAdapter;
import com.store.screen.ui.contact.model.ContactModel;
import com.store.screen.ui.contact.presenter.ContactPresenter;
import com.store.screen.ui.view.SideBar;
import com.store.screen.ui.widget.ItemView;
import com.store.screen.utils.CharacterParser;
import com.store.screen.utils.PinyinComparator;
import com.store.screen.utils.permission.PermissionsManager;
import com.store.screen.utils.permission.PermissionsResultAction;
import com.tencent.TIMFriendFutureItem;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.presenter.contact.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ContactFragment extends BaseFragment<ContactPresenter> implements View.OnClickListener,Observer,FriendshipMessageView {

    private ListView mListContact;

    private ItemView mItemPhone;

    private ContactAdapter mContactAdapter;

    private SideBar mSideBar;
    private ItemView mItemNewFriend;

    /**
     * Replaced, not mutated, by each reload; item clicks index into it, so it must remain the list
     * the adapter was last given.
     */
    private List<ContactModel> SourceDateList = new ArrayList<>();

    //根据拼音来排列ListView里面的数据类
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    private FriendshipManagerPresenter friendshipManagerPresenter;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused, so the list, adapter, header and
        // observer registration are set up only once per fragment instance, even if the view is
        // requested again.
        if (view == null) {
            initView(inflater, container);
            initListener();
        }
        return view;
    }

    @Override
    protected ContactPresenter bindPresenter() {
        return new ContactPresenter(new ContactPresenter.ContactView() {
            @Override
            public void onRefresh() {
                // Refresh requests are ignored while the fragment is off screen or detached.
                if (!isVisible() || getSafeActivity() == null) {
                    return;
                }
                FriendshipInfo.getInstance().refresh();
            }
        });
    }

    private void initListener(){
        mItemPhone.setOnClickListener(this);
        mItemNewFriend.setOnClickListener(this);

        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mContactAdapter.getPositionForSection(s.charAt(0));
                // -1 means no contact starts with that letter; otherwise the header row count is
                // added because ListView positions include the header.
                if(position != -1){
                    mListContact.setSelection(position + mListContact.getHeaderViewsCount());
                }

            }
        });

        mListContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 减去列表头
                int location = position - 1;
                if (location < 0 || SourceDateList.size() <= location){
                    return;
                }
                FriendProfile profile = SourceDateList.get(location).getProfile();

                if (profile != null) {
                    profile.onClick(getActivity());
                }
            }
        });
    }

    private void initView(LayoutInflater inflater, ViewGroup container){
        view = inflater.inflate(R.layout.fragment_contact, container, false);
        mListContact = (ListView) view.findViewById(R.id.list_contact);

        // The header is added before setAdapter, which ListView on older Android releases
        // requires.
        initHeadView();

        mSideBar = (SideBar) view.findViewById(R.id.sidrbar);
        TextView dialog = (TextView) view.findViewById(R.id.dialog);
        mSideBar.setTextView(dialog);

        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        mContactAdapter = new ContactAdapter(getContext(),SourceDateList);
        mListContact.setAdapter(mContactAdapter);

        friendshipManagerPresenter = new FriendshipManagerPresenter(this);

        // A registration failure is swallowed so the view still builds; onDestroy removes the
        // observer again.
        try {
            FriendshipInfo.getInstance().addObserver(this);
        } catch (Exception e) {

        }

        // The view has not yet been returned from onCreateView here, so isVisible() is false and
        // this call returns at once; loading then relies on onResume or on FriendshipInfo updates.
        initData();
    }

    private void initData() {
        if (!isVisible() || getSafeActivity() == null) {
            return;
        }
        // Signed-out users see an emptied list rather than stale friends.
        if (!isUserLogin(false)) {
            SourceDateList.clear();
            mContactAdapter.notifyDataSetChanged();
        } else {
            FriendshipEvent.getInstance().init();
            List<FriendProfile> profiles = FriendshipInfo.getInstance().getAllFriends();
            SourceDateList = filledData(profiles);
            // 根据a-z进行排序源数据
            Collections.sort(SourceDateList, pinyinComparator);
            mContactAdapter.updateListView(SourceDateList);
            getSupportPresenter().initFriendInfo(profiles);
            // The reply arrives in onGetFriendshipLastMessage, which sets the new-friend badge.
            friendshipManagerPresenter.getFriendshipLastMessage();
            // An empty cached friend list makes FriendshipInfo refresh, and this fragment observes
            // that object.
            if (profiles.size() == 0) {
                FriendshipInfo.getInstance().refresh();
            }
        }
    }

    private void initHeadView() {

        View headView = LayoutInflater.from(getContext()).inflate(R.layout.layout_contact_list_head, null);
        mItemPhone = (ItemView)headView.findViewById(R.id.contact_item_phone);
        mItemNewFriend = (ItemView)headView.findViewById(R.id.contact_new_friend);
        mItemNewFriend.setUnReadCount(getSupportPresenter().getNewFriendUnReadNum());

        headView.findViewById(R.id.contact_search).setOnClickListener(this);

        mListContact.addHeaderView(headView);

        // The phone-contact badge is filled only once READ_CONTACTS and SEND_SMS are granted; a
        // denial leaves it unchanged.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.SEND_SMS,
                }, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        mItemPhone.setUnReadCount(getSupportPresenter().getNewPhoneNum());
                    }

                    @Override
                    public void onDenied(String permission) {
                    }
                });
    }

    @Override
    public void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unreadCount) {
        mItemNewFriend.setUnReadCount(unreadCount);
    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> message) {

    }

    /**
     * Builds one row per profile. The sort letter is the uppercase first character of the name's
     * pinyin: pinyin starting with "zhang" gives "Z", and a first character outside A to Z, such
     * as a digit, gives "#".
     */
    private List<ContactModel> filledData(List<FriendProfile> profiles){
        List<ContactModel> mSortList = new ArrayList<>();

        for(FriendProfile profile : profiles){
            ContactModel sortModel = new ContactModel();
            String name = profile.getName();
            sortModel.setName(name);
            sortModel.setAvatar(profile.getAvatarUrl());
            sortModel.setSex(profile.getGender());
            sortModel.setProfile(profile);

            //汉字转换成拼音
            String pinyin = characterParser.getSelling(name);
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if(sortString.matches("[A-Z]")){
                sortModel.setSortLetters(sortString.toUpperCase());
            }else{
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    @Override
    public void onResume() {
        super.onResume();
        if(mItemPhone != null) {
            // The null check skips the request until the header exists; repeating it on every
            // resume lets a permission granted later fill the badge.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.SEND_SMS,
                    }, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            mItemPhone.setUnReadCount(getSupportPresenter().getNewPhoneNum());
                        }

                        @Override
                        public void onDenied(String permission) {
                        }
                    });
        }
        // Data is reloaded on every resume, subject to the same visibility and login checks.
        initData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contact_new_friend){
            // Each target that needs an account opens only if isUserLogin passes; it receives the
            // target class name, while search opens without that check.
            if (isUserLogin(true, FriendshipManageMessageActivity.class.getName())) {
                FriendshipManageMessageActivity.start(getContext());
            }
        } else if (v.getId() == R.id.contact_search){
            SearchContactActivity.startSearchContactActivity(getContext());
        } else if (v.getId() == R.id.contact_item_phone){
            if(isUserLogin(true, LocalContactListActivity.class.getName())) {
                LocalContactListActivity.startLocalContactListActivity(getSafeActivity());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observer added in initView, so the singleton no longer holds this fragment.
        FriendshipInfo.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof FriendshipInfo){
            List<FriendProfile> allProfile = ((FriendshipInfo) observable).getAllFriends();
            // The presenter is re-initialised only when the friend count changes (for example, 10
            // rows shown and 11 friends now); the rows themselves are always rebuilt and
            // re-sorted.
            if (allProfile.size() != SourceDateList.size()){
                getSupportPresenter().initFriendInfo(allProfile);
            }
            SourceDateList = filledData(allProfile);
            // 根据a-z进行排序源数据
            Collections.sort(SourceDateList, pinyinComparator);
            mContactAdapter.updateListView(SourceDateList);
        }
    }
}
