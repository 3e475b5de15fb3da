/*
 * ArrayAdapter rows for phone contacts, each showing an avatar, the contact name and the number.
 * The number is built by ContactUtils.getContentByKeySpann using the keyword stored in the
 * adapter. The keyword is only read when a row binds, so setKeyword alone does not redraw rows
 * already on screen; a notifyDataSetChanged is needed for them to pick it up.
 */
package com.store.screen.ui.add.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.store.screen.R;
import com.store.screen.ui.contact.model.PhoneModel;
import com.store.screen.ui.widget.AvatarImageView;
import com.store.screen.utils.ContactUtils;

import java.util.List;

/**
 * Phone contacts whose number holds the searched digits, the digits coloured in the number.
 */
public class SearchPhoneListAdapter extends ArrayAdapter<PhoneModel> {

    private int resourceId;
    /**
     * Null until setKeyword is called; it is passed to getContentByKeySpann as is.
     */
    private String keyword;

    public SearchPhoneListAdapter(Context context, int resource, List<PhoneModel> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row keeps its layout_
            // attributes.
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        }
        PhoneModel data = getItem(position);
        ((AvatarImageView) convertView.findViewById(R.id.avatar)).setAvatar(data.getSex(), data.getAvatar());
        ((TextView) convertView.findViewById(R.id.name)).setText(data.getContactName());
        ((TextView) convertView.findViewById(R.id.phone)).setText(
                ContactUtils.getContentByKeySpann(getContext(), data.getPhoneNumber(), keyword, false));
        return convertView;
    }
}
