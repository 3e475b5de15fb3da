/*
 * Runs once per process before any activity starts. It keeps the application context in a static
 * field and hands it to the toast, log, file, IM, image and foreground helpers, then starts push
 * handling. Everything reached through getContext() depends on onCreate having run.
 */
package com.store.screen;

import android.app.Application;
import android.content.Context;

import com.syvitia.app.common.utils.FileUtil;
import com.syvitia.common.MLog;
import com.syvitia.common.ToastUtil;
import com.syvitia.im.core.IMCore;
import com.store.screen.utils.Foreground;
import com.store.screen.utils.PushUtil;
import com.store.screen.utils.img.ImageOptions;

/**
 * The application: keeps the context for the static getContext() callers and does the set-up the
 * screens rely on before the first one starts.
 */
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The contexts come first: the image loader's cache paths are read through FileUtil.
        ToastUtil.setContext(context);
        MLog.setContext(context);
        FileUtil.setContext(context);
        IMCore.getInstance().init(context);
        ImageOptions.initImageLoader(context);
        Foreground.init(this);
        // Loading PushUtil registers its message observer.
        PushUtil.getInstance();
    }

    /**
     * Null until onCreate has set it.
     */
    public static Context getContext() {
        return context;
    }
}
