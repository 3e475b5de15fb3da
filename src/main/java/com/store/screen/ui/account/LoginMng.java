/*
 * Keeps the signed-in account in shared config and in UserInfo, and runs the IM login and logout
 * that follow from it. A single instance from getInstance remembers the last screen passed in.
 * isUserLogin reads the saved id and token and, when either is missing, can open the web login on
 * that screen. loginToTengx and logout change config and UserInfo at once on the calling thread.
 * They then post the IM call to the main thread, so local state is already updated before IM
 * answers. After the login, both IM callbacks go on to open the requested screen.
 */
package com.store.screen.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.syvitia.app.common.GlobalConst;
import com.syvitia.common.ConfigMng;
import com.syvitia.common.MLog;
import com.store.screen.MyApplication;
import com.store.screen.model.UserInfo;
import com.store.screen.ui.browser.BrowserWebActivity;
import com.store.screen.ui.main.SplashActivity;
import com.store.screen.utils.AppManager;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.qcloud.presentation.event.RefreshEvent;

import java.lang.ref.WeakReference;

/**
 * The account. The web login page signs in and hands the user id and token over through
 * loginToTengx; they are kept in ConfigMng under "userid" and "token", which the API requests
 * read, and the token is the IM signature.
 */
public class LoginMng {

    private static final String TAG = LoginMng.class.getSimpleName();

    /**
     * Created lazily inside the synchronized getInstance(Context), so every caller shares one
     * object and its fields.
     */
    private static LoginMng instance;

    /**
     * Set on every login and logout; the "me" page reloads once and clears it.
     */
    public boolean isRefreshMe = false;

    /**
     * The screen that asked last, so the login page opens on top of it.
     */
    private WeakReference<Context> mCaller = new WeakReference<Context>(null);
    /**
     * Bound to the main looper, so posted work runs on the main thread whichever thread calls
     * login or logout.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private LoginMng() {
    }

    public static LoginMng getInstance() {
        // A null context leaves the screen remembered from an earlier call in place.
        return getInstance(null);
    }

    /**
     * Each non-null context replaces mCaller, so the most recent caller wins. The weak reference
     * lets that screen be collected after it closes.
     */
    public static synchronized LoginMng getInstance(Context context) {
        if (instance == null) {
            instance = new LoginMng();
        }
        if (context != null) {
            instance.mCaller = new WeakReference<Context>(context);
        }
        return instance;
    }

    private static ConfigMng config() {
        return ConfigMng.getInstance(MyApplication.getContext());
    }

    public boolean isUserLogin(boolean jump) {
        return isUserLogin(jump, null);
    }

    /**
     * Whether an account is saved. Without one and with jump, the login page opens; once signed
     * in there, jumpClass is opened.
     */
    public boolean isUserLogin(boolean jump, String jumpClass) {
        ConfigMng configMng = config();
        // Both values must be non-empty: a saved id with an empty token counts as signed out.
        if (!TextUtils.isEmpty(configMng.loadStringKey(GlobalConst.ACCOUNT_USERID, ""))
                && !TextUtils.isEmpty(configMng.loadStringKey(GlobalConst.ACCOUNT_TOKEN, ""))) {
            return true;
        }
        if (jump) {
            Context caller = mCaller.get();
            // If the remembered screen has been collected, or none was ever given, the application
            // context is used instead.
            BrowserWebActivity.startLoginWeb(caller != null ? caller : MyApplication.getContext(), jumpClass);
        }
        return false;
    }

    public String getAccountUserId() {
        return config().loadStringKey(GlobalConst.ACCOUNT_USERID, "");
    }

    /**
     * Logs the saved account into IM, then opens jumpClass.
     */
    public void loginToTengx(String jumpClass) {
        ConfigMng configMng = config();
        // When nothing is saved, both values are empty strings. They are written back and handed
        // to IM as they are.
        loginToTengx(configMng.loadStringKey(GlobalConst.ACCOUNT_USERID, ""),
                configMng.loadStringKey(GlobalConst.ACCOUNT_TOKEN, ""), jumpClass);
    }

    /**
     * Saves the account, logs it into IM and opens jumpClass (when given), closing the splash.
     * jumpClass opens even when the IM login fails: the account is the web one, and only chat
     * needs IM. It may be called from the web page's thread; IM and the screens run on the main one.
     */
    public void loginToTengx(final String userId, final String token, final String jumpClass) {
        ConfigMng configMng = config();
        configMng.saveStringKey(GlobalConst.ACCOUNT_USERID, userId);
        configMng.saveStringKey(GlobalConst.ACCOUNT_TOKEN, token);
        // The account is committed before the IM login is posted, so anything reading config
        // afterwards sees the new id and token.
        configMng.commitSync();
        UserInfo.getInstance().setId(userId);
        UserInfo.getInstance().setUserSig(token);
        // Set without waiting for the IM result, so the "me" page reloads even if IM later fails.
        isRefreshMe = true;

        // The login is posted rather than run here, because the caller may be on a non-main
        // thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                TIMManager.getInstance().login(userId, token, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        MLog.e(TAG, "IM login failed: " + code + " " + desc);
                        // A failed IM login is only logged; the flow still goes on to the
                        // requested screen.
                        openAfterLogin(jumpClass);
                    }

                    @Override
                    public void onSuccess() {
                        MLog.d(TAG, "IM login ok: " + userId);
                        // The conversations are the new user's now.
                        RefreshEvent.getInstance().onRefresh();
                        openAfterLogin(jumpClass);
                    }
                });
            }
        });
    }

    private void openAfterLogin(String jumpClass) {
        // With a null or empty jumpClass nothing opens, and the splash screen is not closed
        // either.
        if (TextUtils.isEmpty(jumpClass)) {
            return;
        }
        Intent intent = new Intent();
        // jumpClass is a full class name, resolved inside the application's own package.
        intent.setClassName(MyApplication.getContext(), jumpClass);
        // NEW_TASK is required because the start comes from the application context. CLEAR_TOP
        // with SINGLE_TOP reuses an existing instance of the target and drops the screens above
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        MyApplication.getContext().startActivity(intent);
        // The splash is finished only after the target has been started, so the task never becomes
        // empty in between.
        AppManager.getAppManager().finishActivity(SplashActivity.class);
    }

    /**
     * Clears the saved account and logs out of IM (on the main thread: the web page calls it
     * from its own).
     */
    public void logout() {
        ConfigMng configMng = config();
        configMng.removeKey(GlobalConst.ACCOUNT_USERID);
        configMng.removeKey(GlobalConst.ACCOUNT_TOKEN);
        configMng.commitSync();
        // UserInfo is cleared at once, before the IM logout is even posted.
        UserInfo.getInstance().setId(null);
        UserInfo.getInstance().setUserSig(null);
        isRefreshMe = true;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                TIMManager.getInstance().logout(new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        // A failed IM logout is only logged; the local account has already been
                        // removed.
                        MLog.e(TAG, "IM logout failed: " + code + " " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        MLog.d(TAG, "IM logout ok");
                    }
                });
            }
        });
    }
}
