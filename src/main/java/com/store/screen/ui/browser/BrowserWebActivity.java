/*
 * Hosts a web page in a full-screen activity that takes its URL, title, title-bar options,
 * optional POST parameters, a jump class and an identify string from Intent extras or from saved
 * state. onCreate reads those values, initView wires the BrowserWebView to the title bar, progress
 * bar, loading dialog and the "appJs" bridge, and initData then either loads the URL with an inapp
 * header or posts form data to it. Back presses go to the bridge first, then to web history, and
 * finish the activity only when neither handles them. The static starters build the Intent, set
 * the extras and start the activity.
 */
package com.store.screen.ui.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syvitia.common.DeviceUtil;
import com.syvitia.common.DisplayUtil;
import com.syvitia.common.MLog;
import com.store.screen.R;
import com.store.screen.ui.BaseActivity;
import com.store.screen.ui.main.MainActivity;
import com.store.screen.ui.main.SplashActivity;
import com.store.screen.ui.widget.web.BrowserWebView;
import com.store.screen.ui.widget.web.BrowserWebViewClient;
import com.store.screen.utils.AppManager;
import com.tencent.qcloud.ui.TemplateTitle;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class BrowserWebActivity extends BaseActivity {

    private String extUrl;
    private String mCurrentTitle;
    protected BrowserWebView webView;
    private ViewGroup fl_container;
    private ProgressBar loadingbar;
    private TemplateTitle mTemplateTitle;
    private FrameLayout mVideoFull;
    /**
     * These keys serve both as Intent extra names and as Bundle keys in onSaveInstanceState, so
     * the two restore paths in onCreate read the same names.
     */
    public static final String EXTRS_PARAMETERS = "extrs_parameters";// 参数
    public static final String EXTRS_TITLE = "extrs_title";// 标题
    public static final String EXTRS_URL = "extrs_url";// 链接
    public static final String EXTRS_IS_CHANGETITLE = "extrs_is_changetitle";// 是否更新标题
    public static final String EXTRS_IS_HIDE_TITLEBAR = "extrs_is_hide_titlebar";// 是否隐藏标题栏
    public static final String EXTRS_LOGIN_JUMP = "extrs_jump_class";// 登录后跳转
    public static final String EXTRS_IDENTIFY = "extrs_identify";// 标识

    /**
     * Defaults matter only before onCreate runs, because both restore paths overwrite them.
     */
    private boolean isChangeTitle = true;
    private boolean isHideTitlebar = false;
    private String jumpClass;
    private HashMap<String, String> postData;

    private String identify;
    /**
     * Static, so every instance of this activity shares one list; an entry is added only on the
     * GET path of initData, and the whole list is cleared when any instance is destroyed.
     */
    public static ArrayList<String> history = new ArrayList<>();

    private LoadJavaScriptToAndroid toAndroid;
    private Dialog mLoadingDialog;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // A null Bundle means a fresh start, so the values come from the Intent; otherwise they
        // come from the keys onSaveInstanceState wrote, which always include both booleans, so
        // getBoolean's false default is not reached.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            extUrl = intent.getStringExtra(EXTRS_URL);
            mCurrentTitle = intent.getStringExtra(EXTRS_TITLE);
            isChangeTitle = intent.getBooleanExtra(EXTRS_IS_CHANGETITLE, true);
            isHideTitlebar = intent.getBooleanExtra(EXTRS_IS_HIDE_TITLEBAR, false);
            jumpClass = intent.getStringExtra(EXTRS_LOGIN_JUMP);
            postData = (HashMap<String, String>) intent.getSerializableExtra(EXTRS_PARAMETERS);
            identify = intent.getStringExtra(EXTRS_IDENTIFY);
        } else {
            extUrl = savedInstanceState.getString(EXTRS_URL);
            mCurrentTitle = savedInstanceState.getString(EXTRS_TITLE);
            isChangeTitle = savedInstanceState.getBoolean(EXTRS_IS_CHANGETITLE);
            isHideTitlebar = savedInstanceState.getBoolean(EXTRS_IS_HIDE_TITLEBAR);
            jumpClass = savedInstanceState.getString(EXTRS_LOGIN_JUMP);
            postData = (HashMap<String, String>) savedInstanceState.getSerializable(EXTRS_PARAMETERS);
            identify = savedInstanceState.getString(EXTRS_IDENTIFY);
        }
        // initView must run first because initData uses webView and mTemplateTitle, and the bridge
        // built in initView reads jumpClass and identify, which are set just above.
        initView();
        initData();
    }

    private void initView() {
        webView = (BrowserWebView) findViewById(R.id.browser_webview);
        loadingbar = (ProgressBar) findViewById(R.id.browser_loadingBar);
        fl_container = (ViewGroup) findViewById(R.id.fl_container);
        mTemplateTitle = (TemplateTitle) findViewById(R.id.layout_title_bar);
        mVideoFull = (FrameLayout) findViewById(R.id.video_fullView);
        // The video frame is handed to the web view so it can put full-screen video into
        // mVideoFull, and onDestroy empties that frame.
        webView.setVideoFrame(mVideoFull);

        //返回按钮
        mTemplateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (isHideTitlebar) {
            mTemplateTitle.setVisibility(View.GONE);
        }

        webView.initSetting();

        webView.setWebViewClient(new BrowserWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        webView.setWebViewOnLoadListener(new BrowserWebView.WebViewOnLoadListener() {
            @Override
            public void setLoadingBar(int proCurrent) {
                // The bar shows only for progress below 100 while the title bar is visible; at
                // 100, or with the title bar hidden, it is gone.
                if (proCurrent < 100 && !isHideTitlebar && mTemplateTitle.getVisibility() == View.VISIBLE) {
                    loadingbar.setProgress(proCurrent);
                    loadingbar.setVisibility(View.VISIBLE);
                } else {
                    loadingbar.setVisibility(View.GONE);
                }

                // When the title bar is hidden, a loading dialog stands in for the bar: progress
                // 45 shows the dialog, and progress 100 dismisses it.
                if (isHideTitlebar && proCurrent < 100) {
                    showLoadingDialog();
                } else {
                    hideLoadingDialog();
                }
            }

            @Override
            public void setTitle(String title) {
                if (isChangeTitle) {
                    if (!TextUtils.isEmpty(title)) {
                        if (title.indexOf(".") < 2) {
                            mTemplateTitle.setTitleText(title);
                        }
                    }
                }
            }
        });
        addJavascriptInterface(webView);
    }

    private void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void showLoadingDialog() {
        // The dialog is built once and reused, and the isShowing check below keeps repeated
        // progress callbacks from calling show again.
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this, R.style.TransDialog);
            RelativeLayout layout = new RelativeLayout(this);
            layout.setGravity(Gravity.CENTER);
            GifImageView iv = new GifImageView(this);
            int size = DisplayUtil.dp2px(100.0F);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            iv.setLayoutParams(layoutParams);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setImageResource(R.drawable.ic_loading_gif);
            layout.addView(iv);
            mLoadingDialog.setContentView(layout);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }

        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * 给WebView添加交互对象
     */
    protected void addJavascriptInterface(final BrowserWebView webView) {
        // The bridge is installed only when DeviceUtil.hasJellyBeanMr1 returns true; otherwise
        // toAndroid stays null, and onKeyDown, onResume and onActivityResult skip it.
        if (DeviceUtil.hasJellyBeanMr1()) {
            toAndroid = new LoadJavaScriptToAndroid(this, webView);
            toAndroid.setJumpClass(jumpClass);
            // The Handler is bound to the main looper, so the bridge can post title changes to the
            // UI thread.
            toAndroid.setViewTitle(mTemplateTitle, new Handler(getMainLooper()));
            toAndroid.setIdentify(identify);
            toAndroid.setCallBack(new LoadJavaScriptToAndroid.WebCallback() {
                @Override
                public void onBack() {
                    // Pages can ask to go back; when webView.goback returns false, the activity
                    // finishes, the same as in goBack below.
                    if (!webView.goback()) {
                        finish();
                    }
                }
            });
            // Page scripts reach the bridge object under the name "appJs".
            webView.addJavascriptInterface(toAndroid, "appJs");
        }
    }

    private void initData() {
        if (!TextUtils.isEmpty(mCurrentTitle))
            mTemplateTitle.setTitleText(mCurrentTitle);

        if (!TextUtils.isEmpty(extUrl)) {
            // Tabs, newlines and carriage returns are removed from anywhere in the URL, then outer
            // spaces are trimmed, so " a\n/b " becomes "a/b".
            extUrl = extUrl.replaceAll("[\t\n\r]", "").trim();
            // Without POST parameters the page loads by GET with the header inapp=android and is
            // recorded in history; with parameters it is posted instead, sends no such header and
            // is not recorded.
            if (postData == null) {
                if (null != webView) { // 以防出现loadUrl时webView为null
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("inapp", "android");
                    history.add(extUrl);
                    webView.loadUrl(extUrl, extraHeaders);
                }
            } else {
                loadUrlAndPostData(extUrl, postData);
            }
        }
    }

    /**
     * webview post数据
     */
    @SuppressWarnings("deprecation")
    public void loadUrlAndPostData(String url, HashMap<String, String> values) {
        try {
            String tempData = "";
            // Builds "key=value&" for each entry, with only the value URL-encoded; {"a":"b c"}
            // gives "a=b+c&", the trailing "&" is kept, and the pair order follows HashMap
            // iteration.
            for (Map.Entry<String, String> param : values.entrySet()) {
                tempData += (param.getKey() + "="
                        + URLEncoder.encode(param.getValue(), "UTF-8") + "&");
            }
            // post的数据以UTF-8字节提交
            if (null != webView) {
                webView.postUrl(url, tempData.getBytes("UTF-8"));
            }
        } catch (Throwable e) {
            MLog.e("Browser loadUrlAndPostData:" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed first, so it is not left attached to a window that is going
        // away.
        hideLoadingDialog();
        try {
            if (null != webView) {
                // Teardown stops loading, empties the view and the video frame, detaches the web
                // view from its container, and only then destroys it. Nulling the field afterwards
                // makes the null checks in onPause and onKeyDown skip it.
                webView.stopLoading();
                webView.removeAllViews();
                mVideoFull.removeAllViews();
                history.clear();
                if (fl_container != null) {
                    fl_container.removeView(webView);
                    webView.destroy();
                }
                webView = null;
            }
        } catch (Throwable e) {
            MLog.e("link", e.getMessage());
        }
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        super.onPause();
        if (null != webView) {
            webView.onPause();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        // Unlike onPause, this calls webView without a null check, so it depends on onCreate
        // having set the view.
        webView.onResume();
        if (toAndroid != null) {
            toAndroid.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRS_TITLE, mCurrentTitle);
        outState.putString(EXTRS_URL, extUrl);
        outState.putSerializable(EXTRS_PARAMETERS, postData);
        outState.putBoolean(EXTRS_IS_CHANGETITLE, isChangeTitle);
        outState.putBoolean(EXTRS_IS_HIDE_TITLEBAR, isHideTitlebar);
        outState.putString(EXTRS_LOGIN_JUMP, jumpClass);
        outState.putString(EXTRS_IDENTIFY, identify);
        // The web view's own state is saved into the same Bundle as the extras, and
        // onRestoreInstanceState hands that Bundle back to it.
        webView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webView.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle;
        // Only the first key-down event is handled, so holding Back does not step through several
        // pages.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // With a loaded URL, the bridge gets the first chance to handle Back, then web
            // history; with no view or no URL, the activity simply finishes.
            if (null != webView && null != webView.getUrl()) {
                if (toAndroid != null) {
                    isHandle = toAndroid.startBackurl();
                    if (!isHandle)
                        goBack();
                } else
                    goBack();
            } else {
                finish();
            }
            // A handled Back press never reaches super.onKeyDown, so the default Back behaviour is
            // not triggered from here.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void goBack() {
        // Falls back to closing the screen when webView.goback reports that no web history step
        // was taken.
        if (!webView.goback()) {
            finish();
        }
    }

    @Override
    public void onFinish() {
        // When AppManager reports no MainActivity, SplashActivity is started before this screen
        // finishes.
        if (!AppManager.getAppManager().hasActivity(MainActivity.class)) {
            SplashActivity.start(BrowserWebActivity.this);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the web view first, then to the bridge when it exists.
        webView.onActivityResult(requestCode, resultCode, data);
        if (toAndroid != null)
            toAndroid.onActivityResult(requestCode, resultCode, data);
    }

    // 用Context做参数，可以用Application的Context
    public static void startBrowserWebActivity(Context c, String title,
                                               String url) {
        MLog.d("Web url " + url);
        // The short form passes an empty jumpClass and sets both ishidetitlebar and isChangeTitle
        // to true, so the title bar starts hidden.
        startBrowserWebActivity(c, title, url, "", true, true);
    }

    /**
     * @param requestCode startActivityForResult时使用的requestCode，用于处理页面返回结果
     */
    public static void startBrowserWebActivityForResult(Activity c,
                                                        String identify, String title, String url, int requestCode) {
        Intent intent = new Intent(c, BrowserWebActivity.class);
        intent.putExtra(BrowserWebActivity.EXTRS_TITLE, title);
        intent.putExtra(BrowserWebActivity.EXTRS_URL, url);
        intent.putExtra(BrowserWebActivity.EXTRS_IDENTIFY, identify);
        // This form keeps the title fixed and the title bar hidden, and it sets the identify extra
        // so the bridge can tell which caller opened the page.
        intent.putExtra(BrowserWebActivity.EXTRS_IS_CHANGETITLE, false);
        intent.putExtra(BrowserWebActivity.EXTRS_IS_HIDE_TITLEBAR, true);
        c.startActivityForResult(intent, requestCode);
        BaseActivity.overridePendingTransition(c);
    }

    public static void startBrowserWebActivity(Context c, String title,
                                               String url, boolean ishidetitlebar) {
        startBrowserWebActivity(c, title, url, "", ishidetitlebar, true);
    }

    public static void startBrowserWebActivity(Fragment c, String title,
                                               String url, boolean ishidetitlebar) {
        Intent intent = new Intent(c.getContext(), BrowserWebActivity.class);
        intent.putExtra(BrowserWebActivity.EXTRS_TITLE, title);
        intent.putExtra(BrowserWebActivity.EXTRS_URL, url);
        intent.putExtra(BrowserWebActivity.EXTRS_IS_CHANGETITLE, true);
        intent.putExtra(BrowserWebActivity.EXTRS_IS_HIDE_TITLEBAR, ishidetitlebar);
        intent.putExtra(BrowserWebActivity.EXTRS_LOGIN_JUMP, "");
        // The result comes back to the fragment with request code 0.
        c.startActivityForResult(intent, 0);
        BaseActivity.overridePendingTransition(c.getActivity());
    }

    public static void startLoginWeb(Context c, String jumpClass) {
        Intent intent = new Intent(c, BrowserWebActivity.class);
        intent.putExtra(BrowserWebActivity.EXTRS_TITLE, "");
        // The login page always opens with the title bar hidden, and jumpClass is passed on to the
        // bridge through EXTRS_LOGIN_JUMP.
        String url = "http://new.shop.example/login.html?inapp=android";
        intent.putExtra(BrowserWebActivity.EXTRS_URL, url);
        intent.putExtra(BrowserWebActivity.EXTRS_IS_CHANGETITLE, true);
        intent.putExtra(BrowserWebActivity.EXTRS_IS_HIDE_TITLEBAR, true);
        intent.putExtra(BrowserWebActivity.EXTRS_LOGIN_JUMP, jumpClass);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, and only an Activity gets the transition override.
        if (!(c instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        c.startActivity(intent);
        if (c instanceof Activity) {
            BaseActivity.overridePendingTransition((Activity) c);
        }
    }

    /**
     * The full form sets every extra except post data and identify, so pages opened this way
     * always load by GET.
     */
    public static void startBrowserWebActivity(Context c, String title,
                                               String url, String jumpClass, boolean ishidetitlebar,
                                               boolean isChangeTitle) {

        Intent intent = new Intent(c, BrowserWebActivity.class);
        intent.putExtra(BrowserWebActivity.EXTRS_TITLE, title);
        intent.putExtra(BrowserWebActivity.EXTRS_URL, url);
        intent.putExtra(BrowserWebActivity.EXTRS_IS_CHANGETITLE, isChangeTitle);
        intent.putExtra(BrowserWebActivity.EXTRS_IS_HIDE_TITLEBAR, ishidetitlebar);
        intent.putExtra(BrowserWebActivity.EXTRS_LOGIN_JUMP, jumpClass);
        if (!(c instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        c.startActivity(intent);
        if (c instanceof Activity) {
            BaseActivity.overridePendingTransition((Activity) c);
        }
    }
}
