package com.store.screen.utils.permission;

/**
 * 权限的状态
 */
enum Permissions {
  GRANTED,//已允许
  DENIED,//已拒绝
  /**
   * Third state, distinct from both granted and denied.
   */
  NOT_FOUND
}
