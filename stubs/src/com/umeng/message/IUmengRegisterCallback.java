/*
 * Plain stand-in for the Umeng push SDK (a push service, not rebuilt): the callback of a device
 * registration, which never completes here.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
