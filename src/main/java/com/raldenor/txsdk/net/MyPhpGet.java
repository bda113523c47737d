/*
 * Immutable pairing of a URL with the listener that receives its answer from
 * MyHttpUtil.sendPhpGet.
 */
package com.raldenor.txsdk.net;

public class MyPhpGet {
    public final String url;
    public final NetRequestListener listener;

    public MyPhpGet(String url, NetRequestListener listener) {
        this.url = url;
        this.listener = listener;
    }
}
