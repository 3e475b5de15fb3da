/*
 * Static helpers with no shared state. One colours the status bar, but only on API 21 and later.
 * One picks a view's layer type from a flag. getFixString and unfixString add and remove bidi
 * control marks, so text wrapped by one comes back unchanged from the other.
 */
package com.store.screen.utils;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * View helpers: the status-bar colour, layer types, and names kept left-to-right.
 */
public class WidgetUtil {

    /**
     * Left-to-right embedding and its end: a name in a right-to-left script then keeps the text
     * and the drawable beside it in place.
     */
    private static final char LRE = '\u202A';
    private static final char PDF = '\u202C';

    /**
     * Colours the status bar where the system lets the app draw it (API 21 and later).
     */
    public static void setStatusBarResource(Activity activity, Window window, @ColorRes int colorResID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The colour set below has no effect while the status bar is translucent, so that flag
            // is cleared first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor needs this flag, which makes the window draw the bar's background
            // itself.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(colorResID));
        }
    }

    /**
     * Draws the view in software when enabled is false, on the hardware layer otherwise.
     */
    public static void hardwareAccelerated(View view, boolean enabled) {
        // Passing a null paint leaves the view's own drawing unchanged.
        view.setLayerType(enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The text inside a left-to-right embedding; empty text stays as it is.
     */
    public static CharSequence getFixString(CharSequence text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        // For example, "Ali" becomes LRE + "Ali" + PDF, two chars longer than before.
        return LRE + text.toString() + PDF;
    }

    /**
     * The text without the marks getFixString added; text without them is returned unchanged.
     */
    public static CharSequence unfixString(CharSequence text) {
        // Text containing either mark gets both kinds removed, wherever they stand and not only at
        // the ends.
        if (text == null || (text.toString().indexOf(LRE) < 0 && text.toString().indexOf(PDF) < 0)) {
            return text;
        }
        // Marks typed inside the text are removed too, so the result may be shorter than what was
        // wrapped.
        return text.toString().replace(String.valueOf(LRE), "").replace(String.valueOf(PDF), "");
    }
}
