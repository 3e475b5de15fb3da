/*
 * Shows a contact's profile screen: on creation it reads the user id from the launching intent,
 * looks up the cached friend profile and fills the name, remark, number line, gender icon and
 * avatar from it and from the presenter's stored user info. It also wires taps to open the avatar
 * in an image browser, edit the remark, open the latest feed link or a details web page, and open
 * friend settings. The presenter loads the user's feed entry asynchronously and calls back into
 * onLoadSnsInfo, which stores it and lays out its thumbnails. Results from the remark editor and
 * friend settings come back through onActivityResult, and a successful friend deletion closes the
 * screen.
 */
package com.store.screen.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvitia.app.common.GlobalConst;
import com.syvitia.common.DisplayUtil;
import com.syvitia.im.core.model.DynamicInfo;
import com.lin.im.core.dao.model.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.store.screen.R;
import com.store.screen.model.FriendProfile;
import com.store.screen.model.FriendshipInfo;
import com.store.screen.ui.BaseActivity;
import com.store.screen.ui.browser.BrowserWebActivity;
import com.store.screen.ui.chat.ChatActivity;
import com.store.screen.ui.imgbroeser.ImageBrowseActivity;
import com.store.screen.ui.settings.EditActivity;
import com.store.screen.ui.widget.AvatarImageView;
import com.store.screen.utils.img.ImageOptions;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendStatus;
import com.tencent.qcloud.presentation.presenter.contact.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipManageView;
import com.tencent.qcloud.ui.LineControllerView;
import com.tencent.qcloud.ui.TemplateTitle;

/**
 * 用户资料页面
 */
public class ProfileActivity extends BaseActivity<FriendshipManagerPresenter> implements FriendshipManageView, View.OnClickListener {

    private static final String TAG = ProfileActivity.class.getSimpleName();


    /**
     * User id of the shown profile, read from the "identify" extra in onCreate and reused by the
     * chat and delete buttons.
     */
    private String identify;


    /**
     * Latest feed entry delivered by onLoadSnsInfo; it stays null until that callback runs, which
     * is why the feed tap checks it.
     */
    private DynamicInfo dynamicInfo;

    /**
     * Request code handed to EditActivity for the remark edit and matched in onActivityResult to
     * put the new remark into tv_remark.
     */
    private final int CHANGE_REMARK_CODE = 200;


    /**
     * The presenter gets this activity as its view, so friendship callbacks such as onLoadSnsInfo
     * and onDelFriend land here.
     */
    @Override
    protected FriendshipManagerPresenter bindPresenter() {
        return new FriendshipManagerPresenter(this);
    }


    /**
     * 启动用户资料活动
     *
     * @param context  上下文
     * @param identify 用户id
     */
    public static void navToProfile(Context context, String identify) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("identify", identify);
        context.startActivity(intent);
        // The context is cast to Activity, so callers must pass an Activity, or this throws
        // ClassCastException after the screen has already been started.
        overridePendingTransition((Activity) context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // The key must match the one navToProfile writes; a missing extra yields null.
        identify = getIntent().getStringExtra("identify");
        showProfile(identify);

    }

    public void showProfile(final String identify) {
        // Only users found in the friendship cache get a filled screen; for anyone else the method
        // returns before any view text or listener is set and no feed is loaded.
        final FriendProfile profile = FriendshipInfo.getInstance().getProfile(identify);
        Log.d(TAG, "show profile isFriend " + (profile != null));
        if (profile == null) {
            return;
        }

        TextView tvNickName = (TextView) findViewById(R.id.tv_nickname);
        TextView tvRemarkName = (TextView) findViewById(R.id.tv_remark);
        TextView tvUserName = (TextView) findViewById(R.id.tv_username);

        // With no remark the nickname row is hidden and the plain name takes the remark slot; with
        // a remark, the remark becomes the main name and the nickname goes beneath it with a
        // prefix.
        if (TextUtils.isEmpty(profile.getRemark())) {
            tvNickName.setVisibility(View.GONE);
            tvRemarkName.setText(profile.getName());
        } else {
            tvRemarkName.setText(profile.getRemark());
            tvNickName.setText(getString(R.string.nicename_title) + profile.getNickName());
        }

        // Stored user info, when present, supplies the tel for the number line and the sex that
        // picks the feed title and the gender icon drawn right of the name; without it the number
        // line falls back to the profile id.
        UserInfo userInfo = getSupportPresenter().getUserInfoByUserId(identify);
        if (userInfo != null) {
            tvUserName.setText(getString(R.string.app_name_number) + userInfo.getTel());
            LineControllerView snsTitle = (LineControllerView) findViewById(R.id.tv_sns_title);
            @SuppressWarnings("deprecation") Drawable drawable;
            if (userInfo.getSex() == GlobalConst.SEX_MAN) {
                snsTitle.setName(getString(R.string.profile_he_dynamic));
                drawable = getResources().getDrawable(R.drawable.ic_man);
            } else {
                snsTitle.setName(getString(R.string.profile_she_dynamic));
                drawable = getResources().getDrawable(R.drawable.ic_woman);
            }
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvRemarkName.setCompoundDrawables(null, null, drawable, null);
        } else {
            tvUserName.setText(getString(R.string.app_name_number) + profile.getIdentify());
        }


        AvatarImageView avatarImageView = (AvatarImageView) findViewById(R.id.avatar);
        avatarImageView.setAvatar(profile.getGender(), profile.getAvatarUrl());
        avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an avatar that has no URL does nothing.
                if (!TextUtils.isEmpty(profile.getAvatarUrl())) {
                    ImageBrowseActivity.startImageBrowseActivity(ProfileActivity.this, profile.getAvatarUrl());
                }
            }
        });

        LineControllerView remark = (LineControllerView) findViewById(R.id.tv_set_remark);
        remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor saves through the callback, which calls setRemarkName for this
                // profile id; the trailing 20 is passed to the editor as is, and the result
                // returns under CHANGE_REMARK_CODE.
                EditActivity.navToEdit(ProfileActivity.this, getString(R.string.profile_remark_edit), profile.getRemark(), CHANGE_REMARK_CODE, new EditActivity.EditInterface() {
                    @Override
                    public void onEdit(String text, TIMCallBack callBack) {
                        FriendshipManagerPresenter.setRemarkName(profile.getIdentify(), text, callBack);
                    }
                }, 20);

            }
        });
        findViewById(R.id.ll_dynamic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before onLoadSnsInfo has run there is no link, so the tap is ignored.
                if (dynamicInfo != null)
                    BrowserWebActivity.startBrowserWebActivity(ProfileActivity.this, "", dynamicInfo.getLink());
            }
        });

        // Asynchronous; the feed entry arrives later in onLoadSnsInfo.
        getSupportPresenter().loadUserDynamicInfo(identify);


        TemplateTitle templateTitle = (TemplateTitle) findViewById(R.id.profile_title);
        templateTitle.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendSetActivity.start(ProfileActivity.this, profile.getIdentify());
            }
        });

        findViewById(R.id.tv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a details web page whose query carries the profile id as uid.
                BrowserWebActivity.startBrowserWebActivity(ProfileActivity.this, "", "http://new.shop.example/member/personal.html?inapp=android&uid=" + profile.getIdentify());
            }
        });

    }

    /**
     * Left empty, so a failed load leaves the screen as filled from the cache.
     */
    @Override
    public void onLoadUserInfoFail(int errCode, String errMsg) {

    }

    @Override
    public void onLoadSnsInfo(DynamicInfo info) {
        dynamicInfo = info;
        refreshSnsImages(info);
    }

    @Override
    public void onLoadUserInfo(UserInfo info) {

    }

    /**
     * Number of slots the thumbnail row's width is divided into.
     */
    private final int SNS_IMAGE_MAX_COUNT = 5;

    /**
     * Rebuilds the thumbnail row from scratch, and clearing it first stops repeated callbacks from
     * stacking images. Tile side iWidth = (screen width - 2 * outer margin - 4 * gap) / 5 with
     * integer division: on a 1080 px screen where 15 dp is 45 px and 8 dp is 24 px, that gives
     * (1080 - 90 - 96) / 5 = 178 px. The first tile gets the outer margin on its left and later
     * tiles get the gap; the loop covers every image in info, so getImgs() must not be null.
     */
    private void refreshSnsImages(DynamicInfo info) {

        LinearLayout llDynamic = (LinearLayout) findViewById(R.id.ll_images);
        llDynamic.removeAllViews();
        llDynamic.setOrientation(LinearLayout.HORIZONTAL);

        int width = DisplayUtil.getScreenWidth();
        int lrMarg = DisplayUtil.dp2px(15);
        int muMarg = DisplayUtil.dp2px(8);
        int marg = muMarg * (SNS_IMAGE_MAX_COUNT - 1);
        int iWidth = (width - lrMarg * 2 - marg) / SNS_IMAGE_MAX_COUNT;

        ImageView image;
        LinearLayout.LayoutParams params;
        for (int i = 0; i < info.getImgs().length; i++) {
            image = new ImageView(this);
            params = new LinearLayout.LayoutParams(iWidth, iWidth);
            if (i != 0) {
                params.leftMargin = muMarg;
            } else {
                params.leftMargin = lrMarg;
            }
            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Images load asynchronously into square, center-cropped tiles using the cached
            // small-image options.
            ImageLoader.getInstance().displayImage(info.getImgs()[i], image, ImageOptions.getSmallImageOptionByCache());
            llDynamic.addView(image);
        }
    }

    /**
     * Dispatches the chat and delete buttons by id: chat closes this screen after opening the
     * one-to-one conversation, while delete only starts the request and waits for onDelFriend.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChat:
                ChatActivity.navToChat(this, identify, TIMConversationType.C2C);
                finish();
                break;
            case R.id.btnDel:
                getSupportPresenter().delFriend(identify);
                break;
            default:

                break;
        }
    }

    /**
     * 处理其他Acivity返回的数据
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and those are expected to carry a data intent.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CHANGE_REMARK_CODE) {
                //获取修改后的备注名称
                TextView remark = (TextView) findViewById(R.id.tv_remark);
                remark.setText(data.getStringExtra("result"));

            } else if (requestCode == FriendSetActivity.FRIEND_SET_CODE) {
                // A missing result extra reads as 0; only the delete result closes this screen.
                int result = data.getIntExtra(FriendSetActivity.FRIEND_SET_RESULT, 0);
                if (result == FriendSetActivity.FRIEND_SET_RESULT_DEL) {
                    finish();
                }
            }
        }

    }

    @Override
    public void onAddFriend(TIMFriendStatus status) {

    }

    @Override
    public void onDelFriend(TIMFriendStatus status) {
        // Success shows a toast and closes the screen; an unknown status shows a failure toast;
        // any other status is ignored without feedback.
        switch (status) {
            case TIM_FRIEND_STATUS_SUCC:
                Toast.makeText(this, getResources().getString(R.string.profile_del_succeed), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case TIM_FRIEND_STATUS_UNKNOWN:
                Toast.makeText(this, getResources().getString(R.string.profile_del_fail), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onChangeGroup(TIMFriendStatus status, String moveToGroupName) {

    }
}
