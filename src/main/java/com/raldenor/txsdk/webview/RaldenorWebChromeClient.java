/*
 * Forwards WebView progress, focus, before-unload and console events to the static MyUIClient
 * handlers while keeping the default WebChromeClient behaviour, whose return values are passed
 * back unchanged.
 */
package com.raldenor.txsdk.webview;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.raldenor.txsdk.res.MyUIClient;

/**
 * 给 webview 注册异步事件
 */
public class RaldenorWebChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        super.onProgressChanged(view, newProgress);

        MyUIClient.onProgressChanged(newProgress);
    }

    @Override
    public void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
        MyUIClient.onRequestFocus(view);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        MyUIClient.onJsBeforeUnload(view, url, message);
        // The base result is returned, so the WebView's own handling of the unload dialog stays in
        // effect.
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

        // Only the message text is passed on; the level, source and line number are dropped.
        MyUIClient.onConsoleMessage(consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

}
