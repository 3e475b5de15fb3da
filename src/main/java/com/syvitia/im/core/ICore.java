/*
 * Public face of the IM core. It offers lifecycle calls, registration of listeners told when a
 * module is created, and getters for the system, contact, database and dynamic modules.
 * IMCore.getInstance hands it out, backed by CoreModule.
 */
package com.syvitia.im.core;

import android.content.Context;

import com.syvitia.im.core.listener.IModuleLife;
import com.syvitia.im.core.module.contact.ContactModule;
import com.syvitia.im.core.module.sns.DynamicModule;
import com.syvitia.im.core.module.system.DbModule;
import com.syvitia.im.core.module.system.SystemModule;

public interface ICore {

    Context getAppContext();

    /**
     * 初始化
     */
    void init(Context context);

    /**
     * CoreModule implements this as a no-op.
     */
    void start();

    /**
     * 重置数据缓存
     */
    void reset();

    /**
     * 注册模块创建侦听
     */
    void registerModuleListenter(IModuleLife moduleLife);

    /**
     * 用户模块
     */
    SystemModule getSystemModule();

    /**
     * 好友模块
     */
    ContactModule getContactModule();

    /**
     * 数据库模块，要确保接口功能都在异步线程操作
     */
    DbModule getDbModule();

    /**
     * 动态朋友圈
     */
    DynamicModule getDynamicModule();


}
