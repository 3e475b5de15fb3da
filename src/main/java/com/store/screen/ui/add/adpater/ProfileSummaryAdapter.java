/*
 * ArrayAdapter rows for ProfileSummary items. Each row view is reused when possible and gets the
 * avatar from gender and URL, the name, and the description. The description line is hidden when
 * it is empty, so rows without one lose that line.
 */
package com.store.screen.ui.add.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.store.screen.R;
import com.store.screen.model.ProfileSummary;
import com.store.screen.ui.widget.AvatarImageView;

import java.util.List;

/**
 * Rows of found users: avatar, name and description. It shows the caller's list as that list
 * changes.
 */
public class ProfileSummaryAdapter extends ArrayAdapter<ProfileSummary> {

    private int resourceId;

    public ProfileSummaryAdapter(Context context, int resource, List<ProfileSummary> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row keeps its layout_
            // attributes and the list adds it itself.
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        }
        ProfileSummary data = getItem(position);
        ((AvatarImageView) convertView.findViewById(R.id.avatar)).setAvatar(data.getGender(), data.getAvatarUrl());
        ((TextView) convertView.findViewById(R.id.name)).setText(data.getName());
        TextView tvDes = (TextView) convertView.findViewById(R.id.description);
        tvDes.setText(data.getDescription());
        // Visibility is set both ways on every bind, because a recycled row may come from an item
        // whose description visibility was different.
        tvDes.setVisibility(TextUtils.isEmpty(data.getDescription()) ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
