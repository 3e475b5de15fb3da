/*
 * Passes responses through TransferResponseCallback unchanged, for callers whose callback expects
 * the same type the packet delivers.
 */
package com.syvitia.im.core.api.callback;

import com.syvitia.im.core.listener.ApiCallback;
import com.syvitia.im.core.module.recyler.SoftApiCallback;

public class DefaultResponseCallback<T> extends TransferResponseCallback<T, T> {

    public DefaultResponseCallback(SoftApiCallback<T> softApiCallback) {
        super(softApiCallback);
    }

    public DefaultResponseCallback(ApiCallback<T> apiCallback) {
        super(apiCallback);
    }

    /**
     * Identity conversion; iRet, strMsg and funId are ignored here.
     */
    @Override
    protected T transfer(int iRet, String strMsg, int funId, T respData) {
        return respData;
    }
}
