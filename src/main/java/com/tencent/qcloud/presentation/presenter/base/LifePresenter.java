/*
 * Ties a presenter to its host Activity's lifecycle and forwards each lifecycle call to any
 * attached child presenters. Module JNI listeners added through addJNIBuss are bound at once,
 * recorded in CallbackInfo entries, and unbound on pause according to a per-entry mode and the
 * presenter-wide flag. onResume rebinds them only when a pause actually unbound something.
 * onDestroy unbinds every entry, recycles pending API callbacks, clears the records and destroys
 * the children, so the host must call these methods in Activity order.
 */
package com.tencent.qcloud.presentation.presenter.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.syvitia.common.AppUtil;
import com.syvitia.common.DeviceUtil;
import com.syvitia.im.core.IMCore;
import com.syvitia.im.core.listener.BussJNIListener;
import com.syvitia.im.core.module.BaseBuss;
import com.syvitia.im.core.module.recyler.DefaultApiRecyler;
import com.syvitia.im.core.module.recyler.IApiRecycler;

import java.util.ArrayList;
import java.util.List;

/**
 * presenter的生命周期管理。
 * <p/>
 * {@link #addJNIBuss(BaseBuss, BussJNIListener) }方法可以动态添加{@link BussJNIListener}模块。
 */
public class LifePresenter implements ILifePresenter{

    private Activity mActivity;
    private Context mAppContext;

    private DefaultApiRecyler mDefaultApiRecyler;

    /**
     * {@link BussJNIListener}回调的记录。当界面退到后台时，按设置解绑回调接口，当界面返回前台时，再重新绑定。
     */
    private List<CallbackInfo> mModuleCallbacks;

    /**
     * 标志通过{@code addModuleCallback}所加入的回调，当{@code Activity}返回到后台时，是否需要解绑及解绑是否恢复，都由此标志处理。
     */
    private boolean mUnbindJniOnPause = true;
    private boolean mHasUnbindOnPause = false;

    protected List<ILifePresenter> mPresenters;

    /**
     * Resolves the context lazily from the Activity through AppUtil, falls back to IMCore's
     * context when that yields null, and caches the result for later calls.
     */
    protected Context getAppContext() {
        if (mAppContext == null) {
            final Activity activity = getActivity();
            mAppContext = AppUtil.getAppContext(activity);
            if (mAppContext == null) {//取不到时直接使用IMCore的context
                mAppContext = IMCore.getInstance().getAppContext();
            }
        }

        return mAppContext;
    }

    private boolean mFreshStart = false;//onCreate时没有保存的状态则为true
    private Activity getActivity() {
        return mActivity;
    }

    @Override
    public <T extends BussJNIListener> void addJNIBuss(BaseBuss<T> module, T listener) {
        addModuleCallback(module, listener, CallbackInfo.UNBIND_DEFAULT);
    }

    @Override
    public <T extends BussJNIListener> void addJNIBuss(BaseBuss<T> module, T listener, boolean isUnbindOnPause) {
        addModuleCallback(module, listener, isUnbindOnPause ? CallbackInfo.UNBIND_TRUE : CallbackInfo.UNBIND_FALSE);
    }

    /**
     * The listener is bound immediately with this presenter as its owner key, then recorded so
     * that pause, resume and destroy can unbind or rebind it later.
     */
    private <T extends BussJNIListener> void addModuleCallback(BaseBuss<T> module, T listener, int unbindJniOnPause) {
        if (mModuleCallbacks == null) {
            mModuleCallbacks = new ArrayList<>();
        }

        module.setJNIListener(this, listener);

        synchronized (mModuleCallbacks) {
            mModuleCallbacks.add(new CallbackInfo(module, listener, unbindJniOnPause));
        }
    }

    /**
     * Rebinds an entry in mode UNBIND_TRUE in all cases, and an entry in mode UNBIND_DEFAULT only
     * while mUnbindJniOnPause is true. This mirrors the pause rule, but it reads the flag's value
     * at resume time, not at pause time.
     */
    private void rebindJNIListener() {
        if (mModuleCallbacks == null || mModuleCallbacks.size() == 0) {
            return;
        }

        synchronized (mModuleCallbacks) {
            for (CallbackInfo callback : mModuleCallbacks) {
                // 决定是否重绑
                if (mUnbindJniOnPause && callback.unbindJniOnPause != CallbackInfo.UNBIND_FALSE
                        || callback.unbindJniOnPause == CallbackInfo.UNBIND_TRUE ) {
                    callback.module.setJNIListener(this, callback.listener);
                }
            }
        }
    }

    private void unbindCallbacks(boolean isOnPause) {
        unbindCallbacks(this, isOnPause);
    }

    /**
     * On pause, an entry is skipped when it is in mode UNBIND_FALSE, or in mode UNBIND_DEFAULT
     * while mUnbindJniOnPause is false. For example, with the flag true, DEFAULT and TRUE entries
     * are unbound and FALSE entries are kept. When isOnPause is false, every entry is unbound.
     */
    private void unbindCallbacks(Object objBind, boolean isOnPause) {
        if (mModuleCallbacks == null || mModuleCallbacks.size() == 0) {
            return;
        }

        synchronized (mModuleCallbacks) {
            for (CallbackInfo callback : mModuleCallbacks) {
                // 决定是否解绑
                if (isOnPause && (!mUnbindJniOnPause || callback.unbindJniOnPause == CallbackInfo.UNBIND_FALSE)
                        && callback.unbindJniOnPause != CallbackInfo.UNBIND_TRUE) {
                    continue;
                }

                callback.module.unBussJNIListener(objBind);
                // The flag changes only when at least one entry is unbound. A non-pause unbind
                // clears it, so a later onResume will not rebind.
                mHasUnbindOnPause = isOnPause;
            }
        }
    }

    /**
     * Unbinds every recorded listener from the given owner key, ignoring the per-entry modes.
     */
    public void unbindCallbacks(Object objBind) {
        unbindCallbacks(objBind, false);
    }

    @Override
    public void setUnbindJNIOnPause(boolean isOnPauseByUn) {
        mUnbindJniOnPause = isOnPauseByUn;
    }

    /**
     * Double-checked creation: the outer null check avoids locking once the recycler exists, and
     * the inner check stops two threads from creating it twice.
     */
    @Override
    public IApiRecycler getApiRecycler() {
        if (mDefaultApiRecyler == null) {
            synchronized (this) {
                if (mDefaultApiRecyler == null) {
                    mDefaultApiRecyler = new DefaultApiRecyler();
                }
            }
        }

        return mDefaultApiRecyler;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(mPresenters!=null){
            for(ILifePresenter presenter : mPresenters){
                presenter.onSaveInstanceState(outState);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if(mPresenters!=null){
            for(ILifePresenter presenter : mPresenters){
                presenter.onRestoreInstanceState(savedInstanceState);
            }
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        mFreshStart = savedInstanceState == null;
        if(mPresenters!=null){
            for(ILifePresenter presenter : mPresenters){
                presenter.onCreate(activity, savedInstanceState);
            }
        }
        // Runs after the child presenters are created, so a subclass override can rely on them.
        regBussListener();
    }

    /**
     * Empty hook that subclasses override to subscribe to module services.
     */
    public void regBussListener(){
        // 订阅模块数据相应的服务
    }


    @Override
    public void onResume() {
        // Skips rebinding when the last pause unbound nothing, for example when every entry is in
        // mode UNBIND_FALSE.
        if (mHasUnbindOnPause) {
            // 退到后台时解绑过的回调，在返回界面时重新绑定
            rebindJNIListener();
        }
        if(mPresenters!=null){
            for(ILifePresenter presenter : mPresenters){
                presenter.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        // Listeners are unbound before the children pause, and onResume rebinds before the
        // children resume.
        unbindCallbacks(true);
        if (mPresenters != null) {
            for(ILifePresenter presenter : mPresenters){
                presenter.onPause();
            }
        }
    }

    private boolean mIsDestroy = false;
    public boolean isDestroy(){
        return mIsDestroy;
    }

    @Override
    public void onDestroy() {
        // Marked first, so that isDestroy already reports true while the cleanup below is running.
        mIsDestroy = true;
        // Passing false unbinds every entry whatever its mode, because the owner is going away for
        // good.
        unbindCallbacks(false);

        if (mDefaultApiRecyler != null) {
            mDefaultApiRecyler.recycleApiCallbacks();
        }

        if (mModuleCallbacks != null) {
            synchronized (mModuleCallbacks) {
                // Cleared after unbinding, so a later onResume finds nothing to rebind.
                mModuleCallbacks.clear();
            }
        }

        if(mPresenters!=null){
            for(ILifePresenter presenter : mPresenters){
                presenter.onDestroy();
            }
            // The children are dropped after their own onDestroy, so later lifecycle calls no
            // longer reach them.
            mPresenters.clear();
        }
    }

    @Override
    public void addPresenter(ILifePresenter presenter) {
        if(mPresenters==null){
            mPresenters = new ArrayList<>();
        }
        mPresenters.add(presenter);
    }

    @Override
    public void removePresenter(ILifePresenter presenter) {
        if(mPresenters!=null){
            mPresenters.remove(presenter);
        }
    }

    /**
     * The result comes from the device's network-online check on the application context; no login
     * state is read here.
     */
    protected boolean isLogined(){
        return DeviceUtil.isNetworkOnline(getAppContext());
    }

    /**
     * Records one listener binding. UNBIND_DEFAULT follows mUnbindJniOnPause, UNBIND_TRUE always
     * unbinds on pause, and UNBIND_FALSE never does.
     */
    private static class CallbackInfo {
        static final int UNBIND_DEFAULT = 0;
        static final int UNBIND_TRUE  = 1;
        static final int UNBIND_FALSE = 2;

        BussJNIListener listener;
        BaseBuss        module;

        int             unbindJniOnPause = UNBIND_DEFAULT;

        CallbackInfo(BaseBuss module, BussJNIListener listener, int unbindJniOnPause) {
            this.module = module;
            this.listener = listener;
            this.unbindJniOnPause = unbindJniOnPause;
        }
    }
}
