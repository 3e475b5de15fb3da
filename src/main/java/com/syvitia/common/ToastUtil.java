/*
 * Shows toasts on the main thread from any thread. A caller stores the text in a shared static
 * field and sends a message whose what is the duration; the handler then cancels any visible toast
 * before showing the new one. Each show also restarts a five-second timer that cancels the toast.
 * setContext must come first: without a context nothing is shown, and the resource-id overloads
 * need the context to resolve the string.
 */
package com.syvitia.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    private static String sText;
    private static Toast sToast;
    private static Context sAppContext;

    public static void setContext(Context context) {
        sAppContext = context;
    }

    private static volatile Handler sHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Blank text, or the literal string "null", is dropped without cancelling the current
            // toast.
            if (null == sText || TextUtils.isEmpty(sText.trim()) || "null".equals(sText)) {
                return;
            }

            int timeLength = msg.what;

            if (sToast != null) {
                sToast.cancel();
            }

            if (null != sAppContext) {
                sToast = Toast.makeText(sAppContext, sText, timeLength);
                sToast.show();
            }
        }
    };

    private static void showToast(String text, int length) {
        // The pending cancel is removed first so the five-second timer counts from this call, not
        // from an earlier one.
        sHandler.removeCallbacks(sCancelToast);
        // The handler reads this field when it runs, so if two calls land before it runs, both
        // messages show the later text.
        sText = text;
        sHandler.sendEmptyMessage(length);
        sHandler.postDelayed(sCancelToast, 5 * 1000);
    }

    private static Runnable sCancelToast = new Runnable() {
        public void run() {
            if(sToast!=null) {
                sToast.cancel();
            }
        }
    };

    public static void showMessage(int msg, int length) {
        showToast(sAppContext.getString(msg), length);
    }

    public static void showMessage(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(int msg) {
        showMessage(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(String msg, int length) {
        showToast(msg, length);
    }
}
