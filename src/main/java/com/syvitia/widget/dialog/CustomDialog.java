/*
 * Adds a message area to the NormalDialog layout. The Builder stores the message text and an
 * optional text size, lets NormalDialog's create build the title and buttons, then fills the
 * TextView with id dialog_msg and centers the window vertically across the full width. dismiss
 * catches any exception thrown while dismissing, prints it and does not pass it on.
 */
package com.syvitia.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.syvitia.widget.R;

public class CustomDialog extends NormalDialog {
    
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
      
    @Override
    public void dismiss() {
        try {
            // An exception from Dialog.dismiss is printed and not rethrown, so callers never see
            // it.
            super.dismiss();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Builder extends NormalDialog.Builder {
        private String message = null;                  /* dialog主要内容 */
        private float textSize = UNDEFINE_SIZE;         /* 字体未定义的情况 */
        
        /**
         * Creates a builder for a dialog.
         *
         * @param context the parent context
         */
        public Builder(Context context) {
            super(context);
        } 
        
        public void setMessage(int stringId) {
            // Unlike setTitle there is no guard for 0, so the id must name a plain string resource
            // because of the String cast.
            message = (String) getContext().getText(stringId);
        }

        public void setMessage(String message) {
            this.message = message;
        }
                
        /**
         * message为大字体
         */
        public void setBigTextSize() {
            // create applies this in sp; any value other than UNDEFINE_SIZE overrides the size
            // from the layout.
            textSize = 15;
        }

        @Override
        public BaseDialog create() {
            final BaseDialog dialog = super.create();
            View contentView = getContentView();
            
            /* dialog显示的信息 */
            TextView tv_message = (TextView) contentView.findViewById(R.id.dialog_msg);
            if (tv_message != null) {
                // Lets a long message scroll inside the TextView.
                tv_message.setMovementMethod(ScrollingMovementMethod.getInstance());
                if (message != null) {
                    tv_message.setText(message);
                    tv_message.setVisibility(View.VISIBLE);
                    // The sentinel keeps whatever size the layout gives the message.
                    if (textSize != UNDEFINE_SIZE) {
                        tv_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    }
                } else {
                    tv_message.setVisibility(View.GONE);
                }
            }
            
            // Fills the width and centers the dialog vertically.
            dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
            return dialog; 
        }
    }
}
