/*
 * Checks whether the system WebView can run JavaScript and call back into native code, and reports
 * timing or failure through diagnostic events. The public entry launches the probe on the main
 * dispatcher inside the SDK scope. The probe builds a WebView and exposes a bridge object to it.
 * It loads a tiny inline page whose script calls that bridge, then waits up to five seconds on a
 * deferred value. The page script can complete that value, and the client's error and crash
 * callbacks can fail it. Whatever the result, the WebView is torn down at the end.
 */
package com.unity3d.ads.adplayer.probe

import android.graphics.Bitmap
import android.webkit.JavascriptInterface
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager
import com.safedk.android.internal.partials.UnityAdsNetworkBridge
import com.safedk.android.utils.Logger as SafeDKLogger
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.extensions.elapsedMillis
import com.unity3d.ads.core.log.Logger
import com.unity3d.services.core.properties.ApplicationContextProvider
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.TimeSource
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

internal class AndroidWebViewProbe(
    private val contextProvider: ApplicationContextProvider,
    private val sendDiagnosticEvent: SendDiagnosticEvent,
    private val sdkScope: CoroutineScope,
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher,
    private val logger: Logger
) : WebViewProbe {
    /**
     * The result is never returned; it is reported only as either a timing event or a failure
     * event. Success, an error callback or the timeout decides which is sent.
     */
    private suspend fun runProbe() {
        var webView: WebView? = null
        val probeSuccessDeferred = CompletableDeferred<Unit>()
        // Keeps the WebView's own error text so the failure event can report it instead of the
        // generic exception message; a later error overwrites an earlier one.
        val errorReason = AtomicReference<String?>(null)
        val startTime = TimeSource.Monotonic.markNow()
        try {
            webView = WebView(
                contextProvider.applicationContext ?: run {
                    logger.error("runProbe: ApplicationContext not initialized")
                    // Returning here sends no diagnostic event; the finally block still runs but
                    // has no WebView to clean up.
                    return
                }
            )
            webView.settings.javaScriptEnabled = true
            // Android calls JavascriptInterface methods on a background thread, so completion goes
            // through the thread-safe deferred rather than shared mutable state.
            UnityAdsNetworkBridge.webviewAddJavascriptInterface(webView,  object : Any() {
                @JavascriptInterface
                fun onSuccess() {
                    probeSuccessDeferred.complete(Unit)
                }
            }, "WVProbe")
            webView.webViewClient = object : WebViewClient() {
                override fun onReceivedError(
                    view: WebView,
                    errorCode: Int,
                    description: String,
                    failingUrl: String
                ) {
                    SafeDKLogger.d("UnityAds|SafeDK: Execution> Lcom/unity3d/ads/adplayer/probe/AndroidWebViewProbe\$runProbe\$2\$2;->onReceivedError(Landroid/webkit/WebView;ILjava/lang/String;Ljava/lang/String;)V");
                    BrandSafetyUtils.onWebViewReceivedError("com.unity3d.ads", view, errorCode, description, failingUrl);
                    errorReason.set(description)
                    // If the script has already completed the deferred, this call has no effect,
                    // so a late error cannot turn a success into a failure.
                    probeSuccessDeferred.completeExceptionally(RuntimeException(description))
                }

                override fun onReceivedError(
                    view: WebView,
                    request: WebResourceRequest,
                    error: WebResourceError
                ) {
                    SafeDKLogger.d("UnityAds|SafeDK: Execution> Lcom/unity3d/ads/adplayer/probe/AndroidWebViewProbe\$runProbe\$2\$2;->onReceivedError(Landroid/webkit/WebView;Landroid/webkit/WebResourceRequest;Landroid/webkit/WebResourceError;)V");
                    BrandSafetyUtils.onWebViewReceivedError("com.unity3d.ads", view, request, error);
                    // Errors for subresources are ignored; only a failed main-frame load fails the
                    // probe.
                    if (request.isForMainFrame) {
                        val description = error.description.toString()
                        errorReason.set(description)
                        probeSuccessDeferred.completeExceptionally(RuntimeException(description))
                    }
                }

                override fun onRenderProcessGone(
                    view: WebView,
                    detail: RenderProcessGoneDetail
                ): Boolean {
                    errorReason.set("render_process_gone")
                    probeSuccessDeferred.completeExceptionally(RuntimeException("render_process_gone"))
                    // Returning true tells the framework the crash was handled, so the app process
                    // is not killed; the dead WebView is destroyed in the finally block.
                    return true
                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    val shouldOverride = super.shouldOverrideUrlLoading(view, url)
                    BrandSafetyUtils.onShouldOverrideUrlLoading("com.unity3d.ads", view, url, shouldOverride);
                    return shouldOverride
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    BrandSafetyUtils.onWebViewPageStarted("com.unity3d.ads", view, url);
                }

                override fun onLoadResource(view: WebView?, url: String?) {
                    super.onLoadResource(view, url)
                    CreativeInfoManager.onResourceLoaded("com.unity3d.ads",view, url);
                }

                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?
                ): WebResourceResponse? {


                    return CreativeInfoManager.onWebViewResponseWithHeaders("com.unity3d.ads",
                            view,
                            request,
                            super.shouldInterceptRequest(view, request)
                    )
                }
            }
            // The script reaches the bridge only if JavaScript actually executes and the interface
            // was injected.
            val html =
                "<html><script>if(1+1===2){WVProbe.onSuccess();}</script></html>"
            UnityAdsNetworkBridge.webviewLoadData(
                webView,
                html,
                "text/html",
                "UTF-8"
            )
            // If no callback arrives within 5000 ms, the result is null and the probe counts as
            // unsuccessful. A failed deferred makes await throw, which goes to the generic catch.
            val success = withTimeoutOrNull(5_000L) { probeSuccessDeferred.await() } != null
            // A timeout is still sent as a timing event, with -1.0 standing for the duration.
            val duration = if (success) startTime.elapsedMillis() else -1.0
            withContext(ioDispatcher) {
                sendDiagnosticEvent("native_webview_probe_time", duration)
            }
        } catch (e: CancellationException) {
            // Rethrown so that scope cancellation is not reported as a probe failure.
            throw e
        } catch (e: Throwable) {
            // Fallback order: the WebView error text, then the exception message, then the
            // exception class name, for example "render_process_gone" when the renderer crashed.
            val reason = errorReason.get() ?: e.message ?: e::class.java.simpleName
            withContext(ioDispatcher) {
                sendDiagnosticEvent("native_webview_probe_failure", null, mapOf("reason" to reason))
            }
        } finally {
            // The interface is removed before destroy so the page can no longer reach the bridge
            // object.
            webView?.removeJavascriptInterface("WVProbe")
            webView?.destroy()
        }
    }

    override fun invoke() {
        // Runs on the main dispatcher because the WebView is created and driven there; the caller
        // does not wait for the probe to finish.
        sdkScope.launch(mainDispatcher) {
            runProbe()
        }
    }
}
