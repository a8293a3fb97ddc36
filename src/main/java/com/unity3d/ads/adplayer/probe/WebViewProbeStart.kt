/*
 * Builds the WebView probe from the app's application context, a coroutine scope with a
 * SupervisorJob, the main and IO dispatchers and a logger, and starts it without waiting.
 */
@file:JvmName("WebViewProbeStart")

package com.unity3d.ads.adplayer.probe

import android.content.Context
import com.unity3d.ads.core.domain.LogSendDiagnosticEvent
import com.unity3d.ads.core.log.AndroidLogger
import com.unity3d.services.core.properties.ApplicationContextProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Starts the WebView probe for an app; its event goes to the Android log. */
fun startWebViewProbe(context: Context) {
    // The caller keeps no handle to the scope or its job, so nothing here can cancel the probe
    // once started.
    AndroidWebViewProbe(
        ApplicationContextProvider(context.applicationContext),
        LogSendDiagnosticEvent(),
        CoroutineScope(SupervisorJob()),
        Dispatchers.Main,
        Dispatchers.IO,
        AndroidLogger()
    ).invoke()
}
