/*
 * Sends every WebView resource request and load error through one MyResourceClient instance held
 * by each client object.
 */
package com.raldenor.txsdk.webview;

import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldenor.txsdk.res.MyResourceClient;

public class RaldenorWebViewClient extends WebViewClient {

    MyResourceClient client = new MyResourceClient();

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // A null return lets the WebView load the URL itself; a non-null response is served in
        // place of the network load.
        return client.shouldInterceptRequest(url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

        String url = request.getUrl().toString();
        String errMsg = null;

        // The error code and description accessors need API 23, so on older devices errMsg stays
        // null. When present, it has the form code:description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            errMsg = error.getErrorCode() + ":" + error.getDescription().toString();
        }

        client.onReceivedError(url, errMsg);

        super.onReceivedError(view, request, error);
    }
}
