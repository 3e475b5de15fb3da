/*
 * Loads the home screen data through the core system module and passes the asynchronous result to
 * a MainView. Code 200 goes to onRefresh and every other code goes to onLoadFail, so the view
 * learns of the outcome only through the callback.
 */
package com.store.screen.ui.main.presenter;

import com.syvitia.im.core.IMCore;
import com.syvitia.im.core.listener.ApiCallback;
import com.syvitia.im.core.model.HomeBean;
import com.tencent.qcloud.presentation.presenter.base.LifePresenter;

public class MainPresenter extends LifePresenter {
    private MainView view;
    public MainPresenter(MainView view){
        this.view = view;
    }

    /**
     * Returns whatever loadHomeData returns right away. Only code 200 counts as success; any other
     * code, for example 500, goes to onLoadFail with the message it came with.
     */
    public HomeBean loadData() {
        return IMCore.getInstance().getSystemModule().loadHomeData(
                new ApiCallback<HomeBean>(getApiRecycler()) {
                    @Override
                    public void onResult(int code, String message, HomeBean data) {
                        if (code == 200) {
                            view.onRefresh(data);
                        } else {
                            view.onLoadFail(code, message);
                        }
                    }
                }
        );
    }

    public interface MainView {
        void onRefresh(HomeBean homeBean);
        void onLoadFail(int code, String msg);
    }
}
