/*
 * Static handlers for WebView page events. Load progress drives the update bar, focus requests
 * pass to the view, and unload and console messages go to the log.
 */
package com.raldenor.txsdk.res;

import android.webkit.WebView;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.utils.MyLogger;

public class MyUIClient {

    public static void onProgressChanged(int progress) {
        // The int becomes a string for setMyUpdateProgress, which parses it back; 100 hides the
        // bar.
        RaldenorSDK.ins().base.setMyUpdateProgress("" + progress);
    }

    public static void onRequestFocus(WebView view) {
        view.requestFocus();
    }

    public static void onJsBeforeUnload(WebView view, String url, String message) {
        MyLogger.i("网页即将关闭:" + url + " " + message);
    }

    public static void onConsoleMessage(String message) {
        MyLogger.i("console", message);
    }
}
