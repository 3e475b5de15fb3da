/*
 * Shows and edits one friend's settings: a remark, two permission switches, a blacklist switch and
 * a delete button. The friend's identifier arrives in the launch intent or, after recreation, in
 * the saved state under FRIEND_USERNAME. When the user touches a switch, the change goes to
 * FriendSetPresenter. The presenter answers through FriendSetView callbacks that close the wait
 * dialog and show a message, while onFriendSetInfo redraws the switches from fetched settings.
 * Deleting the friend ends the screen with RESULT_OK and FRIEND_SET_RESULT_DEL, for the caller
 * that started it with FRIEND_SET_CODE.
 */
package com.store.screen.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.syvitia.common.ToastUtil;
import com.syvitia.im.core.IMCore;
import com.syvitia.im.core.model.DynamicInfo;
import com.syvitia.im.core.model.FriendSetInfo;
import com.lin.im.core.dao.model.UserInfo;
import com.store.screen.R;
import com.store.screen.model.FriendProfile;
import com.store.screen.model.FriendshipInfo;
import com.store.screen.ui.BaseActivity;
import com.store.screen.ui.profile.presenter.FriendSetPresenter;
import com.store.screen.ui.settings.EditActivity;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendStatus;
import com.tencent.qcloud.presentation.presenter.contact.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipManageView;
import com.tencent.qcloud.ui.LineControllerView;

public class FriendSetActivity extends BaseActivity<FriendSetPresenter> {


    private String identify;
    /**
     * Request code for the remark editor; onActivityResult matches on it.
     */
    private final int CHANGE_REMARK_CODE = 200;
    /**
     * These flags are set when the user touches the matching permission switch.
     * refreshFriendSetView reads them to decide whether to rewrite that switch.
     */
    private boolean isPressunseehe;
    private boolean isPressUnseemy;

    public final static int FRIEND_SET_CODE = 100;
    public static final String FRIEND_USERNAME = "friend_username";
    public static final String FRIEND_SET_RESULT = "friend_result";
    public static final int FRIEND_SET_RESULT_DEL = 10;


    /**
     * Started for a result, so the caller can learn that the friend was deleted.
     */
    public static void start(Activity context, String identify) {
        Intent intent = new Intent(context, FriendSetActivity.class);
        intent.putExtra(FRIEND_USERNAME, identify);
        context.startActivityForResult(intent, FRIEND_SET_CODE);
        overridePendingTransition(context);
    }

    @Override
    protected FriendSetPresenter bindPresenter() {
        return new FriendSetPresenter(new FriendSetPresenter.FriendSetView() {
            @Override
            public void onSetBlackListSuccess(boolean add) {
                // Each callback except onFriendSetInfo closes the wait dialog. The blacklist pair
                // picks its message by whether the switch was turned on or off.
                showWaitDlgDefault(false);
                if (add){
                    ToastUtil.showMessage(R.string.profile_black_succ);
                }else {
                    ToastUtil.showMessage(R.string.add_friend_del_black_succ);
                }
            }

            @Override
            public void onSetBlackListFail(boolean add) {
                showWaitDlgDefault(false);
                if (add){
                    ToastUtil.showMessage(R.string.profile_black_fail);
                }else {
                    ToastUtil.showMessage(R.string.add_friend_del_black_err);
                }
            }

            @Override
            public void onSetSuccess() {
                showWaitDlgDefault(false);
            }

            @Override
            public void onSetFail(int ret, String msg) {
                showWaitDlgDefault(false);
                ToastUtil.showMessage(R.string.profile_set_fail);
            }

            @Override
            public void onFriendSetInfo(FriendSetInfo setInfo) {
                // Results that arrive after the screen has finished are dropped, so no views are
                // touched.
                if (!isFinished()){
                    refreshFriendSetView(setInfo);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_set);
        initData(savedInstanceState);
        initView();
    }

    private void initData(Bundle savedInstanceState) {
        // Saved state takes precedence over the intent, so the identifier survives recreation.
        // onSaveInstanceState writes it back under the same key.
        if (savedInstanceState != null){
            identify = savedInstanceState.getString(FRIEND_USERNAME);
        }else {
            identify= getIntent().getStringExtra(FRIEND_USERNAME);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(FRIEND_USERNAME, identify);
    }

    private void initView() {
        // If there is no UserInfo, the method returns before any listener is attached, so the
        // switches and buttons then do nothing.
        final FriendProfile profile = FriendshipInfo.getInstance().getProfile(identify);
        UserInfo userInfo = getSupportPresenter().getUserInfo(identify);
        if (userInfo == null){
            return;
        }
        //刷新用户设置信息
        getSupportPresenter().initUserInfoSetInfo(identify);

        // The remark is the friendship's: without a cached friend profile the row is left as laid out.
        if (profile != null) {
            // The row shows the cached remark. The editor's callback saves the new value for this
            // friend, and the row text is updated later in onActivityResult.
            LineControllerView setRemark = (LineControllerView) findViewById(R.id.tv_set_remark);
            setRemark.setContent(profile.getRemark());
            setRemark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditActivity.navToEdit(FriendSetActivity.this, getString(R.string.profile_remark_edit), profile.getRemark(), CHANGE_REMARK_CODE, new EditActivity.EditInterface() {
                        @Override
                        public void onEdit(String value, TIMCallBack timCallBack) {
                            FriendshipManagerPresenter.setRemarkName(profile.getIdentify(), value, timCallBack);
                        }
                    }, 20);

                }
            });
        }

        LineControllerView unseemy = (LineControllerView) findViewById(R.id.tv_set_permission_me);
        // isOn treats only 1 as on, so null or any other value shows the switch off.
        unseemy.setSwitch(isOn(userInfo.getUnseemy()));
        unseemy.setCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // isPressed separates a user's touch from setSwitch calls made by code, so
                // redrawing a switch does not send the setting again.
                if (compoundButton.isPressed()){
                    isPressUnseemy = true;
                    showWaitDlgDefault(true);
                    getSupportPresenter().setMeSnsPermission(identify, isChecked);
                }
            }
        });

        LineControllerView unseehe = (LineControllerView) findViewById(R.id.tv_set_permission_to);
        unseehe.setSwitch(isOn(userInfo.getUnseehe()));
        unseehe.setCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (compoundButton.isPressed()){
                    isPressunseehe = true;
                    showWaitDlgDefault(true);
                    getSupportPresenter().setToSnsPermission(identify, isChecked);
                }
            }
        });
        LineControllerView blacklist = (LineControllerView) findViewById(R.id.tv_add_blacklist);
        blacklist.setSwitch(isOn(userInfo.getBlack()));
        blacklist.setCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The blacklist switch sends without showing the wait dialog. Its result returns
                // through onSetBlackListSuccess or onSetBlackListFail.
                if (compoundButton.isPressed()){
                    getSupportPresenter().setBlacklist(identify, isChecked);
                }
            }
        });


         /*个人设置页面按钮*/
        findViewById(R.id.btnChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new presenter is built for each tap. Only its delete callback acts; the other
                // callbacks are empty.
                new FriendshipManagerPresenter(new FriendshipManageView() {
                    @Override
                    public void onAddFriend(TIMFriendStatus status) {

                    }

                    @Override
                    public void onLoadUserInfoFail(int ret, String msg) {

                    }

                    @Override
                    public void onLoadUserInfo(UserInfo userInfo) {

                    }

                    @Override
                    public void onLoadSnsInfo(DynamicInfo dynamicInfo) {

                    }

                    @Override
                    public void onDelFriend(TIMFriendStatus status) {
                        switch (status){
                            case TIM_FRIEND_STATUS_SUCC:
                                // On success the friend is also removed from the local contact
                                // module before the screen returns its delete result and finishes.
                                IMCore.getInstance().getContactModule().delFriend(identify,null);
                                ToastUtil.showMessage(R.string.profile_del_succeed);
                                Intent intent = new Intent();
                                intent.putExtra(FRIEND_SET_RESULT, FRIEND_SET_RESULT_DEL);
                                setResult(RESULT_OK, intent);
                                finish();
                                break;
                            // An unknown status shows the failure message; any other status does
                            // nothing.
                            case TIM_FRIEND_STATUS_UNKNOWN:
                                ToastUtil.showMessage(R.string.profile_del_fail);
                                break;
                            default:
                        }
                    }

                    @Override
                    public void onChangeGroup(TIMFriendStatus status, String groupName) {

                    }
                }).delFriend(identify);
            }
        });
    }



    private boolean isOn(Integer status){
        // equals on the boxed value handles null without unboxing.
        return status!= null && status.equals(1);
    }


    /**
     * The blacklist switch always follows the fetched value. Each permission switch is rewritten
     * only while its flag is false. The second one sets its flag as it does so, which makes later
     * refreshes leave it unchanged.
     */
    private void refreshFriendSetView(FriendSetInfo setInfo){
        LineControllerView unseemy = (LineControllerView) findViewById(R.id.tv_set_permission_me);
        if (!isPressUnseemy){
            isPressUnseemy = false;
            unseemy.setSwitch(setInfo.unseemy == 1);
        }

        LineControllerView blacklist = (LineControllerView) findViewById(R.id.tv_add_blacklist);
        blacklist.setSwitch(setInfo.black==1);

        if (!isPressunseehe){
            isPressunseehe = true;
            LineControllerView unseehe = (LineControllerView) findViewById(R.id.tv_set_permission_to);
            unseehe.setSwitch(setInfo.unseehe == 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful remark edit updates the row, using the "result" extra that the editor
        // returns.
        if (requestCode == CHANGE_REMARK_CODE && resultCode == Activity.RESULT_OK){
            LineControllerView setRemark = (LineControllerView) findViewById(R.id.tv_set_remark);
            setRemark.setContent(data.getStringExtra("result"));
            ToastUtil.showMessage("设置成功");
        }
    }
}
