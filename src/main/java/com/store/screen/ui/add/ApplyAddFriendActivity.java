/*
 * Screen that receives a user id and display name in its start intent and shows the name. The
 * title's action shows a wait dialog and passes the id and the typed greeting to
 * FriendshipManagerPresenter.addFriend. The presenter answers through onAddFriend, which hides the
 * dialog and turns the status into a message. Pending and already-friend close the screen; the
 * other outcomes leave it open so the user can try again. The other view callbacks are left empty
 * here.
 */
package com.store.screen.ui.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lin.im.core.dao.model.UserInfo;
import com.syvitia.common.ToastUtil;
import com.syvitia.im.core.model.DynamicInfo;
import com.store.screen.R;
import com.store.screen.ui.BaseActivity;
import com.tencent.TIMFriendStatus;
import com.tencent.qcloud.presentation.presenter.contact.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipManageView;
import com.tencent.qcloud.ui.TemplateTitle;

/**
 * Sends a friend request to one user, with a greeting the other side sees.
 */
public class ApplyAddFriendActivity extends BaseActivity<FriendshipManagerPresenter> implements FriendshipManageView {

    /**
     * Extra keys written by start and read back in onCreate.
     */
    private static final String EXTRA_IDENTIFY = "identify";
    private static final String EXTRA_NAME = "name";

    private String identify;
    private EditText mWording;

    /**
     * No NEW_TASK flag is added, so the context passed in is expected to be an activity.
     */
    public static void start(Context context, String identify, String name) {
        Intent intent = new Intent(context, ApplyAddFriendActivity.class);
        intent.putExtra(EXTRA_IDENTIFY, identify);
        intent.putExtra(EXTRA_NAME, name);
        context.startActivity(intent);
    }

    @Override
    protected FriendshipManagerPresenter bindPresenter() {
        return new FriendshipManagerPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_add_friend);
        // Null if the intent had no id extra; it is passed to the presenter as is.
        identify = getIntent().getStringExtra(EXTRA_IDENTIFY);
        ((TextView) findViewById(R.id.apply_name)).setText(getIntent().getStringExtra(EXTRA_NAME));
        mWording = (EditText) findViewById(R.id.apply_wording);
        ((TemplateTitle) findViewById(R.id.apply_title)).setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaitDlgDefault(true);
                // The greeting can be empty; it is sent without any check.
                getSupportPresenter().addFriend(identify, mWording.getText().toString());
            }
        });
    }

    @Override
    public void onAddFriend(TIMFriendStatus status) {
        showWaitDlgDefault(false);
        switch (status) {
            // The request went out and now waits for the other side, so there is nothing more to
            // do on this screen.
            case TIM_ADD_FRIEND_STATUS_PENDING:
                ToastUtil.showMessage(R.string.apply_sent);
                finish();
                break;
            case TIM_ADD_FRIEND_STATUS_ALREADY_FRIEND:
                ToastUtil.showMessage(R.string.apply_already_friend);
                finish();
                break;
            // The other side has blocked this user. The screen stays open, but retrying gives the
            // same answer.
            case TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST:
                ToastUtil.showMessage(R.string.apply_in_black_list);
                break;
            // Any other status, failures included, shows the generic failure message and keeps the
            // screen open.
            default:
                ToastUtil.showMessage(R.string.apply_fail);
                break;
        }
    }

    /**
     * The presenter is only used for adding here, so the remaining callbacks do nothing.
     */
    @Override
    public void onDelFriend(TIMFriendStatus status) {
    }

    @Override
    public void onChangeGroup(TIMFriendStatus status, String groupName) {
    }

    @Override
    public void onLoadUserInfoFail(int errCode, String errMsg) {
    }

    @Override
    public void onLoadUserInfo(UserInfo info) {
    }

    @Override
    public void onLoadSnsInfo(DynamicInfo info) {
    }
}
