/*
 * Defines the lifecycle contract for a presenter. The host forwards Activity creation, resume,
 * pause, destroy and state-saving calls to it. Child presenters can be attached so that they
 * receive the same calls. Module JNI listeners registered through it can be unbound while the
 * screen is in the background and bound again when it returns.
 */
package com.tencent.qcloud.presentation.presenter.base;

import android.app.Activity;
import android.os.Bundle;

import com.syvitia.im.core.listener.BussJNIListener;
import com.syvitia.im.core.module.BaseBuss;
import com.syvitia.im.core.module.recyler.IApiRecycler;

/**
 * presenter 的生命管理接口
 */
public interface ILifePresenter {

    /**
     * 添加模块化的jni回调，并自动管理回调接口的重设：
     * 当界面退到后台时，如果{@link #setUnbindJNIOnPause(boolean)}设置为{@code true}，将解绑回调接口，当界面返回前台时再重新绑定。
     */
    public <T extends BussJNIListener> void addJNIBuss(BaseBuss<T> module, T listener);

    /**
     * 添加模块化的jni回调，并自动管理回调接口的重设。
     *
     * @param isUnbindOnPause {@code true}时，无论{@link #setUnbindJNIOnPause(boolean)}如何设置，界面退到后台时都解绑这回调；
     * {@code false}时，界面退到后台时不解绑这回调
     */
    public <T extends BussJNIListener> void addJNIBuss(BaseBuss<T> module, T listener, boolean isUnbindOnPause);

    /**
     * Sets the presenter-wide default for listeners added without an explicit flag, deciding
     * whether they are unbound when the screen goes to the background.
     */
    public void setUnbindJNIOnPause(boolean isOnPauseByUn);

    public void addPresenter(ILifePresenter presenter);

    public void removePresenter(ILifePresenter presenter);

    public IApiRecycler getApiRecycler();

    public void onSaveInstanceState(Bundle outState);

    public void onRestoreInstanceState(Bundle savedInstanceState);

    public void onCreate(Activity activity, Bundle savedInstanceState);

    public void onResume();

    public void onPause();

    public void onDestroy();
}
