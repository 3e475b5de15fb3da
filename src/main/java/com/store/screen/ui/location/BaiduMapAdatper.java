/*
 * Lists places, one row per PoiInfo with its name and address, and highlights one chosen row
 * through the view's selected state. Rows are recycled: a new row is inflated from the given
 * layout only when no old row is offered. That layout must therefore contain tv_location_name and
 * tv_location_address.
 */
package com.store.screen.ui.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.store.screen.R;
import com.store.screen.ui.widget.ViewHolder;

import java.util.List;

/**
 * Rows of places, name over address, on the caller's own list: the caller changes the list and
 * then calls notifyDataSetChanged.
 */
public class BaiduMapAdatper extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<PoiInfo> mDatas;
    private int mLayoutId;
    /**
     * Starts at -1 so that no row is selected until setSelection is called; an index outside the
     * list also selects nothing.
     */
    private int mSelection = -1;

    public BaiduMapAdatper(Context context, List<PoiInfo> datas, int layoutId) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        mLayoutId = layoutId;
    }

    /**
     * Marks the row of the chosen place; -1 marks none.
     */
    public void setSelection(int selection) {
        mSelection = selection;
        // Rebinds all rows so that the previously chosen row loses its selected state.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public PoiInfo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the caller reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutId, parent, false);
        }
        TextView tvName = ViewHolder.get(convertView, R.id.tv_location_name);
        TextView tvAddress = ViewHolder.get(convertView, R.id.tv_location_address);
        PoiInfo info = getItem(position);
        tvName.setText(info.name);
        tvAddress.setText(info.address);
        // Set on every bind, because a recycled row may still carry the selected state of the row
        // it showed before.
        convertView.setSelected(position == mSelection);
        return convertView;
    }
}
