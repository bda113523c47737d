/*
 * Immutable set of URL, request body and listener, used by MyHttpUtil.sendPhpPost to post body to
 * url.
 */
package com.raldenor.txsdk.net;

import okhttp3.RequestBody;

public class MyPhpPost {
    public final String url;
    public final RequestBody body;
    public final NetRequestListener listener;

    public MyPhpPost(String url, RequestBody body, NetRequestListener listener) {
        this.url = url;
        this.body = body;
        this.listener = listener;
    }
}
