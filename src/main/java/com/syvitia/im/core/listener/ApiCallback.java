/*
 * Abstract result callback that keeps the IApiRecycler given at construction; subclasses get the
 * return code, error text and typed data in onResult.
 */
package com.syvitia.im.core.listener;

import com.syvitia.im.core.module.recyler.IApiRecycler;

public abstract class ApiCallback<T> {
    private IApiRecycler mApiRecycler;

    public ApiCallback(IApiRecycler recycler) {
        mApiRecycler = recycler;
    }

    public IApiRecycler getRecycler() {
        return mApiRecycler;
    }

    public abstract void onResult(int ret, String errormsg, T data);
}
