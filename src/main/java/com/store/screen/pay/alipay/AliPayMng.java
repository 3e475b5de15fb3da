/*
 * Starts an Alipay payment for a prepared order string and reports the outcome through a listener.
 * pay returns right after starting a background thread. That thread runs the SDK's blocking
 * PayTask, parses the raw result into a status and text, and calls onPaySuccess or onPayFail
 * according to the status code.
 */
package com.store.screen.pay.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.syvitia.common.MLog;

public class AliPayMng {
    /**
     * Activity handed to each PayTask the SDK creates.
     */
    private Activity mActivity;

    public AliPayMng(Activity activity) {
        mActivity = activity;
    }

    public void pay(final String payInfo, final OnAliPayListener listener) {
        // An empty or null order string returns silently, so neither listener method is called.
        if (TextUtils.isEmpty(payInfo)) {
            return;
        }
        Runnable payRunnable = new Runnable() {//这里是新开启了一个线程，在新的线程里执行
            @Override
            public void run() {
                //构造PayTask 对象
                PayTask alipay = new PayTask(mActivity);
                MLog.d("pay result 1");
                //调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                MLog.d("pay result 2" + result);
                PayResult payResult = new PayResult(result);
                //处理支付结果
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Listener callbacks run on the background pay thread, so any UI work in them
                    // must be posted to the main thread.
                    listener.onPaySuccess(resultStatus, resultInfo);
                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    MLog.d("pay ali " + resultStatus + " " + resultInfo);
                    listener.onPayFail(resultStatus, resultInfo);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Receives the raw status code and result text; both methods are called off the main thread.
     */
    public interface OnAliPayListener {
        void onPayFail(String code, String msg);

        void onPaySuccess(String code, String msg);
    }


}
