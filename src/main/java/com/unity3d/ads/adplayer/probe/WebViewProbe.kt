package com.unity3d.ads.adplayer.probe

/** Checks the system WebView and reports the outcome; the caller does not wait for it. */
interface WebViewProbe {
    fun invoke()
}
