/*
 * Shows the signed-in user's friends as a list grouped by letter and sorted with PinyinComparator,
 * used either to pick a contact for the caller or to choose who receives content shared into the
 * app. Friends come from the FriendshipInfo singleton, which this activity observes from initView
 * until onDestroy. Each change rebuilds the ContactModel rows with filledData, sorts them and
 * hands them to the adapter. A tap on a row, or an identify returned from SearchContactActivity,
 * does one of two things: it returns RESULT_IDENTIFY and finishes when type is the select value,
 * or it opens the ShareToChat dialog for that friend when ShareToChat reports a share launch.
 * Confirming the dialog sends the images and then the text over a C2C conversation and opens that
 * chat.
 */
package com.store.screen.ui.contact;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.store.screen.R;
import com.store.screen.model.FriendProfile;
import com.store.screen.model.FriendshipInfo;
import com.store.screen.model.message.ImageMessage;
import com.store.screen.model.message.TextMessage;
import com.store.screen.ui.BaseActivity;
import com.store.screen.ui.chat.ChatActivity;
import com.store.screen.ui.chat.extend.ShareToChat;
import com.store.screen.ui.contact.adpater.ContactAdapter;
import com.store.screen.ui.contact.model.ContactModel;
import com.store.screen.ui.view.SideBar;
import com.store.screen.utils.CharacterParser;
import com.store.screen.utils.PinyinComparator;
import com.tencent.TIMConversationType;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.presenter.chat.ChatPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 联系人列表
 */
public class ContactSelectActivity extends BaseActivity implements Observer {

    private SideBar mSideBar;
    private ListView mListContact;
    private ContactAdapter mContactAdapter;
    /**
     * Starts empty and is given to the adapter. initData and update replace the reference with a
     * new sorted list, so the click handler indexes the list most recently passed to
     * updateListView.
     */
    private List<ContactModel> SourceDateList = new ArrayList<>();
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    private ShareToChat mShareToChat;
    /**
     * Read from the launch intent or from restored state. It is 0 when no extra is set, which
     * matches neither constant, so a tap then only takes the share path.
     */
    private int type;//该对象启动Activity的type
    private static final int EXTRS_TYPE_SHARE = 11;//启动方式为分享
    private static final int EXTRS_TYPE_SELECT = 10;//启动方式为选择联系人
    private static final String EXTRS_TYPE = "extrs_type";
    public static final String RESULT_IDENTIFY = "result_identify";



    /**
     * Launches in select mode for a result, and the picked friend's identify comes back under
     * RESULT_IDENTIFY with RESULT_OK.
     */
    public static void start(Activity context, int requestCode) {
        Intent starter = new Intent(context, ContactSelectActivity.class);
        starter.putExtra(EXTRS_TYPE,EXTRS_TYPE_SELECT);
        context.startActivityForResult(starter, requestCode);
        overridePendingTransition(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isUserLogin(true);
        setContentView(R.layout.activity_contact_select);
        // Restored state takes precedence over the intent so the mode survives recreation, and
        // onSaveInstanceState writes the same key.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt(EXTRS_TYPE);
        } else {
           type = getIntent().getIntExtra(EXTRS_TYPE,0);
        }
        // Must be created before initListener, which registers the share callback on it.
        mShareToChat = new ShareToChat(this,getIntent());
        initView();
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRS_TYPE,type);
    }

    private void initView() {
        mListContact = (ListView) findViewById(R.id.list_contact);
        // The header is added before setAdapter. It takes list position 0 and shifts every contact
        // down by one, which the click and side bar handlers correct for.
        initHeadView();
        mSideBar = (SideBar) findViewById(R.id.sidrbar);
        TextView selectToast = (TextView) findViewById(R.id.dialog);
        mSideBar.setTextView(selectToast);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        mContactAdapter = new ContactAdapter(ContactSelectActivity.this, SourceDateList);
        mListContact.setAdapter(mContactAdapter);
        // Registered here and removed again in onDestroy, so update is called only while this
        // activity exists.
        FriendshipInfo.getInstance().addObserver(this);
        initData();
    }



    /**
     * The header's search button opens SearchContactActivity in select mode with request code 100,
     * and its result comes back through onActivityResult.
     */
    private void initHeadView() {
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_search_btn, null);
        headView.findViewById(R.id.contact_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchContactActivity.startSearchContactActivity(ContactSelectActivity.this,100);
            }
        });
        mListContact.addHeaderView(headView);
    }

    private void initListener() {
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mContactAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // Adapter positions exclude the header, so the header count is added. For
                    // example, a section starting at adapter position 3 with one header selects
                    // list row 4. A result of -1 means no contact has that letter, and the list
                    // does not move.
                    mListContact.setSelection(position + mListContact.getHeaderViewsCount());
                }

            }
        });
        mListContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one for the search header. A tap on the header gives -1 and is
                // ignored.
                int location = position-1;
                if (location >= 0 && SourceDateList.size() >= location) {
                    FriendProfile profile = SourceDateList.get(location).getProfile();
                    // In select mode the result is set and finish is called, but the share check
                    // below still runs in the same tap.
                    if(type == EXTRS_TYPE_SELECT){
                        Intent intent = new Intent();
                        intent.putExtra(RESULT_IDENTIFY,profile.getIdentify());
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                    // The identify is stored so that onShare can read it back through getIdentify
                    // after the user confirms.
                    if (mShareToChat.isFromShare()){
                        mShareToChat.showDialog();
                        mShareToChat.setIdentify(profile.getIdentify());
                    }

                }
            }
        });

        mShareToChat.setOnClickShare(new ShareToChat.ShareDialogClickShare() {
            @Override
            public void onShare(DialogInterface dialog, int type, String inputMsg, List<String> imagePathList) {
                // One presenter per confirmation, for the friend stored at tap time. Each image
                // goes as its own message first, then the text, but only if it is non-empty. The
                // dialog is then dismissed, the chat with the same friend is opened, and this
                // activity finishes.
                ChatPresenter presenter = new ChatPresenter(null,mShareToChat.getIdentify(), TIMConversationType.C2C);
                for (String image : imagePathList){
                    ImageMessage img = new ImageMessage(image,false);
                    presenter.sendMessage(img.getMessage());
                }
                if (!TextUtils.isEmpty(inputMsg)){
                    TextMessage text = new TextMessage(inputMsg);
                    presenter.sendMessage(text.getMessage());
                }
                dialog.dismiss();
                ChatActivity.navToChat(ContactSelectActivity.this,mShareToChat.getIdentify(), TIMConversationType.C2C);
                finish();
            }
        });

    }


    /**
     * When signed out the list is emptied. Otherwise FriendshipEvent is initialised and the cached
     * friends are shown at once.
     */
    private void initData() {
        if (!isUserLogin(false)){
            SourceDateList.clear();
            mContactAdapter.notifyDataSetChanged();
        }else {
            FriendshipEvent.getInstance().init();
            List<FriendProfile> friends = FriendshipInfo.getInstance().getAllFriends();
            SourceDateList = filledData(friends);
            Collections.sort(SourceDateList, pinyinComparator);
            mContactAdapter.updateListView(SourceDateList);
            // With no cached friends a refresh is requested. When FriendshipInfo notifies its
            // observers, update rebuilds the list.
            if (friends.size()==0){
                FriendshipInfo.getInstance().refresh();
            }
        }

    }


    /**
     * Builds one row per friend with name, avatar, gender and profile, plus a section letter. The
     * letter is the first character of getSelling(name), upper-cased, if it is A–Z, and "#"
     * otherwise. For example, a spelling starting "li" gives "L" and one starting "7" gives "#".
     * substring(0, 1) throws if getSelling returns an empty string.
     */
    private List<ContactModel> filledData(List<FriendProfile> friends) {
        List<ContactModel> mSortList = new ArrayList<>();
        for (FriendProfile friend : friends) {
            ContactModel sortModel = new ContactModel();
            String name = friend.getName();
            sortModel.setName(name);
            sortModel.setAvatar(friend.getAvatarUrl());
            sortModel.setSex(friend.getGender());
            sortModel.setProfile(friend);
            //汉字转换成拼音
            String sortString = characterParser.getSelling(name).substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so a sign-out that happened while another screen was on top
        // closes this one.
        if (!isUserLogin(false)){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FriendshipInfo.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof FriendshipInfo) {
            List<FriendProfile> allFriends = ((FriendshipInfo) observable).getAllFriends();
            SourceDateList = filledData(allFriends);
            Collections.sort(SourceDateList, pinyinComparator);
            mContactAdapter.updateListView(SourceDateList);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The data is read only on RESULT_OK, and requestCode is not checked. The returned
        // identify then leads to the same two outcomes as a tap on a list row.
        if (resultCode == RESULT_OK){
            String identify = data.getStringExtra(RESULT_IDENTIFY);
            if(type == EXTRS_TYPE_SELECT){
                Intent intent = new Intent();
                intent.putExtra(RESULT_IDENTIFY,identify);
                setResult(RESULT_OK,intent);
                finish();
            }
            if (mShareToChat.isFromShare()){
                mShareToChat.showDialog();
                mShareToChat.setIdentify(identify);
            }
        }
    }
}
