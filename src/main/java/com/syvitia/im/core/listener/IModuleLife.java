/*
 * Single callback that receives a BaseModule subtype through onModuleCreate.
 */
package com.syvitia.im.core.listener;

import com.syvitia.im.core.module.BaseModule;

public interface IModuleLife<T extends BaseModule> {
    public void onModuleCreate(T module);
}
