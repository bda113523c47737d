/*
 * WebView resource hooks: nothing is intercepted, and load errors are only logged.
 */
package com.raldenor.txsdk.res;

import android.webkit.WebResourceResponse;

import com.raldenor.txsdk.utils.MyLogger;

/**
 * 本地资源拦截：此版本没有本地资源包，所有地址都从网络加载
 */
public class MyResourceClient {

    public WebResourceResponse shouldInterceptRequest(String url) {
        // Returning null tells the WebView to load the URL itself.
        return null;
    }

    public void onReceivedError(String url, String errMsg) {
        MyLogger.e("网页加载错误:" + url + " " + errMsg);
    }
}
