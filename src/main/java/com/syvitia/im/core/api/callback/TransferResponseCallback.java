/*
 * Adapts a packet response into a result for a SoftApiCallback: onResponse optionally logs the ret
 * code, converts the payload through the subclass's transfer, then either delivers it once or
 * marks the callback consumed. setLog and callbackWhenRet return this for chaining, and they must
 * be called before the response arrives to take effect.
 */
package com.syvitia.im.core.api.callback;

import com.syvitia.common.MLog;
import com.syvitia.im.core.api.PacketResponseCallback;
import com.syvitia.im.core.listener.ApiCallback;
import com.syvitia.im.core.module.recyler.SoftApiCallback;

public abstract class TransferResponseCallback<ORG_T, NEW_T> implements PacketResponseCallback<ORG_T> {

    private SoftApiCallback<NEW_T> mSoftApiCallback;
    private String mLogTag;
    private String mLog;
    private boolean mHasCondRet;
    /**
     * Only read when mHasCondRet is true, so its default of 0 has no effect until callbackWhenRet
     * runs.
     */
    private int mCondRet;

    public TransferResponseCallback(SoftApiCallback<NEW_T> softApiCallback) {
        mSoftApiCallback = softApiCallback;
    }

    public TransferResponseCallback(ApiCallback<NEW_T> apiCallback) {
        mSoftApiCallback = SoftApiCallback.get(apiCallback);
    }

    /**
     * 回调结果时打印日志
     */
    public TransferResponseCallback<ORG_T, NEW_T> setLog(String logTag, String log) {
        this.mLogTag = logTag;
        this.mLog = log;
        return this;
    }

    /**
     * 当满足一些条件的时候才回调，否则标记为消费
     * @param condRet   当返回结果等于 condRet 时回调，否则标记为消费
     */
    public TransferResponseCallback<ORG_T, NEW_T> callbackWhenRet(int condRet) {
        mHasCondRet = true;
        mCondRet = condRet;
        return this;
    }

    @Override
    public void onResponse(int iRet, String strMsg, int funId, ORG_T respData) {
        if (mLog != null) {
            mLog += " ret: " + iRet;
            if (mLogTag != null) {
                MLog.d(mLogTag, mLog);
            } else {
                MLog.d(mLog);
            }
        }

        // transfer runs even when the result will be discarded or no callback is set.
        NEW_T newRespData = transfer(iRet, strMsg, funId, respData);
        if (mSoftApiCallback != null) {
            // With callbackWhenRet(0), a ret of -1 calls consumed() and the caller never receives
            // data.
            if (mHasCondRet && iRet != mCondRet) {
                mSoftApiCallback.consumed();
            }else {
                mSoftApiCallback.callbackOnce(iRet, newRespData);
            }
        }
    }

    protected abstract NEW_T transfer(int iRet, String strMsg, int funId, ORG_T respData);

}
