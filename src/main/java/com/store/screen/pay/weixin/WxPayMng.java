/*
 * Holds shared state for a WeChat payment. pay parses the server's order JSON into a pay request
 * and sends it, and the response handler only records the code in errcode and raises
 * isLoadUrlTojs. Nothing here reads backFun or payer, or lowers the flag again. Those public
 * fields are set and consumed by the callers, who must set backFun and payer before calling pay.
 */
package com.store.screen.pay.weixin;

import android.content.Context;

import com.syvitia.common.MLog;
import com.tencent.mm.opensdk.WXPayApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a WeChat order to the pay SDK and keeps its answer until the page that asked resumes:
 * errcode is the SDK's code (0 paid, -1 error, -2 cancelled), isLoadUrlTojs says an answer waits
 * for backFun of payer, the page bridge that asked.
 */
public class WxPayMng {
    private static WxPayMng instance;

    public String backFun;
    public Object payer;
    public boolean isLoadUrlTojs;
    public int errcode;

    private WxPayMng() {
    }

    public static synchronized WxPayMng getInstance() {
        if (instance == null) {
            instance = new WxPayMng();
        }
        return instance;
    }

    /**
     * The pay SDK stand-in needs no context; the one instance serves every caller.
     */
    public static WxPayMng getInstance(Context context) {
        return getInstance();
    }

    /**
     * @param json the order from the server: appid, partnerid, prepayid, package, noncestr,
     *             timestamp, sign
     */
    public void pay(String json) {
        WXPayApi.PayReq req = new WXPayApi.PayReq();
        try {
            JSONObject order = new JSONObject(json);
            // optString turns a missing key into an empty string rather than throwing, so only
            // malformed JSON reaches the catch.
            req.appId = order.optString("appid");
            req.partnerId = order.optString("partnerid");
            req.prepayId = order.optString("prepayid");
            req.packageValue = order.optString("package");
            req.nonceStr = order.optString("noncestr");
            req.timeStamp = order.optString("timestamp");
            req.sign = order.optString("sign");
        } catch (JSONException e) {
            MLog.e("wx pay order " + e.getMessage());
            return;
        }
        boolean sent = WXPayApi.sendReq(req, new WXPayApi.PayRespHandler() {
            @Override
            public void onPayResp(int code) {
                // A later answer overwrites errcode even if the earlier one was never read.
                errcode = code;
                isLoadUrlTojs = true;
            }
        });
        // When sendReq returns false, errcode and isLoadUrlTojs stay as they were, so a waiting
        // page gets no answer for this attempt.
        if (!sent) {
            MLog.e("wx pay order incomplete " + json);
        }
    }
}
