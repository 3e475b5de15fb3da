/*
 * Receives an API result: a code, a message, an error code that ApiManager always passes as 0, and
 * the typed data.
 */
package com.syvitia.im.core.api;

public interface PacketResponseCallback<T> {

    void onResponse(int code, String resultMessage, int errorCode, T resp);
}
