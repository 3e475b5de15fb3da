package com.tencent.qcloud.presentation.presenter.login;

import android.os.Handler;

import com.syvitia.im.core.IMCore;
import com.syvitia.im.core.listener.ApiCallback;
import com.syvitia.im.core.model.LoadingImg;
import com.tencent.qcloud.presentation.presenter.base.LifePresenter;
import com.tencent.qcloud.presentation.viewfeatures.SplashView;

/**
 * Presenter for the splash screen: it picks login or home after a delay and fetches the loading
 * image.
 */
public class SplashPresenter extends LifePresenter {

    private static final String TAG = SplashPresenter.class.getSimpleName();

    SplashView view;
    private Handler handler;

    public SplashPresenter(SplashView view){
        this.view = view;
    }

    public void start(){
        // Handler() binds to the calling thread's Looper, so start() must run on a thread that has
        // one. The one-second navigation is dropped when the presenter is destroyed.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view.isUserLogin()){
                    view.navToHome();
                }else {
                    view.navToLogin();
                }
            }
        },1000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void loadImage() {

        IMCore.getInstance().getSystemModule().getLoadingImage(new ApiCallback<LoadingImg>(getApiRecycler()) {
            @Override
            public void onResult(int retCode, String errMsg, LoadingImg loadingImg) {

                // Only retCode 200 reaches the view. Any failure is dropped and the view keeps its
                // current image.
                if (retCode == 200){
                    view.onLoadImage(loadingImg);
                }
                
            }

        });
    }

}
