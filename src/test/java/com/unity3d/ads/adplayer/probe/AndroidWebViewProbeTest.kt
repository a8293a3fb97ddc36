/*
 * Runs the WebView probe under Robolectric and reads its diagnostic events back from the Android
 * log under the tag "DiagnosticEvent". A shadow WebView records the view the probe loads its page
 * into, so a test can call the page's JavaScript bridge or the view's client directly. Most tests
 * start the probe and idle the main looper so the WebView exists. They then drive one outcome and
 * wait until the probe destroys the view before checking the single event expected.
 */
package com.unity3d.ads.adplayer.probe

import android.os.Looper
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.unity3d.ads.core.domain.LogSendDiagnosticEvent
import com.unity3d.ads.core.log.AndroidLogger
import com.unity3d.services.core.properties.ApplicationContextProvider
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowWebView

/**
 * Registering the shadow here makes every WebView in these tests a LoadedWebView, so the probe's
 * view is recorded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AndroidWebViewProbeTest.LoadedWebView::class])
class AndroidWebViewProbeTest {
    /** Keeps the WebView the probe loads its page into, so a test can act as its page or its client. */
    @Implements(WebView::class)
    class LoadedWebView : ShadowWebView() {
        /**
         * realView is the WebView this shadow stands behind, which the client callbacks take as
         * their view argument.
         */
        val webView get() = realView as WebView

        @Implementation
        override fun loadData(data: String?, mimeType: String?, encoding: String?) {
            // Calling super keeps ShadowWebView's own handling of the loaded data.
            super.loadData(data, mimeType, encoding)
            last = this
        }

        companion object {
            /**
             * Static and shared across tests, so it is cleared before each one to keep a view from
             * an earlier test out of the next.
             */
            var last: LoadedWebView? = null
        }
    }

    private val mainLooper get() = shadowOf(Looper.getMainLooper())

    private fun events() = ShadowLog.getLogsForTag("DiagnosticEvent").map { it.msg }

    /** Runs the main looper, while the IO thread sends the event, until the probe destroys its WebView. */
    private fun finish(): LoadedWebView {
        val view = LoadedWebView.last!!
        // Up to 500 rounds of 10 ms gives the probe about five seconds of real time.
        repeat(500) {
            // Checked before idling, so the loop returns as soon as the teardown has run.
            if (view.wasDestroyCalled()) return view
            mainLooper.idle()
            Thread.sleep(10)
        }
        throw AssertionError("the WebView was not torn down")
    }

    @Before
    fun forgetWebView() {
        LoadedWebView.last = null
    }

    @Test
    fun startReportsMinusOneWhenThePageDoesNotAnswerIn5Seconds() {
        startWebViewProbe(RuntimeEnvironment.getApplication())
        mainLooper.idle()
        // Advances the looper clock by five seconds without real waiting, so the probe's timed
        // wait runs out and it reports -1.0.
        mainLooper.idleFor(Duration.ofSeconds(5))
        finish()
        assertEquals(listOf("native_webview_probe_time value=-1.0 tags=null"), events())
    }

    @Test
    fun pageScriptCallingTheBridgeReportsElapsedTime() {
        startWebViewProbe(RuntimeEnvironment.getApplication())
        mainLooper.idle()
        val bridge = LoadedWebView.last!!.getJavascriptInterface("WVProbe")
        // The bridge's class may not be public, so the method is made accessible before the
        // reflective call, acting as the page's script.
        bridge.javaClass.getMethod("onSuccess").apply { isAccessible = true }.invoke(bridge)
        val view = finish()
        val event = events().single()
        assertTrue(event, event.startsWith("native_webview_probe_time value="))
        // Takes the text between "value=" and the next space, e.g. "value=12.5 tags=null" gives
        // 12.5.
        assertTrue(event, event.substringAfter("value=").substringBefore(" ").toDouble() >= 0.0)
        // After a success the probe is expected to have removed its bridge from the view.
        assertNull(view.getJavascriptInterface("WVProbe"))
    }

    @Test
    fun mainFrameErrorReportsItsTextWhileSubresourceErrorsAreIgnored() {
        startWebViewProbe(RuntimeEnvironment.getApplication())
        mainLooper.idle()
        val view = LoadedWebView.last!!
        view.webViewClient.onReceivedError(view.webView, request(mainFrame = false), error("net::ERR_BLOCKED"))
        // Idling after the subresource error gives any reaction to it time to run, so an unwanted
        // event would show up in the list.
        mainLooper.idle()
        view.webViewClient.onReceivedError(view.webView, request(mainFrame = true), error("net::ERR_NAME_NOT_RESOLVED"))
        finish()
        assertEquals(
            listOf("native_webview_probe_failure value=null tags={reason=net::ERR_NAME_NOT_RESOLVED}"),
            events()
        )
    }

    @Test
    fun missingApplicationContextLogsAnErrorAndSendsNothing() {
        AndroidWebViewProbe(
            ApplicationContextProvider(null),
            LogSendDiagnosticEvent(),
            CoroutineScope(SupervisorJob()),
            Dispatchers.Main,
            Dispatchers.IO,
            AndroidLogger()
        ).invoke()
        mainLooper.idle()
        assertEquals(
            listOf("runProbe: ApplicationContext not initialized"),
            ShadowLog.getLogsForTag("UnityAds").map { it.msg }
        )
        assertEquals(emptyList<String>(), events())
        // With no context the probe must not create or load a WebView at all.
        assertNull(LoadedWebView.last)
    }

    /**
     * The proxy answers isForMainFrame with the given flag and returns null for any other call.
     */
    private fun request(mainFrame: Boolean) = Proxy.newProxyInstance(
        javaClass.classLoader,
        arrayOf(WebResourceRequest::class.java)
    ) { _, method, _ -> if (method.name == "isForMainFrame") mainFrame else null } as WebResourceRequest

    private fun error(text: String) = object : WebResourceError() {
        override fun getErrorCode() = -2
        override fun getDescription() = text
    }
}
