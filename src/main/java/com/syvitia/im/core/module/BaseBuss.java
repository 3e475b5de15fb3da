/*
 * Base for business modules that pass results out to listeners of type T. Listeners are kept in a
 * concurrent map keyed by a lifetime tag, so the object whose life ends can remove its own entry;
 * onDestory drops all of them. callbackListener and callInBackground hand the current listener set
 * to work that runs on the UI thread. getCommonBuilder and getCommonMultipartBody start request
 * bodies with the stored user id and token, so onCreate must have set mImCore before either is
 * called.
 */
package com.syvitia.im.core.module;

import bolts.Task;

import com.syvitia.common.ConfigMng;
import com.syvitia.common.MLog;
import com.syvitia.im.core.listener.BussJNIListener;
import com.syvitia.im.core.task.ListenerCallable;
import com.syvitia.im.core.task.ListenerContinuation;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

public abstract class BaseBuss<T extends BussJNIListener> extends BaseModule {
	/** 接口返回固定的吗 (0:正常 其它返回网络返回码) */
	public static final int RET_CODE_NONE = -1;
	/** 接口处理成功 */
	public static final int RET_CODE_OK = 0;

	/**
	 * One listener per tag: setting a second listener with the same tag replaces the first.
	 */
	private Map<Object, T> JNIListenerMap = new ConcurrentHashMap<Object, T>();

	public void setJNIListener(Object destoryLifeTag, T bussJNIListener) {
		if (destoryLifeTag != null && bussJNIListener != null) {
			JNIListenerMap.put(destoryLifeTag, bussJNIListener);
		}
	}

	public void unBussJNIListener(Object destoryLifeTag) {
		if (JNIListenerMap != null && destoryLifeTag != null) {
			JNIListenerMap.remove(destoryLifeTag);
		}
	}

	public Collection<T> getAllJNIListener() {
		return JNIListenerMap.values();
	}

	@Override
	public void onDestory() {
		super.onDestory();
		if (JNIListenerMap != null) {
			JNIListenerMap.clear();
		}
	}

	public boolean hasCallbackListenter() {
		return !JNIListenerMap.isEmpty();
	}

	/**
	 * Does nothing when no listener is registered; otherwise the callable gets the live values
	 * view of the map and runs on the UI thread executor.
	 */
	protected void callbackListener(ListenerCallable<T> func) {
		if (func != null) {
			final Collection<T> listeners = getAllJNIListener();
			if (listeners != null && listeners.size() > 0) {
				func.setListeners(listeners);
				Task.call(func, Task.UI_THREAD_EXECUTOR);
			}
		}
	}

	/**
	 * The background work always runs, but the continuation is attached, on the UI thread, only if
	 * listeners exist at that moment.
	 */
	protected <TResult> void callInBackground(final Callable<TResult> callable, ListenerContinuation<TResult, T> continuation) {
		Task<TResult> task = callInBackground(callable);
		if (continuation != null) {
			final Collection<T> listeners = getAllJNIListener();
			if (listeners != null && listeners.size() > 0) {
				continuation.setListeners(listeners);
				task.continueWith(continuation, Task.UI_THREAD_EXECUTOR);
			}
		}
	}

	/**
	 * 创建okhttp请求的基本参数
	 *
	 * @return
	 */
	public FormBody.Builder getCommonBuilder() {
		// A missing user id or token is sent as an empty string rather than left out.
		ConfigMng configMng = ConfigMng.getInstance(mImCore.getAppContext());
		String userId = configMng.loadStringKey("userid", "");
		String token = configMng.loadStringKey("token", "");

		FormBody.Builder builder = new FormBody.Builder()
				.add("inapp", "android")
				.add("userId", userId)
				.add("token", token)
				.add("pushid", "12345678");

		MLog.d("Builder", "userId = " + userId);
		return builder;
	}


	public MultipartBody.Builder getCommonMultipartBody() {
		ConfigMng configMng = ConfigMng.getInstance(mImCore.getAppContext());
		String userId = configMng.loadStringKey("userid", "");
		String token = configMng.loadStringKey("token", "");

		MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		multipartBuilder.addFormDataPart("inapp", "android");
		multipartBuilder.addFormDataPart("userId", userId);
		multipartBuilder.addFormDataPart("token", token);
		multipartBuilder.addFormDataPart("pushid", "12345678");
		MLog.d("Builder", "userId = " + userId);
		return multipartBuilder;
	}
}
