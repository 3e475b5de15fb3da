/*
 * Base for the app's support-library fragments: it drives one presenter through create, resume,
 * pause, save, restore and destroy. getSupportPresenter builds that presenter lazily from
 * bindPresenter, falls back to a plain LifePresenter, and folds in any presenters that
 * addPresenter queued before it existed. It also provides a reusable loading dialog, status-bar
 * tinting through the host activity, network and login checks, analytics page tracking and
 * permission-result forwarding. Helpers that need the activity go through getSafeActivity, which
 * yields null once the host is finishing.
 */
package com.store.screen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvitia.common.DeviceUtil;
import com.syvitia.common.DisplayUtil;
import com.syvitia.common.ToastUtil;
import com.syvitia.im.core.listener.BussJNIListener;
import com.syvitia.im.core.module.BaseBuss;
import com.syvitia.im.core.module.recyler.IApiRecycler;
import com.store.screen.R;
import com.store.screen.ui.account.LoginMng;
import com.store.screen.ui.view.IStatusBarTint;
import com.store.screen.utils.WidgetUtil;
import com.store.screen.utils.permission.PermissionsManager;
import com.tencent.qcloud.presentation.presenter.base.ILifePresenter;
import com.tencent.qcloud.presentation.presenter.base.LifePresenter;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public abstract class BaseFragment<T extends ILifePresenter> extends Fragment {

    /**
     * True only when onCreate received no saved state, meaning the fragment was created fresh
     * rather than restored; isConnectNet uses it to decide whether to toast.
     */
    private boolean freshStart = false;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        freshStart = savedInstanceState == null;

        FragmentActivity activity = getActivity();
        getSupportPresenter().onCreate(activity, savedInstanceState);
        if(mPresenters != null) {
            for(ILifePresenter presenter : mPresenters) {
                presenter.onCreate(activity, savedInstanceState);
            }
        }
    }

    /**
	 *fragment the handling of the end.<br/>
	 */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subclass cleanup runs first. The wait dialog is then dismissed, and the presenter is
        // destroyed and dropped, so any later getSupportPresenter call would bind a new one.
        onFinish();
        // Hiding skips the getString lookup in showWaitDlg(int, boolean), so this call needs no
        // string resource.
        showWaitDlgDefault(false);
        mDlgWait = null;
        getSupportPresenter().onDestroy();
        mPresenter = null;
        if(mPresenters != null) {
            for(ILifePresenter presenter : mPresenters) {
                presenter.onDestroy();
            }
            mPresenters.clear();
        }
     }
    
	/**
	 * Sets the opacity of a view's background by clamping alpha into 0..1 and scaling it to the
	 * drawable's 0..255 range; a null view or background is ignored.
	 */
	protected void setViewAlpha(View mTitleBarBk, float alpha) {
		if (null != mTitleBarBk) {
			Drawable background = mTitleBarBk.getBackground();
			if (null != background) {
				// mutate gives this view its own drawable state, so the alpha change does not also
				// fade other views that share the same background resource.
				background = background.mutate();
				if (alpha > 1f) {
					alpha = 1f;
				} else if (alpha < 0f) {
					alpha = 0f;
				}

				// Example: 0.5 gives Math.round(127.5) = 128, and an input of 1.3 is clamped first
				// and gives 255.
				int al = Math.round(255 * alpha);
				background.setAlpha(al);
			}
		}
	}
    
    @Override
    public void onResume() {
        super.onResume();
        getSupportPresenter().onResume();
        if (mPresenters != null) {
            for (ILifePresenter presenter : mPresenters) {
                presenter.onResume();
            }
        }
        // Page tracking is keyed by the concrete subclass name, and onPause ends the same key.
        MobclickAgent.onPageStart(getClass().getName());
    }
    @Override
    public void onPause() {
        super.onPause();
        getSupportPresenter().onPause();
        if (mPresenters != null) {
            for (ILifePresenter presenter : mPresenters) {
                presenter.onPause();
            }
        }
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportPresenter().onSaveInstanceState(outState);
        if (mPresenters != null) {
            for (ILifePresenter presenter : mPresenters) {
                presenter.onSaveInstanceState(outState);
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        getSupportPresenter().onRestoreInstanceState(savedInstanceState);
        if (mPresenters != null) {
            for (ILifePresenter presenter : mPresenters) {
                presenter.onRestoreInstanceState(savedInstanceState);
            }
        }
    }
	
	/**
	 * Whether the fragment may be finished<br/>
	 * 
	 * @return true if it may be finished
	 */
    public boolean isFinish(){
    	// By default the host may finish at once; WebFragment overrides this to use back presses
    	// for web history.
    	return true;
    } 

    protected void onFinish() {
    }

    /**
     * set the status bar color
     * @param colorResID
     */
    public void setStatusBarResource(@ColorRes int colorResID){
        // Uses the host's own IStatusBarTint implementation when it has one and otherwise falls
        // back to WidgetUtil on the window; nothing happens when the activity is gone or
        // finishing.
        Activity activity = getSafeActivity();
        if(activity != null) {
            if(activity instanceof IStatusBarTint) {
                ((IStatusBarTint)activity).setStatusBarResource(colorResID);
            } else {
                WidgetUtil.setStatusBarResource(activity, activity.getWindow(), colorResID);
            }
        }
    }

    /**
     * Recovery status bar default
     */
    public void setStatusBarColorDefault() {
        Activity activity = getSafeActivity();
        // Unlike setStatusBarResource, this has no fallback, so hosts without IStatusBarTint keep
        // their current color.
        if (activity != null && activity instanceof IStatusBarTint) {
            ((IStatusBarTint) activity).setStatusBarColorDefault();
        }
    }

    /**
     * Hook for subclasses. When T is narrower than ILifePresenter, they must return one here,
     * because the LifePresenter fallback is cast to T unchecked and fails with a
     * ClassCastException where it is used as that type.
     */
    protected T bindPresenter() {
        return null;
    }

    private ILifePresenter mPresenter;
    private List<ILifePresenter> mPresenters;
    /**
     * Double-checked lazy creation under the fragment's monitor: the first caller binds the
     * presenter, moves every queued presenter from mPresenters into it and then nulls the list, so
     * later additions go straight to the presenter.
     */
    protected final T getSupportPresenter() {
        if (mPresenter == null) {
            synchronized (this) {
                if (mPresenter == null) {
                    mPresenter = bindPresenter();
                    if (mPresenter == null) {
                        mPresenter = new LifePresenter();
                    }
                }
                if(mPresenters != null) {
                    for(ILifePresenter presenter : mPresenters) {
                        mPresenter.addPresenter(presenter);
                    }
                    mPresenters = null;
                }
            }
        }
        return (T) mPresenter;
    }

    /**
     * Before the main presenter exists, child presenters are queued and handed over on the first
     * getSupportPresenter call; after that they are attached directly.
     */
    protected void addPresenter(ILifePresenter presenter) {
        if(mPresenter != null) {
            mPresenter.addPresenter(presenter);
        } else {
            if(mPresenters == null) {
                mPresenters = new ArrayList<>();
            }
            mPresenters.add(presenter);
        }
    }

    protected void removePresenter(ILifePresenter presenter) {
        if(mPresenter != null) {
            mPresenter.removePresenter(presenter);
        } else if(mPresenters != null) {
            mPresenters.remove(presenter);
        }
    }

    public IApiRecycler getSupportApiRecycler() {
        return getSupportPresenter().getApiRecycler();
    }

    public void addJNIBuss(BaseBuss buss, BussJNIListener bussJNIListener) {
        getSupportPresenter().addJNIBuss(buss, bussJNIListener);
    }

    public void setUnbindJNIOnPause(boolean isOnPauseByUn) {
        getSupportPresenter().setUnbindJNIOnPause(isOnPauseByUn);
    }

    /**
     * A single dialog is reused across shows; onDestroy dismisses it and clears the reference.
     */
    protected Dialog mDlgWait;
    public void showWaitDlg(String strMsg, boolean bShow) {
        Activity activity = getActivity();
        if (bShow && activity != null) {
            if (mDlgWait == null) {
                mDlgWait = new Dialog(activity, R.style.TransDialog);
            }

            // On every show, a fresh layout with a centered 100 dp loading GIF replaces the dialog
            // content, and back presses can cancel the dialog but outside touches cannot.
            RelativeLayout rl = new RelativeLayout(activity);
            rl.setGravity(Gravity.CENTER);
            GifImageView gv = new GifImageView(activity);
            int w = DisplayUtil.dp2px(100);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,w);
            gv.setLayoutParams(params);
            gv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            gv.setImageResource(R.drawable.ic_loading_gif);
            rl.addView(gv);

            mDlgWait.setContentView(rl);
            mDlgWait.setCancelable(true);
            mDlgWait.setCanceledOnTouchOutside(false);
            mDlgWait.show();

        } else {
            // Hiding, or showing while no activity is attached, dismisses any existing dialog.
            if (mDlgWait != null) {
                mDlgWait.dismiss();
            }
        }
    }

    public void showWaitDlg(int strRes, boolean bShow) {
        // The string is resolved only when showing, so hiding needs no attached context.
        String msg = null;
        if (bShow) {
            msg = getString(strRes);
        }
        showWaitDlg(msg, bShow);
    }

    public void showWaitDlgDefault(boolean bShow) {
        showWaitDlg(R.string.msg_waiting, bShow);
    }

    /**
     * Whether the network is connected
     * @return true is connected otherwise is false
     */
    protected boolean isConnectNet(boolean showTip) {
        // Returns false when offline; the toast appears only if showTip is set and the fragment
        // was not restored from saved state.
        if (!DeviceUtil.isNetworkOnline(getSafeActivity())) {
            if (showTip&&freshStart) {
                ToastUtil.showMessage(R.string.common_txt_neterror);
            }
            return false;
        }
        return true;
    }

    /**
     * Determine user login
     *
     * @param isJunpLogin Whether jump to login line
     * @return true Has login false no login
     */
    protected boolean isUserLogin(boolean isJunpLogin) {
        return LoginMng.getInstance(getSafeActivity()).isUserLogin(isJunpLogin);
    }

    protected boolean isUserLogin(boolean isJunpLogin,String jumpClass) {
        return LoginMng.getInstance(getSafeActivity()).isUserLogin(isJunpLogin,jumpClass);
    }

    /**
     * gets the parent activity associated with the entrustment fragments<br/>
     * 
     * Note: This returns null when the activity is missing or finishing<br/>
     * 
     * @return BaseActivity maybe is null
     */
    protected BaseActivity getSafeActivity() {
        // The cast assumes the host is a BaseActivity; any other host throws ClassCastException.
        BaseActivity activity = (BaseActivity) super.getActivity();
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the permissions and grant results to the shared PermissionsManager; requestCode
        // is not consulted and the base implementation is not called.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to set the support Fragment's private mChildFragmentManager field to
            // null after detach; if no field has that name, the lookup fails and a
            // RuntimeException is thrown.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void setCurrentItem(int item) {

    }

    /**
     * WebFragment.initView hands this container to BrowserWebView, so setVideoFrame must be called
     * before the view is created to take effect.
     */
    protected FrameLayout mVideoFrame;

    public void setVideoFrame(FrameLayout mFullscreenContainer) {
        mVideoFrame = mFullscreenContainer;
    }

}
