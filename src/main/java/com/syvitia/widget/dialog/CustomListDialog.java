/*
 * Builds a dialog whose content view holds a ListView with id dialog_custom_listview. The Builder
 * keeps an adapter and an item listener, runs BaseDialog's create for the title and window setup,
 * then binds the adapter. When a listener is given, tapping an item dismisses the dialog before
 * the click is passed on.
 */
package com.syvitia.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.syvitia.widget.R;

public class CustomListDialog extends BaseDialog {
    
    public CustomListDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomListDialog(Context context) {
        super(context);
    }

    public CustomListDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
    public static class Builder extends BaseDialog.Builder {
        private BaseAdapter listAdapter = null;                 /* listview的adapter */
        private AdapterView.OnItemClickListener itemListener = null;    /* item点击事件 */
        private ListView listView; 
        
        /**
         * Creates a builder for a list dialog.
         *
         * @param context the parent context
         */
        public Builder(Context context) {
            super(context);
        } 
        
        /**
         * Either argument may be null. A null adapter leaves the list empty, and a null listener
         * leaves the items without a click handler, so a tap then does not dismiss the dialog.
         */
        public void setViewAdapter(BaseAdapter adapter, AdapterView.OnItemClickListener listener) {
            listAdapter = adapter;
            itemListener = listener;
        }

        @Override
        public BaseDialog create() {
            final BaseDialog dialog = super.create();
            View contentView = getContentView();
            
            // Requires a content view that contains this ListView. The reference is kept in the
            // field and replaced on every create.
            listView = (ListView) contentView.findViewById(R.id.dialog_custom_listview);
            listView.setAdapter(listAdapter);        
            if (itemListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Dismisses first, then forwards the click. itemListener is read from the
                        // builder at click time, so a later setViewAdapter call replaces it for
                        // this dialog too.
                        dialog.dismiss();
                        itemListener.onItemClick(parent, view, position, id);
                    }
                });
            }
            
            dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
            return dialog; 
        }
    }
}
