/*
 * Converts dp and sp to pixels and reads the screen size from display metrics; only sp2px needs
 * Resources passed in, and it uses their scaledDensity.
 */
package com.syvitia.common;

import android.content.res.Resources;

/**
 * 屏幕尺寸与单位换算，使用系统的 DisplayMetrics，不需要 Context
 */
public class DisplayUtil {

	public static int dp2px(float dp) {
		// Adding 0.5 before the cast rounds to nearest: 10dp at density 2.75 is 27.5 + 0.5, so 28.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Resources resources, float sp) {
		return (int) (sp * resources.getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}
}
