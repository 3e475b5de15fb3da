/*
 * Shows and hides the soft keyboard through InputMethodManager for a given view or an activity's
 * focused view; a null view is ignored.
 */
package com.syvitia.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示与隐藏
 */
public class UIUtil {

	public static void showSoftInput(View view) {
		if (view != null) {
			// The keyboard is shown for a focused view, so focus is taken first.
			view.requestFocus();
			getImm(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void closeSoftInput(View view) {
		if (view != null) {
			getImm(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void closeSoftInput(Activity activity) {
		// With no focused view, getCurrentFocus gives null and the call does nothing.
		closeSoftInput(activity.getCurrentFocus());
	}

	private static InputMethodManager getImm(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
