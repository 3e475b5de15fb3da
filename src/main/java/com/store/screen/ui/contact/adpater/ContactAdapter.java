/*
 * Renders ContactModel rows in list order from a list held by reference, with a letter heading on
 * the first row of each initial. getView asks getPositionForSection for the first index whose
 * uppercased initial equals the row's initial. It shows the heading only when that index is the
 * row itself.
 */
package com.store.screen.ui.contact.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.store.screen.R;
import com.store.screen.ui.contact.model.ContactModel;
import com.store.screen.ui.widget.AvatarImageView;

import java.util.List;

/**
 * Friends sorted by sort letter, with the letter shown above the first friend of each section.
 */
public class ContactAdapter extends BaseAdapter {

    private Context mContext;
    private List<ContactModel> list;

    public ContactAdapter(Context context, List<ContactModel> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Shows this list from now on.
     */
    public void updateListView(List<ContactModel> list) {
        // Swaps the held reference rather than copying entries, so later edits to the old list no
        // longer reach the view.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ContactModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.avatar = (AvatarImageView) convertView.findViewById(R.id.avatar);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ContactModel model = list.get(position);
        // Every row needs a non-empty sort-letter string. For rows A1, A2 and B1 at positions 0 to
        // 2, the search for A2 returns 0, so only A1 and B1 show a letter.
        if (position == getPositionForSection(model.getSortLetters().charAt(0))) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(model.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvName.setText(model.getName());
        viewHolder.avatar.setAvatar(model.getSex(), model.getAvatar());
        return convertView;
    }

    /**
     * The index of the first friend under this letter, or -1 when there is none.
     */
    public int getPositionForSection(int section) {
        // A linear scan from the top, so the earliest match wins and each call may walk the whole
        // list.
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    private static class ViewHolder {
        TextView tvLetter;
        AvatarImageView avatar;
        TextView tvName;
    }
}
