/*
 * WebView that enables JavaScript and DOM storage and installs its own page and chrome clients
 * when it is built.
 */
package com.raldenor.txsdk.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class RaldenorWebView extends WebView {

    /**
     * The (Context, AttributeSet) constructor lets layouts inflate this view from XML.
     */
    public RaldenorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new RaldenorWebViewClient());
        setWebChromeClient(new RaldenorWebChromeClient());
    }
}
