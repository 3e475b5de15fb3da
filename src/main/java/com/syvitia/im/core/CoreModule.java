/*
 * Keeps one instance per module class, built on first request by reflection. The class is
 * instantiated, given this core through onCreate, cached, and then announced to listeners
 * registered for that exact class. Listeners are keyed by the type argument of their first generic
 * interface. reset destroys and drops cached modules so the next getter builds fresh ones, while
 * both reset methods leave mdlMapNoClear untouched. init should run before modules are used, since
 * getAppContext returns null until then.
 */
package com.syvitia.im.core;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.syvitia.im.core.listener.IImageCacheProxy;
import com.syvitia.im.core.listener.IModuleLife;
import com.syvitia.im.core.module.BaseModule;
import com.syvitia.im.core.module.contact.ContactModule;
import com.syvitia.im.core.module.sns.DynamicModule;
import com.syvitia.im.core.module.system.DbModule;
import com.syvitia.im.core.module.system.SystemModule;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unused")
class CoreModule implements IInterCore {

    private Context mContext;

    private ConcurrentHashMap<Class<? extends BaseModule>, BaseModule> mdlMap = new ConcurrentHashMap<Class<? extends BaseModule>, BaseModule>();
    private ConcurrentHashMap<Class<? extends BaseModule>, BaseModule> mdlMapNoClear = new ConcurrentHashMap<Class<? extends BaseModule>, BaseModule>();
    /**
     * ArrayMap is not thread-safe, so every access is made while synchronized on this map.
     */
    private ArrayMap<Class<? extends BaseModule>, ArrayList<IModuleLife>> mModuleListener = new ArrayMap<Class<? extends BaseModule>, ArrayList<IModuleLife>>();
    private IImageCacheProxy mImageCacheProxy;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void start() {
    }


    @Override
    public Context getAppContext() {
        return mContext;
    }

    @Override
    public void reset() {
        // This holds the same lock that module creation uses, so a new module cannot be cached
        // while the map is being torn down.
        synchronized (mdlMap) {
            for (BaseModule temp : mdlMap.values()) {
                temp.onDestory();
            }
            mdlMap.clear();
        }
        System.gc();
    }

    @Override
    public void reset(Class<? extends BaseModule> cls) {
        synchronized (mdlMap) {
            BaseModule mdl = mdlMap.remove(cls);
            if (mdl != null) {
                mdl.onDestory();
            }
        }
    }

    /**
     * 注册模块创建侦听
     */
    @Override
    public void registerModuleListenter(IModuleLife moduleLife) {
        Class<? extends BaseModule> mdlClz = null;
        try {
            // A listener implementing IModuleLife<ContactModule> yields ContactModule.class. In
            // three cases mdlClz stays null and the listener is not registered: the first
            // interface is not parameterized, its argument is not a plain class, or there is no
            // interface at all (the index exception is caught).
            Type gSuper = moduleLife.getClass().getGenericInterfaces()[0];
            if (gSuper instanceof ParameterizedType) {
                Type type = ((ParameterizedType) gSuper).getActualTypeArguments()[0];
                if (type instanceof Class<?>) {
                    mdlClz = (Class<? extends BaseModule>) type;
                }
            }
        } catch (Exception ignored) {
        }

        if (mdlClz != null) {
            synchronized (mModuleListener) {
                ArrayList<IModuleLife> list = mModuleListener.get(mdlClz);
                if (list != null) {
                    // A listener already in the list, compared by equals, is not added twice.
                    if (!list.contains(moduleLife)) {
                        list.add(moduleLife);
                    }
                } else {
                    list = new ArrayList<>();
                    list.add(moduleLife);
                    mModuleListener.put(mdlClz, list);
                }
            }
        }
    }

    private <T extends BaseModule> void notifyModuleCreate(T mdl) {
        if (mdl != null) {
            ArrayList<IModuleLife> list = null;
            synchronized (mModuleListener) {
                // The lookup uses the module's runtime class, so only listeners registered for
                // that exact class are notified, not listeners for a superclass.
                list = mModuleListener.get(mdl.getClass());
                // A copy, so a listener registered meanwhile does not break the loop below.
                list = list == null ? null : new ArrayList<>(list);
            }

            if (list != null) {
                for (IModuleLife moduleLife : list) {
                    moduleLife.onModuleCreate(mdl);
                }
            }
        }
    }

    /**
     * Double-checked creation: the unlocked read serves cached modules cheaply, and the second
     * read under the lock ensures one instance per class. Listeners run while the lock is held.
     * The class needs an accessible no-argument constructor. If construction fails, null is
     * returned; if onCreate throws, the exception is swallowed and the uncached instance is
     * returned.
     */
    private <T extends BaseModule> T getModuleInstance(Class<T> mdlCls) {
        T mdl = (T) mdlMap.get(mdlCls);
        if (mdl == null) {
            synchronized (mdlMap) {
                mdl = (T) mdlMap.get(mdlCls);
                if (mdl == null) {
                    try {
                        mdl = mdlCls.newInstance();
                        mdl.onCreate(this);
                        mdlMap.put(mdlCls, mdl);
                        notifyModuleCreate(mdl);
                    } catch (Exception e) {
                    }
                }
            }
        }
        return mdl;
    }

    /**
     * Same creation path as getModuleInstance, but the instance is cached in mdlMapNoClear, which
     * survives reset, and failures print their stack trace.
     */
    private <T extends BaseModule> T getModuleInstanceNoClear(Class<T> mdlCls) {
        T mdl = (T) mdlMapNoClear.get(mdlCls);
        if (mdl == null) {
            synchronized (mdlMapNoClear) {
                mdl = (T) mdlMapNoClear.get(mdlCls);
                if (mdl == null) {
                    try {
                        mdl = mdlCls.newInstance();
                        mdl.onCreate(this);
                        mdlMapNoClear.put(mdlCls, mdl);
                        notifyModuleCreate(mdl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mdl;
    }

    @Override
    public SystemModule getSystemModule() {
        // Each getter goes through the clearable map, so it may return a new instance after reset.
        return getModuleInstance(SystemModule.class);
    }

    @Override
    public ContactModule getContactModule() {
        return getModuleInstance(ContactModule.class);
    }

    @Override
    public DbModule getDbModule() {
        return getModuleInstance(DbModule.class);
    }

    @Override
    public DynamicModule getDynamicModule() {
        return getModuleInstance(DynamicModule.class);
    }
}
