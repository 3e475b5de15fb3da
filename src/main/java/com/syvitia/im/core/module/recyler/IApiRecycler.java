/*
 * Contract for an owner that collects callback wrappers and drops each one once it is consumed.
 */
package com.syvitia.im.core.module.recyler;

public interface IApiRecycler {

  /**
   * 收集
   */
  void collectCallback(SoftApiCallback apiCallback);

  /**
   * 表示可以移除
   */
  void consumed(SoftApiCallback apiCallback);

}
