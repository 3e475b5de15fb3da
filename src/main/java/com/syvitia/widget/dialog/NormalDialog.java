/*
 * Builds a dialog with up to four buttons (positive, negative, neutral and an addition button) and
 * an optional custom view, all placed in a content view that uses fixed ids. create first runs
 * BaseDialog's create. Then, for each button, it either sets the text, shows the button and
 * attaches a click handler, or hides the button together with a divider. A button with text but no
 * listener simply dismisses the dialog. With a listener, the listener receives the dialog and a
 * button constant and must dismiss the dialog itself. Margins and the positive button's background
 * are adjusted when a button stands alone.
 */
package com.syvitia.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitia.widget.R;

/**
 * 一般dialog的布局，局限比较大
 *
 */
public class NormalDialog extends BaseDialog {
    public NormalDialog(Context context, int theme) {
        super(context, theme);
    }
    
    public NormalDialog(Context context) {
        super(context);
    }

    public NormalDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
    public static class Builder extends BaseDialog.Builder {
        /**
         * Custom body view; when it is set, create empties dialog_content_layout and puts this
         * view there.
         */
        private View mView;
        private String positiveButtonText = null;
        private String negativeButtonText = null;
        private String neutralButtonText = null;
        private String additionButtonText = null;
        /**
         * The neutral and addition buttons show only when their text is non-null and their setter
         * has raised this flag.
         */
        private boolean isNeutralButton = false;
        private boolean isAdditionButton = false;
        /**
         * The listener fields are read inside the click handlers, so setting a listener after
         * create changes what a built dialog's button does. Which buttons are shown is fixed at
         * create.
         */
        private DialogInterface.OnClickListener positiveButtonClickListener = null;
        private DialogInterface.OnClickListener negativeButtonClickListener = null;
        private DialogInterface.OnClickListener neutralButtonClickListener = null;
        private DialogInterface.OnClickListener additionButtonClickListener = null;
  
        public Builder (Context context) {
            super(context);
        }
        
        @Override
        public void setContentView(int resId) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            setContentView(inflater.inflate(resId, null));
        }
        
        public void setView(int resourceId) {
            // Inflated with no parent; the view is only stored here and is placed into the layout
            // by create.
            setView(View.inflate(getContext(), resourceId, null));
        }

        public BaseDialog.Builder setView(View view) {
            mView = view;
            return this;
        }
        
        /**
         * The String setters accept null text, which hides the button. The int setters ignore an
         * id of 0 and leave the earlier text and listener in place.
         */
        public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveButtonText = text;
            positiveButtonClickListener = listener;
        }
        
        public void setPositiveButton(int stringId, DialogInterface.OnClickListener listener) {
            if (stringId != 0) {
                positiveButtonText = (String) getContext().getText(stringId);
                positiveButtonClickListener = listener;
            }
        }

        public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeButtonText = text;
            negativeButtonClickListener = listener;
        }

        public void setNegativeButton(int stringId, DialogInterface.OnClickListener listener) {
            if (stringId != 0) {
                negativeButtonText = (String) getContext().getText(stringId);
                negativeButtonClickListener = listener;
            }
        }
        
        /**
         * Also raises isNeutralButton, but null text still leaves the button hidden.
         */
        public void setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            neutralButtonText = text;
            neutralButtonClickListener = listener;
            isNeutralButton = true;
        }

        public void setNeutralButton(int stringId, DialogInterface.OnClickListener listener) {
            if (stringId != 0) {
                neutralButtonText = (String) getContext().getText(stringId);
                neutralButtonClickListener = listener;
                isNeutralButton = true;
            }
        }
        
        public void setAdditionButton(String text, DialogInterface.OnClickListener listener) {
            additionButtonText = text;
            additionButtonClickListener = listener;
            isAdditionButton = true;
        }

        /**
         * Like the other setters, a 0 id is ignored.
         */
        public void setAdditionButton(int stringId, DialogInterface.OnClickListener listener) {
            if (stringId != 0) {
                additionButtonText = (String) getContext().getText(stringId);
                additionButtonClickListener = listener;
                isAdditionButton = true;
            }
        }
    
        @Override
        public BaseDialog create() {
            // BaseDialog's create has already set the title, attached the content view and sized
            // the window.
            final BaseDialog dialog = super.create();
            View contentView = getContentView();
            
            /* dialog的positive,negative和neutral件 */
            TextView positiveButton = null;
            if (contentView != null) {
                // The positive, negative and neutral views are used without null checks when their
                // text is set, so the layout must contain them. Only the addition button and the
                // dividers may be missing.
                positiveButton = (TextView) contentView.findViewById(R.id.dialog_btn_ok);
                TextView negativeButton = (TextView) contentView.findViewById(R.id.dialog_btn_cancel);
                TextView neutralButton = (TextView) contentView.findViewById(R.id.dialog_btn_neutral);
                TextView additionButton = (TextView) contentView.findViewById(R.id.dialog_btn_addition);
                View diviver1 = contentView.findViewById(R.id.v_divide_1);
                View diviver2 = contentView.findViewById(R.id.v_divide_2);
                
                // 设置自定义view
                if (mView != null) {
                    ViewGroup viewContent = (ViewGroup) contentView.findViewById(R.id.dialog_content_layout);
                    // Removes whatever the layout placed there, so mView becomes the only child;
                    // the layout must contain dialog_content_layout.
                    viewContent.removeAllViews();
                    viewContent.addView(mView);
                }
                
                if (positiveButtonText != null) {
                    positiveButton.setText(positiveButtonText);
                    positiveButton.setVisibility(View.VISIBLE);
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                         // Without a listener the click just dismisses the dialog; with one, the
                         // dialog stays open unless the listener dismisses it.
                         public void onClick(View v) {
                             if (positiveButtonClickListener != null) {
                                 positiveButtonClickListener.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
                             } else {
                                 dialog.dismiss();
                             }
                         }
                    });
                    
                    if (negativeButtonText == null) {//如果没有cancel按钮，右边距与左边距一致
                        // The cast requires the button's parent to be a LinearLayout.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
                        params.rightMargin = params.leftMargin;
                        positiveButton.setLayoutParams(params);
                    }
                } else {
                    // When the positive button is hidden, divider 2 is hidden with it.
                    if (positiveButton != null) {
                        positiveButton.setVisibility(View.GONE);
                    }
                    
                    if (diviver2 != null) {
                        diviver2.setVisibility(View.GONE);
                    }
                }
         
                if (negativeButtonText != null) {
                    negativeButton.setText(negativeButtonText);
                    negativeButton.setVisibility(View.VISIBLE);
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                         public void onClick(View v) {
                             if (negativeButtonClickListener != null) {
                                 negativeButtonClickListener.onClick(dialog, AlertDialog.BUTTON_NEGATIVE);
                             } else {
                                 dialog.dismiss();
                             }
                         }
                         
                    });
                    
                    // When negative is the only one of the pair, it gets the same margin copy as a
                    // lone positive button.
                    if (positiveButtonText == null) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
                        params.rightMargin = params.leftMargin;
                        negativeButton.setLayoutParams(params);
                    }
                    
                    
                } else {
                    if (negativeButton != null) {
                        negativeButton.setVisibility(View.GONE);
                    }
                    // Divider 1 is hidden here when there is no negative button and again below
                    // when there is no neutral one, so it keeps the layout's visibility only when
                    // both of those buttons show.
                    if (diviver1 != null) {
                        diviver1.setVisibility(View.GONE);
                    }
                }
                
                if(neutralButtonText != null && isNeutralButton){
                    neutralButton.setText(neutralButtonText);
                    neutralButton.setVisibility(View.VISIBLE);
                    neutralButton.setOnClickListener(new View.OnClickListener() {
                         public void onClick(View v) {
                             if (neutralButtonClickListener != null) {
                                 neutralButtonClickListener.onClick(dialog, AlertDialog.BUTTON_NEUTRAL);
                             } else {
                                 dialog.dismiss();
                             }
                         }
                    });
                    // Margins are evened only when neither positive nor negative text is set.
                    if (positiveButtonText == null && negativeButtonText == null) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) neutralButton.getLayoutParams();
                        params.rightMargin = params.leftMargin;
                        neutralButton.setLayoutParams(params);
                    }
                    
                } else {
                    if (neutralButton != null) {
                        neutralButton.setVisibility(View.GONE);
                    }
                    if (diviver1 != null) {
                        diviver1.setVisibility(View.GONE);
                    }
                }
                // This is the only button checked for null, so a layout may leave out
                // dialog_btn_addition.
                if(additionButtonText != null && isAdditionButton && additionButton != null){
                    additionButton.setText(additionButtonText);
                    additionButton.setVisibility(View.VISIBLE);
                    additionButton.setOnClickListener(new View.OnClickListener() {
                         public void onClick(View v) {
                             if (additionButtonClickListener != null) {
                                 // Reports BUTTON_POSITIVE, the same code the positive button
                                 // sends, so a listener shared by both buttons cannot tell them
                                 // apart from the which argument.
                                 additionButtonClickListener.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
                             } else {
                                 dialog.dismiss();
                             }
                         }
                    });
                }else {
                    if(additionButton != null){
                        additionButton.setVisibility(View.GONE);
                    }
                    
                }
            }
            
            if (contentView != null) {
                // Sets the already attached content view on the dialog again, this time with no
                // layout params, after all the changes above.
                dialog.setContentView(contentView);
                // This swaps in btn_dialog_primary_vertical_selector only when positive is the
                // single one of the three main buttons with text; the addition button is not
                // checked. For example, positive plus addition text still gets the new background.
                if (positiveButtonText != null && negativeButtonText == null && neutralButtonText==null) {
                    positiveButton.setBackgroundResource(R.drawable.btn_dialog_primary_vertical_selector);
                }
            }
            
            return dialog;
         
        }
    }

}
