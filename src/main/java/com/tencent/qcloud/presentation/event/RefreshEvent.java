/*
 * A lazily created singleton Observable that tells observers to reload everything. It carries no
 * data, so update receives null.
 */
package com.tencent.qcloud.presentation.event;

import java.util.Observable;

/**
 * 刷新事件：会话数据需要整体重新加载时（如重新登录后）通知订阅者
 */
public class RefreshEvent extends Observable {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile RefreshEvent instance;

    private RefreshEvent() {
    }

    public static RefreshEvent getInstance() {
        if (instance == null) {
            synchronized (RefreshEvent.class) {
                if (instance == null) {
                    instance = new RefreshEvent();
                }
            }
        }
        return instance;
    }

    public void onRefresh() {
        setChanged();
        notifyObservers();
    }
}
