/*
 * Caches child-view lookups per parent view: a SparseArray kept in the parent's tag maps view ids
 * to children, so findViewById runs only when an id has no cached entry.
 */
package com.store.screen.ui.widget;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = getTagArray(view);
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }

        return (T) childView;
    }

    @SuppressWarnings("unchecked")
    private static SparseArray<View> getTagArray(View view) {
        // Assumes the tag is empty or already holds this array; any other tag object fails the
        // cast.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        return viewHolder;
    }
}
