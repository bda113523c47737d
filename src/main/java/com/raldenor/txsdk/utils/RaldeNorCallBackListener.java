/*
 * Generic one-method callback; users typed with Void pass null as param.
 */
package com.raldenor.txsdk.utils;

public interface RaldeNorCallBackListener<T> {
    void onCallback(T param);
}
