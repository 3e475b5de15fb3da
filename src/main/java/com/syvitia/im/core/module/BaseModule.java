/*
 * Base life cycle for modules: onCreate stores the core and its app context, which stay null until
 * then. reset asks the core to reset this module's class, and callInBackground runs work on the
 * bolts background executor.
 */
package com.syvitia.im.core.module;

import android.content.Context;

import bolts.Task;

import com.syvitia.im.core.IInterCore;

import java.util.concurrent.Callable;

public abstract class BaseModule {
	protected IInterCore mImCore;
	protected Context mContext;

	public void onCreate(IInterCore imCommon) {
		this.mImCore = imCommon;
		mContext = imCommon.getAppContext();
	}

	protected Context getAppContext() {
		return mContext;
	}
	
	public void onDestory() {

	}

	public void reset() {
		this.mImCore.reset(getClass());
	}

	protected static final <TResult> Task<TResult> callInBackground(Callable<TResult> callable) {
		return Task.callInBackground(callable);
	}
}
