/*
 * Base list adapter that keeps its items in an ArrayList it holds itself, and uses each position
 * as the item id. add, remove and setAllData each call notifyDataSetChanged right after the
 * change. Subclasses only need to supply getView.
 */
package com.store.screen.ui.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter over an ArrayList it owns. Subclasses only write getView; the changing methods
 * notify the list view themselves.
 */
public abstract class BaseArrayListAdapter<T> extends BaseAdapter {

    protected Context mContext;

    private List<T> mDatas = new ArrayList<T>();

    public BaseArrayListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    /**
     * Null past the end of the list, so a trailing extra cell can ask for its item.
     */
    @Override
    public T getItem(int position) {
        if (position >= 0 && position < mDatas.size()) {
            return mDatas.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the ids of later items shift whenever an item before
        // them is removed.
        return position;
    }

    public void add(T item) {
        mDatas.add(item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // This is removal by index. An out-of-range position throws IndexOutOfBoundsException
        // before any notify happens.
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Keeps a copy, so later changes to the given list do not reach the adapter.
     */
    public void setAllData(List<T> datas) {
        mDatas = new ArrayList<T>(datas);
        notifyDataSetChanged();
    }

    public List<T> getAllData() {
        // Returns the live list, not a copy. Changes made through it are not notified until one of
        // the adapter's own methods runs.
        return mDatas;
    }
}
