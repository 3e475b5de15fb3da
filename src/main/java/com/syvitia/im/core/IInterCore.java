/*
 * Adds to ICore a reset that destroys and drops a single cached module.
 */
package com.syvitia.im.core;

import com.syvitia.im.core.module.BaseModule;

public interface IInterCore extends ICore {

    /**
     * 重置数据缓存
     */
    void reset(Class<? extends BaseModule> cls);

}
