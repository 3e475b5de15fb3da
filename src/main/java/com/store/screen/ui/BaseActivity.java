/*
 * Centralizes lifecycle plumbing for screens. Each activity joins an app-wide activity list,
 * drives a lazily created lifecycle presenter through create, resume, pause, state save, restore
 * and destroy, reports page views to analytics and push, and manages one reusable loading dialog.
 * Teardown runs once through onFinishState, whichever of finish or onDestroy comes first.
 * Subclasses choose their presenter in bindPresenter; presenters added before it exists are queued
 * and handed over on first access. It also offers status bar tinting, network and login checks,
 * and forwards permission results.
 */
package com.store.screen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvitia.common.DeviceUtil;
import com.syvitia.common.DisplayUtil;
import com.syvitia.common.ToastUtil;
import com.syvitia.common.UIUtil;
import com.syvitia.im.core.listener.BussJNIListener;
import com.syvitia.im.core.module.BaseBuss;
import com.syvitia.im.core.module.recyler.IApiRecycler;
import com.store.screen.R;
import com.store.screen.ui.account.LoginMng;
import com.store.screen.ui.add.SearchFriendActivity;
import com.store.screen.ui.contact.SearchContactActivity;
import com.store.screen.ui.main.MainActivity;
import com.store.screen.ui.view.IStatusBarTint;
import com.store.screen.utils.AppManager;
import com.store.screen.utils.WidgetUtil;
import com.store.screen.utils.permission.PermissionsManager;
import com.tencent.qcloud.presentation.presenter.base.ILifePresenter;
import com.tencent.qcloud.presentation.presenter.base.LifePresenter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public abstract class BaseActivity<T extends ILifePresenter> extends FragmentActivity implements IStatusBarTint {

    /**
     * Root presenter, built on the first getSupportPresenter call and null until then.
     */
    private ILifePresenter mPresenter;
    /**
     * Holds presenters added before the root exists; it is drained and set to null when the root
     * is built.
     */
    private List<ILifePresenter> mPresenters;
    /**
     * Guards onFinishState so teardown runs once, even though both finish and onDestroy call it.
     */
    private boolean mIsFinished = false;

    protected Dialog mDlgWait;
    /**
     * True only when the activity started without saved state; isConnectNet shows its toast only
     * then.
     */
    private boolean mFreshStart = false;
    private boolean isPause = false;

    protected boolean mAppOnForeground = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // A restore after a configuration change passes a non-null bundle, which leaves this
        // false.
        mFreshStart = savedInstanceState == null;

        // Builds the presenter here at the latest, so any queued presenters are attached before
        // later lifecycle callbacks reach it.
        getSupportPresenter().onCreate(this,savedInstanceState);

        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void setContentView(int layoutResID) {

        super.setContentView(layoutResID);
    }

    @Override
    public void finish() {
        AppManager.getAppManager().removeActivity(this);
        super.finish();
        // Tears down at finish instead of waiting for onDestroy; the guard flag makes the later
        // onDestroy call do nothing.
        onFinishState();
        // Main, search-contact and search-friend screens, and subclasses of the two search
        // screens, close with the default animation; all others slide out to the right.
        if (checkTranstion()) {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    private boolean checkTranstion(){
        return !(this instanceof MainActivity) &&
                !(SearchContactActivity.class.isAssignableFrom(this.getClass())) &&
                !(SearchFriendActivity.class.isAssignableFrom(this.getClass()));
    }

    /**
     * Static helper for callers that start an activity; it applies the matching
     * slide-in-from-right enter animation.
     */
    public static void overridePendingTransition(Activity act) {
        act.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
        onFinishState();
    }

    protected boolean isFinished() {
        return mIsFinished;
    }

    /**
     * Order: subclass hook, dialog dismissal, dropping the dialog reference, then presenter
     * onDestroy.
     */
    private void onFinishState() {
        if (mIsFinished) {
            return;
        }
        mIsFinished = true;

        onFinish();

        // With bShow false this only dismisses an existing dialog.
        showWaitDlgDefault(false);
        mDlgWait = null;
        getSupportPresenter().onDestroy();
    }

    protected void onFinish() {

    }

    @Override
    public void onResume() {
        // Set before super so that isPause already reports false while the rest of resume runs.
        isPause = false;
        super.onResume();
        setStatusBarColorDefault();
        getSupportPresenter().onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        isPause = true;
        super.onPause();
        getSupportPresenter().onPause();

        // Hides the soft keyboard of the focused view when the screen loses the foreground.
        UIUtil.closeSoftInput(getCurrentFocus());
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportPresenter().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        getSupportPresenter().onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Goes straight to the root presenter if it exists; otherwise the presenter waits in the queue
     * until getSupportPresenter builds the root.
     */
    public void addPresenter(ILifePresenter presenter) {
        if (mPresenter != null) {
            mPresenter.addPresenter(presenter);
        } else {
            if (mPresenters == null) {
                mPresenters = new ArrayList<ILifePresenter>();
            }
            mPresenters.add(presenter);
        }
    }

    /**
     * Returning null here makes getSupportPresenter fall back to a plain LifePresenter.
     */
    protected T bindPresenter(){
        return null;
    }

    public final T getSupportPresenter(){
        if (mPresenter == null) {
            // Checked again inside the lock, so two callers cannot both build a root.
            synchronized (this) {
                if (mPresenter == null) {
                    mPresenter = bindPresenter();
                    if (mPresenter == null) {
                        mPresenter = new LifePresenter();
                    }
                    if (mPresenters != null) {
                        for (ILifePresenter presenter : mPresenters) {
                            // Skips a queued presenter that is itself the bound root, so it is not
                            // added to itself.
                            if (presenter != mPresenter) {
                                mPresenter.addPresenter(presenter);
                            }
                        }
                        mPresenters = null;
                    }
                }
            }
        }
        // When bindPresenter returned null the object is a LifePresenter, so a caller that expects
        // a narrower T gets a ClassCastException at its assignment.
        return (T)mPresenter;
    }

    public IApiRecycler getSupportApiRecycler(){
        return getSupportPresenter().getApiRecycler();
    }

    public void addJNIBuss(BaseBuss buss,BussJNIListener listener){
        getSupportPresenter().addJNIBuss(buss, listener);
    }

    public void setUnbindJNIOnPause(boolean isOnPauseByUn){
        getSupportPresenter().setUnbindJNIOnPause(isOnPauseByUn);
    }

    //show dialog
    public void showWaitDlg(int strMsg, final boolean bShow) {
        // The resource id is resolved only when showing; hiding passes a null message.
        String msg = null;
        if (bShow) {
            msg = getString(strMsg);
        }
        showWaitDlg(msg, bShow);
    }


    public void showWaitDlg(final String strMsg, final boolean bShow){
        showWaitDlg(strMsg,bShow,true);
    }

    public void showWaitTopDlg(final String strMsg, final boolean bShow) {
        // Cancelable, with the top flag set.
        showWaitDlg(strMsg,true,true,bShow,null);
    }

    /**
     * 显示dialog
     * @param strMsg
     * @param bShow
     * @param isCancel show dialog can cancel
     */
    public void showWaitDlg(final String strMsg, final boolean bShow , final boolean isCancel){
        // The arguments are reordered: isCancel goes to the cancelable slot and bShow to the show
        // slot of the five-argument overload.
        showWaitDlg(strMsg,isCancel,false,bShow,null);
    }

    public void showWaitDlg(final String strMsg, final boolean bShow,DialogInterface.OnKeyListener onKeyListener) {
        showWaitDlg(strMsg,true,false,bShow,onKeyListener);
    }

    public void showWaitDlg(final String strMsg, final boolean cancelable, final boolean top, final boolean bShow, DialogInterface.OnKeyListener onKeyListener) {
        // A finishing activity never shows the dialog; the request falls through to the dismiss
        // branch.
        if (bShow && !isFinishing()) {
            // One dialog instance is reused: created once, its content is rebuilt with a 100dp
            // loading GIF on every show, and hiding dismisses it but keeps the instance.
            if (mDlgWait == null) {
                mDlgWait = new Dialog(this,R.style.TransDialog);
            }
            RelativeLayout layout = new RelativeLayout(this);
            layout.setGravity(Gravity.CENTER);

            GifImageView imageView = new GifImageView(this);
            int dp = DisplayUtil.dp2px(100f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp, dp);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(R.drawable.ic_loading_gif);
            layout.addView(imageView);

            // Set on every show, so passing null clears a key listener left by an earlier call.
            mDlgWait.setOnKeyListener(onKeyListener);
            mDlgWait.setContentView(layout);
            mDlgWait.setCancelable(cancelable);
            // Touches outside never cancel the dialog, even when it is cancelable; only the back
            // key can.
            mDlgWait.setCanceledOnTouchOutside(false);
            mDlgWait.show();
        } else {
            if (mDlgWait != null) {
                mDlgWait.dismiss();
            }
        }
    }

    public boolean isShowDialoging() {
        return mDlgWait != null && mDlgWait.isShowing();
    }

    public void showWaitDlgDefault(final boolean bShow) {
        showWaitDlg(R.string.msg_waiting, bShow);
    }

    public void showWaitDlgDefault(final boolean bShow,boolean isCancel) {
        // Unlike the one-argument version, this resolves the string even when hiding.
        showWaitDlg(getString(R.string.msg_waiting), bShow,isCancel);
    }


    @Override
    public boolean hasTranslucentStatusBar() {
        return true;
    }

    @ColorRes
    @Override
    public int getStatusBarColorId() {
        return R.color.skin_color_statusbar;
    }

    @Override
    public void setStatusBarResource(@ColorRes int colorResID){
        // Any error raised while tinting is caught and ignored.
        try {
            if (hasTranslucentStatusBar()) {
                WidgetUtil.setStatusBarResource(this, getWindow(),colorResID);
            }
        } catch (Throwable e) {

        }
    }


    @Override
    public void setStatusBarColorDefault(){
        if (hasTranslucentStatusBar()) {
            // Not wrapped like setStatusBarResource, so an error here propagates into onResume.
            WidgetUtil.setStatusBarResource(this, getWindow(),getStatusBarColorId());
        }
    }

    protected boolean isConnectNet(boolean showTip) {
        if (!DeviceUtil.isNetworkOnline(this)) {
            // Returns false whenever offline; the toast appears only if requested and the activity
            // started fresh.
            if (showTip && mFreshStart ) {
                ToastUtil.showMessage(R.string.common_txt_neterror);
            }
            return false;
        }else{
            return true;
        }
    }

    public boolean isUserLogin(boolean isJunpLogin){
        return LoginMng.getInstance(this).isUserLogin(isJunpLogin);
    }

    protected boolean isUserLogin(boolean isJunpLogin,final String jumpClass){
        return LoginMng.getInstance(this).isUserLogin(isJunpLogin, jumpClass);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only forwards the result to the permissions manager; super is not called.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    public boolean isPause(){
        return isPause;
    }
}
