/*
 * Filters the friend list by the typed text and shows the matches, either returning the chosen
 * friend's identify to the caller or letting the friend's profile handle the tap. All friends are
 * turned into ContactModel rows once, in initView, from FriendshipInfo. Each text change in the
 * ClearEditText calls filterData, which refills filterDateList, sorts it, and creates the adapter
 * on the first call or updates it afterwards. The list has no adapter until the first text change,
 * so it starts out blank. The back control finishes the activity.
 */
package com.store.screen.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.store.screen.R;
import com.store.screen.model.FriendProfile;
import com.store.screen.model.FriendshipInfo;
import com.store.screen.ui.BaseActivity;
import com.store.screen.ui.contact.adpater.ContactAdapter;
import com.store.screen.ui.contact.model.ContactModel;
import com.store.screen.ui.widget.ClearEditText;
import com.store.screen.utils.CharacterParser;
import com.store.screen.utils.PinyinComparator;
import com.tencent.qcloud.presentation.presenter.base.ILifePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchContactActivity extends BaseActivity<ILifePresenter> implements View.OnClickListener{

    private static final String TAG = SearchContactActivity.class.getSimpleName();

    private ListView mListView;
    private List<ContactModel> SourceDateList;
    private ClearEditText mClearEditText;
    private CharacterParser characterParser;
    private ContactAdapter mContactAdapter;
    private PinyinComparator pinyinComparator;
    /**
     * The rows currently shown. This one list object is cleared and refilled on every filter, and
     * the click handler indexes it directly.
     */
    private List<ContactModel> filterDateList;
    private static final String EXTRS_TYPE = "extrs_type";
    public static final String RESULT_IDENTIFY = "result_identify";
    private static final int EXTRS_TYPE_SELECT = 10;//启动方式为选择联系人
    private static final int EXTRS_TYPE_SHARE = 11;//启动方式为分享
    private int type; //该对象启动Activity的type

    /**
     * No extra is set, so a tapped friend opens the profile.
     */
    public static void startSearchContactActivity(Context context){
        Intent starter  = new Intent(context,SearchContactActivity.class);
        context.startActivity(starter);
    }
    /**
     * The select-mode launch used by ContactSelectActivity's header. The result carries the
     * friend's identify under RESULT_IDENTIFY.
     */
    public static void startSearchContactActivity(Activity context,int requestCode){
        Intent starter  = new Intent(context,SearchContactActivity.class);
        starter.putExtra(EXTRS_TYPE,EXTRS_TYPE_SELECT);
        context.startActivityForResult(starter,requestCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRS_TYPE,type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contact);
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt(EXTRS_TYPE);
        } else {
            // A missing extra gives 0, as in ContactSelectActivity.
            type = getIntent().getIntExtra(EXTRS_TYPE,0);
        }
        initView();
        initListener();
    }

    private void initView(){

        mClearEditText = (ClearEditText) findViewById(R.id.et_search_txt);
        mListView = (ListView) findViewById(R.id.list_contact);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        filterDateList = new ArrayList<>();
        // A snapshot taken once. This screen does not observe FriendshipInfo, so friends that
        // arrive later are not searched.
        SourceDateList = filledData(FriendshipInfo.getInstance().getAllFriends());
    }

    private void initListener(){
        findViewById(R.id.search_bar_back).setOnClickListener(this);
        mClearEditText.setOnEditTextListener(new ClearEditText.OnEditTextListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                filterData(s.toString());
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to filterDateList because no header view is added to
                // this list.
                FriendProfile profile = filterDateList.get(position).getProfile();
                if (type == EXTRS_TYPE_SELECT){
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_IDENTIFY,profile.getIdentify());
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    // The profile handles the tap itself, with this activity as the context.
                    profile.onClick(SearchContactActivity.this);
                }
            }
        });
    }

    private List<ContactModel> filledData(List<FriendProfile> friends){
        List<ContactModel> mSortList = new ArrayList<>();
        for (FriendProfile friend : friends) {
            ContactModel sortModel = new ContactModel();
            String name = friend.getName();
            sortModel.setName(name);
            sortModel.setProfile(friend);
            sortModel.setAvatar(friend.getAvatarUrl());
            sortModel.setSex(friend.getGender());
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

    /**
     * A row matches when its name contains the text anywhere, ignoring case, or when
     * getSelling(name) starts with it. For example, typing "zh" matches a name whose spelling
     * begins "zhang" even if the name has no Latin letters. Empty text leaves the list empty. The
     * matches are then sorted and passed to the adapter.
     */
    private void filterData(String filterStr) {
        filterDateList.clear();//清空集合
        //搜索框为空时显示空列表
        if (!TextUtils.isEmpty(filterStr)) {

            filterDateList.clear();
            for (ContactModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                //匹配名字中的文字或拼音开头
                if ((name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1) || characterParser.getSelling(name).toUpperCase()
                        .startsWith(filterStr.toString().toUpperCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList,pinyinComparator);
        // The adapter is created on the first filter, holding filterDateList itself. Later calls
        // pass the same list object to updateListView.
        if (mContactAdapter == null) {

            mContactAdapter = new ContactAdapter(this, filterDateList);
            mListView.setAdapter(mContactAdapter);
        } else {
            mContactAdapter.updateListView(filterDateList);
        }

    }


    @Override
    public void onClick(View v) {
        // Only the back control is registered with this listener.
        switch (v.getId()){
            case R.id.search_bar_back:
                finish();
                break;
        }
    }
}
