/*
 * Callbacks a splash presenter makes to send the app to the main or login screen and to show a
 * loading image; isUserLogin lets the presenter ask the screen about login.
 */
package com.tencent.qcloud.presentation.viewfeatures;

import com.syvitia.im.core.model.LoadingImg;

/**
 * The splash screen as its presenter sees it.
 */
public interface SplashView {

    /**
     * A saved account: log in and open the main screen.
     */
    void navToHome();

    /**
     * No saved account.
     */
    void navToLogin();

    boolean isUserLogin();

    /**
     * A fresh loading image from the server.
     */
    void onLoadImage(LoadingImg data);
}
