package com.syvitia.im.core.listener;

/**
 * 业务模块回调的标记接口，BaseBuss 按界面的生命周期标签保存这些回调
 */
public interface BussJNIListener {
}
