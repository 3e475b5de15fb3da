/*
 * Contract for status bar tinting: set or reset a color resource, read its id, report
 * translucency.
 */
package com.store.screen.ui.view;

import android.support.annotation.ColorRes;

/**
 * 状态栏  透明度、底色、字体  的管理接口
 * 		实现添加沉浸式状态栏
 */
public interface IStatusBarTint {
	void setStatusBarResource(@ColorRes int statusBarColor); 
	public void setStatusBarColorDefault();
	@ColorRes
	public int getStatusBarColorId();
	boolean hasTranslucentStatusBar();
}
