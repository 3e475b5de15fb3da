/*
 * Provides a Dialog subclass and a Builder that collects a title, a content view and cancel flags,
 * then builds the dialog in create. create fills or hides the title TextView found inside the
 * content view, attaches the content view, and stretches the window to full width with its height
 * wrapping the content. The Builder subclasses in this package run this create first and then wire
 * up their own views. The message and list builders need a content view to be set before create is
 * called.
 */
package com.syvitia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.syvitia.widget.R;

public class BaseDialog extends Dialog {
    
    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
    
    public static class Builder {
        
        /**
         * Zero is a sentinel meaning no text size was chosen; subclasses compare against it before
         * they apply a size.
         */
        protected static final float UNDEFINE_SIZE = 0;         /* 字体未定义的情况 大小为0 */
        private Context context = null;
        private String title = null;
        private View contentView = null;
        private boolean cancelable = true;
        private boolean cancelableOnTouchOut = true;
        
        /**
         * Creates a builder for a dialog.
         *
         * @param context the parent context
         */
        public Builder(Context context) {
            this.context = context;
        }
        
        public View getContentView() {
            return contentView;
        }
        
        public Context getContext() {
            return context;
        }
        
        public void setCancelable(boolean v) {
            cancelable = v;
        }

        /**
         * An id of 0 leaves the title unchanged. The text is cast to String, so the resource must
         * be a plain, unstyled string.
         */
        public void setTitle(int stringId) {
            if (stringId != 0) {
                this.title = (String) context.getText(stringId);
            }
        }

        public void setTitle(String title) {
            this.title = title;
        }
        
        public void setContentView(int resId) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the root's layout_ attributes are not applied; create
            // sets the size explicitly instead.
            this.contentView = inflater.inflate(resId, null);
        }
        
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }
         
        /**
         * Subclass builders override only this no-argument create, so calling create(int) on them
         * skips their extra wiring.
         */
        public BaseDialog create() {
            return create(R.style.Dialog);
        }

        public BaseDialog create(int dialogStyleId) {
            // Always a plain BaseDialog, whichever Builder subclass calls this.
            final BaseDialog dialog = new BaseDialog(context, dialogStyleId);
            
            /* dialog的title */
            if (contentView != null) {
                TextView vTitle = (TextView) contentView.findViewById(R.id.dialog_title);
                if (vTitle != null) {
                    // A null or empty title hides the title view. Otherwise the title is parsed as
                    // HTML, so tags in it are rendered rather than shown.
                    if (TextUtils.isEmpty(title)) {
                        vTitle.setVisibility(View.GONE);
                    } else {
                        vTitle.setVisibility(View.VISIBLE);
                        vTitle.setText(Html.fromHtml(title));
                    }
                }
            }
            
            if (contentView != null) {
                dialog.setContentView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                // Copies the current window attributes first so that only the width and height
                // change when they are written back.
                lp.copyFrom(window.getAttributes());
                //默认addcontentview直接使用cotentview的值，所以需要设置宽度
                lp.width = LayoutParams.MATCH_PARENT;
                lp.height = LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
            
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelableOnTouchOut);
            return dialog;
        }
    }
}
