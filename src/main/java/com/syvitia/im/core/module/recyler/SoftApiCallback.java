/*
 * Wraps an ApiCallback so it is delivered at most once and can be detached early. get registers
 * the wrapper with the callback's own recycler, callbackOnce posts an ApiCallable to the UI
 * thread, and consumed hands back the raw callback while unregistering and clearing it, so a
 * second consumed returns null.
 */
package com.syvitia.im.core.module.recyler;

import bolts.Task;

import com.syvitia.im.core.listener.ApiCallback;
import com.syvitia.im.core.task.ApiCallable;

public class SoftApiCallback<T> {
  private ApiCallback<T> mApiCallback = null;
  private IApiRecycler mApiRecycler;

  public SoftApiCallback(ApiCallback<T> apiCallback, IApiRecycler apiRecycler) {
    mApiCallback = apiCallback;
    mApiRecycler = apiRecycler;
  }

  public static <T> SoftApiCallback<T> get(ApiCallback<T> apiCallback) {
    SoftApiCallback<T> softApiCallback = null;
    if (apiCallback != null) {
      IApiRecycler iApiRecycler = apiCallback.getRecycler();
      softApiCallback = new SoftApiCallback<>(apiCallback, iApiRecycler);
      if (iApiRecycler != null) {
        iApiRecycler.collectCallback(softApiCallback);
      }
    }
    return softApiCallback;
  }

  /**
   * 消费完api回调
   * 同时返回原生ApiCallback
   */
  public ApiCallback<T> consumed() {
    // Unregisters only while both references remain; after recycle both are null, so nothing is
    // sent back to the recycler.
    if (mApiRecycler != null && mApiCallback != null) {
      mApiRecycler.consumed(this);
      mApiRecycler = null;
    }
    ApiCallback<T> apiCallback = mApiCallback;
    mApiCallback = null;
    return apiCallback;
  }

  public void recycle() {
    mApiCallback = null;
    mApiRecycler = null;
  }


  public void callbackOnce(int iRet, T respData, boolean callbackOnlyHasData) {
    // With callbackOnlyHasData true and null data nothing is posted and the wrapper is just
    // consumed, so the callback is dropped without being called.
    if (!callbackOnlyHasData || (respData != null)) {
      callbackOnce(new ApiCallable<T>(this, iRet, respData));
    } else {
      consumed();
    }
  }

  public void callbackOnce(int iRet, T respData) {
    callbackOnce(new ApiCallable<T>(this, iRet, respData));
  }

  public void callbackOnce(ApiCallable<T> apiCallable) {
    if (apiCallable != null) {
      Task.call(apiCallable, Task.UI_THREAD_EXECUTOR);
    } else {
      consumed();
    }
  }
}
