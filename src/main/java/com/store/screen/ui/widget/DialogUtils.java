/*
 * Builds the app's dialogs through static factory methods, most of which configure a
 * CustomDialog.Builder and return the created, not yet shown, Dialog. The private
 * getCustomDialogBuilder helpers pick the layout (normal, vertical, or vertical with title), and
 * the callers then set title, message, optional content view and buttons before calling create().
 * Many overloads only resolve string resource ids into Strings, or fill in
 * R.string.dlg_title_notice as the default title, and then delegate to a fuller overload. The
 * showInputDialog family is different: it shows the dialog itself and returns it already visible,
 * and click listeners read the typed text back through getInputDialogEditText. getCustomListDialog
 * uses CustomListDialog instead, so rows come from a BaseAdapter.
 */
package com.store.screen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvitia.widget.dialog.CustomDialog;
import com.syvitia.widget.dialog.CustomListDialog;
import com.store.screen.R;

public class DialogUtils {
   
    /**
     * Resolves only the message id here, then hands off to the String-message overload below. That
     * overload resolves the title id and reaches the all-String-title builder, so the call chain
     * is this method, then the next one, then the third.
     */
    public static Dialog getCustomDialog(Context context, int msgId, int titleId,
            int positiveButtonTextId, int negativeButtonTextId,
            DialogInterface.OnClickListener posListener,
            DialogInterface.OnClickListener negListener) {
        return getCustomDialog(context, context.getString(msgId), titleId, positiveButtonTextId,
                negativeButtonTextId, posListener, negListener);
    }

    /**
     * Converts the title resource id to a String so that the single builder-based overload below
     * does all the configuration.
     */
    public static Dialog getCustomDialog(Context context, String strMsg, int titleId, int positiveButtonTextId,
            int negativeButtonTextId, DialogInterface.OnClickListener posListener,
            DialogInterface.OnClickListener negListener) {
        return getCustomDialog(context, strMsg, context.getString(titleId), positiveButtonTextId,
                negativeButtonTextId, posListener, negListener);
    }
    
    /**
     * Core two-button form: title and message arrive as Strings, while button labels stay resource
     * ids passed straight to the builder.
     */
    public static Dialog getCustomDialog(Context context, String strMsg, String strTitle, int positiveButtonTextId,
            int negativeButtonTextId, DialogInterface.OnClickListener posListener,
            DialogInterface.OnClickListener negListener) {
        CustomDialog.Builder buidler = getCustomDialogBuilder(context);
        
        buidler.setTitle(strTitle);
        buidler.setMessage(strMsg);
        buidler.setPositiveButton(positiveButtonTextId, posListener);
        buidler.setNegativeButton(negativeButtonTextId, negListener);
        return buidler.create();
    }

    /**
     * Has no title parameter: it resolves the message and supplies R.string.dlg_title_notice as
     * the title id, which then flows through the two overloads above.
     */
    public static Dialog getCustomDialog(Context context, int msgId, int positiveButtonTextId,
            int negativeButtonTextId, DialogInterface.OnClickListener posListener,
            DialogInterface.OnClickListener negListener) {
        return getCustomDialog(context, context.getString(msgId), R.string.dlg_title_notice,
                positiveButtonTextId, negativeButtonTextId, posListener, negListener);
    }

    /**
     * String button labels with the default notice title; the title is resolved to a String so the
     * all-String overload further down can be reused.
     */
    public static Dialog getCustomDialog(Context context, String msg, String positiveButtonText,
            String negativeButtonText, DialogInterface.OnClickListener posListener,
            DialogInterface.OnClickListener negListener) {
        return getCustomDialog(context, msg, context.getString(R.string.dlg_title_notice),
                positiveButtonText, negativeButtonText, posListener, negListener);
    }

    /**
     * Unlike the method at the top, this one sets the notice title by resource id directly on the
     * builder instead of resolving it first.
     */
    public static Dialog getCustomDialog(Context context, String strMsg, int positiveButtonTextId,
            int negativeButtonTextId, DialogInterface.OnClickListener posListener,
            DialogInterface.OnClickListener negListener) {
        CustomDialog.Builder buidler = getCustomDialogBuilder(context);
        buidler.setMessage(strMsg);
        buidler.setTitle(R.string.dlg_title_notice);
        buidler.setPositiveButton(positiveButtonTextId, posListener);
        buidler.setNegativeButton(negativeButtonTextId, negListener);
        return buidler.create();
    }

    /**
     * Fully String-based form: message, title and both button labels are all passed as text, not
     * resource ids.
     */
    public static Dialog getCustomDialog(Context context, String strMsg, String StrTitle,
            String positiveButtonText, String negativeButtonText,
            DialogInterface.OnClickListener posListener, DialogInterface.OnClickListener negListener) {
        CustomDialog.Builder buidler = getCustomDialogBuilder(context);
        buidler.setMessage(strMsg);
        buidler.setTitle(StrTitle);
        buidler.setPositiveButton(positiveButtonText, posListener);
        buidler.setNegativeButton(negativeButtonText, negListener);
        return buidler.create();
    }

    /**
     * Starting point for every builder-based dialog in this class except the vertical, four-button
     * and list variants; it only fixes the layout, and callers must still set content and call
     * create().
     */
    private static CustomDialog.Builder getCustomDialogBuilder(Context context) {
        CustomDialog.Builder buidler = new CustomDialog.Builder(context);
        buidler.setContentView(R.layout.dialog_custom_normal);
        return buidler;
    }

    /**
     * Layout used only by getCustomDlgThreeVerticalBtn, which stacks its buttons in the vertical
     * layout.
     */
    private static CustomDialog.Builder getCustomDialogBuilderVertical(Context context) {
        CustomDialog.Builder buidler = new CustomDialog.Builder(context);
        buidler.setContentView(R.layout.dialog_custom_normal_vertical);
        return buidler;
    }
    
    /**
     * Layout used only by getCustomDlgThreeVerticalShowTitleBtn.
     */
    private static CustomDialog.Builder getCustomDialogBuilderVerticalShowTitle(Context context) {
        CustomDialog.Builder buidler = new CustomDialog.Builder(context);
        buidler.setContentView(R.layout.dialog_custom_normal_vertical_show_title);
        return buidler;
    }

    /**
     * One positive button only; with no negative button set, dismissal depends on that button or
     * on the builder's defaults.
     */
    public static Dialog getCustomDialogWithSingleButton(Context context, int msgId,
            int buttonTextId, DialogInterface.OnClickListener listener) {
        CustomDialog.Builder buidler = getCustomDialogBuilder(context);
        buidler.setMessage(msgId);
        buidler.setTitle(R.string.dlg_title_notice);
        buidler.setPositiveButton(buttonTextId, listener);
        return buidler.create();
    }
    
    /**
     * Combines a caller-supplied content view with message and title in the normal layout.
     */
    public static Dialog getCustomDialogWithSingleButton(Context context,View contentView,String strMsg, String StrTitle,
            int buttonTextId, DialogInterface.OnClickListener listener) {
        CustomDialog.Builder buidler = getCustomDialogBuilder(context);
        buidler.setMessage(strMsg);
        buidler.setTitle(StrTitle);
        buidler.setView(contentView);
        buidler.setPositiveButton(buttonTextId, listener);
        return buidler.create();
    }

    public static Dialog getCustomDialogWithSingleButton(Context context, String strMsg,
            int buttonTextId, DialogInterface.OnClickListener listener) {
        CustomDialog.Builder buidler = getCustomDialogBuilder(context);
        buidler.setMessage(strMsg);
        buidler.setTitle(R.string.dlg_title_notice);
        buidler.setPositiveButton(buttonTextId, listener);
        return buidler.create();
    }

    /**
     * Defaults the button label to R.string.btn_ok and delegates to the String-message, int-label
     * overload above.
     */
    public static Dialog getCustomDialogWithSingleButton(Context context, String strMsg,
            DialogInterface.OnClickListener listener) {
        return getCustomDialogWithSingleButton(context, strMsg, R.string.btn_ok, listener);
    }

    public static Dialog getCustomDialogWithSingleButton(Context context, int msgId, int titleId,
            int buttonTextId, DialogInterface.OnClickListener listener) {
        CustomDialog.Builder buidler = getCustomDialogBuilder(context);
        buidler.setTitle(titleId);
        buidler.setMessage(msgId);
        buidler.setPositiveButton(buttonTextId, listener);
        return buidler.create();
    }

    public static Dialog getCustomDialogWithSingleButton(Context context, String strMsg,
            String StrTitle, int buttonTextId, DialogInterface.OnClickListener listener) {
        CustomDialog.Builder buidler = getCustomDialogBuilder(context);
        buidler.setTitle(StrTitle);
        buidler.setMessage(strMsg);
        buidler.setPositiveButton(buttonTextId, listener);
        return buidler.create();
    }

    public static Dialog getCustomDialogWithSingleButton(Context context, String strMsg,
            String StrTitle, String buttonText, DialogInterface.OnClickListener listener) {
        CustomDialog.Builder buidler = getCustomDialogBuilder(context);
        buidler.setTitle(StrTitle);
        buidler.setMessage(strMsg);
        buidler.setPositiveButton(buttonText, listener);
        return buidler.create();
    }

    /**
     * Three buttons in the vertical layout. Each listener is paired with its own label id, so
     * swapping arguments swaps which callback a button fires.
     */
    public static Dialog getCustomDlgThreeVerticalBtn(Context context, String strMsg,
            String StrTitle, int positiveButtonTextId, int neutralButtonTextId,
            int negativeButtonTextId, DialogInterface.OnClickListener posListener,
            DialogInterface.OnClickListener neutralListener,
            DialogInterface.OnClickListener negListener) {
        CustomDialog.Builder buidler = getCustomDialogBuilderVertical(context);
        buidler.setMessage(strMsg);
        buidler.setTitle(StrTitle);
        buidler.setPositiveButton(positiveButtonTextId, posListener);
        buidler.setNegativeButton(negativeButtonTextId, negListener);
        buidler.setNeutralButton(neutralButtonTextId, neutralListener);
        return buidler.create();
    }
    
    public static Dialog getCustomDlgThreeVerticalShowTitleBtn(Context context, String strMsg,
            String StrTitle, int positiveButtonTextId, int neutralButtonTextId,
            int negativeButtonTextId, DialogInterface.OnClickListener posListener,
            DialogInterface.OnClickListener neutralListener,
            DialogInterface.OnClickListener negListener) {
        CustomDialog.Builder buidler = getCustomDialogBuilderVerticalShowTitle(context);
        buidler.setMessage(strMsg);
        buidler.setTitle(StrTitle);
        buidler.setPositiveButton(positiveButtonTextId, posListener);
        buidler.setNegativeButton(negativeButtonTextId, negListener);
        buidler.setNeutralButton(neutralButtonTextId, neutralListener);
        return buidler.create();
    }

    /**
     * Same three-button setup as the vertical variants, but in the normal layout.
     */
    public static Dialog getCustomDlgThreeBtn(Context context, String strMsg, String StrTitle,
            int positiveButtonTextId, int neutralButtonTextId, int negativeButtonTextId,
            DialogInterface.OnClickListener posListener,
            DialogInterface.OnClickListener neutralListener,
            DialogInterface.OnClickListener negListener) {
        CustomDialog.Builder buidler = getCustomDialogBuilder(context);
        buidler.setMessage(strMsg);
        buidler.setTitle(StrTitle);
        buidler.setPositiveButton(positiveButtonTextId, posListener);
        buidler.setNegativeButton(negativeButtonTextId, negListener);
        buidler.setNeutralButton(neutralButtonTextId, neutralListener);
        return buidler.create();
    }

    /**
     * Skips the builder entirely: a plain Dialog themed with R.style.Dialog whose whole content is
     * the given view, with no title, message or buttons added here.
     */
    public static Dialog getCustomDialog(Context context, View contentView) {
        Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(contentView);
        return dialog;
    }

    /**
     * Two-button dialog that also carries an extra content view next to its message and title.
     */
    public static Dialog getCustomDialog(Context context, String strMsg, String StrTitle,
            View contentView, int positiveButtonTextId, int negativeButtonTextId,
            DialogInterface.OnClickListener posListener, DialogInterface.OnClickListener negListener) {
        CustomDialog.Builder buidler = getCustomDialogBuilder(context);
        buidler.setMessage(strMsg);
        buidler.setTitle(StrTitle);
        buidler.setView(contentView);
        buidler.setPositiveButton(positiveButtonTextId, posListener);
        buidler.setNegativeButton(negativeButtonTextId, negListener);
        return buidler.create();
    }

    public static Dialog getCustomDialog(Context context, int titleId, View view,
            int positiveButtonTextId, int negativeButtonTextId,
            DialogInterface.OnClickListener posListener,
            DialogInterface.OnClickListener negListener) {
        CustomDialog.Builder builder = getCustomDialogBuilder(context);
        builder.setView(view);
        // A titleId of 0 means no title, so setTitle is skipped rather than passed an invalid
        // resource id.
        if (titleId != 0)
            builder.setTitle(titleId);
        builder.setPositiveButton(positiveButtonTextId, posListener);
        builder.setNegativeButton(negativeButtonTextId, negListener);
        return builder.create();
    }

    /**
     * Single-button version of the view dialog above, with the same rule that titleId 0 sets no
     * title.
     */
    public static Dialog getCustomDialog(Context context, int titleId, View view,
            int positiveButtonTextId, DialogInterface.OnClickListener posListener) {
        CustomDialog.Builder builder = getCustomDialogBuilder(context);
        builder.setView(view);
        if (titleId != 0)
            builder.setTitle(titleId);
        builder.setPositiveButton(positiveButtonTextId, posListener);
        return builder.create();
    }

    public static Dialog showInputDialog(Context context, int titleId, int positiveButtonTextId,
            int negativeButtonTextId, boolean isPassword, int maxChar,
            DialogInterface.OnClickListener posListener,
            DialogInterface.OnClickListener negListener) {
        // Passes 0 as msgId, which the next overload treats as no message.
        return showInputDialog(context, titleId, 0, positiveButtonTextId, negativeButtonTextId,
                isPassword, maxChar, posListener, negListener);
    }

    public static Dialog showInputDialog(Context context, int titleId, int msgId,
            int positiveButtonTextId, int negativeButtonTextId, boolean isPassword, int maxChar,
            DialogInterface.OnClickListener posListener,
            DialogInterface.OnClickListener negListener) {
        String strMsg = null;
        // In this overload, 0 means none for both msgId and titleId. They become null, so the main
        // overload neither sets a message nor shows a title.
        if (msgId != 0)
            strMsg = context.getString(msgId);

        return showInputDialog(context, titleId != 0 ? context.getString(titleId) : null, strMsg, 0,
                null, positiveButtonTextId, negativeButtonTextId, isPassword, maxChar,
                posListener, negListener);
    }

    public static Dialog showCustomInputDialog(Context context, int titleId, int inputHint,
            View framView, int positiveButtonTextId, int negativeButtonTextId,
            DialogInterface.OnClickListener posListener,
            DialogInterface.OnClickListener negListener) {
        // Fixed choices: plain-text input (isPassword false), no length limit (maxChar 0), and the
        // framView placed inside the layout's fram_view container. titleId is resolved
        // unconditionally, so it must be a real resource id here.
        return showInputDialog(context, context.getString(titleId), null, inputHint, framView,
                positiveButtonTextId, negativeButtonTextId, false, 0, posListener, negListener);
    }

    /**
     * Inflates dialog_input_content as the builder's view, configures it, then creates and shows
     * the dialog. Callers receive a dialog that is already showing. Listeners can read the entered
     * text with getInputDialogEditText.
     */
    public static Dialog showInputDialog(Context context, String title, String msg, int inputHint,
            View framView, int positiveButtonTextId, int negativeButtonTextId, boolean isPassword,
            int maxChar, DialogInterface.OnClickListener posListener,
            DialogInterface.OnClickListener negListener) {
        CustomDialog.Builder buidler = getCustomDialogBuilder(context);
        View view = View.inflate(context, R.layout.dialog_input_content, null);
        buidler.setView(view);
        // A null msg leaves the builder's message unset; the empty string would still be passed
        // on.
        if (msg != null)
            buidler.setMessage(msg);
        buidler.setPositiveButton(positiveButtonTextId, posListener);
        buidler.setNegativeButton(negativeButtonTextId, negListener);

        FrameLayout layout = (FrameLayout) view.findViewById(R.id.fram_view);
        // With no framView, the container keeps whatever visibility the layout gives it. Otherwise
        // it is cleared first so only this view is inside. Android's addView throws if framView
        // already has a parent.
        if (framView != null) {
            layout.setVisibility(View.VISIBLE);
            layout.removeAllViews();
            layout.addView(framView);
        }
        TextView tvTitleView = (TextView) view.findViewById(R.id.dialog_title);
        // The title goes into the inflated layout's own dialog_title view, not builder.setTitle. A
        // null or empty title removes that view with GONE, so it takes no space.
        if (TextUtils.isEmpty(title)) {
            tvTitleView.setVisibility(View.GONE);
        } else {
            tvTitleView.setText(title);
        }
        EditText edt_pwd = (EditText) view.findViewById(R.id.edt_pwd);
        // When isPassword is true, the input type from the layout is left untouched; otherwise it
        // is replaced with plain TYPE_CLASS_TEXT.
        if (!isPassword) {
            edt_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // inputHint is a string resource id; 0 leaves the layout's hint in place.
        if (inputHint != 0)
            edt_pwd.setHint(inputHint);
        // Only a positive maxChar installs the LengthFilter and makes the counter visible; 0 or a
        // negative value means unlimited input with no counter shown by this code. Setting the
        // filters replaces any filters the EditText already had.
        if (maxChar > 0) {
            edt_pwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxChar) });

            final TextView tvInputChars = (TextView) view.findViewById(R.id.tv_input_chars);
            tvInputChars.setVisibility(View.VISIBLE);

            // Final copy of maxChar so the anonymous TextWatcher can capture it.
            final int maxInput = maxChar;
            TextWatcher textWatcher = new TextWatcher() {
                // One span object is reused, because each count update attaches it to a freshly
                // built SpannableString.
                ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(Color.BLACK);

                @Override
                public void afterTextChanged(Editable s) {
                    // s is null only for the priming call below, which is treated as length 0.
                    setCountText(s == null ? 0 : s.length());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // Example: length 3 with maxInput 20 gives "3/20", with the black span over the
                // single character "3". Length 12 gives "12/20", and the span covers "12" because
                // it runs to slen.length().
                void setCountText(int length) {
                    String slen = String.valueOf(length);
                    String text = slen + "/" + maxInput;

                    SpannableString spannableString = new SpannableString(text);
                    spannableString.setSpan(mForegroundColorSpan, 0, slen.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvInputChars.setText(spannableString);
                }
            };
            // Primes the counter to "0/max" before any typing, since the watcher otherwise fires
            // only on text changes.
            textWatcher.afterTextChanged(null);
            edt_pwd.addTextChangedListener(textWatcher);
        }
        Dialog dialog = buidler.create();
        // Must happen after create(), once the window exists. Clearing FLAG_ALT_FOCUSABLE_IM lets
        // the soft keyboard interact with the EditText in this dialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();

        return dialog;
    }

    /**
     * Meant for click listeners, which receive a DialogInterface. Returns null when given null or
     * a non-Dialog, and also when the dialog holds no edt_pwd view, so callers should check for
     * null.
     */
    public static EditText getInputDialogEditText(DialogInterface dialog) {
        if (dialog == null || !(dialog instanceof Dialog)) {
            return null;
        }
        return (EditText) ((Dialog) dialog).findViewById(R.id.edt_pwd);
    }

    /**
     * Uses the list builder and the dialog_custom_list layout. The adapter supplies the rows and
     * itemListener receives item clicks; no buttons are set here.
     */
    public static Dialog getCustomListDialog(Context context, String title, BaseAdapter adapter,
            AdapterView.OnItemClickListener itemListener) {
        CustomListDialog.Builder builder = new CustomListDialog.Builder(context);
        builder.setContentView(R.layout.dialog_custom_list);
        builder.setViewAdapter(adapter, itemListener);
        builder.setTitle(title);

        return builder.create();
    }

    /**
     * Four buttons in their own vertical layout. The builder is created directly rather than
     * through a helper, so the content view is set last, after buttons and title. A titleId of 0
     * skips the title.
     */
    public static Dialog getCustomDlgFourBtnVertical(Context context, String strMsg, int titleId,
            int positiveButtonTextId, int neutralButtonTextId, int negativeButtonTextId,
            int additionTextId, DialogInterface.OnClickListener posListener,
            DialogInterface.OnClickListener neutralListener,
            DialogInterface.OnClickListener negListener,
            DialogInterface.OnClickListener additionListener) {
        CustomDialog.Builder buidler = new CustomDialog.Builder(context);
        buidler.setMessage(strMsg);
        buidler.setPositiveButton(positiveButtonTextId, posListener);
        buidler.setNegativeButton(negativeButtonTextId, negListener);
        buidler.setNeutralButton(neutralButtonTextId, neutralListener);
        buidler.setAdditionButton(additionTextId, additionListener);
        if (titleId != 0) {
            buidler.setTitle(titleId);
        }
        buidler.setContentView(R.layout.dialog_custom_vertical_four_btn);
        return buidler.create();
    }

    private static boolean isBrokenSamsungDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("samsung")
                && isBetweenAndroidVersions(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1);
    }
    
    private static boolean isBetweenAndroidVersions(int min, int max) {
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }
}
