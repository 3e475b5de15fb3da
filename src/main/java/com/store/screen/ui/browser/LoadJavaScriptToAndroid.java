/*
 * Exposes native features to script running in a BrowserWebView: payment, social login, sharing,
 * QR scanning, location, map navigation, chat, app navigation and the title bar. Most entry points
 * post their work through mHandler, because the page calls them off the UI thread and WebView and
 * view calls must run on the thread that owns them. Results go back to the page by loading
 * "javascript:" URLs that call a function named by the page. The host activity supplies state
 * through setViewTitle, setJumpClass, setIdentify and setCallBack, and must forward onResume and
 * onActivityResult for WeChat pay, scanning and the share SDK to complete.
 */
package com.store.screen.ui.browser;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.syvitia.common.MLog;
import com.syvitia.common.ToastUtil;
import com.syvitia.im.core.utils.JsonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.store.screen.R;
import com.store.screen.location.LocationUtil;
import com.store.screen.model.FriendProfile;
import com.store.screen.model.FriendshipInfo;
import com.store.screen.model.message.CustomMessage;
import com.store.screen.pay.alipay.AliPayMng;
import com.store.screen.pay.weixin.WxPayMng;
import com.store.screen.ui.BaseActivity;
import com.store.screen.ui.account.LoginMng;
import com.store.screen.ui.add.ApplyAddFriendActivity;
import com.store.screen.ui.chat.ChatActivity;
import com.store.screen.ui.main.MainActivity;
import com.store.screen.ui.profile.ProfileActivity;
import com.store.screen.ui.widget.DialogUtils;
import com.store.screen.ui.widget.web.BrowserWebView;
import com.store.screen.utils.SystemActionUtil;
import com.store.screen.utils.permission.PermissionsManager;
import com.store.screen.utils.permission.PermissionsResultAction;
import com.tencent.TIMConversationType;
import com.tencent.qcloud.presentation.presenter.chat.ChatPresenter;
import com.tencent.qcloud.ui.TemplateTitle;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS调用原生方法
 */
public class LoadJavaScriptToAndroid {
    private BaseActivity mActivity;
    private BrowserWebView webView;
    /**
     * Set only by setViewTitle; every method that posts work dereferences it, so setViewTitle must
     * run before the page calls any of them or the post throws NullPointerException.
     */
    private Handler mHandler;
    /**
     * Stored by setTopMenu and consumed once by startBackurl; unrelated to the backurl parameters
     * of the login methods, which go straight to the auth listener.
     */
    private String backurl;
    private TemplateTitle mViewTitle;
    /**
     * Passed unchanged to loginToTengx in loginSucc; null until setJumpClass is called.
     */
    private String jumpClass;
    /**
     * Peer id for talkShareCompany and getShareView; null until setIdentify is called, in which
     * case getShareView finds no profile and no dialog appears.
     */
    private String identify;

    public LoadJavaScriptToAndroid(BaseActivity mActivity, BrowserWebView webView) {
        this.mActivity = mActivity;
        this.webView = webView;
    }

    /**
     * When set, pageback hands control to it instead of walking WebView history.
     */
    private WebCallback mCallBack;

    public void setCallBack(WebCallback callBack) {
        this.mCallBack = callBack;
    }

    /**
     * No result comes back here: backFun and this bridge are stored on the WxPayMng singleton, and
     * onResume later calls backFun with the stored errcode once isLoadUrlTojs is set and payer is
     * still this instance, so one bridge never delivers another page's result.
     */
    @JavascriptInterface
    public void wxPay(String configJson, final String backFun) {
        MLog.d("pay" + configJson);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                WxPayMng.getInstance(mActivity).backFun = backFun;
                WxPayMng.getInstance(mActivity).payer = LoadJavaScriptToAndroid.this;
                WxPayMng.getInstance(mActivity).pay(configJson);
            }
        });
    }

    /**
     * Success and failure both call backFun with the result code as one quoted string, so code 42
     * yields javascript:cb('42'); the page tells the outcomes apart only by that code.
     */
    @JavascriptInterface
    public void aliPay(String configJson, final String backFun) {
        MLog.d("pay ali " + configJson);
        new AliPayMng(mActivity).pay(configJson, new AliPayMng.OnAliPayListener() {
            @Override
            public void onPaySuccess(String code, String ressultInfo) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:" + backFun + "('" + code + "')");
                    }
                });
            }

            @Override
            public void onPayFail(String code, String ressultInfo) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:" + backFun + "('" + code + "')");
                    }
                });
            }
        });
    }

    /**
     * 扫码页面的请求码
     */
    private final int REQUEST_SCAN_CODE = 101;

    /**
     * CaptureActivity starts only after CAMERA is granted; its result arrives in onActivityResult,
     * which the host must forward and which picks it out by REQUEST_SCAN_CODE.
     */
    @JavascriptInterface
    public void scanCode(final String backFun) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mActivity, new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                Intent openCameraIntent = new Intent(mActivity, CaptureActivity.class);
                mActivity.startActivityForResult(openCameraIntent, REQUEST_SCAN_CODE);
            }

            @Override
            public void onDenied(String permission) {
                ToastUtil.showMessage("应用未获取到权限，无法使用该功能");
            }
        });
    }

    /**
     * Requests coarse and fine location, then takes a single fix from LocationUtil and reports it
     * to backFun; a denied permission yields no callback at all.
     */
    @JavascriptInterface
    public void location(final String backFun) {
        final LocationUtil instance = LocationUtil.getInstance();
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mActivity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                instance.onStart(new LocationUtil.LocationCallback() {
                    @Override
                    public void onLocation(BDLocation location) {
                        mActivity.showWaitDlgDefault(false);
                        // Coordinates go in as two bare numbers, latitude first: a fix at 31.2,
                        // 121.5 yields javascript:cb(31.2,121.5).
                        if (mActivity != null && webView != null && location != null) {
                            webView.loadUrl("javascript:" + backFun + "(" + location.getLatitude() + "," + location.getLongitude() + ")");
                        }
                        // Stopping after the first fix makes each call answer at most once.
                        instance.onStop();
                    }
                });
            }

            @Override
            public void onDenied(String permission) {

            }
        });
    }

    /**
     * Opens a one-to-one chat only when isUserLogin(true) returns true; otherwise nothing happens
     * here.
     */
    @JavascriptInterface
    public void talk(final String userId) {
        if (mActivity.isUserLogin(true)) {
            ChatActivity.navToChat(mActivity, userId, TIMConversationType.C2C);
        }
    }

    /**
     * Friends go to their profile; anyone else goes to the add-friend screen, with userId passed
     * as both arguments.
     */
    @JavascriptInterface
    public void toUserInfoPage(final String userId) {
        if (mActivity.isUserLogin(true)) {
            if (FriendshipInfo.getInstance().isFriend(userId)) {
                ProfileActivity.navToProfile(mActivity, userId);
            } else {
                ApplyAddFriendActivity.start(mActivity, userId, userId);
            }
        }
    }

    @JavascriptInterface
    public void toLivePage() {
        startMainActivity(2, -1);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and drops activities above
     * it, rather than stacking a new one; tab and item are passed unchanged, e.g. toMsgPage sends
     * tab 1, item 0.
     */
    private void startMainActivity(final int tab, final int item) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mActivity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(MainActivity.EXTRS_TAB_COUNT, tab);
                intent.putExtra(MainActivity.EXTRS_TAB_ITEM, item);
                mActivity.startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void toHomePage() {
        startMainActivity(0, -1);
    }

    @JavascriptInterface
    public void toMsgPage() {
        startMainActivity(1, 0);
    }

    @JavascriptInterface
    public void toQuanPage() {
        startMainActivity(3, 0);
    }

    @JavascriptInterface
    public void toMyPage() {
        startMainActivity(4, -1);
    }

    /**
     * Location, phone-state and storage permissions are requested before the panel opens with five
     * platforms; on denial nothing is shown.
     */
    @JavascriptInterface
    public void share(final String title, final String desc, final String url, final String img, final String backFun) {
        String[] mPermissionList = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mActivity, mPermissionList, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                new ShareAction(mActivity)
                        .withText(desc)
                        .withTitle(title)
                        .withTargetUrl(url)
                        .withMedia(new UMImage(mActivity, img))
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                        .setCallback(getListener(backFun))
                        .open();
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }


    /**
     * Alias so the page may call either spelling; both follow the same path.
     */
    @JavascriptInterface
    public void wxLogin(final String logincode, final String backurl) {
        wxlogin(logincode, backurl);
    }

    /**
     * Clearing the stored WeChat authorization first forces a fresh authorization, so the profile
     * that follows belongs to the account chosen now; getAuthListener(false, ...) chains to the
     * profile request when deletion completes.
     */
    @JavascriptInterface
    public void wxlogin(final String logincode, final String backurl) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                UMShareAPI mShareAPI = UMShareAPI.get(mActivity);
                mShareAPI.deleteOauth(mActivity, SHARE_MEDIA.WEIXIN, getAuthListener(false, logincode, backurl, SHARE_MEDIA.WEIXIN));
            }
        });
    }

    /**
     * Two stages share this builder: with isAuth false it runs after deleteOauth and starts the
     * profile fetch; with isAuth true it receives the profile and posts it to backurl.
     */
    @NonNull
    private UMAuthListener getAuthListener(final boolean isAuth, final String logincode, final String backurl, final SHARE_MEDIA platform) {
        return new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                // First stage: a second listener with isAuth true is built, so the next onComplete
                // takes the other branch.
                if (!isAuth) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            UMShareAPI mShareAPI = UMShareAPI.get(mActivity);
                            // 授权清除后再获取用户信息
                            mShareAPI.getPlatformInfo(mActivity, platform, getAuthListener(true, logincode, backurl, platform));
                        }
                    });

                } else {
                    // Second stage: map holds the platform's profile fields, serialized once to
                    // JSON before posting.
                    MLog.d("login", map.toString());
                    final String json = JsonUtils.creatJson(map);
                    MLog.d("login", json);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // This local map shadows the callback parameter, which by now lives
                            // only as json.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("data", json);
                            map.put("logincode", logincode);
                            // the profile and login code go to the app's own servers only
                            if (isOwnServer(backurl)) {
                                loadUrlAndPostData(backurl, map);
                            }
                        }
                    });

                }
            }

            // An error or cancel in either stage ends the flow with nothing sent to the page.
            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
            }
        };
    }

    /**
     * The app's own servers: the hosts its pages and api are on, and their subdomains.
     */
    private static final String[] OWN_HOSTS = {"shop.example", "api.mall.example", "new.store.example"};

    /**
     * True only for an http or https URL whose host is an OWN_HOSTS entry or a subdomain of one; a
     * null, unparsable or host-less URL ends in the catch and gives false.
     */
    private static boolean isOwnServer(String url) {
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            if (host != null && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))) {
                // Locale.US keeps lowercasing independent of the device language, so a host such
                // as SHOP.EXAMPLE matches the same on every device.
                host = host.toLowerCase(Locale.US);
                for (String own : OWN_HOSTS) {
                    // The leading dot makes m.shop.example match while myshop.example does not,
                    // since it neither equals nor ends with ".shop.example".
                    if (host.equals(own) || host.endsWith("." + own)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // no address, or not one a server can be read from
        }
        return false;
    }

    /**
     * Builds an application/x-www-form-urlencoded body and loads url with it as a POST in the
     * WebView; pair order follows HashMap iteration and is not fixed.
     */
    public void loadUrlAndPostData(String url, HashMap<String, String> values) {
        try {
            String postEntrys = "";
            for (Map.Entry<String, String> param : values.entrySet()) {
                // Only values are encoded and every pair ends with '&': {"logincode":"a b"}
                // becomes "logincode=a+b&".
                postEntrys += param.getKey()
                        + "="
                        + URLEncoder.encode(param.getValue(), "UTF-8")
                        + "&";
            }
            // With no WebView the body is built but nothing is loaded.
            if (webView != null) {
                webView.postUrl(url, postEntrys.getBytes("UTF-8"));
            }
        } catch (Throwable t) {
            // Any failure, including a null value that URLEncoder rejects, is only logged and no
            // page is loaded.
            MLog.e("Browser loadUrlAndPostData:" + t.getMessage());
        }
    }

    /**
     * Posts the toggle so the dialog changes on the handler's thread, whichever thread asks.
     */
    private void showWaitDlagDefault(final boolean show) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mActivity.showWaitDlgDefault(show);
            }
        });
    }


    /**
     * Alias so the page may call either spelling; both follow the same path.
     */
    @JavascriptInterface
    public void qqLogin(final String logincode, final String backurl) {
        qqlogin(logincode, backurl);
    }

    /**
     * Same two-stage flow as wxlogin, run against the QQ platform.
     */
    @JavascriptInterface
    public void qqlogin(final String logincode, final String backurl) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                UMShareAPI mShareAPI = UMShareAPI.get(mActivity);
                mShareAPI.deleteOauth(mActivity, SHARE_MEDIA.QQ, getAuthListener(false, logincode, backurl, SHARE_MEDIA.QQ));
            }
        });
    }

    /**
     * JSON form of share: the keys of ShareBean map to its fields, and type picks between the
     * platform panel and a direct share.
     */
    @JavascriptInterface
    public void share(final String json) {
        MLog.d("share :" + json);
        Gson gson = new Gson();
        final ShareBean bean = gson.fromJson(json, ShareBean.class);
        // A null bean, such as from empty input, skips the permission request entirely.
        if (bean != null) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mActivity, mPermissionList, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    // Empty or missing type shows the five-platform panel; any other value goes to
                    // shareTo.
                    if (TextUtils.isEmpty(bean.type)) {
                        new ShareAction(mActivity)
                                .withText(bean.content)
                                .withTitle(bean.title)
                                .withTargetUrl(bean.url)
                                .withMedia(new UMImage(mActivity, bean.img))
                                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                                .setCallback(getListener(bean.backFun))
                                .open();
                    } else {
                        shareTo(bean);
                    }
                }

                @Override
                public void onDenied(String permission) {
                }
            });

        }
    }

    private void shareTo(ShareBean bean) {
        if (!TextUtils.isEmpty(bean.type)) {
            // Unlike the panel, this shares straight to one platform chosen by type.
            ShareAction action = new ShareAction(mActivity);
            action.withText(bean.content)
                    .withTitle(bean.title)
                    .withTargetUrl(bean.url)
                    .withMedia(new UMImage(mActivity, bean.img))
                    .setCallback(getListener(bean.backFun));
            MLog.d("shareTo " + bean.type);
            // Matches are exact and case-sensitive: wx to WEIXIN, quan to WEIXIN_CIRCLE, qq to QQ,
            // qqkj to QZONE, wb to SINA.
            if ("wx".equals(bean.type)) {
                action.setPlatform(SHARE_MEDIA.WEIXIN);
            }

            if ("quan".equals(bean.type)) {
                action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
            if ("qq".equals(bean.type)) {
                action.setPlatform(SHARE_MEDIA.QQ);
            }
            if ("qqkj".equals(bean.type)) {
                action.setPlatform(SHARE_MEDIA.QZONE);
            }
            if ("wb".equals(bean.type)) {
                action.setPlatform(SHARE_MEDIA.SINA);
            }
            action.share();
        }
    }

    /**
     * Shows a confirm dialog previewing the link for the chat peer identify, and on confirm sends
     * it as a collection message in a one-to-one conversation.
     */
    @JavascriptInterface
    public void talkShareCompany(final String json) {
        MLog.d("=talkShareCompany=" + json);
        try {
            // All four keys are required: getString throws JSONException on a missing one, which
            // ends in the send-failed toast with no dialog.
            JSONObject jsonObject = new JSONObject(json);
            final String title = jsonObject.getString("title");
            final String note = jsonObject.getString("note");
            final String img = jsonObject.getString("img");
            final String url = jsonObject.getString("url");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String content;
                    // The preview uses title, falling back to note when title is empty.
                    if (TextUtils.isEmpty(title)) {
                        content = note;
                    } else {
                        content = title;
                    }
                    // A null view means identify has no friend profile, so no dialog is shown.
                    View view = getShareView(mActivity.getString(R.string.summary_link) + content);
                    if (view != null) {
                        Dialog dialog = DialogUtils.showCustomInputDialog(mActivity, R.string.chat_share_to, R.string.chat_share_input_hint, view, R.string.chat_send, R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CustomMessage message = new CustomMessage();
                                message.newCollectionMessage(title, note, img, url);
                                // A presenter is created for each send, aimed at identify as a C2C
                                // conversation.
                                ChatPresenter presenter = new ChatPresenter(null, identify, TIMConversationType.C2C);
                                //会话层发送消息给imsdk
                                presenter.sendMessage(message.getMessage());
                                ToastUtil.showMessage(R.string.send_success2);
                                dialog.dismiss();
                            }
                        }, null);
                        dialog.show();
                    }
                }
            });


        } catch (JSONException e) {
            ToastUtil.showMessage(R.string.chat_send_fail);
        }
    }

    /**
     * Inflates the share preview with the peer's name, avatar and text, or returns null when
     * FriendshipInfo has no profile for identify.
     */
    @Nullable
    private View getShareView(String stringExtra) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_chat_share_view, null);
        ImageView image = (ImageView) view.findViewById(R.id.iv_avatar);
        TextView toname = (TextView) view.findViewById(R.id.tv_to_name);
        TextView shareName = (TextView) view.findViewById(R.id.tv_content);
        // Two lines keep a long title or note from stretching the dialog.
        shareName.setMaxLines(2);

        FriendProfile profile = FriendshipInfo.getInstance().getProfile(identify);
        if (profile == null) {
            return null;
        } else {
            if (profile != null) {
                String faceUrl = profile.getAvatarUrl();
                String name = profile.getName();
                toname.setText(name);
                ImageLoader.getInstance().displayImage(faceUrl, image);
            }
            shareName.setText(stringExtra);
        }
        return view;
    }

    @NonNull
    private UMShareListener getListener(final String backFun) {
        return new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
            }
        };
    }

    /**
     * Activity onResume
     */
    public void onResume() {
        // WeChat's result is delivered on return to the activity: WxPayMng raises isLoadUrlTojs,
        // and the payer check keeps another bridge instance from consuming it.
        if (WxPayMng.getInstance().isLoadUrlTojs && WxPayMng.getInstance().payer == this) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    MLog.d("pay wx " + WxPayMng.getInstance().errcode);
                    webView.loadUrl("javascript:" + WxPayMng.getInstance().backFun + "('" + WxPayMng.getInstance().errcode + "')");
                    // Clearing the flag after the call means each payment result reaches the page
                    // once, however often the activity resumes.
                    WxPayMng.getInstance().isLoadUrlTojs = false;
                }
            });
        }
    }

    /**
     * Back order: the host callback if set, else WebView history, else close the activity.
     */
    @JavascriptInterface
    public void pageback() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onBack();
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        mActivity.finish();
                    }
                }
            }
        });

    }

    /**
     * The reload is posted, but the login call runs at once on the calling thread with the
     * jumpClass given to setJumpClass.
     */
    @JavascriptInterface
    public void loginSucc(final String userId, String token) {
        MLog.d("LoadJavaScriptToAndroid", "loginSucc userId = " + userId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.reload();
            }
        });
        LoginMng.getInstance(mActivity).loginToTengx(userId, token, jumpClass);
    }

    /**
     * Posted so finish runs on the handler's thread.
     */
    @JavascriptInterface
    public void closePage() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });

    }

    /**
     * Runs directly on the calling thread, not through mHandler.
     */
    @JavascriptInterface
    public void logout() {
        LoginMng.getInstance(mActivity).logout();
    }

    /**
     * Does nothing until setViewTitle has supplied a title view.
     */
    @JavascriptInterface
    public void showTopMenu() {
        MLog.d("LoadJavaScriptToAndroid showTopMenu");
        if (mViewTitle != null && mViewTitle != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mViewTitle.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @JavascriptInterface
    public void hideTopMenu() {
        MLog.d("LoadJavaScriptToAndroid hideTopMenu");
        if (mViewTitle != null && mViewTitle != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mViewTitle.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * Empty title keeps the current text; a non-empty btn shows a button that calls fun, while
     * empty btn hides it.
     */
    @JavascriptInterface
    public void setTopMenu(final String title, String backurl, String btn, final String fun) {
        if (mViewTitle != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
            if (!TextUtils.isEmpty(title) && mViewTitle != null) {
                mViewTitle.setTitleText(title);
            }
            if (!TextUtils.isEmpty(btn)) {
                mViewTitle.setMoreTextContext(btn);
                mViewTitle.setMoreImgAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // fun receives one empty string: javascript:fun('').
                        webView.loadUrl("javascript:" + fun + "('')");
                    }
                });
            } else {
                mViewTitle.setMoreHide(true);
            }
                }
            });
            // Saved only when a title view exists, and each call overwrites it, so an empty
            // backurl makes startBackurl return false.
            this.backurl = backurl;
        }
    }


    /**
     * The page passes longitude first, while openLocalMap takes latitude first; when no map app
     * handles it a toast is shown.
     */
    @JavascriptInterface
    public void navigation(final double lng, final double lat, final String name) {
        if (!SystemActionUtil.openLocalMap(mActivity, lat, lng, name)) {
            ToastUtil.showMessage("没有可使用的地图应用！");
        }
    }


    /**
     * Loads the address saved by setTopMenu once and clears it; returns true when it consumed one,
     * so the caller can skip its own back handling, and false when none was saved.
     */
    public boolean startBackurl() {
        if (!TextUtils.isEmpty(backurl)) {
            Map<String, String> map = new HashMap<>();
            map.put("inapp", "android");
            // The map is sent as extra HTTP request headers, so the server sees inapp: android.
            webView.loadUrl(backurl, map);
            backurl = null;
            return true;
        }
        return false;
    }

    /**
     * Must run before the page calls any method that posts work, since it is the only place
     * mHandler is set.
     */
    public void setViewTitle(TemplateTitle mViewTitle, Handler h) {
        this.mViewTitle = mViewTitle;
        mHandler = h;
    }

    public void setJumpClass(String jumpClass) {
        this.jumpClass = jumpClass;
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded for every request code first, so share and login returns reach the Umeng SDK.
        UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);


        if (resultCode == Activity.RESULT_OK && REQUEST_SCAN_CODE == requestCode) {
            Bundle bundle = data.getExtras();
            // CaptureActivity returns the decoded text under the "result" extra, shown as-is in a
            // one-button dialog.
            final String scanResult = bundle.getString("result");
            DialogUtils.getCustomDialogWithSingleButton(mActivity, scanResult, null).show();
        }
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }


    /**
     * Lets the host replace pageback's default history and finish handling.
     */
    public interface WebCallback {
        void onBack();
    }

}
