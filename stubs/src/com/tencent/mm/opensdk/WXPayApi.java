/*
 * Stand-in for the WeChat pay SDK (com.tencent.mm.opensdk) and the WeChat app that takes the order:
 * neither can be had here. A billing stand-in: every complete order is answered unpaid
 * (ERR_USER_CANCEL, as when the user leaves the cashier). Only a test's own call to setAnswer may
 * set another answer.
 */
package com.tencent.mm.opensdk;

public final class WXPayApi {
    public static final int ERR_OK = 0;
    public static final int ERR_COMM = -1;
    public static final int ERR_USER_CANCEL = -2;

    private static int sAnswer = ERR_USER_CANCEL;

    /** The order, with the fields of the SDK's PayReq. */
    public static class PayReq {
        public String appId;
        public String partnerId;
        public String prepayId;
        public String nonceStr;
        public String timeStamp;
        public String packageValue;
        public String sign;
    }

    /** Receives the answer, as the app's pay entry screen does from WeChat. */
    public interface PayRespHandler {
        void onPayResp(int errCode);
    }

    private WXPayApi() {
    }

    /** For tests only. */
    public static void setAnswer(int errCode) {
        sAnswer = errCode;
    }

    /** False, and no answer, when a field of the order is missing (as the SDK's checkArgs). */
    public static boolean sendReq(PayReq req, PayRespHandler handler) {
        String[] fields = {req.appId, req.partnerId, req.prepayId, req.nonceStr, req.timeStamp, req.packageValue, req.sign};
        for (String field : fields) {
            if (field == null || field.length() == 0) {
                return false;
            }
        }
        // Answers at once, inside this call; the real SDK returns straight away and WeChat's
        // answer reaches the app's WXPayEntryActivity later.
        handler.onPayResp(sAnswer);
        return true;
    }
}
