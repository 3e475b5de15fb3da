/*
 * Supplies rows for the list dialog from an array of titles, with optional per-row ids and
 * optional left-side icons. The titles come from a string-array resource or from a given array.
 * getItemId prefers the int ids, then the long ids, then the position. getView reuses recycled
 * rows and sets the title plus either the matching icon or no icon.
 */
package com.syvitia.widget.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvitia.widget.R;

/**
 * 默认的ListDialogAdapter，使用时根据需要换成对用的Item布局
 *
 */
public class CustomListDialogAdapter extends BaseAdapter {
        
        /**
         * Null when built from a null array; getCount then reports 0.
         */
        private String[] listArr = null;                /* listDialog的item list */
        private LayoutInflater inflater;                /* xml解析的inflater */
        private long[] mArrIdLong;
        private int[] mArrIdInt;
        private Resources mResources;
        private Drawable[] mDrawables;
    
        public CustomListDialogAdapter(Context context, int listArrId) {
            mResources = context.getResources();
            inflater = LayoutInflater.from(context);
            listArr = context.getResources().getStringArray(listArrId);
        }
        
        public CustomListDialogAdapter(Context context, String[] arrTitle) {
            mResources = context.getResources();
            inflater = LayoutInflater.from(context);
            listArr = arrTitle;
        }
        
        /**
         * Each id constructor fills only its own array, so construction sets at most one of the
         * two id arrays.
         */
        public CustomListDialogAdapter(Context context, String[] arrTitle, long[] arrId) {
            this(context, arrTitle);
            mArrIdLong = arrId;
        }
        
        public CustomListDialogAdapter(Context context, String[] arrTitle, int[] arrId) {
            this(context, arrTitle);
            mArrIdInt = arrId;
        }
        
        public void setLeftDrawables(Drawable[] drawables) {
            mDrawables = drawables;
        }
        
        public void setLeftDrawables(int[] drawables) {
            // Null or empty input clears the icons. Each resource is loaded and bounded to its
            // intrinsic size, and icon i belongs to row i.
            if (drawables != null && drawables.length > 0) {
                mDrawables = new Drawable[drawables.length];
                for (int i = 0; i < drawables.length; i++) {
                    Drawable drawable = mResources.getDrawable(drawables[i]);
                    mDrawables[i] = drawable;
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
            } else {
                mDrawables = null;
            }
            
        }

        @Override
        public int getCount() {
            return listArr==null? 0:listArr.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the title string without a bounds check, so the position must be below
            // getCount.
            return listArr[position];
        }

        @Override
        public long getItemId(int position) {              
            // Positions beyond an id array's length fall back to the position itself. For titles
            // {A, B, C} with int ids {10, 20}, the ids are 10, 20 and 2.
            if (mArrIdInt != null && position >= 0 && position < mArrIdInt.length) {
                return mArrIdInt[position];
            }
            
            if (mArrIdLong != null && position >= 0 && position < mArrIdLong.length) {
                return mArrIdLong[position];
            }
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            // Only a null convertView is inflated. Recycled rows are reused, so everything set
            // below must be set again on each call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_dialog_custom_list, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.dialog_list_item_tv);
            textView.setText(listArr[position]);
            
            // Rows past the end of mDrawables get no icon. Clearing the icon explicitly stops a
            // recycled row from keeping the icon of the row it showed before.
            if (mDrawables != null && position < mDrawables.length) {
                textView.setCompoundDrawablesWithIntrinsicBounds(mDrawables[position], null, null, null);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            
            return convertView;
        }
}
