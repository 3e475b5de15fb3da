/*
 * A full-screen splash that shows either first-run guide pages or a loading image, then starts the
 * push, offline-notification and IM setup once permissions are granted. The loading image comes
 * first from the URL stored by ConfigMng, and onLoadImage replaces it when the presenter delivers
 * one. initPermission asks for phone-state and storage access; on grant, init runs on the main
 * thread after a delay, and on any denial the activity finishes. Outside guide mode, init starts
 * the presenter bound in bindPresenter. The SplashView methods navToHome and navToLogin are its
 * exits. In guide mode the only exit is the guide's goto-app callback.
 */
package com.store.screen.ui.main;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.syvitia.android.gametalk.guide.GuideComponent;
import com.syvitia.android.gametalk.guide.widget.AdjustHeightImageView;
import com.syvitia.common.ConfigMng;
import com.syvitia.common.MLog;
import com.syvitia.common.ToastUtil;
import com.syvitia.im.core.model.LoadingImg;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.store.screen.R;
import com.store.screen.model.UserInfo;
import com.store.screen.ui.BaseActivity;
import com.store.screen.ui.account.LoginMng;
import com.store.screen.ui.browser.BrowserWebActivity;
import com.store.screen.utils.img.ImageOptions;
import com.store.screen.utils.permission.PermissionsManager;
import com.store.screen.utils.permission.PermissionsResultAction;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushListener;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.presentation.presenter.login.SplashPresenter;
import com.tencent.qcloud.presentation.viewfeatures.SplashView;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;
import com.umeng.common.message.UmengMessageDeviceConfig;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

public class SplashActivity extends BaseActivity<SplashPresenter> implements SplashView {

    private static final String TAG=SplashActivity.class.getSimpleName();
    private AdjustHeightImageView ivLoad;
    private boolean isGuide;
    /**
     * Bound to the main looper, so the delayed init touches views and SDK setup on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static, so a zero written by start() stays for every later splash in the same process. A
     * normal cold launch waits 800 ms before init, and after start() it waits 0.
     */
    private static int DELAY_GOTOHOME_TIME = 800;
    private PushAgent mPushAgent;
    private LoadingImg mLoadingImg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        clearNotification();
        // initView must run before loadImage and initPermission: it creates ivLoad, which
        // onLoadImage draws into, and it sets isGuide, which picks the permission-grant delay.
        initView();
        getSupportPresenter().loadImage();
        initPermission();
    }

    private void initView() {
        ivLoad = (AdjustHeightImageView) findViewById(R.id.iv_load);
        initGuideView();
        // An empty stored URL leaves mLoadingImg null, so taps on the image do nothing until
        // onLoadImage supplies data.
        String imgurl = ConfigMng.getInstance(this).loadStringKey("app_loading_img", "");
        if (!TextUtils.isEmpty(imgurl)) {
            mLoadingImg = new LoadingImg(imgurl, ConfigMng.getInstance(this).loadStringKey("app_loading_link", ""),
                    ConfigMng.getInstance(this).loadStringKey("app_loading_title", ""));
            ImageLoader.getInstance().displayImage(imgurl, ivLoad, ImageOptions.getAppLoadingImageOption());
        }
        ivLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens the browser only when the current loading data has a non-empty link.
                if (mLoadingImg != null && !TextUtils.isEmpty(mLoadingImg.link)) {
                    BrowserWebActivity.startBrowserWebActivity(SplashActivity.this, mLoadingImg.title, mLoadingImg.link);
                }
            }
        });
    }
    private void initGuideView() {
        final FrameLayout guideLayout = (FrameLayout) findViewById(R.id.fl_guide);
        final ConfigMng configMng = ConfigMng.getInstance(this);
        // The key defaults to true and is set false only when the user leaves the guide, so the
        // guide keeps appearing on each launch until then.
        if (configMng.loadBooleanKey("app_is_guide", true)) {
            isGuide = true;
            ivLoad.setVisibility(View.GONE);
            guideLayout.setVisibility(View.VISIBLE);
            com.syvitia.android.gametalk.guide.GuideComponent.initGuide(guideLayout, null, new GuideComponent.OnCallback() {

                @Override
                public void onClickGotoApp() {
                    configMng.saveBooleanKey("app_is_guide", false);
                    configMng.commitAsync();
                    // Guide mode goes straight to MainActivity, because init never starts the
                    // presenter while isGuide is true.
                    MainActivity.startMainActivity(SplashActivity.this);
                    finish();
                }
            });
        } else {
            ivLoad.setVisibility(View.VISIBLE);
            isGuide = false;
        }
    }


    private void initPermission() {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        init();
                    }
                }, isGuide ? 0 : DELAY_GOTOHOME_TIME);
            }

            @Override
            public void onDenied(String permission) {
                // Denial of either of the two permissions ends the splash without running init.
                ToastUtil.showMessage(R.string.need_permission);
                finish();
            }
        });
    }

    public static void start(Context context) {
        DELAY_GOTOHOME_TIME=0;
        Intent starter = new Intent(context, SplashActivity.class);
        context.startActivity(starter);
    }

    public void initIm() {
        SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
        // The log level is an enum ordinal read from the "data" preferences and defaults to DEBUG.
        int loglvl = pref.getInt("loglvl", TIMLogLevel.DEBUG.ordinal());
        InitBusiness.start(getApplicationContext(), loglvl);
        TlsBusiness.init(getApplicationContext());
        // 设置刷新监听
        RefreshEvent.getInstance();
        // The id and signature default to null when no values were saved.
        UserInfo.getInstance().setId(ConfigMng.getInstance(this).loadStringKey("userid", null));
        UserInfo.getInstance().setUserSig(ConfigMng.getInstance(this).loadStringKey("token", null));
    }

    private void initTengX() {
        // Only the main process registers the offline-push listener.
        if (MsfSdkUtils.isMainProcess(this)) {
            // 消息通知监听
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {
                    // A notification is shown only when the group's receive option is
                    // ReceiveAndNotify; other options drop it silently.
                    if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                        //消息被设置为需要提醒
                        notification.doNotify(getApplicationContext(), R.mipmap.ic_app);
                    }
                }
            });
        }
    }

    private void initUmeng() {
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setPushCheck(true);

        mPushAgent.setLocalNotificationIntervalLimit(false);
        //sdk开启通知声音
        mPushAgent.setNotificationPlaySound(1);

        mPushAgent.onAppStart();
        // updateStatus is logged once here and again from mRegisterCallback when registration
        // completes, so both the before and after states appear.
        mPushAgent.enable(mRegisterCallback);
        updateStatus();
        //开启LBS定位服务
        mPushAgent.startLBS();
    }

    private void updateStatus() {
        String info = String.format("enabled:%s\nisRegistered:%s\nDeviceToken:%s\n" + "SdkVersion:%s\nAppVersionCode:%s\nAppVersionName:%s", mPushAgent.isEnabled(), mPushAgent.isRegistered(),
                mPushAgent.getRegistrationId(), "2.8.1L_Beta", UmengMessageDeviceConfig.getAppVersionCode(this), UmengMessageDeviceConfig.getAppVersionName(this));
        MLog.d(TAG, info);
        Log.i(TAG, "updateStatus:" + String.format("enabled:%s  isRegistered:%s", mPushAgent.isEnabled(), mPushAgent.isRegistered()));
        Log.i(TAG, "=============================");
    }
    public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
        @Override
        public void onRegistered(String registrationId) {
            updateStatus();
        }
    };

    @Override
    protected SplashPresenter bindPresenter() {
        return new SplashPresenter(this);
    }

    @Override
    public void navToHome() {
        // If the activity is already finishing or finished, nothing happens. This method does not
        // call finish itself.
        if (!(isFinishing() || isFinished())) {
            LoginMng.getInstance(this).loginToTengx(MainActivity.class.getName());
        }
    }

    @Override
    public void navToLogin() {
        if (!(isFinishing() || isFinished())) {
            // The login path also opens MainActivity and closes the splash.
            MainActivity.startMainActivity(this);
            finish();
        }
    }

    @Override
    public boolean isUserLogin() {
        // Delegates to the base class's check with false.
        return isUserLogin(false);
    }

    @Override
    public void onLoadImage(LoadingImg data) {
        // A late result after the activity has finished is ignored. Otherwise the data replaces
        // mLoadingImg, so later taps use the new link.
        if (isFinished()) {
            return;
        }
        mLoadingImg = data;
        ImageLoader.getInstance().displayImage(mLoadingImg.imgurl, ivLoad, ImageOptions.getAppLoadingImageOption());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void init() {
        initUmeng();
        initTengX();
        initIm();
        if (!isGuide) {
            getSupportPresenter().start();
        }
    }

    private void clearNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted before the splash content appears.
        manager.cancelAll();
    }

}
