/*
 * Stand-in for SafeDK's network bridge, an ad-monitoring service that is not rebuilt here. It only
 * does the WebView's own work that the bridge wraps.
 */
package com.safedk.android.internal.partials;

import android.webkit.WebView;

public class UnityAdsNetworkBridge {
    public static void webviewAddJavascriptInterface(WebView webView, Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public static void webviewLoadData(WebView webView, String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }
}
