/*
 * Stand-in for SafeDK's brand-safety monitor, an ad-monitoring service that is not rebuilt here: it
 * is told of the WebView's events and does nothing with them.
 */
package com.safedk.android.analytics.brandsafety;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class BrandSafetyUtils {
    public static void onWebViewReceivedError(String sdk, WebView view, int errorCode, String description, String failingUrl) {
    }

    public static void onWebViewReceivedError(String sdk, WebView view, WebResourceRequest request, WebResourceError error) {
    }

    public static void onShouldOverrideUrlLoading(String sdk, WebView view, String url, boolean result) {
    }

    public static void onWebViewPageStarted(String sdk, WebView view, String url) {
    }
}
