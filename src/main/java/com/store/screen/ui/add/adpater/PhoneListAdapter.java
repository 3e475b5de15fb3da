/*
 * Binds phone-contact entries into list rows, reusing each row and its view holder through the
 * view tag, and fills the status button according to whether the number belongs to a registered
 * user. Registered non-friends get a path to ApplyAddFriendActivity, while unregistered contacts
 * get an SMS invitation that stores the number in ConfigMng under "Recommend_" plus the number, so
 * later binds show the already-recommended state. A letter header appears only on the first row of
 * each sort-letter section. mView and viewHolder are shared fields overwritten on every getView
 * call, so the two deal methods act on the row getView is currently binding.
 */
package com.store.screen.ui.add.adpater;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitia.common.ConfigMng;
import com.syvitia.common.ToastUtil;
import com.lin.im.core.dao.model.UserInfo;
import com.store.screen.R;
import com.store.screen.ui.adapters.BaseArrayListAdapter;
import com.store.screen.ui.add.ApplyAddFriendActivity;
import com.store.screen.ui.contact.model.PhoneModel;
import com.store.screen.ui.widget.AvatarImageView;
import com.store.screen.utils.SystemActionUtil;
import com.store.screen.utils.permission.PermissionsManager;

public class PhoneListAdapter extends BaseArrayListAdapter<PhoneModel> {
    /**
     * Row of the most recent getView call; it is replaced on each call.
     */
    private View mView;
    /**
     * Holder of the row being bound; dealViewByRegisted and dealViewByrecommended read it instead
     * of taking it as a parameter.
     */
    private ViewHolder viewHolder;

    public PhoneListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows carry the holder stored by setTag below, so the findViewById lookups run
        // only when a row is first inflated.
        if (convertView != null) {
            mView = convertView;
            viewHolder = (ViewHolder) mView.getTag();
        } else {
            mView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_local_phone, null);
            viewHolder = new ViewHolder();
            viewHolder.view = mView;
            viewHolder.avatar = (AvatarImageView) mView.findViewById(R.id.avatar);
            viewHolder.name = (TextView) mView.findViewById(R.id.name);
            viewHolder.nickname = (TextView) mView.findViewById(R.id.iv_nickname);
            viewHolder.status = (TextView) mView.findViewById(R.id.status);
            viewHolder.tvLetter = (TextView) com.store.screen.ui.widget.ViewHolder.get(mView, R.id.catalog);
            mView.setTag(viewHolder);
        }
        final PhoneModel data = getItem(position);
        if (TextUtils.isEmpty(data.getPhoneNumber())) {
            mView.setVisibility(View.GONE);
            remove(position);
            return mView;
        }
        // Recycled rows keep whatever the previous contact set, so the enabled state, background,
        // status listener and grey text color are reset here before either branch applies its own
        // state.
        viewHolder.view.setEnabled(false);
        viewHolder.name.setText(data.getContactName());
        viewHolder.status.setBackgroundDrawable(null);
        viewHolder.status.setOnClickListener(null);
        viewHolder.status.setTextColor(Color.parseColor("#999999"));
        if (data.isRegist()) {//已注册
            dealViewByRegisted(data);
        } else {//未注册
            dealViewByrecommended(data);
        }
        // The section is the character code of the first sort letter, e.g. "B" gives 66; rows with
        // letters B, B, C show the header at positions 0 and 2 only.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(data.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        return mView;
    }

    /**
     * 未注册处理
     *
     * @param data
     */
    private void dealViewByrecommended(final PhoneModel data) {
        viewHolder.avatar.setAvatar(data.getSex(), data.getAvatar());
        // Any non-empty value under this key means an invitation was already sent for the number;
        // the click handler below writes it.
        String cache = ConfigMng.getInstance(mContext).loadStringKey("Recommend_" + data.getPhoneNumber(), null);
        if (!TextUtils.isEmpty(cache)) {
            viewHolder.status.setText(R.string.newfri_recommended_already);
            viewHolder.status.setOnClickListener(null);
        } else {
            viewHolder.status.setTextColor(Color.WHITE);
            viewHolder.status.setText(R.string.newfri_recommended);
            viewHolder.status.setBackgroundResource(R.drawable.btn_general_level_2_selector);
            viewHolder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With SEND_SMS granted the text goes out directly and a toast confirms it;
                    // otherwise sendSMS is handed the text and number for the user to send.
                    if (PermissionsManager.getInstance().hasAllPermissions(mContext, new String[]{Manifest
                            .permission.SEND_SMS})) {
                        //代发短信
                        SystemActionUtil.sendDirectSMS(mContext, data.getPhoneNumber(), mContext.getString(R
                                .string.invitation_content));
                        ToastUtil.showMessage("已发送");
                    } else {
                        SystemActionUtil.sendSMS(mContext, mContext.getString(R.string.invitation_content), data
                                .getPhoneNumber());
                    }
                    //缓存
                    ConfigMng.getInstance(mContext).saveStringKey("Recommend_" + data.getPhoneNumber(), data
                            .getPhoneNumber());
                    // The key is saved whichever branch ran, so the row switches to the
                    // already-recommended text even when only the SMS path without the permission
                    // was taken.
                    ConfigMng.getInstance(mContext).commitAsync();
                    // Notifying makes the list rebind, so this row rereads the cache and shows the
                    // "already recommended" state.
                    notifyDataSetChanged();
                }
            });
        }
        // Unregistered rows show the not-registered text followed by the app name.
        viewHolder.nickname.setText(mContext.getString(R.string.newfri_not_regist) + mContext.getString(R.string.app_name));
    }

    /**
     * 注册处理
     *
     * @param data
     */
    private void dealViewByRegisted(final PhoneModel data) {
        viewHolder.avatar.setAvatar(data.getSex(), data.getAvatar());
        // Registered rows show the app name, a colon and the user's nickname.
        viewHolder.nickname.setText(mContext.getString(R.string.app_name) + ":" + data.getNickName());
        // Friends keep the grey text with no background or listener, as reset in getView.
        if (data.isFriend()) {
            viewHolder.status.setText(R.string.newfri_accept);
        } else {
            viewHolder.status.setTextColor(Color.WHITE);
            // A pending request shows the wait text in white with no action.
            if (data.isPendingVerif()) {
                viewHolder.status.setText(R.string.newfri_wait);
                viewHolder.status.setOnClickListener(null);
            } else {
                viewHolder.status.setText(R.string.newfri_add);
                viewHolder.view.setEnabled(true);
                // Only this case enables the whole row; the row and the status button both open
                // ApplyAddFriendActivity with the user id and nickname, and the row listener skips
                // the call when no UserInfo is attached.
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfo userInfo = data.getUserInfo();
                        if (userInfo != null) {
                            ApplyAddFriendActivity.start(mContext, userInfo.getUserid(), userInfo.getNickName());
                        }
                    }
                });
                viewHolder.status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApplyAddFriendActivity.start(mContext, data.getUserInfo().getUserid(), data.getUserInfo()
                                .getNickName());
                    }
                });
            }
            // Every registered non-friend state, pending or not, gets this background.
            viewHolder.status.setBackgroundResource(R.drawable.btn_general_level_1_selector);
        }
    }

    /**
     * Returns the first sort character as an int, or 0 when the item or its sort letters are
     * missing or getItem throws.
     */
    public int getSectionForPosition(int position) {
        try {
            PhoneModel item = getItem(position);
            if (item != null) {
                String sortLetterStr = item.getSortLetters();
                if (!TextUtils.isEmpty(sortLetterStr)) {
                    return sortLetterStr.charAt(0);
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Linear scan for the first index whose upper-cased first sort letter equals the section code,
     * or -1 when none matches; getView calls it for every bound row.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getItem(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Caches the child views of one row so rebinding needs no lookups.
     */
    public class ViewHolder {
        public View view;
        public AvatarImageView avatar;
        public TextView name;
        public TextView nickname;
        public TextView status;
        public TextView tvLetter;
    }
}
